/*
 * Uploads a payment proof image for an order as a multipart POST to the root URL, replacing the
 * base handler's normal execution. execute stores the context and UI handler, then starts a
 * background task. That task sends the image as "pict" with the order ID, the keyword, and empty
 * bank, name and price fields. It reports the response body as a string on success, or an "Unknown
 * Error" exception when no bytes came back.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HTTPBuyerOrderConfirmation extends HTTPTransportBoleciHandler {

	/**
	 * Holds the task started by the latest execute call.
	 */
	private AsyncTask<?, ?, ?> task;
	String orderId;
	File imageFile;

	public HTTPBuyerOrderConfirmation(File imageFile, String orderId) {
		super("konfirmasibuktibayar", 5);
		this.imageFile = imageFile;
		this.orderId = orderId;
	}

	@Override
	public AsyncTask<?, ?, ?> execute(Context context, UiHandler uiHandler) {
		setContext(context);
		setUiHandler(uiHandler);

		task = executeUpload(orderId, imageFile, context);
		return task;
	}
	
	private AsyncTask<?, ?, ?> executeUpload(final String orderId,
			final File imageFile, final Context c) {
		 final List<Pair<String, File>> fileParts = Arrays.asList(new Pair<String, File>("pict", imageFile));
		 // bank, nama and harga are sent empty; only order_id and the keyword carry values.
		 final List<Pair<String, String>> textParts = Arrays.asList(new Pair<String, String>("order_id", orderId),
				 new Pair<String, String>("bank", ""), new Pair<String, String>("nama", ""), new Pair<String, String>("harga", ""), new Pair<String, String>("keyword", "konfirmasibuktibayar"));
		
		 String userpass = "USERNAME:PASSWORD";
         String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.DEFAULT);
         List<Header> headers = new ArrayList<Header>();
         headers.add(new BasicHeader("Authorization", basicAuth));
		 
		 return new AsyncTask<Void, String, byte[]>() {
		        @Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
		    
				@Override
				protected byte[] doInBackground(Void... sparams) {
					// Stays null when the upload throws, which onPostExecute reports as an error.
					byte[] result = null;
					
					try {
						
						result = HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, fileParts, textParts);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return result;
					
				}
				
				// Cancellation only logs; the UI handler gets no callback in that case.
				@Override
				protected void onCancelled() {
					Log.d("PoImageUpload", "CANCELED");
				}

				@Override
				protected void onCancelled(byte[] result) {
					Log.d("PoImageUpload", "CANCELED");

				}

				@Override
				protected void onPostExecute(byte[] result) {

					if (result != null) {
						Log.d("PoImageUploadSUCCESS", new String(result));

						// Each UI callback is skipped when no handler was set.
						if (getUiHandler() != null) {
							getUiHandler().onChange(UiHandler.Type.success, new String(result));
						}
					}
					else {
						if (getUiHandler() != null) {
							getUiHandler().onChange(UiHandler.Type.error, new Exception("Unknown Error"));
							Log.d("PoImageUpload", "UI ERROR");
						}
					}
				}
		    }.execute((Void)null);
	}	

}
