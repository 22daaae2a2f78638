/*
 * Shows the help page in a WebView, where links stay inside the view and a failed load shows an
 * error dialog that can restart the activity. The on-screen back button and the hardware back key
 * both walk the WebView's history first. They leave the activity only when no earlier page
 * remains. saveLog writes a "helpList" entry with the current user and time to the local log
 * database.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.Constants;

public class HelpListActivity extends Activity {
    private WebView webView;
    private View loading;
    private BoleciLogSqlHelper logSqlHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
        
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_help_list_back);
        loading = findViewById(R.id.view_loading);
        // The listener reads webView, which is assigned further down; this works because clicks
        // arrive only after onCreate returns.
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}
		});
        
        webView = (WebView) findViewById(R.id.webview_list_guide);
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		loading.setVisibility(View.VISIBLE);
        	}
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		loading.setVisibility(View.GONE);
        	}

			// On a load failure the view is stopped, moved back one page and blanked with
			// about:blank. A Try Again dialog then restarts the activity with its original intent.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					view.stopLoading();
				} catch (Exception e) {
				}
				if (view.canGoBack()) {
					view.goBack();
				}

				view.loadUrl("about:blank");
				AlertDialog alertDialog = new AlertDialog.Builder(HelpListActivity.this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Cannot connect to server. Please check your internet connection and try again.");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(getIntent());
					}
				});
				alertDialog.show();

				super.onReceivedError(view, errorCode, description, failingUrl);
			}


		});
        webView.loadUrl(Constants.url("https://api.marketplace.example/helpmobile"));
        webView.getSettings().setJavaScriptEnabled(true);
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is handled here. Returning true consumes it, so the
		// default back handling does not also run, and every other key goes to the superclass.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public void saveLog(){
		BoleciLog boleciLog = new BoleciLog();
		// The date is whole seconds since the epoch, so 9,999 ms becomes "9".
		boleciLog.setDate(String.valueOf(System.currentTimeMillis() / 1000));
		boleciLog.setActivityName("helpList");
		boleciLog.setUserId(UserStorage.getStorage(this).getUserID());

		logSqlHelper = new BoleciLogSqlHelper(this);
		logSqlHelper.insertRecord(boleciLog);

		Log.d("logzz", "helpList Inserted");
	}
	
}
