/*
 * Shows payment content in a WebView with a loading overlay that appears when a page starts and
 * hides when it finishes. Links followed inside the page load in the same WebView. A load error
 * clears the page and opens a dialog whose button reloads the failing URL. The only content the
 * fragment loads itself is a fixed HTML message.
 */
package com.selroren.boleci.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;

public class POPaymentFragment extends Fragment {

    View view;
    private WebView webView;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_popayment, container, false);
        initUIDataControl();
        return view;
    }

    private void initUIDataControl() {
        //findViewById
        webView = view.findViewById(R.id.webv_payment);
        loading = view.findViewById(R.id.view_loading);

        //initView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView webView, int i, String s, final String s1) {
                // Any exception from stopLoading is ignored so the error handling carries on.
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                // The failed page is replaced with a blank page so the error page is not left on
                // screen; "Try Again" then loads the failed URL again.
                webView.loadUrl("about:blank");
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Cannot connect to server. Please check your internet connection and try again.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // s1 is the failing URL from this onReceivedError signature, so "Try
                        // Again" requests the same page again.
                        webView.loadUrl(s1);
                    }
                });
                alertDialog.show();
                super.onReceivedError(webView, i, s, s1);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // A fixed HTML string is loaded with no base URL; this is the fragment's only initial
        // content.
        webView.loadDataWithBaseURL(null, "<html>Maaf, Pembelian produk hanya dapat dilakukan di app premium.</html>", "text/html", "utf-8", null);

    }
}
