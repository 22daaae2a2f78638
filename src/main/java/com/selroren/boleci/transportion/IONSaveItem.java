/*
 * Uploads a new product to the WsHelper endpoint as one multipart request. The request holds the
 * caller's text fields plus the image at fileName, sent as a JPEG part named pict. Upload progress
 * goes to callbackProgress. Any JSON object reply is passed to callbackSuccess with no status
 * check, and only a request exception ends in callbackFailed, which carries no detail.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

import java.io.File;

public class IONSaveItem {
 private static final String KEYWORD = "save_item_ios";
 public interface CallbackInterface {
	 public void callbackProgress(long uploaded, long total);
	 public void callbackSuccess(Object obj);
	 public void callbackFailed();
 }
 
 public static void uploadprodukbaru(Context context, String shop_id, String nama, String subcategory_id, String harga_multiple, String desc, String stock, String stock_boleci, String is_premium, String item_code, String fileName, final CallbackInterface callback) {

  WsHelper wsHelper = new WsHelper(null);
  // The File only wraps the path; nothing checks that the file exists before the request is built.
  File file = new File(fileName);
  // The timeout of 60 * 60 * 1000 ms, one hour, leaves time for a slow image upload to finish.
  Ion.with(context)
  .load(wsHelper.getURL())
  .setTimeout(60 * 60 * 1000)
  .uploadProgressHandler(new ProgressCallback() {
   
   @Override
   public void onProgress(long uploaded, long total) {
    callback.callbackProgress(uploaded, total);
    
   }
  })
  .setMultipartParameter("keyword", KEYWORD)
  .setMultipartParameter("shop_id", shop_id)
  .setMultipartParameter("nama", nama)
  .setMultipartParameter("subcategory_id", subcategory_id)
  .setMultipartParameter("hargamultiple", harga_multiple)
  .setMultipartParameter("desc", desc)
  .setMultipartParameter("stock", stock)
  .setMultipartParameter("stock_boleci", stock_boleci)
  .setMultipartParameter("is_premium", is_premium)
  .setMultipartParameter("item_code", item_code)
  .setMultipartFile("pict", "image/jpeg", file)
  .asJsonObject()
  .setCallback(new FutureCallback<JsonObject>() {
   @Override
   public void onCompleted(Exception e, JsonObject result) {
	   
    if (e != null) {
     String status = e.toString();
     callback.callbackFailed();
    } else {
    	callback.callbackSuccess(result);
    }
   }
  });
 }
}
