/*
 * Carries the server's own message when a reply's status isn't 1.
 */
package com.selroren.transport;

public class ServerException extends Exception {

	private static final long serialVersionUID = 8464278796552238199L;
	
	public ServerException(String message){
		super(message);
	}
}
