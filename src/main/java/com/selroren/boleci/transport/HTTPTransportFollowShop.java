/*
 * Sends an addfollow request that toggles whether the user follows a shop. The follower's user id,
 * the shop id and the shop's current followed flag go out as parameters. handle parses the reply
 * on a background thread, sets the Shop's followed state and the stored followed-shop IDs from
 * data.result, and then hands the same Shop object to the UiHandler.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;

import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportFollowShop extends HTTPTransportBoleciHandler {

	private Shop shop;

	public HTTPTransportFollowShop(Context context, Shop shop,
			UiHandler uiHandler) {
		super(context, "addfollow", 3, uiHandler);

		setParam(0, "user_id_follower",
				UserStorage.getStorage(context).getUserID());

		this.shop = shop;
		setParam(1, "shop_id_followed", shop.ID);

		// is_follow carries the state before the change: an unfollowed shop sends "0". The new
		// state comes from the reply, not from this value.
		String result = (shop.isFollowed() == false) ? "0" : "1";

		setParam(2, "is_follow", result);
	}

	@Override
	public boolean handle(byte[] result) {
		new AsyncTask<byte[], Void, Boolean>() {
			@Override
			protected Boolean doInBackground(byte[]... arg0) {
				try {

					JSONObject jsonObject = new JSONObject(new String(arg0[0]));
					JSONObject data = jsonObject.getJSONObject("data");

					// optInt gives 0 when result is missing or not numeric, which is treated as
					// unfollowed and removes the shop ID from storage.
					int status = data.optInt("result");

					boolean newFollow = (status == 1);

					shop.setFollowed(newFollow);

					if (newFollow) {
						UserStorage.getStorage(getContext()).addShopFollowedID(
								shop.ID);
					} else {
						UserStorage.getStorage(getContext())
								.removeShopFollowedID(shop.ID);
					}

					return true;

				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// success
					if (getUiHandler() != null) {
						getUiHandler().onChange(UiHandler.Type.success, shop);
					}
				} else {
					if (getUiHandler() != null) {
						getUiHandler()
								.onChange(
										UiHandler.Type.error,
										new Exception(
												"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
					}
				}
			}
		}.execute(result);

		// Returns true at once, before the reply is parsed; failures surface only through the
		// error callback.
		return true;
	}
}
