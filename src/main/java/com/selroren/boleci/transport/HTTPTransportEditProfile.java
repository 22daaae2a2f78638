/*
 * Posts a user's profile edit as a multipart request with an optional picture. On any non-null
 * reply it stores the new name and address, plus any returned picture path, in UserStorage.
 * ExecuteEditProfile copies its inputs into fields, builds the text parameters from the arguments
 * and the stored user, and runs the post on an AsyncTask whose onPostExecute reads those fields
 * back. The class is not a transport handler, so callers get no UI callback and cannot cancel the
 * request.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.HttpTransportHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportEditProfile {

    /**
     * These fields carry one call's inputs into the task callbacks, so each instance should run
     * one edit at a time. A second call before the first finishes overwrites them.
     */
    private UserStorage iUserStorage;
    private String iAlamatSave, inamaSave,iImagePath;
    private Context contextsChoy;
    public void ExecuteEditProfile(Context contexts, String iNama, String iPhoneNumber, String iAlamat, String iImage){
        iUserStorage= UserStorage.getStorage(contexts);
        inamaSave = iNama;
        iAlamatSave=iAlamat;
        contextsChoy = contexts;
        iImagePath=iImage;

        // iFileImage stays null for an empty path. The files list is still built but is not sent,
        // because doInBackground passes null in its place.
        File iFileImage=null;
        if(iImage!=null && !iImage.equalsIgnoreCase("")){
            iFileImage = new File(iImage);
        }

        final List<Pair<String, File>> files = Arrays.asList(
                new Pair<>("pict", iFileImage)
        );

        // user_id and username come from UserStorage rather than the arguments, so a user must
        // already be stored before this call.
        final List<Pair<String, String>> params = Arrays.asList(
                new Pair<>("user_id", iUserStorage.getUserID().toString()),
                new Pair<>("keyword", "edit_user"),
                new Pair<>("nama", iNama),
                new Pair<>("no_telp", iPhoneNumber),
                new Pair<>("alamat", iAlamat),
                new Pair<>("username",iUserStorage.getName())

        );

        new AsyncTask<Void,String,byte[]>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                try {
                    // The path is checked again here to choose between a post with the picture and
                    // a text-only post.
                    if(iImagePath!=null && !iImagePath.equalsIgnoreCase(""))
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, params);
                    else
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, null, params);
                } catch (Exception e) {
                    Log.d("Execute error",e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                // A null result, produced when doInBackground caught an exception, leaves storage
                // untouched.
                if(result != null){
                    JSONObject jsonResult;

                    String data = new String(result);
                    Log.d("cerdas cermat", data);
                    try {
                        jsonResult = new JSONObject(data);
                        // The opt calls return null or an empty string instead of throwing when a
                        // level is missing. Example: {"data":{"listpict":{"path":"p"}}} stores p,
                        // while a reply without listpict keeps the old picture.
                        JSONObject jsonNewData = jsonResult.optJSONObject("data");
                        if(jsonNewData!=null) {
                            JSONObject jsonNewpath = jsonNewData.optJSONObject("listpict");
                            if(jsonNewpath!=null) {
                                String getpath = jsonNewpath.optString("path");
                                UserStorage.getStorage(contextsChoy).setProfilePict(getpath);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These two lines sit outside the try, so the name and address are stored for
                    // any non-null reply, even one that fails to parse as JSON.
                    UserStorage.getStorage(contextsChoy).setRealName(inamaSave);
                    UserStorage.getStorage(contextsChoy).setAddress(iAlamatSave);
                }


            }
        }.execute();
    }
}
