/*
 * Builds H5PayActivity with a url extra and checks its WebView. The view must load that url and
 * keep http and https links inside itself. Other schemes go to the system as ACTION_VIEW, and a
 * closeWebView call through the GPSDKJsBridge interface finishes the activity.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    @Test
    public void loadsItsUrlHandsOtherLinksToTheSystemAndClosesOnThePagesCall() throws Exception {
        Intent intent = new Intent().putExtra(H5PayActivity.INTENT_KEY_URL, "http://localhost/pay?order=GP1");
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/pay?order=GP1", shadowOf(web).getLastLoadedUrl());

        // False means the WebView loads the link itself, so no activity is started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://pay?id=1"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("alipays://pay?id=1", sent.getDataString());

        Object page = shadowOf(web).getJavascriptInterface("GPSDKJsBridge");
        // Reflection is used because the interface object's class is known only at run time;
        // setAccessible allows the call even if that class is not public.
        java.lang.reflect.Method close = page.getClass().getMethod("closeWebView");
        close.setAccessible(true);
        close.invoke(page);
        // Runs work posted to the main looper before checking that the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
