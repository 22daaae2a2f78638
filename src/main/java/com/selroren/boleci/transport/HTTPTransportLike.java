/*
 * Sends a like or unlike for one product on behalf of the stored user, then mirrors the server's
 * answer into local storage and into the Product itself. handle parses the reply on a background
 * AsyncTask and updates the liked-ID set and the product flag there. It then reports success or a
 * generic error on onPostExecute. It returns true without calling the superclass.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;

import com.selroren.boleci.model.Product;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportLike extends HTTPTransportBoleciHandler {

    /**
     * Kept so the background task can update this same Product instance and store its ID.
     */
    private Product product;

    public HTTPTransportLike(Context context, Product product, UiHandler uiHandler) {
        super(context, "like", 3, uiHandler);
        setParam(0, "user_id_liker", UserStorage.getStorage(context).getUserID());

        this.product = product;

        setParam(1, "item_id_liked", product.ID);

        boolean isLiked = product.isLiked();
        // The current state is sent as it stands: a liked product sends "1", an unliked one "0".
        setParam(2, "item_islike", !isLiked ? "0" : "1");
    }

    @Override
    public boolean handle(byte[] body) {
        AsyncTask<byte[], Void, Boolean> task = new AsyncTask<byte[], Void, Boolean>() {
            @Override
            protected Boolean doInBackground(byte[]... params) {
                try {
                    String jsonBody = new String(params[0]);
                    JSONObject jsonObject = new JSONObject(jsonBody);
                    JSONObject dataObj = jsonObject.getJSONObject("data");

                    // The stored state follows the server. A "result" of 1 marks the product
                    // liked. Any other value, or a missing one (optInt gives 0), marks it unliked
                    // and removes the ID.
                    boolean isLiked = dataObj.optInt("result") == 1;
                    if (isLiked)
                        UserStorage.getStorage(getContext()).addProductLikedID(product.ID);
                    else
                        UserStorage.getStorage(getContext()).removeProductLikedID(product.ID);
                    // setLiked is called on the background thread, before onPostExecute runs.
                    product.setLiked(isLiked);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Any parse failure yields false and the generic error; true is passed through as
                // the success payload.
                if (aBoolean) {
                    if (getUiHandler() != null) {
                        getUiHandler().onChange(UiHandler.Type.success, aBoolean);
                    }
                } else {
                    if (getUiHandler() != null) {
                        getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
                    }
                }
            }
        };
        task.execute(body);
        return true;
    }

}
