/*
 * Drives a like button from a like-status task: the button is disabled and shows a loading image
 * while the task runs, then is re-enabled with the on or off image chosen by the result.
 */
package com.selroren.boleci.asynctask;

import android.widget.ImageButton;

import com.selroren.boleci.R;

public class ProductLikeStatusListener implements BaseTask.TaskListener{
    private ImageButton ibLike;
    public ProductLikeStatusListener(ImageButton ibLike){
        this.ibLike = ibLike;
    }

    @Override
    public void onPreExecute() {
        ibLike.setEnabled(false);
        ibLike.setImageResource(R.drawable.but_like_loading);
    }

    @Override
    public void onPostExecute(Object obj) {
        ibLike.setEnabled(true);
        // obj must be a non-null Boolean; any other value makes the cast or the unboxing throw.
        Boolean like = (Boolean) obj;
        if (like) {
            ibLike.setImageResource(R.drawable.btn_like_on);
        } else {
            ibLike.setImageResource(R.drawable.btn_like_off);
        }
    }
}
