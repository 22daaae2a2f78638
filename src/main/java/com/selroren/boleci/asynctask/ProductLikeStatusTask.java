/*
 * Works out whether a product is among the user's liked product IDs, stores the answer on the
 * product and returns it. The updated product is then handed to an optional
 * OnProductLikeChangeListener. The liked IDs are fetched from UserStorage once, when the task is
 * built, not in doInBackground.
 */
package com.selroren.boleci.asynctask;

import android.content.Context;

import com.selroren.boleci.model.Product;
import com.selroren.boleci.storage.UserStorage;

import java.util.List;

public class ProductLikeStatusTask extends BaseTask<Void, Void, Boolean> {
    public interface OnProductLikeChangeListener {
        public void onLike(Product product);
    }

    private Product product;
    private List<String> likedProductIDs;
    private OnProductLikeChangeListener likeListener;

    public ProductLikeStatusTask(Context context, ProductLikeStatusListener listener, Product product){
        super(context, listener);
        this.product = product;
        likedProductIDs = UserStorage.getStorage(getContext()).getProductLikedIDs();
    }
    public ProductLikeStatusTask(Context context, ProductLikeStatusListener listener, Product product, OnProductLikeChangeListener likeListener){
        this(context, listener, product);
        this.likeListener = likeListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The flag is reset first so that a product matching nothing ends as not liked. Matching
        // ignores case, skips null IDs and stops at the first hit.
        product.setLiked(false);
        for (String productId : likedProductIDs){
            if (product.ID != null && productId != null && product.ID.equalsIgnoreCase(productId)) {
                product.setLiked(true);
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The like callback is optional and runs after the base post-execute step, on the main
        // thread.
        if (likeListener != null && product != null){
            likeListener.onLike(product);
        }
    }
}
