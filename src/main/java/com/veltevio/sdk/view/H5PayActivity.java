/*
 * Hosts a full-screen ExWebView that loads the URL given in the launching intent under
 * INTENT_KEY_URL. onCreate builds the view, wires the clients and the JS bridge through
 * initWebView, and then loads the page. The WebViewClient lets ExWebView claim a URL first and
 * otherwise uses default handling. A static JSHandler set on BaseWebViewJsManager finishes this
 * activity when the page asks to close. While resumed, the activity holds a partial wake lock and
 * keeps the WebView running; pausing releases both, and destroy tears the WebView down.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltevio.sdk.util.BaseWebViewJsManager;
import com.veltevio.sdk.view.widget.ExBaseWebView;
import com.veltevio.sdk.view.widget.ExWebView;

public class H5PayActivity extends Activity
{

	/**
	 * The launcher must put the URL under this extra; if it is missing, getStringExtra yields null
	 * and that null goes straight to loadUrl.
	 */
	public static final String INTENT_KEY_URL="INTENT_KEY_URL";
	
	private ExWebView mWebView;

	private PowerManager.WakeLock mWakeLock;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mWebView = new ExWebView(this);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
				));
		setContentView(mWebView);
		// Runs before loadUrl so that the clients and the JS callback are already in place when
		// the first page starts loading.
		initWebView();
		mWebView.loadUrl(getIntent().getStringExtra(INTENT_KEY_URL));
	}

	protected void initWebView()
	{
		try
		{
			WebViewClient webViewClient = new WebViewClient()
			{
				@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
				}

				@Override public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// When ExWebView handles the URL, returning true stops the WebView from
					// loading it; any other URL falls through to default handling.
					if(mWebView.handleShouldOverrideUrlLoading(url))
					{
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			};
			ExBaseWebView.ExWebChromeClient webChromeClient = new ExBaseWebView.ExWebChromeClient()
			{
				@Override public void onReceivedTitle(WebView view, String title)
				{
					super.onReceivedTitle(view, title);
				}

				@Override public void onProgressChanged(WebView view, int newProgress)
				{
					super.onProgressChanged(view, newProgress);
				}
			};
			mWebView.setWebChromeClient(webChromeClient);
			mWebView.setWebViewClient(webViewClient);
			// The field is static, so close requests from any page reach whichever activity
			// assigned it last, and the handler keeps a reference to that activity.
			BaseWebViewJsManager.sJSHandler = new BaseWebViewJsManager.JSHandler()
			{
				@Override public void onCloseWebViewCall()
				{
					try
					{
						H5PayActivity.this.finish();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			new BaseWebViewJsManager().forJsCallback(mWebView);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override protected void onPause()
	{
		super.onPause();
		if(mWakeLock != null)
			mWakeLock.release();
		// WebView pause and resume are only forwarded on API 11 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mWebView.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Each resume creates and acquires a new lock, and the release in onPause is its pair.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		mWakeLock.acquire();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mWebView.onResume();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		try{
			if(mWebView != null){
				// Child views are removed before destroy, and the catch lets onDestroy finish even
				// if teardown throws.
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
