package com.selroren.boleci.transportion;

import android.content.Context;

import com.selroren.boleci.interfaces.IONInterface;
import com.selroren.boleci.transport.HTTPBoleciAdvertising;
import com.selroren.transport.UiHandler;

/**
 * Fetches the advert ("adv") through HTTPBoleciAdvertising, which stores its delay, next display
 * time and image URL in NotificationStorage, and reports the outcome to the callback.
 */
public class IONBoleciAdvertising {

    public static void IONAdvertisingExecute(Context context, final IONInterface callback) {
        new HTTPBoleciAdvertising(context).execute(context, new UiHandler() {
            @Override
            public void onChange(Type type, Object extra) {
                if (type == Type.success) {
                    callback.onSuccess();
                } else if (type == Type.error) {
                    callback.onFailed();
                }
            }
        });
    }
}
