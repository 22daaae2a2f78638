/*
 * Sends locally stored products to the server and records each outcome in the local product table.
 * Each submit method builds an HTTP transport from the product's fields and executes it with a
 * UiHandler; on success it updates the local row through a BoleciProductSqlHelper and then reports
 * through CallbackProduct. The create and edit paths read "item_id" from the response's "data"
 * object and pass it to success, while the image path marks the image as uploaded and calls
 * successImage. A cancel or error result calls fail(false).
 */
package com.selroren.boleci.misc;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.data.BoleciProdut;
import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.transport.HTTPTransportCreateItem;
import com.selroren.boleci.transport.HTTPTransportEditItem;
import com.selroren.boleci.transport.HTTPTransportEditItemNew;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductUtil {
    /**
     * Created on the first successful response and reused by later calls on the same instance;
     * each use opens and closes it around a single update, so it is never left open between
     * responses.
     */
    private BoleciProductSqlHelper sqlHelper;
    private OfflineDisplayOwnShop offlineDisplayOwnShop;

    /**
     * Resubmits a product that already has an id through the edit transport, sending an empty
     * image list, so only the text and stock fields are sent here.
     */
    public void SubmitEditUnsentProduct(final Context context, final BoleciProdut produt, final CallbackProduct callback) {
        Log.d("coba","" + produt.getProductIsPremium());
        // An empty product id is only logged; the request is still sent with it.
        if (produt.getProductId().isEmpty()){
            Log.d("cihuy","cihuy");
        }
        new HTTPTransportEditItemNew(produt.getProductShopId(),produt.getProductName(),produt.getProductDesc(),produt.getProductPrice(),
                produt.getProductSubCategoryId(),new ArrayList<String>(), produt.getProductMinimumPembelian(), produt.getProductMinimumSatuanId(),
                produt.getProductAvailableStock(),produt.getProductBoleci(),produt.getProductIsPremium(),produt.getProductId(),
                produt.getProductOtherStatus(),produt.getProductIsSold(),produt.getProductCode()).execute(context, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                // With no callback the response is ignored entirely, so the local row is not
                // updated either.
                if (callback != null) {
                    if (type == Type.success) {
                        // Starts as an empty object so that a body that fails to parse has no
                        // "data", and then neither success nor fail is called.
                        JSONObject result=new JSONObject();
                        try{
                            result = new JSONObject(obj.toString());
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        JSONObject data = result.optJSONObject("data");
                        if(data!=null) {
                            final String id = data.optString("item_id");
                            if (id!=null) {
                                if (sqlHelper == null)
                                    sqlHelper = new BoleciProductSqlHelper(context);

                                // The first argument is the id from the server and the second is
                                // the local id that locates the row to update.
                                sqlHelper.open();
                                sqlHelper.updateSingleProductIsSent(id,produt.getProductId());//local db id to server id
                                sqlHelper.close();
                                callback.success(id);
                            }
                        }

                    }
                    else if (type == Type.cancel || type == Type.error)
                        callback.fail(false);
                }
            }
        });
    }

    /**
     * Creates a product the server has not seen, with the same response handling as the edit path;
     * the request carries no product id, other-status or sold flag.
     */
    public void SubmitUnsentProduct(final Context context, final BoleciProdut produt, final CallbackProduct callback) {

        new HTTPTransportCreateItem(produt.getProductShopId(),produt.getProductName(),produt.getProductDesc(),produt.getProductPrice(),
                produt.getProductSubCategoryId(),new ArrayList<String>(), produt.getProductMinimumPembelian(), produt.getProductMinimumSatuanId(),
                produt.getProductAvailableStock(),produt.getProductBoleci(),produt.getProductIsPremium(),produt.getProductCode()).execute(context, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                if (callback != null) {
                    if (type == Type.success) {
                        JSONObject result=new JSONObject();
                        try{
                             result = new JSONObject(obj.toString());
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        JSONObject data = result.optJSONObject("data");
                        if(data!=null) {
                            final String id = data.optString("item_id");
                            if (id!=null) {
                                if (sqlHelper == null)
                                    sqlHelper = new BoleciProductSqlHelper(context);

                                sqlHelper.open();
                                sqlHelper.updateSingleProductIsSent(id,produt.getProductId());
                                sqlHelper.close();
                                callback.success(id);
                            }
                        }

                    }
                    else if (type == Type.cancel || type == Type.error)
                        callback.fail(false);
                }
            }
        });
    }

    /**
     * Uploads the product's image by sending a full edit request with the shop id from
     * ShopStorage, three empty string fields and the image's local path. The response body is not
     * read; a success alone flags the local row's image as uploaded and calls successImage, and
     * this handler does not check callback for null.
     */
    public void SubmitUnsentProductImage(final Context context, final BoleciProdut produt , final CallbackProduct callback){
         new BoleciProdut().LogProduct(produt);
        new HTTPTransportEditItem(ShopStorage.getStorage(context).getShopID(), produt.getProductId(), produt.getProductName(),
                produt.getProductSubCategoryId(), "", "", "",
                produt.getProductImageLocalPath(), produt.getProductAvailableStock(), produt.getProductBoleci(), produt.getProductOtherStatus(),
                produt.getProductIsPremium(), produt.getProductIsSold(), produt.getProductCode(), produt.getProductWeight(), produt.getProductIsNew()).execute(context, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                if (type == Type.success) {

                    if (sqlHelper == null)
                        sqlHelper = new BoleciProductSqlHelper(context);

                    sqlHelper.open();
                    sqlHelper.updateSingleProductImageMasuk(produt.getProductId());
                    sqlHelper.close();

                    callback.successImage();

                }
                else if (type == Type.cancel || type == Type.error)
                    callback.fail(false);
            }
        });

    }




    /**
     * success receives the server item id after a create or edit, successImage follows an image
     * upload, and fail is called with false on cancel or error.
     */
    public interface CallbackProduct {
        public void success(String itemId);

        public void successImage();

        public void fail(boolean needConfirm);
    }
}
