package com.veltevio.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Lets a page in a web view ask the app to close that view: the page calls
 * window.GPSDKJsBridge.closeWebView(), which reaches sJSHandler on the main thread.
 */
public class BaseWebViewJsManager {

    private static final String JS_INTERFACE_NAME = "GPSDKJsBridge";

    /**
     * Only one handler at a time: setting it replaces the previous one, and null makes the page's
     * call do nothing.
     */
    public static JSHandler sJSHandler;

    public interface JSHandler {
        void onCloseWebViewCall();
    }

    public void forJsCallback(WebView webView) {
        // Every page later loaded in this web view can call closeWebView.
        webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    private static class JsInterface {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void closeWebView() {
            // The page's call arrives on a web view background thread, so it is posted to the main
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read when the call arrives, so the handler set last is the one called.
                    if (sJSHandler != null) {
                        sJSHandler.onCloseWebViewCall();
                    }
                }
            });
        }
    }
}
