/*
 * Loads the item list for a shop with a "get_item" request and passes the "data.item" array to the
 * UI handler. When the reply's "status_hapus" is "1", it first empties the local product table
 * through BoleciProductSqlHelper and then sends HTTPGetItemSuccess to report that to the server.
 * The items are passed on after that step, so a cleared table can be refilled by the caller from
 * the same reply.
 */
package com.selroren.boleci.transport;

import android.util.Log;

import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetItem extends HTTPTransportBoleciHandler {
	/**
	 * Created lazily inside handle; because the clear-and-report step runs only while this is
	 * null, it happens at most once per instance.
	 */
	private BoleciProductSqlHelper productSqlHelper;

	public HTTPGetItem(String shopId) {
        super("get_item", 1);
        setParam(0, "shop_id", shopId);
	}

    @Override
    public boolean handle(byte[] response) {
        final UiHandler mUiHandler = getUiHandler();
        try {
            JSONObject json = new JSONObject(new String(response));
            JSONArray array = null;
            // optString returns an empty string when the key is missing, so a reply without
            // "status_hapus" skips the clearing step.
            String statushapus = json.optString("status_hapus");

            Log.d("statushapus-", ""+statushapus);
            // Server asks for the local product table to be cleared, then gets notified
            if(statushapus!=null){
                if(statushapus.equals("1")){
                    Log.d("statushapus", "equal 1");
                    if(productSqlHelper == null){
                        productSqlHelper = new BoleciProductSqlHelper(getContext());
                        productSqlHelper.truncateDataProduct();
                        Log.d("statushapus", "terhapus");
                        reporttoserver();
                    }
                }
            }

            // If "data" or "item" is missing, a JSONException skips the UI call and returns false,
            // but a table cleared above stays cleared and the report has already been sent.
            array = json.getJSONObject("data").getJSONArray("item");
            Log.d("HTTPgetItem", array.toString());
            if (getUiHandler() != null){
                mUiHandler.onChange(UiHandler.Type.success, array);
            }
            return true;
        } catch (JSONException e) {
            Log.d("HTTPgetItem", e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the cleared table to the server with the shop ID from ShopStorage; the handler here
     * only logs the reply and does not tell the UI.
     */
    private void reporttoserver(){
        new HTTPGetItemSuccess(ShopStorage.getStorage(getContext()).getShopID()).execute(getContext(), new UiHandler() {
            @Override
            public void onChange(Type type, Object object) {
                if (type == Type.success){
                    Log.d("statushapus-report", object.toString());
                } else if (type == Type.error) {
                    Log.d("error","Temporary");
                }
            }
        });
    }

}
