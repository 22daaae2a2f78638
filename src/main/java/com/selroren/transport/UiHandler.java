/*
 * Receives transport state changes; the extra is a message, an exception or null.
 */
package com.selroren.transport;

public interface UiHandler {
	
	public static enum Type{
		
		start ,
		success , 
		progress , 
		error , 
		cancel}

	public void onChange(Type aType, Object aExtra);
	
}
