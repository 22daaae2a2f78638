/*
 * Base class for tasks that show the shared LoadingView while they run: it is shown before
 * BaseTask's own pre-execute step and dismissed before its post-execute step, and subclasses
 * supply the background work.
 */
package com.selroren.boleci.asynctask;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.misc.LoadingView;

public abstract class PersistentTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> 
{
	public PersistentTask(Context context, TaskListener listener){
		super(context, listener);
	}
	
	@Override
    protected void onPreExecute() {
		Log.i(getClass().getSimpleName(), "Pre-Execute");
		LoadingView.getInstance().show(getContext(), null);
        super.onPreExecute();
    }
	
	@Override
	protected void onPostExecute(Result result) {
		Log.i(getClass().getSimpleName(), "Post-Execute");
		LoadingView.getInstance().dismiss();
        super.onPostExecute(result);
	}
}
