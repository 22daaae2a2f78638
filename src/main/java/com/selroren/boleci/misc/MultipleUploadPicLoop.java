/*
 * Uploads the given paths one at a time: startUpload resets the index and calls loopUpload, which
 * puts the current path into the shared model's imgPath and starts one upload whose success or
 * failure callback bumps the index and calls loopUpload again. When the index reaches
 * paths.length, onFinished runs, so an empty array finishes at once, and with three paths
 * onFinished follows the third callback.
 */
package com.selroren.boleci.misc;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.selroren.boleci.model.AttachmentMsgModel;
import com.selroren.boleci.transportion.IONUploadMsgAttachment;

/**
 * Sends several pictures as attachment messages, one after another, with the same message fields.
 * A failed picture is skipped and the loop goes on with the next one.
 */
public class MultipleUploadPicLoop {

    public interface MultipleUploadPicLoopInterface {
        void onFinished();
    }

    private Context context;
    private String[] paths;
    private AttachmentMsgModel model;
    private MultipleUploadPicLoopInterface callback;
    /**
     * Position of the picture in flight; only the two upload callbacks advance it.
     */
    private int currentIndex = 0;

    public MultipleUploadPicLoop(Context context, String[] paths, AttachmentMsgModel model) {
        this.context = context;
        this.paths = paths;
        this.model = model;
    }

    public void startUpload(MultipleUploadPicLoopInterface callback) {
        this.callback = callback;
        currentIndex = 0;
        loopUpload();
    }

    private void loopUpload() {
        if (currentIndex >= paths.length) {
            callback.onFinished();
            return;
        }
        // The one model is changed in place for every picture, so afterwards it holds the last
        // path.
        model.imgPath = paths[currentIndex];
        IONUploadMsgAttachment.uploadMsgAttachment(context, model, new IONUploadMsgAttachment.attachmentCallback() {
            @Override
            public void onUploadProgress(long downloaded, long total) {
            }

            @Override
            public void onUploadSuccess(JsonObject jsonObject) {
                currentIndex++;
                loopUpload();
            }

            @Override
            public void onUploadFailed(String message) {
                Log.d("MultipleUploadPicLoop", "upload failed " + paths[currentIndex] + ": " + message);
                currentIndex++;
                loopUpload();
            }
        });
    }
}
