/*
 * Keeps the last requested URL in _url, so a page asked for before or after the view exists still
 * gets shown. onCreateView builds a new WebView each time and loads that URL.
 */
package be.cyvarix.tordarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a WebView. loadUrl before the view exists keeps the url for onCreateView.
 */
public class WebFragment extends Fragment {
	private String _url;
	private WebView _webView;

	public WebFragment(String url) {
		_url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_webView = new WebView(getActivity());
		// Without a client, followed links would open in an outside browser.
		_webView.setWebViewClient(new WebViewClient());
		_webView.loadUrl(_url);
		return _webView;
	}

	public void loadUrl(String url) {
		_url = url;
		// Before onCreateView the view is null, and the URL is only stored for later.
		if (_webView != null) {
			_webView.loadUrl(url);
		}
	}
}
