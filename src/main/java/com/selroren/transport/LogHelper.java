/*
 * IonHelper whose base URL is the mobile-log endpoint, chosen by Constants.TYPE and redirected
 * through Constants.url; any service path is appended directly.
 */
package com.selroren.transport;

public class LogHelper extends IonHelper {

	public final static String ROOT_DEV = "http://203.0.113.10/shop/ws/writemobilelog";
	public final static String ROOT_PROD = "https://api.shop.example/ws/writemobilelog";
	
	
	public LogHelper(String serviceURL) {
		super(serviceURL);		
	}

	@Override
	public String getBaseURL() {
		return getRootURL();
	}
	
	/**
	 * Development uses one address; production and staging share the other.
	 */
	public static String getRootURL(){

        if(Constants.TYPE == Constants.Type.DEVELOPMENT){
            return Constants.url(ROOT_DEV);
        }else if(Constants.TYPE == Constants.Type.PRODUCTION || Constants.TYPE == Constants.Type.STAGING){
            return Constants.url(ROOT_PROD);
        }
        return null;
	}

}
