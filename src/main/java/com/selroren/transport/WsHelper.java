/*
 * IonHelper rooted at the web-service path, chosen by Constants.TYPE and passed through
 * Constants.url; getPrivateUrl gives the site root above that path instead.
 */
package com.selroren.transport;

public class WsHelper extends IonHelper {

    private static final String baseurl = "http://203.0.113.10/shop/";
    private static final String baseurl_prod = "https://api.shop.example/";
    public final static String ROOT_DEV = "http://203.0.113.10/shop/ws";
    public final static String ROOT_PROD = "https://api.shop.example/ws";

    public WsHelper(String serviceURL) {
        super(serviceURL);
    }

    @Override
    public String getBaseURL() {
        return getRootURL();
    }

    public static String getRootURL() {
        if (Constants.TYPE == Constants.Type.DEVELOPMENT) {
            return Constants.url(ROOT_DEV);
        } else if (Constants.TYPE == Constants.Type.PRODUCTION || Constants.TYPE == Constants.Type.STAGING) {
            return Constants.url(ROOT_PROD);
        }
        return null;
    }
    /**
     * Keeps the trailing slash: with boleci.server set to S, this gives S/ while getRootURL gives
     * S/ws.
     */
    public static String getPrivateUrl(){
        if(Constants.TYPE == Constants.Type.DEVELOPMENT){
            return Constants.url(baseurl);
        }else if(Constants.TYPE == Constants.Type.PRODUCTION || Constants.TYPE == Constants.Type.STAGING){
            return Constants.url(baseurl_prod);
        }
        return null;
    }

}
