package com.veltevio.sdk.view.widget;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Base web view of the SDK's pages.
 */
public class ExBaseWebView extends WebView {

    public ExBaseWebView(Context context) {
        super(context);
    }

    /**
     * The chrome client the SDK's pages use; callers override what they need.
     */
    public static class ExWebChromeClient extends WebChromeClient {
    }
}
