/*
 * Lazily created singleton holding at most one ProgressDialog: each show first runs dismiss, then
 * builds and shows a fresh indeterminate dialog on the caller's context, and dismiss closes
 * whatever is showing and clears the field.
 */
package com.selroren.boleci.misc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * One shared blocking progress dialog. Showing it again replaces the dialog that is open.
 */
public class LoadingView {

    private static LoadingView instance;
    private ProgressDialog dialog;

    public static LoadingView getInstance() {
        if (instance == null) {
            instance = new LoadingView();
        }
        return instance;
    }

    /**
     * Not cancelable and tied to no task, so only a dismiss call closes it.
     */
    public void show(Context context, String message) {
        show(context, message, null, false);
    }

    /**
     * When cancelable, cancelling the dialog cancels the given task.
     */
    public void show(Context context, String message, final AsyncTask<?, ?, ?> task, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (task != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    task.cancel(true);
                }
            });
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next dismiss does nothing and
        // the old context is not kept.
        dialog = null;
    }
}
