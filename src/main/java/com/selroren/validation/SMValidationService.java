/*
 * Sends one form-encoded POST for each queued intent on the service's worker thread, built from
 * the intent's "url", "useragent" and "params" extras. Failures while building the form, sending
 * the request or reading the body are kept in the error field instead of being thrown. When the
 * server answers 200 and no error was recorded, the body text is committed to per-application
 * shared preferences under the key "data", so other code reads the result from there.
 */
package com.selroren.validation;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SMValidationService extends IntentService {
	
	private HttpClient	httpClient;
	/**
	 * Holds the failure seen while handling the current intent; cleared at the start of each
	 * intent and checked before anything is stored.
	 */
	private Exception	error;
	
	public SMValidationService() {
		super("SM Validation Engine for Android");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		byte[] response = null;
		error = null;
		
		HttpPost httpPost = new HttpPost(intent.getStringExtra("url"));
		httpPost.addHeader("User-Agent", intent.getStringExtra("useragent"));
		Log.d("SMValidationService - URL", intent.getStringExtra("url"));
		Log.d("SMValidationService - USER-AGENT", intent.getStringExtra("useragent"));
		
		Bundle params = intent.getBundleExtra("params");
		
		UrlEncodedFormEntity entity = null;
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>(2);
			// Each value is read as a string; a missing params bundle throws here, is caught
			// below, and the request is then sent with no body.
			for (String key: params.keySet()) {
				paramsList.add(new BasicNameValuePair(key, params.getString(key)));
				Log.d("HTTP SMValidationService - " + key, params.getString(key));
			}
			
			entity = new UrlEncodedFormEntity(paramsList);
		} catch(Exception e) {
			// Because error stays set, a later 200 response is still logged as a failure and not
			// stored.
			error = e;
		}
		
		if (entity != null) {
			httpPost.setEntity(entity);
		}
		
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		
		try {
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			// Any status other than 200 returns early; the finally block still closes the streams
			// and shuts the client down, but nothing is saved.
			if (statusCode != HttpStatus.SC_OK) {
				error = new HttpException(reasonPhrase);
				Log.e("SM VALIDATION SERVICE", "failed : " + statusCode + " " + error.getMessage());
				return;
			}
			
			inputStream = httpResponse.getEntity().getContent();
			byte[] buffer = new byte[2048];
			int length = -1;
			outputStream = new ByteArrayOutputStream();
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			
			response = outputStream.toByteArray();
		} catch(ClientProtocolException e) {
			error = e;
		} catch(IOException e) {
			error = e;
		} catch(Exception e) {
			error = e;
		} finally {
			if (outputStream != null) try {outputStream.close();} catch(IOException ioex) {}
			if (inputStream != null) try {inputStream.close();} catch(IOException ioex) {}
			httpClient.getConnectionManager().shutdown();
		}
		
		if (error != null) {
			Log.e("SM VALIDATION SERVICE", "failed : " + error.getMessage());
			error.printStackTrace();
		} else if (response != null) {
			String dataReceived = new String(response);
			
			Log.d("SM VALIDATION SERVICE", "success : " + dataReceived);
			
	        // The preferences file name joins the prefix and the app name: appname "boleci" gives
	        // "sm_validation:boleci". commit writes synchronously before the intent finishes.
	        SharedPreferences mPrefs = getSharedPreferences(new StringBuffer("sm_validation").append(":").append(params.get("appname")).toString(), MODE_PRIVATE);
	        SharedPreferences.Editor editor = mPrefs.edit();
	        editor.putString("data", dataReceived);
	        editor.commit();
		}
	}
}
