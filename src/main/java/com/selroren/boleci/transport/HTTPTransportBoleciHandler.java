/*
 * Base class for request handlers that post to the global URL rather than a relative one. The
 * protected constructor reserves iAddCount slots for the subclass's own parameters and fills the
 * two slots after them with the keyword and the fixed source android. A subclass sets slots 0 to
 * iAddCount-1, then an execute method wraps this handler in a transport task and keeps that task
 * so cancel can reach it.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;

import com.selroren.transport.HttpTransport;
import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

public abstract class HTTPTransportBoleciHandler extends HttpTransportHandler {
	
	private HttpTransport transport; 
	
	protected HTTPTransportBoleciHandler(String iKeyWord, int iAddCount) {
		super(
                "",                // iRelativeURL This handler uses global URL
                iAddCount + 2    // iAddParam Two extra params : keyword and source
        );
        // Example: iAddCount 2 gives four slots, 0 and 1 for the subclass, 2 for keyword and 3 for
        // source.
        setParam(iAddCount, "keyword", iKeyWord);
        setParam(iAddCount + 1, "source", "android");
	}
	
	public HTTPTransportBoleciHandler(Context iCon, String iKeyWord, int iAddCount){
		this(iKeyWord, iAddCount);
		setContext(iCon);
	}
	
	public HTTPTransportBoleciHandler(Context iCon, String iKeyWord, int iAddCount, UiHandler ehandler){
		this(iKeyWord, iAddCount);
		setContext(iCon);
		setUiHandler(ehandler);
	}
	
	/**
	 * This path builds HTTPBoleciTransport with the stored context and can show a dialog. The
	 * other two execute methods use a plain HttpTransport that is given only the UI handler.
	 */
	public AsyncTask<?, ?, ?> executeTask(boolean showDialog){
		transport = new HTTPBoleciTransport(getContext(), getUiHandler(), showDialog);
        return transport.execute(this);
	}
	
	public AsyncTask<?, ?, ?> execute(){
		transport = new HttpTransport(getUiHandler());
		return transport.execute(this);
	}
	
	/**
	 * The context and handler are replaced before the task starts, so handle and isAlive see the
	 * new ones.
	 */
	public AsyncTask<?, ?, ?> execute(Context ctx, UiHandler handler) {
		setContext(ctx);
		setUiHandler(handler);
		transport = new HttpTransport(handler);
		return transport.execute(this);
	}
	
	@Override
	public boolean handle(byte[] ibyte) {
		// By default this only reports whether a context and UI handler are still set; subclasses
		// override it to parse the body.
		return this.isAlive();
	}
	
	protected boolean isAlive() {
		return (getContext()!=null && getUiHandler()!=null);
	}
	
	//GETTER
	public HttpTransport getTransport() {
		return this.transport;
	}
	
	//CANCELLER
	public void cancel(boolean mayInterruptIfRunning){
		// Calling this before any execute does nothing, because only the execute methods assign
		// transport.
		if (transport!=null)
			transport.cancel(mayInterruptIfRunning);
	}
}
