/*
 * Overrides only progress updates, which just forward to the default WebView chrome handling.
 */
package net.pj.wawa.jiuzhua.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyChromeClient extends WebChromeClient {
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
