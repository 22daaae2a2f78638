/*
 * Uploads profile changes as a multipart POST under "edit_user" and mirrors them into UserStorage.
 * Constructing the object is enough: the constructor reads the stored user ID and immediately
 * starts a background task. That task signals start and posts the name, address and optional
 * photo. Back on the UI thread, it saves the returned picture path, real name and address before
 * reporting success. The exception field carries a failure from the background step to the error
 * message shown afterwards.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads user profile changes and stores them locally
 *
 */
public class HTTPEditProfile {


    /**
     * Written on the background thread or during response parsing, and read in onPostExecute to
     * build the error text.
     */
    private Exception exception;

    public HTTPEditProfile(Context context, String name, String address, String photo, UiHandler uiHandler) {
        final UiHandler uiHandler1 = uiHandler;
        final String imgPath = photo;
        final String realName = name;
        final String addressParam = address;
        final Context c = context;
        // Read once at construction, so the request uses the ID stored at that moment.
        final String userID = UserStorage.getStorage(context).getUserID();

        new AsyncTask<Void, String, byte[]>() {
            @Override
            protected void onPreExecute() {
                // Without a context, the task cancels itself instead of signalling start.
                if (c != null) {
                    uiHandler1.onChange(UiHandler.Type.start, "Loading...");
                    super.onPreExecute();
                } else {
                    this.cancel(true);
                }
            }

            @Override
            protected byte[] doInBackground(Void... sparams) {
                try {
                    File file = null;
                    if (imgPath != null)
                        file = new File(imgPath);
                    List<Pair<String, File>> fileParts = Collections.singletonList(new Pair<String, File>("pict", file));
                    List<Pair<String, String>> textParts = Arrays.asList(new Pair<String, String>("keyword", "edit_user"), new Pair<String, String>("user_id", userID),
                            new Pair<String, String>("nama", realName), new Pair<String, String>("alamat", addressParam));
                    byte[] result = null;
                    // The file part is sent only when a photo path was given; otherwise the
                    // request carries the text fields alone.
                    if (imgPath != null)
                        result = HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, fileParts, textParts);
                    else
                        result = HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, null, textParts);
                    return result;
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(byte[] result) {
                if (c != null) {
                    // Any non-null body counts as success, even if its JSON cannot be parsed; the
                    // name and address are still saved and success is reported.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(result));
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            if (jsonData != null) {
                                JSONObject jsonPict = jsonData.optJSONObject("listpict");
                                // The profile picture path is stored only when the response holds
                                // data.listpict.
                                if (jsonPict != null){
                                    String path = jsonPict.optString("path");
                                    UserStorage.getStorage(c).setProfilePict(path);
                                }
                            }
                        } catch (JSONException e) {
                            exception = e;
                            e.printStackTrace();
                        }
                        UserStorage.getStorage(c).setRealName(realName);
                        UserStorage.getStorage(c).setAddress(addressParam);
                        uiHandler1.onChange(UiHandler.Type.success, result);
                    } else {
                        // A null result means the background step failed. The message comes from
                        // the captured exception, or from a fixed server-trouble text when none
                        // was captured.
                        uiHandler1.onChange(UiHandler.Type.error, exception != null?exception.getMessage():"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti");
                    }


                } else {
                    this.cancel(true);
                }
            }
        }.execute((Void) null);
    }

}
