package com.selroren.validation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.selroren.transport.Constants;

public abstract class SMValidationModel {

	private static final String URL = "http://api.validation.example/check/index.php/validation";
	private Context context;
	private Intent intent;
	private Bundle params;

	public SMValidationModel(Context context) {
		this.context = context;
		params = new Bundle();
		params.putString("ver", getVersion());
		params.putString("appname", getApplicationName());
	}

	public Context getContext() {
		return context;
	}

	protected String getVersion() {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = String.valueOf(pInfo.versionCode);
			return version;

		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * abstract method that must contain an Application Name that fetch from online server
	 * for it variable name is "appname"
	 * 
	 * @return application name
	 */
	protected abstract String getApplicationName();

	/**
	 * method that will return Url of server
	 * 
	 * @return url of server validation
	 */
	protected String getUrl() {
		return Constants.url(URL);
	}

	/**
	 * customized user agent
	 * 
	 * @return user agent for sends with Engine
	 */
	protected String getUserAgent() {
		return "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.57 Safari/536.11";
	}

	/**
	 * creates the intent that carries the "url" and "useragent" extras; "params" holding
	 * "ver" (from "getVersion()") and "appname" (from "getApplicationName()") is added by getIntent()
	 * 
	 * @return intent that will gave value to validation engine
	 */
	protected Intent onCreateIntent() {
		Intent intent = new Intent();
		intent.putExtra("url", getUrl());
		intent.putExtra("useragent", getUserAgent());
		return intent;
	}

	Intent getIntent() {
		
		if( intent == null )
		{
			intent = onCreateIntent();
		}
		intent.putExtra("params", this.params);
		return intent;
	}
}
