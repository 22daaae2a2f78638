/*
 * Shows a help page in a WebView with a loading indicator and an error dialog, and records each
 * opening as a "guide" entry in the local log database. Its click handler marks the guide as shown
 * in GuideStorage and moves on through SplashActivity.goToMain.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.Constants;

public class GuideActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager vpPreview;
	private TextView tvGuide;
	private WebView webView;
	private View loading;
	private BoleciLogSqlHelper logSqlHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		tvGuide = (TextView) findViewById(R.id.tv_guide);
		tvGuide.setText("Cara mudah registrasi di boleci");
		webView = (WebView) findViewById(R.id.webv_guide);
		loading = findViewById(R.id.view_loading);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
			}

			// Loads every link inside this WebView instead of handing it to another app; returning
			// true tells the WebView the load is already handled.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}

			// On a load failure the page is stopped, stepped back and replaced with about:blank,
			// so the error page does not stay on screen. A dialog then offers Try Again, which
			// restarts this activity with the same intent.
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
				AlertDialog alertDialog = new AlertDialog.Builder(GuideActivity.this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Cannot connect to server. Please check your internet connection and try again.");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(getIntent());
					}
				});

				// The dialog is skipped once the activity is finishing, since no screen is left to
				// show it on.
				if (!GuideActivity.this.isFinishing()) {
					alertDialog.show();
				}

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.loadUrl(Constants.url("https://api.marketplace.example/helpmobileguide"));
		webView.getSettings().setJavaScriptEnabled(true);

		saveLog();
	}

	/**
	 * Stores the visit time as whole seconds since the epoch, truncated by integer division
	 * (12,345 ms gives "12"), with the user id from UserStorage.
	 */
	public void saveLog(){
		BoleciLog boleciLog = new BoleciLog();
		boleciLog.setDate(String.valueOf(System.currentTimeMillis() / 1000));
		boleciLog.setActivityName("guide");
		boleciLog.setUserId(UserStorage.getStorage(this).getUserID());

		logSqlHelper = new BoleciLogSqlHelper(this);
		logSqlHelper.insertRecord(boleciLog);

		Log.d("logzz", "guide Inserted");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_left:
			// On the last pager page the left button ends the guide just like the right one; on
			// any other page it moves forward by one.
			if (vpPreview.getCurrentItem() == vpPreview.getAdapter().getCount() - 1) {
				GuideStorage.getStorage(this).setShown(true);
				SplashActivity.goToMain(this);
				finish();
			} else {
				vpPreview.setCurrentItem(vpPreview.getCurrentItem() + 1);
			}

			break;
		case R.id.btn_guide_right:
			GuideStorage.getStorage(this).setShown(true);
			SplashActivity.goToMain(this);
			finish();
			break;
		default:
			break;
		}
	}

}
