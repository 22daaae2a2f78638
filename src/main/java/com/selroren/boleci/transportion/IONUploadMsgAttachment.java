/*
 * Sends a message with an attached JPEG image as a multipart request (keyword uploadattachment) to
 * the WsHelper endpoint and interprets the server's JSON status. The fields come from an
 * AttachmentMsgModel plus a device timestamp in seconds, and progress is forwarded as it arrives.
 * The result goes to onUploadSuccess only when status is "1", and otherwise to onUploadFailed with
 * a message. A null model or image path fails at once, synchronously, before any request is made.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.model.AttachmentMsgModel;
import com.selroren.transport.WsHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class IONUploadMsgAttachment {

    private static final String KEYWORD = "uploadattachment";
    /**
     * Timeout in minutes, converted to milliseconds by getTimeout.
     */
    private static final int ION_TIMEOUT_MINUTES = 1;

    public static void uploadMsgAttachment(final Context context, AttachmentMsgModel model, final attachmentCallback callback){
        final WsHelper helper = new WsHelper(null);

        // Both guards report through the same failure callback as network errors, so callers
        // handle one path. They run before the File is built.
        if(model == null){
            callback.onUploadFailed("Model is null");
            return;
        }

        if(model.imgPath == null){
            callback.onUploadFailed("imgPath is null");
            return;
        }

        File file = new File(model.imgPath);

        // Unix time in whole seconds; integer division drops the milliseconds, e.g. 1,234,567 ms
        // becomes 1234.
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);

        Ion.with(context)
                .load(helper.getURL())
                .setTimeout((int) getTimeout())
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        callback.onUploadProgress(downloaded,total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("userid_tujuan", model.userid_tujuan)
                .setMultipartParameter("userid_pengirim", model.userid_pengirim)
                .setMultipartParameter("judul", model.judul)
                .setMultipartParameter("itemid_subject", model.itemid_subject)
                .setMultipartParameter("pesan", model.pesan)
                .setMultipartParameter("parent_id", model.parent_id)
                .setMultipartParameter("device_timestamp",timestamp)
                .setMultipartFile("pict","image/jpeg" ,file)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.d("balikanattachment","result: "+result);
                        // On a transport error, the message passed on is the exception text with
                        // the string form of result appended.
                        if (e != null) {
                            String error = e.toString();
                            callback.onUploadFailed(error+result);
                        } else {
                            JsonPrimitive objStatus = result.getAsJsonPrimitive("status");
                            // Status is compared as trimmed text, so both the number 1 and the
                            // string " 1 " count as success.
                            String strStatus = objStatus.getAsString().trim();
                            if (strStatus.equals("1")) {
                                //response berhasil
                                JsonArray jsonArray = result.getAsJsonArray("data");
                                Type listType = new TypeToken<ArrayList<JsonObject>>(){}.getType();
                                ArrayList<JsonObject> models = new Gson().fromJson( jsonArray , listType);
                                callback.onUploadSuccess(result);
                            } else {
                                Log.d("ionupload", "data = " + result);
                                //parse message untuk detail error
                                if (result.get("message") != null) {
                                    callback.onUploadFailed(result.get("message").getAsString());
                                } else {
                                    callback.onUploadFailed("Gagal untuk mengunggah gambar");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Measures one timeout span by adding ION_TIMEOUT_MINUTES to the current time on a Calendar
     * and subtracting. With the value 1 this gives 60,000 ms, which is cast to int for Ion.
     */
    private static long getTimeout() {
        Calendar now = Calendar.getInstance();
        long start = now.getTimeInMillis();
        now.add(Calendar.MINUTE,ION_TIMEOUT_MINUTES);
        // timeout length in milliseconds
        return now.getTimeInMillis() - start;
    }

    public interface attachmentCallback{

        void onUploadProgress(long downloaded,long total);
        void onUploadSuccess(JsonObject jsonObject);
        void onUploadFailed(String message);

    }
}
