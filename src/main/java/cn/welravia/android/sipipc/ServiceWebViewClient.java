/*
 * The WebView client of ServiceItemActivity: every link loads inside the same WebView, and the
 * activity's progressBar shows while a page loads and hides when it finishes.
 */
package cn.welravia.android.sipipc;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the service page's WebView and shows the progress bar while a page loads.
 */
class ServiceWebViewClient extends WebViewClient {

	final ServiceItemActivity activity;

	ServiceWebViewClient(ServiceItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loading the URL here keeps the system from handing it to another
		// app.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}
}
