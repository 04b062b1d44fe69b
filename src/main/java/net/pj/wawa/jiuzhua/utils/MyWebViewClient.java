/*
 * Drives the WebView of a PayActivity. It marks a payment as pending on each overridden
 * navigation, keeps http links inside the view and hands other schemes to external apps. It shows
 * the activity's loading indicator while a page loads and closes the activity once a page
 * finishes. SSL and load errors go to the default handling.
 */
package net.pj.wawa.jiuzhua.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import net.pj.wawa.jiuzhua.activity.PayActivity;

public class MyWebViewClient extends WebViewClient {
	private static final String TAG = "MyWebViewClient";
	/**
	 * Set once in the constructor; only onPageFinished checks it for null, and the other callbacks
	 * assume it is present.
	 */
	private PayActivity mActivity = null;

	public MyWebViewClient(PayActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			LogUtil.d("test", "url2=" + url);
			// Set before branching, so either kind of navigation, in-view or external, leaves the
			// activity flagged as pending.
			mActivity.payPending = true;
			// http(s) links load in the WebView with a Referer header; other schemes are handed to an external app
			if(url != null && url.length() > 0 && (url.startsWith("http") || url.startsWith("HTTP"))) {
				HashMap<String, String> headers = new HashMap<>();
				// view.getUrl() is the page being left, so moving from page A to page B sends B's
				// request with Referer A.
				headers.put("Referer", view.getUrl());
				view.loadUrl(url, headers);
				return true;

			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mActivity.startActivity(intent);
				return true;
			}

		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// only when an app handles the link; else this start would throw again
			if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
				mActivity.startActivity(intent);
			}
		}
		// Reached only after an exception, returning the default result of WebViewClient for this
		// URL.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		try {
			LogUtil.d(TAG, "开始加载......");
			mActivity.showLoading("加载中...", mActivity);
		} catch (Exception e) {
			LogUtil.e(TAG, Log.getStackTraceString(e));
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtil.d(TAG, "加载完成......");
		if(mActivity != null) {
			mActivity.dismissLoading();
			// Finishing here closes the activity as soon as the first page completes loading.
			mActivity.finish();
		}
		super.onPageFinished(view, url);
	}

	/**
	 * Declared final so subclasses cannot change SSL error handling; it only delegates to
	 * WebViewClient.
	 */
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
