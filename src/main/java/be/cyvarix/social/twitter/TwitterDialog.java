/*
 * Shows the authorization page in a WebView and watches each navigation. The first URL starting
 * with the callback prefix closes the dialog and goes to onComplete instead of being loaded. A
 * page load error or a user cancel goes to onError.
 */
package be.cyvarix.social.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialogue affichant la page d'autorisation Twitter. Quand la page redirige vers
 * TwitterApp.CALLBACK_URL, l'URL de retour (avec l'oauth_verifier) est donnée au listener.
 */
class TwitterDialog extends Dialog {

	private final String mUrl;
	private final TwitterApp.TwDialogListener mListener;

	TwitterDialog(Context context, String url, TwitterApp.TwDialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Twitter");
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onError("Autorisation annulée");
			}
		});

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other URL returns false, so the WebView loads it itself.
				if (!url.startsWith(TwitterApp.CALLBACK_URL))
					return false;
				// dismiss does not fire the cancel listener, so a completed authorization is not
				// also reported as an error.
				dismiss();
				mListener.onComplete(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Closed with dismiss rather than cancel, so onCancel does not send a second
				// error.
				dismiss();
				mListener.onError(description);
			}
		});
		webView.loadUrl(mUrl);
		// MATCH_PARENT in both directions makes the page fill the dialog.
		setContentView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
