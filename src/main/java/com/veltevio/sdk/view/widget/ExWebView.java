package com.veltevio.sdk.view.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Web view with JavaScript on, which hands links that are not web pages to the system.
 */
public class ExWebView extends ExBaseWebView {

    public ExWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * False for http and https links, which the web view loads. Any other scheme (e.g. a payment
     * app's or weixin:// link) is opened with an ACTION_VIEW intent and true is returned, also
     * when no app can open it.
     */
    public boolean handleShouldOverrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
