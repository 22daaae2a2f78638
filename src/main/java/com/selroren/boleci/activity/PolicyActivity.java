/*
 * Shows the policy page in a WebView with a loading overlay. Back actions step through web history
 * before leaving the screen. The page closes the screen by navigating to a confirmation address,
 * and a load error shows a dialog that restarts the activity.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.selroren.boleci.R;
import com.selroren.transport.Constants;

public class PolicyActivity extends AppCompatActivity {

    private WebView webView;
    private View loading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ImageButton back = (ImageButton) findViewById(R.id.btn_help_list_back);
        loading= findViewById(R.id.view_loading);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the web history first and leaves the screen only when there
                // is no history left.
                if(webView.canGoBack()){
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        webView = (WebView)findViewById(R.id.webview_policy);

        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reaching the confirmation address closes the screen instead of showing the
                // overlay.
                if(url.equalsIgnoreCase(Constants.url("https://api.shop.example/web/category/policyOK"))){
                    onBackPressed();
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Keeps every link inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                try{
                    // Any exception from stopLoading is ignored so that recovery can continue.
                    view.stopLoading();
                }catch(Exception e){}

                if(view.canGoBack()){
                    view.goBack();
                }

                // Replaces the failed page with a blank one so that no error content is shown
                // behind the dialog.
                view.loadUrl("about:blank");

                final AlertDialog alertDialog = new AlertDialog.Builder(PolicyActivity.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Cannot connect to server. Please check your internet connection and try again.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the screen with the same intent, which loads the policy page
                        // again from the beginning.
                        finish();
                        startActivity(getIntent());
                    }
                });

                alertDialog.show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.loadUrl(Constants.url("https://api.shop.example/web/category/policy"));
        webView.getSettings().setJavaScriptEnabled(true);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same history-first rule as the on-screen button.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webView.canGoBack()){
                webView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
