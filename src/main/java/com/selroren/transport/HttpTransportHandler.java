/*
 * Describes one request for HttpTransport: the endpoint URL, fixed parameter slots plus optional
 * extra pairs, a user agent, and handle, which subclasses implement to consume a successful
 * response body. Subclasses fill slots by index with setParam and may append pairs with addParam;
 * getParam merges both for sending.
 */
package com.selroren.transport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class HttpTransportHandler {
	
	public final static String ROOT_DEV = "http://203.0.113.10/shop/ws";
    public final static String ROOT_PROD = "https://api.shop.example/ws";

	private Context iContext;
	private UiHandler iUiHandler;
	private String iUrl;
	private String iUserAgent;
	private String[][] iParam;
	private ArrayList<String[]> iAdditionalParams;
	
	protected Context getContext(){
		return iContext;
	}
	
	/**
	 * 
	 * @param aContext
	 * 
	 * karena yang buat instancenya di isi diluar sono
	 */
	public void setContext(Context aContext){
		this.iContext = aContext;
	}

	
	/**
	 * The URL is the root plus "/" and aUrl when aUrl is non-empty, so "login" gives <root>/login.
	 * All aParamCount slots start as null pairs, which HttpTransport skips.
	 */
	protected HttpTransportHandler(String aUrl, int aParamCount){
		iParam = new String[aParamCount][2];
		iUrl = getRootURL();
		Log.d("URL-ROOT",iUrl);
		if(aUrl != null && aUrl.length()>0){
			iUrl = iUrl+"/"+aUrl;
		}
		Log.d("URL",iUrl);
	}
	
	/**
	 * digunakan untuk memasukkan param-param, apabila kita tidak ingin mengeset banyak param sekaligus 
	 * @param aKey
	 * @param aValue
	 */
	protected void addParam(String aKey, String aValue){
		if(iAdditionalParams == null){
			iAdditionalParams = new ArrayList<String[]>();
		}
		String[] kv = new String[]{aKey, aValue};
		iAdditionalParams.add(kv);
	}
	
	protected void clearAdditionalParam(){
		iAdditionalParams = null;
	}
	
	public String getUserAgent(){
		return this.iUserAgent;
	}
	
	public String getUrl(){
		
		return this.iUrl;
	}
	public static String getRootURL(){

        if(Constants.TYPE == Constants.Type.DEVELOPMENT){
            return Constants.url(ROOT_DEV);
        }else if(Constants.TYPE == Constants.Type.PRODUCTION || Constants.TYPE == Constants.Type.STAGING){
            return Constants.url(ROOT_PROD);
        }
        return null;
	}
	
	/**
	 * order must be below the slot count given to the constructor, or the array access throws.
	 */
	protected void setParam(int order, String key, String value){
		iParam[order][0] = key;
		iParam[order][1] = value;
	}
	
	/**
	 * Mengupdate param yang sudah di set sebelumnya
	 * @param aOrder
	 * @param aValue
	 */
	public void setParam(int aOrder, String aValue){
		iParam[aOrder][1] = aValue;
	}
	
	/**
	 * Without extra pairs the internal array itself is returned; with them, a new array holds the
	 * slots first, then the extras in insertion order, sharing the same pair arrays.
	 */
	public String[][] getParam(){
		if(iAdditionalParams != null){
			String[][] temp = new String[iAdditionalParams.size()+iParam.length][2];
			int i = 0;
			for(String[] pp : iParam){
				temp[i] = pp;
				i++;
			}
			for(String[] pp : iAdditionalParams){
				temp[i] = pp;
				i++;
			}
			return temp;
		}
		return iParam;
	}
	
	public void setUiHandler(UiHandler aUiHandler){
		this.iUiHandler = aUiHandler;
	}
	
	public UiHandler getUiHandler(){
		
		return iUiHandler;
	}

	public abstract boolean handle(byte[] aResult);
}
