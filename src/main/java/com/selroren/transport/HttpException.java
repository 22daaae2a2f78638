/*
 * Checked exception pairing an HTTP status code with a message and optional description;
 * HttpTransport fills the description with the server's reason phrase.
 */
package com.selroren.transport;

public class HttpException extends Exception {

	private static final long serialVersionUID = 5434322607529427494L;
	private int iCode;
	private String description;

	public HttpException(int aCode, String message){
		super(message);
		iCode = aCode;
	}
	
	public HttpException(int aCode, String aMessage, String aDescription){
		this(aCode, aMessage);
		description = aDescription;
	}
	
	public int getCode() {
		return iCode;
	}
	public String getDescription() {
		return description;
	}
}
