/*
 * Builds the shop-item create, item edit and item image requests. Each is one Ion multipart
 * request to the URL from a fresh WsHelper, and its "keyword" field names the server operation.
 * Every method follows the same fluent chain: forward upload progress to the caller, add the
 * string fields and, where a picture path applies, a JPEG part named "pict", parse the reply as a
 * JsonObject, then report through CallbackInterface. A transport error reaches callbackFailed with
 * the exception text, and a reply whose "status" is not "1" reaches callbackFailed with its
 * "message". Any other reply reaches callbackSuccess. The methods share only the keyword
 * constants, so calls need no order and carry no state between them.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

import java.io.File;

/**
 * Holds only static methods and constant keywords, so callers need no instance and no request can
 * see another request's data.
 */
public class IONSave_Edit_Item {

    //-------------------------------------ion-save_item_without_push-------------------------------------//

    private static final String KEYWORD1 = "save_item_without_push";

    /**
     * Creates an item: item_id goes out as an empty string, the other fields come straight from
     * the arguments, and the picture part is read from pictureNew. Both filepicture and pictureNew
     * must be non-null, because new File(null) throws NullPointerException before any request
     * starts. The returned Future lets the caller cancel the upload or wait on it, while the
     * outcome still arrives through callback.
     */
    public static Future<JsonObject> save_item(Context c, String shopId, String nama, String subcategoryId, String harga, String desc,
                                               String stock, String stokBoleciIsun, String isPremium, String itemcode, String filepicture,
                                               String pictureNew, String berat, String isAvailable, String hargaTersembunyi,
                                               final CallbackInterface callback){
        // A new WsHelper is built on each call only to read the endpoint URL through getURL().
        WsHelper wsHelper = new WsHelper(null);

        File imgFile = new File(filepicture);
        File imgFile2 = new File(pictureNew);

        // 60 * 60 * 1000 ms is 3,600,000 ms, one hour, the same limit every method in this class
        // uses. The Future that setCallback returns is the one handed back to the caller.
        return Ion.with(c)
                .load(wsHelper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long bytesToUpload) {
                        // Progress is passed through as raw byte counts and the caller derives a
                        // share from them, for example 512,000 of 2,048,000 bytes is 25 percent.
                        callback.callbackProgress(uploaded, bytesToUpload);
                    }
                })
                .setMultipartParameter("keyword",KEYWORD1) //1
                .setMultipartParameter("shop_id",shopId) //2
                .setMultipartParameter("item_id","") //3
                .setMultipartParameter("nama",nama) //4
                .setMultipartParameter("subcategory_id",subcategoryId) //5
                .setMultipartParameter("hargamultiple",harga) //6
                .setMultipartParameter("desc",desc) //7
                .setMultipartParameter("stock",stock) //8
                .setMultipartParameter("stock_boleci",stokBoleciIsun) //9
                .setMultipartParameter("is_premium",isPremium) //10
                .setMultipartParameter("item_code",itemcode) //11
                .setMultipartParameter("is_hideharga",hargaTersembunyi)
                .setMultipartParameter("weight",berat)
                .setMultipartParameter("is_new", isAvailable)
                .setMultipartFile("pict","image/jpeg",imgFile2)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Ion sets e for transport, timeout or JSON parse failures. In that case
                        // the reply body, if any, is only logged, and the caller gets
                        // e.toString(), which is the exception class name plus its message.
                        if (e != null){

                            if (result != null){
                                Log.d("ionsaveitem","message ionsaveitem failed = "+result.toString());
                            }
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            // The status is read as a string, so a JSON number 1 and a string "1"
                            // both pass. A 0, a "2" or a 1.0 (which reads back as "1.0") goes to
                            // the failure path.
                            if(!result.get("status").getAsString().equals("1")) {
                                // The server's own "message" text becomes the failure reason,
                                // passed on unchanged.
                                callback.callbackFailed(result.get("message").getAsString());
                            } else {
                                // On success the whole reply object is handed over, and nothing is
                                // extracted from it here.
                                callback.callbackSuccess(result);
                            }
                        }
                    }
                });
    }

    //-------------------------------------ion-edit_item-------------------------------------//
    private static final String KEYWORD2 = "edit_itemios";

    /**
     * Edits an item under keyword "edit_itemios". With a non-blank pict1, it uploads that file as
     * "pict"; without one, it sends no picture. Both cases send "min_satuan".
     * pictureNew is accepted but never sent.
     */
    public static Future<JsonObject> edit_item(Context c, String shopId, String itemId, String nama, String subcategoryId, String harga, String desc,
                                               String hargaTersembunyi, String isSold, String stock, String stokBoleciIsun, String isPremium, String itemcode,
                                               String pictureNew,
                                      String pict1, String weight, String isAvailable,  String stock2, String satuan,
                                               String satuanItem,
                                               final CallbackInterface callback){
        // Same per-call WsHelper as in save_item; only its URL is used.
        WsHelper wsHelper = new WsHelper(null);


        // Logs the raw pict1 value, including null or blank, under tag "ionimage" before the
        // branch is chosen.
        Log.d("ionimage","aa "+pict1);
        // Holds whichever of the two requests the branch below starts, so one return covers both.
        Future<JsonObject> jsonObjectFuture;
        // The picture branch needs pict1 to be non-null and non-blank after trim. "photos/a.jpg"
        // attaches the file, while null, "" or "   " fall to the text-only request. Both branches
        // send the same eighteen fields in the same order.
        if (pict1 != null && !pict1.trim().equals("")) {
            // The path is not checked for existence here; only a null path would fail at this
            // point, and the blank test above already rules that out.
            File imgFile = new File(pict1);
            // Uses the same one-hour timeout as the text-only branch, so a large picture on a
            // slow link has time to finish.
            jsonObjectFuture = Ion.with(c)
                    .load(wsHelper.getURL())
                    .setTimeout(60 * 60 * 1000)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long bytesToUpload) {
                            callback.callbackProgress(uploaded, bytesToUpload);
                        }
                    })
                    .setMultipartParameter("keyword",KEYWORD2) //1
                    .setMultipartParameter("shop_id",shopId) //2
                    .setMultipartParameter("item_id",itemId) //3
                    .setMultipartParameter("nama",nama) //4
                    .setMultipartParameter("subcategory_id",subcategoryId) //5
                    .setMultipartParameter("hargamultiple",harga) //6
                    .setMultipartParameter("desc",desc) //7
                    .setMultipartParameter("is_hideharga",hargaTersembunyi) //8
                    .setMultipartParameter("is_sold",isSold) //9
                    .setMultipartParameter("stock",stock) //10
                    .setMultipartParameter("stock_boleci",stokBoleciIsun) //11
                    .setMultipartParameter("is_premium",isPremium) //12
                    .setMultipartParameter("item_code",itemcode) //13
                    .setMultipartParameter("is_new", isAvailable)
                    .setMultipartParameter("weight",weight)
                    .setMultipartParameter("jumlah",stock2)
                    .setMultipartParameter("min_jumlah",satuan)
                    .setMultipartParameter("min_satuan",satuanItem)
                    .setMultipartFile("pict","image/jpeg",imgFile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Unlike save_item, this error path logs no reply body and passes
                            // e.toString() straight on.
                            if (e != null){
                                String message = e.toString();
                                callback.callbackFailed(message);
                            } else {
                                // Same status rule as save_item: only a status that reads back as
                                // "1" counts as success.
                                if(!result.get("status").getAsString().equals("1")) {
                                    callback.callbackFailed(result.get("message").getAsString());
                                } else {
                                    callback.callbackSuccess(result);
                                }
                            }
                        }
                    });
        } else {
            // Text-only request: the fields match the picture branch exactly, and only the "pict"
            // part is left out.
            jsonObjectFuture = Ion.with(c)
                    .load(wsHelper.getURL())
                    .setTimeout(60 * 60 * 1000)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long bytesToUpload) {
                            callback.callbackProgress(uploaded, bytesToUpload);
                        }
                    })
                    .setMultipartParameter("keyword",KEYWORD2) //1
                    .setMultipartParameter("shop_id",shopId) //2
                    .setMultipartParameter("item_id",itemId) //3
                    .setMultipartParameter("nama",nama) //4
                    .setMultipartParameter("subcategory_id",subcategoryId) //5
                    .setMultipartParameter("hargamultiple",harga) //6
                    .setMultipartParameter("desc",desc) //7
                    .setMultipartParameter("is_hideharga",hargaTersembunyi) //8
                    .setMultipartParameter("is_sold",isSold) //9
                    .setMultipartParameter("stock",stock) //10
                    .setMultipartParameter("stock_boleci",stokBoleciIsun) //11
                    .setMultipartParameter("is_premium",isPremium) //12
                    .setMultipartParameter("item_code",itemcode) //13
                    .setMultipartParameter("is_new", isAvailable)
                    .setMultipartParameter("weight",weight)
                    .setMultipartParameter("jumlah",stock2)
                    .setMultipartParameter("min_jumlah",satuan)
                    .setMultipartParameter("min_satuan",satuanItem)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e != null){
                                String message = e.toString();
                                callback.callbackFailed(message);
                            } else {
                                if(!result.get("status").getAsString().equals("1")) {
                                    callback.callbackFailed(result.get("message").getAsString());
                                } else {
                                    callback.callbackSuccess(result);
                                }
                            }
                        }
                    });
        }
        // Returns the Future of the started request; it is never null because both branches assign
        // it.
        return jsonObjectFuture;
    }

    /**
     * Older edit variant that sends only the thirteen base fields and returns no Future, so the
     * caller cannot cancel it. As in edit_item, only a status of "1" goes to callbackSuccess.
     */
    public static void edit_item_noimage(Context c, String shopId, String itemId, String nama, String subcategoryId, String harga, String desc,
                                               String hargaTersembunyi, String isSold, String stock, String stokBoleciIsun, String isPremium,
                                         String itemcode, final CallbackInterface callback){
        // Gets the endpoint URL the same way as the other methods. This variant sends none of
        // is_new, weight, jumlah, min_jumlah or min_satuan.
        WsHelper wsHelper = new WsHelper(null);

        // The chain's Future is discarded, so completion is known only through callback.
        Ion.with(c)
                .load(wsHelper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long bytesToUpload) {
                        callback.callbackProgress(uploaded, bytesToUpload);
                    }
                })
                .setMultipartParameter("keyword",KEYWORD2) //1
                .setMultipartParameter("shop_id",shopId) //2
                .setMultipartParameter("item_id",itemId) //3
                .setMultipartParameter("nama",nama) //4
                .setMultipartParameter("subcategory_id",subcategoryId) //5
                .setMultipartParameter("hargamultiple",harga) //6
                .setMultipartParameter("desc",desc) //7
                .setMultipartParameter("is_hideharga",hargaTersembunyi) //8
                .setMultipartParameter("is_sold",isSold) //9
                .setMultipartParameter("stock",stock) //10
                .setMultipartParameter("stock_boleci",stokBoleciIsun) //11
                .setMultipartParameter("is_premium",isPremium) //12
                .setMultipartParameter("item_code",itemcode) //13
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Error text comes from e.toString(), as in the other methods.
                        if (e != null){
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            if(!result.get("status").getAsString().equals("1")) {
                                callback.callbackFailed(result.get("message").getAsString());
                            } else {
                                callback.callbackSuccess(result);
                            }
                        }
                    }
                });

    }


    /**
     * Same fields as edit_item_noimage plus pictureNew as "pict". pictureNew must be non-null for
     * new File to succeed, and the server status is checked the same way.
     */
    public static void edit_item_new(Context c, String shopId, String itemId, String nama, String subcategoryId, String harga, String desc,
                                     String hargaTersembunyi, String isSold, String stock, String stokBoleciIsun, String isPremium, String itemcode,
                                     String pictureNew, final CallbackInterface callback){
        WsHelper wsHelper = new WsHelper(null);

        File imgFile2 = new File(pictureNew);

        // Uses the same one-hour limit and the same thirteen base fields as edit_item_noimage,
        // with the picture part appended after item_code.
        Ion.with(c)
                .load(wsHelper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long bytesToUpload) {
                        callback.callbackProgress(uploaded, bytesToUpload);
                    }
                })
                .setMultipartParameter("keyword",KEYWORD2) //1
                .setMultipartParameter("shop_id",shopId) //2
                .setMultipartParameter("item_id",itemId) //3
                .setMultipartParameter("nama",nama) //4
                .setMultipartParameter("subcategory_id",subcategoryId) //5
                .setMultipartParameter("hargamultiple",harga) //6
                .setMultipartParameter("desc",desc) //7
                .setMultipartParameter("is_hideharga",hargaTersembunyi) //8
                .setMultipartParameter("is_sold",isSold) //9
                .setMultipartParameter("stock",stock) //10
                .setMultipartParameter("stock_boleci",stokBoleciIsun) //11
                .setMultipartParameter("is_premium",isPremium) //12
                .setMultipartParameter("item_code",itemcode) //13
                .setMultipartFile("pict","image/jpeg",imgFile2)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null){
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            if(!result.get("status").getAsString().equals("1")) {
                                callback.callbackFailed(result.get("message").getAsString());
                            } else {
                                callback.callbackSuccess(result);
                            }
                        }
                    }
                });

    }


    //-------------------------------------edit_multipleimg---------------------------------------//
    private static final String KEYWORD3 = "save_image_multiple";

    /**
     * Uploads one image for an existing item under "save_image_multiple". item_id names the item
     * and "sequence" carries imageId as text. filePath must be non-null for the File built below,
     * and the returned Future lets the caller cancel this one upload.
     */
    public static Future<JsonObject> save_multipleimg(Context c, String itemId, String filePath,
                                                      Integer imageId, final CallbackInterface callback){
        WsHelper wsHelper = new WsHelper(null);

        File imgFile = new File(filePath);

        // The three debug lines log the path, the item id and the image id under tag "multipleimg"
        // before the request is built.
        Log.d("multipleimg","create post pict = "+filePath);
        Log.d("multipleimg","create post pict itemId = "+itemId);
        Log.d("multipleimg","create post pict imageId = "+imageId);
        // String.valueOf on an Integer picks the Object overload, so 3 becomes "3" and a null
        // imageId becomes the text "null" rather than throwing.
        String im =String.valueOf(imageId);

        Future<JsonObject> jsonObjectFuture =  Ion.with(c)
                .load(wsHelper.getURL())
                .setTimeout(60 * 60 * 1000)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long bytesToUpload) {
                            callback.callbackProgress(uploaded, bytesToUpload);
                        }
                    })
                .setMultipartParameter("keyword",KEYWORD3)
                .setMultipartParameter("item_id",itemId)
                .setMultipartFile("pict","image/jpeg",imgFile)
                .setMultipartParameter("sequence", im)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The reply is logged before the error check. A null result prints as
                        // "null" through string concatenation, so this line cannot throw.
                        Log.d("ionsaveitem","message ionsaveitem = test 1 "+result);
                        // Error and status handling match save_item, including logging a non-null
                        // body on failure.
                        if (e != null) {
                            if (result != null) {
                                Log.d("ionsaveitem", "message ionsaveitem failed = " + result.toString());
                            }
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            if(!result.get("status").getAsString().equals("1")) {
                                callback.callbackFailed(result.get("message").getAsString());
                            } else {
                                callback.callbackSuccess(result);
                            }
                        }
                    }
                });
        // The Future is returned already started and with its callback attached.
        return jsonObjectFuture;
    }

    private static final String KEYWORD4 = "edit_image_multiple";

    /**
     * Sends the fields for one image of an item under "edit_image_multiple": pict_multiple_id
     * picks the image, and statusimage and sequence go out as given. A non-blank filePath also
     * uploads a new JPEG; otherwise only the fields are sent.
     */
    public static Future<JsonObject> edit_multipleimg(Context c, String itemId, String pictMultipleId, String statusImage,
                                                      String filePath, Integer sequence,
                                                      final CallbackInterface callback){
        WsHelper wsHelper = new WsHelper(null);

        // The five debug lines log every input under tag "multipleimg" before either request is
        // built.
        Log.d("multipleimg","post pict = "+filePath);
        Log.d("multipleimg","post pict id = "+pictMultipleId);
        Log.d("multipleimg","post pict itemId = "+itemId);
        Log.d("multipleimg","post pict statusimage = "+statusImage);
        Log.d("multipleimg","post pict sequence = "+sequence);
        // As in save_multipleimg, a null sequence is sent as the text "null", and 2 becomes "2".
        String im =String.valueOf(sequence);

        Future<JsonObject> jsonObjectFuture;
        // Same blank test as edit_item: null, "" and whitespace-only paths skip the file part.
        if (filePath != null && !filePath.trim().equals("")) {
            File imgFile = new File(filePath);

            jsonObjectFuture =  Ion.with(c)
                    .load(wsHelper.getURL())
                    .setTimeout(60 * 60 * 1000)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long bytesToUpload) {
                            callback.callbackProgress(uploaded, bytesToUpload);
                        }
                    })
                    .setMultipartParameter("keyword",KEYWORD4)
                    .setMultipartParameter("item_id",itemId)
                    .setMultipartParameter("pict_multiple_id", pictMultipleId)
                    .setMultipartParameter("statusimage", statusImage)
                    .setMultipartParameter("sequence", im)
                    .setMultipartFile("pict","image/jpeg",imgFile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Logs the reply under tag "ionedititem" before the error check; a
                            // null result prints as "null".
                            Log.d("ionedititem","message ionedititem = test 1 "+result);
                            if (e != null) {
                                if (result != null) {
                                    Log.d("ionedititem", "message ionedititem failed = " + result.toString());
                                }
                                String message = e.toString();
                                callback.callbackFailed(message);
                            } else {
                                // Same status rule as the other methods: only "1" reaches
                                // callbackSuccess.
                                if(!result.get("status").getAsString().equals("1")) {
                                    callback.callbackFailed(result.get("message").getAsString());
                                } else {
                                    callback.callbackSuccess(result);
                                }
                            }
                        }
                    });
        } else {
            // Field-only request with the same keyword and the same four fields; only the "pict"
            // part is missing.
            jsonObjectFuture =  Ion.with(c)
                    .load(wsHelper.getURL())
                    .setTimeout(60 * 60 * 1000)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long bytesToUpload) {
                            callback.callbackProgress(uploaded, bytesToUpload);
                        }
                    })
                    .setMultipartParameter("keyword",KEYWORD4)
                    .setMultipartParameter("item_id",itemId)
                    .setMultipartParameter("pict_multiple_id", pictMultipleId)
                    .setMultipartParameter("statusimage", statusImage)
                    .setMultipartParameter("sequence", im)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            Log.d("ionedititem","message ionedititem = test 1 "+result);
                            if (e != null) {
                                if (result != null) {
                                    Log.d("ionedititem", "message ionedititem failed = " + result.toString());
                                }
                                String message = e.toString();
                                callback.callbackFailed(message);
                            } else {
                                if(!result.get("status").getAsString().equals("1")) {
                                    callback.callbackFailed(result.get("message").getAsString());
                                } else {
                                    callback.callbackSuccess(result);
                                }
                            }
                        }
                    });
        }
        // One of the two branches always assigns this, so the returned Future is never null.
        return jsonObjectFuture;
    }


    /**
     * Contract shared by every method in this class. callbackProgress can fire many times while
     * the body uploads, and then a completed request ends in callbackFailed or callbackSuccess.
     */
    public interface CallbackInterface{
        /**
         * Receives either an exception's toString() text or the server's "message" field, so the
         * text may be technical or meant for the user.
         */
        void callbackFailed(String message);
        /**
         * Called only for replies whose "status" reads back as "1"; the object is the full parsed
         * reply.
         */
        void callbackSuccess(JsonObject result);
        /**
         * Both values are byte counts of the multipart body, and bytesToUpload is the total.
         */
        void callbackProgress(long uploaded, long bytesToUpload);

    }
}
