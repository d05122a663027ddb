package com.teldavo.screennavigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.teldavo.navigation.CITFragment;
import com.renmetra.lib.config.exception.LOGHB;

public class CITWebViewFragment extends CITFragment {

    public static final String TAG = CITWebViewFragment.class.getName();
    public WebView webView;
    public ProgressDialog progressDialog;
    public RelativeLayout container;
    public String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // The arguments Bundle must be set before the view is created. Without a "URL" key, url
        // keeps its empty default.
        Bundle bundle = getArguments();

        if (bundle.containsKey("URL")) {
            url = bundle.getString("URL");
        }

        // If building the layout or the WebView throws, the error is only logged. The method then
        // returns whatever container holds: null if the layout failed, or a layout with no WebView
        // if only the WebView failed.
        try {
            container = new RelativeLayout(getActivity());
            container.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            container.setBackgroundColor(Color.RED);

            webView = new WebView(getActivity());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            container.addView(webView);

        } catch (Exception e) {
            LOGHB.e(TAG + " initBrowser ", e.getMessage());
        }

        return container;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!TextUtils.isEmpty(url) && (!url.startsWith("http://") && !url.startsWith("https://"))) {
            url = "http://" + url;
        }

        // webView stays null when its construction failed in onCreateView. In that case no client
        // is set and nothing loads.
        if (webView == null) {
            return;
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result, which is false, lets the WebView load each
                // followed link itself instead of handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The previous dialog is closed before a new one is created. This keeps a single
                // dialog on screen when a redirect or a new navigation starts a page before the
                // last one finished.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed but not set to null, so the next onPageStarted calls
                // dismiss on it again before replacing it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        if (webView != null)
            webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
