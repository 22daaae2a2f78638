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
	
	/**
	 * Points every server URL the code names at another server: when the system property
	 * "boleci.server" is set (e.g. http://127.0.0.1:43210), the scheme, host and port of u are
	 * replaced by it and its path and query kept; unset, u is returned as it is.
	 */
	public static String url(String u) {
		String server = System.getProperty("boleci.server");
		if (server == null || server.isEmpty()) return u;
		int path = u.indexOf("://") + 3;
		while (path < u.length() && "/?#".indexOf(u.charAt(path)) < 0) path++;
		return server.replaceAll("/+$", "") + u.substring(path);
	}
	
	
	
	
}
