package com.selroren.transport;

public class Constants {
	
	public static enum Type {
		DEVELOPMENT, PRODUCTION, STAGING
	}
	
	/**
	 * Selects which root URL every getRootURL() returns; DEVELOPMENT picks the dev roots,
	 * PRODUCTION and STAGING both pick the prod roots.
	 */
	public static final Type TYPE = Type.PRODUCTION;
	
	public static final String REGISTER_KEYWORD = "register";
	
	
	
	
}
