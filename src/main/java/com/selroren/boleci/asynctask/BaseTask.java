/*
 * Subclasses supply doInBackground; this base only passes the two main-thread callbacks on to the
 * listener, and a null listener makes both do nothing. A subclass that overrides either callback
 * must call super, or the listener never hears of it.
 */
package com.selroren.boleci.asynctask;

import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that holds a Context and hands its start and its result to an optional listener.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public interface TaskListener {
        public void onPreExecute();
        /**
         * Gets the Result as a plain Object, so the receiver casts it back to the subclass's
         * Result type.
         */
        public void onPostExecute(Object result);
    }

    private Context context;
    private TaskListener listener;

    public BaseTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
