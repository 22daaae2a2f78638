/*
 * Sends an edit_shop request that changes a shop's name and either its address or its banner
 * picture, and writes what the server returns into ShopStorage. The three-argument-plus-handler
 * constructor fills the name, the stored shop id and the address as request parameters, and handle
 * reads a reply carrying data.nama_toko and data.alamat. The banner constructor keeps the shop id,
 * name and file path in fields. The overridden execute then starts a multipart upload on its own
 * AsyncTask, whose onPostExecute stores the returned cover path. Both paths report success or
 * error through the UiHandler held by the base class.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportEditShop extends HTTPTransportBoleciHandler {
	private String iTokoId;
	private String iNamaToko;
	private String iBannerString;
	private AsyncTask<?, ?, ?> task;
	private String Status;
    /**
     * Field initialisers run after the superclass constructor returns and before the rest of the
     * constructor body, so this takes whatever context the base holds then; the banner constructor
     * overwrites it with its argument, and the upload callback uses it to reach ShopStorage.
     */
    private Context thisContext = getContext();
	
	public HTTPTransportEditShop(Context context, String iNamaToko,
			String alamat, UiHandler uiHandler) {
		super(context, "edit_shop", 3, uiHandler);
		
		setParam(0, "nama_toko", iNamaToko);
		setParam(1, "shop_id", ShopStorage.getStorage(context).getShopID());
        setParam(2, "alamat", alamat);
		
		this.iNamaToko = iNamaToko;
	}
	
	public HTTPTransportEditShop(Context context, String iNamaToko, String iTokoId, String iBannerString) {
		// This form takes no UiHandler, so execute must supply the context and handler before the
		// upload can report anything.
		super("edit_shop", 3);
		setParam(0, "nama_toko", iNamaToko);
		setParam(1, "shop_id", iTokoId);
        // The pict parameter is left empty here because the banner file itself travels as a file
        // part built in ExecuteUpload.
        setParam(2, "pict", "");
        Log.d("testbitmap",iBannerString);
		this.iTokoId = iTokoId;
		this.iNamaToko = iNamaToko;
		this.iBannerString = iBannerString;
        this.thisContext = context;
	}
	
	
	@Override
	public AsyncTask<?, ?, ?> execute(Context context, UiHandler uiHandler) {
		// Context and handler are set before the task starts because the task's callbacks read
		// them through getUiHandler and the stored context.
		setContext(context);
		setUiHandler(uiHandler);
		// The task is kept so getTask can hand the running AsyncTask back to the caller.
		task = ExecuteUpload(iTokoId, iNamaToko, iBannerString);
		return task;
	}
	
	
	public AsyncTask<?, ?, ?> getTask()
	{
		return task;
	}
	
	/**
	 * Builds one file part named pict from the banner path and three text fields, shop_id,
	 * nama_toko and keyword set to edit_shop, then posts them to the root URL on a background
	 * thread. Here the request keyword travels as a form field rather than through setParam.
	 */
	private AsyncTask<?, ?, ?> ExecuteUpload(String iTokoId, String iNamaToko, String iBannerString) {
		List<Pair<String, File>> files = Arrays
				.asList(new Pair<String, File>("pict", new File(
						iBannerString)));

		List<Pair<String, String>> params = Arrays.asList(new Pair<String, String>(
				"shop_id", iTokoId), new Pair<String, String>("nama_toko",
				iNamaToko), new Pair<String, String>("keyword", "edit_shop"));
		
		StringBuilder builder = new StringBuilder();
		builder.append("Basic ");
		StringBuffer bf = new StringBuffer();
		bf.append("USERNAME").append(":").append("PASSWORD");
		String base64 = Base64.encodeToString(bf.toString().getBytes(),
				Base64.DEFAULT);
		builder.append(base64);
		final String header = builder.toString();
		List<Header> headers = new ArrayList<>();
		headers.add(new BasicHeader("Authorization", header));

		return new AsyncTask<Void, String, byte[]>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected byte[] doInBackground(Void... arg0) {
				try {
Log.d("Kura",iBannerString);
					// Any exception during the post is logged and turned into a null result, which
					// onPostExecute reports as an error.
					return HTTPHelperUploadImage.httpPostFile(
							HttpTransportHandler.getRootURL(), null, files,
							params);
				} catch (Exception e) {
					Log.d("Execute error", e.toString());
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onCancelled() {
				Log.d("EDIT SHOP","CANCELED");
			}

			@Override
			protected void onCancelled(byte[] result) {
				Log.d("EDIT SHOP","CANCELED");
			}

			@Override
			protected void onPostExecute(byte[] response) {
				// A non-null response that is not valid JSON or lacks data or cover_shop is
				// reported as an error.
				if(response != null) {
Log.d("testbitmap",new String (response));
				try {
					JSONObject jsonResult = new JSONObject(new String(response));
					JSONObject data = jsonResult.optJSONObject("data");
Log.d("testbitmap",jsonResult.toString());
					if (data != null) {
						JSONObject cover_shop = data
								.optJSONObject("cover_shop");

						if (cover_shop != null) {
							String path = cover_shop.optString("path");

							if (path != null) {
								// The server-side path of the new cover replaces the stored
								// banner, and the same path string is the success payload.
								ShopStorage.getStorage(thisContext).setShopBanner(path);

								if (getUiHandler() != null) {
									getUiHandler().onChange(
											UiHandler.Type.success, path);
								}
								// Returning here skips the shared error report below, which is
								// reached on a JSON failure or when data or cover_shop is absent.
								return;
							}
						}
					}

				} catch (JSONException e) {
					Log.d("Crash", e.toString());
					e.printStackTrace();
				}
				if (getUiHandler() != null) {
					getUiHandler().onChange(UiHandler.Type.error,
							new Exception("Unknown Error"));
				}

			}
			else
			{
                if (getUiHandler() != null) {
                    getUiHandler().onChange(UiHandler.Type.error,
                            new Exception("Unknown Error"));
Log.d("bakekokr","mbleduk");
                }
            }
		}
		}.execute();
	}
	
	/**
	 * getJSONObject throws when data or cover_shop is missing, so such a reply is reported as an
	 * error even though only nama_toko and alamat are stored. It returns true only when a
	 * UiHandler exists; without one the values are still stored, but the method falls through and
	 * returns false.
	 */
	@Override
	public boolean handle(byte[] result) {
        try {
            JSONObject jsonob = new JSONObject(new String(result));
            jsonob = jsonob.getJSONObject("data");
            JSONObject jsonobCS = jsonob
                    .getJSONObject("cover_shop");
            if (getContext() != null) {
                ShopStorage.getStorage(getContext()).setShopName(
                        jsonob.getString("nama_toko"));
                ShopStorage.getStorage(getContext()).setShopAddress(
                        jsonob.getString("alamat"));
            }

            if (getUiHandler() != null) {
                getUiHandler().onChange(UiHandler.Type.success, new String(result));
                return true;
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        	Log.d("Errorabc",e.toString());
        }

        if (getUiHandler() != null) {

            getUiHandler().onChange(UiHandler.Type.error, "Error");

        }

        return false;
	}
}
