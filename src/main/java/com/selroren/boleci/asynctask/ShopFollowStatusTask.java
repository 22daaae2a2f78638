/*
 * Checks whether a shop's ID is among the user's followed shop IDs, ignoring case, and records the
 * result on the shop before returning it. The shop is then passed to an optional
 * OnShopFollowChangeListener. The ID list is fetched from UserStorage inside doInBackground, on
 * the background thread.
 */
package com.selroren.boleci.asynctask;

import android.content.Context;

import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.UserStorage;

public class ShopFollowStatusTask extends BaseTask<Void, Void, Boolean> {
    public interface OnShopFollowChangeListener {
        public void onFollow(Shop shop);
    }

    private Shop currentShop;
    private OnShopFollowChangeListener followListener;
    private UserStorage userStorage;

    public ShopFollowStatusTask(Context context, Shop currentShop, TaskListener listener){
        super(context, listener);
        this.currentShop = currentShop;
        userStorage = UserStorage.getStorage(context);

    }
    public ShopFollowStatusTask(Context context, Shop currentShop, TaskListener listener, OnShopFollowChangeListener followListener){
        this(context, currentShop, listener);
        this.followListener = followListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts false, so an empty list or a null shop ID leaves the shop marked as not followed.
        // The flag is written to the shop in both cases.
        boolean isFollowed = false;
        for (String shopId : userStorage.getShopFollowedIDs()){
            if (currentShop.ID != null && shopId != null && currentShop.ID.equalsIgnoreCase(shopId)) {
                isFollowed = true;
                break;
            }
        }
        currentShop.setFollowed(isFollowed);
        return isFollowed;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (followListener != null && currentShop != null){
            followListener.onFollow(currentShop);
        }
    }
}
