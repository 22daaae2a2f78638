/*
 * Extends HttpTransport so each request shows the shared loading view before it starts and
 * dismisses it when the result arrives. Both steps are logged under the handler's class name when
 * a handler is set.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.misc.LoadingView;
import com.selroren.transport.HttpTransport;
import com.selroren.transport.UiHandler;

public class HTTPBoleciTransport extends HttpTransport {

	private Context context;
	private boolean cancelable;
	
	public HTTPBoleciTransport(Context context, UiHandler uiHandler, boolean cancelable) {
		super(uiHandler);
		this.context = context;
		this.cancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		if (iTransportHandler != null) {
			Log.i(iTransportHandler.getClass().getSimpleName(), "Pre-Execute");
		}
		// The view is shown before super.onPreExecute and dismissed before super.onPostExecute, so
		// it is gone before the base class handles the result.
		LoadingView.getInstance().show(context, "Loading...", this, cancelable);

	     super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(byte[] result) {
		if (iTransportHandler != null) {
			Log.i(iTransportHandler.getClass().getSimpleName(), "Post-Execute");
		}
		LoadingView.getInstance().dismiss();

		super.onPostExecute(result);
	}
}
