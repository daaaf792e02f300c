/*
 * Connecting runs in steps. authorize asks for a request token on a worker thread, then posts to
 * the main thread to open a TwitterDialog. The dialog passes the callback URL to mDialogListener.
 * mDialogListener takes the oauth_verifier from it and, on a second worker thread, exchanges the
 * verifier and mRequestToken for an access token. That thread stores the keys, the token and the
 * screen name, then reports to mListener on the main thread. mRequestToken carries state from the
 * first step to the second. setListener must be called before authorize, because every outcome,
 * success or failure, calls mListener.
 */
package be.cyvarix.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Connexion OAuth à Twitter (twitter4j) et publication de statuts. Les clés de l'application, le
 * token d'accès et le nom d'utilisateur sont gardés dans les préférences partagées.
 * Les échanges de tokens se font hors du thread UI ; le listener est appelé sur le thread UI.
 */
public class TwitterApp {

	/**
	 * Listener de la connexion : onComplete reçoit le nom d'utilisateur (ou, pour le dialogue,
	 * l'URL de retour), onError un message.
	 */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	/** URL de retour de la page d'autorisation ; elle porte l'oauth_verifier. */
	public static final String CALLBACK_URL = "twitterapp://connect";

	private static final String TAG = "TwitterApp";
	static final String SHARED = "Twitter_Preferences";		//	Nom des préférences partagées
	/**
	 * Keys of the values stored in the SHARED preferences.
	 */
	static final String CONSUMER_KEY = "consumer_key";
	static final String CONSUMER_SECRET = "consumer_secret";
	static final String TOKEN = "access_token";
	static final String TOKEN_SECRET = "access_token_secret";
	static final String USERNAME = "user_name";

	private final Context mContext;
	private final Twitter mTwitter;
	private final SharedPreferences mPrefs;
	private final String mConsumerKey;
	private final String mSecretKey;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set on authorize's worker thread and read later by mDialogListener for the access-token
	 * exchange.
	 */
	private RequestToken mRequestToken;
	private TwDialogListener mListener;

	/**
	 * Un token stocké n'est repris que s'il a été obtenu avec la même clé d'application.
	 */
	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mContext = context;
		mConsumerKey = consumerKey;
		mSecretKey = secretKey;
		mPrefs = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(consumerKey, secretKey);
		// Le token est celui des préférences, jamais celui que la configuration de twitter4j fournirait
		mTwitter.setOAuthAccessToken(getAccessToken());
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		// Both tests are needed: a token saved under another consumer key is ignored. If the token
		// was stored with key A and this instance uses key B, the result is false, and the
		// constructor then sets a null token.
		return mPrefs.getString(TOKEN, null) != null && mConsumerKey.equals(mPrefs.getString(CONSUMER_KEY, null));
	}

	/** Le token d'accès stocké, ou null sans connexion. */
	AccessToken getAccessToken() {
		return hasAccessToken() ? new AccessToken(mPrefs.getString(TOKEN, null), mPrefs.getString(TOKEN_SECRET, null)) : null;
	}

	public String getUsername() {
		// Returns an empty string, not null, when nobody is connected.
		return mPrefs.getString(USERNAME, "");
	}

	public void resetAccessToken() {
		// Consumer key and secret stay stored; only the user's values are cleared. The live client
		// also drops its token, so later calls are unauthenticated.
		mPrefs.edit().remove(TOKEN).remove(TOKEN_SECRET).remove(USERNAME).commit();
		mTwitter.setOAuthAccessToken(null);
	}

	public void updateStatus(String status) throws TwitterException {
		// Blocking network call on the caller's thread; unlike updateStatusWithImage, it lets
		// TwitterException reach the caller.
		mTwitter.updateStatus(status);
	}

	/**
	 * Publie le message avec l'image du fichier. Un échec est seulement journalisé.
	 */
	public void updateStatusWithImage(String status, String path) {
		StatusUpdate update = new StatusUpdate(status);
		update.setMedia(new File(path));
		try {
			// Blocking network call on the caller's thread.
			mTwitter.updateStatus(update);
		} catch (TwitterException e) {
			Log.e(TAG, "Publication de l'image échouée", e);
		}
	}

	/**
	 * Demande un request token, puis ouvre la page d'autorisation dans un TwitterDialog.
	 */
	public void authorize() {
		// Android forbids network calls on the UI thread, so the token request runs on a new
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = mRequestToken.getAuthorizationURL();
					// The dialog must be created on the UI thread, hence the post to mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							new TwitterDialog(mContext, url, mDialogListener).show();
						}
					});
				} catch (Exception e) {
					// fail logs the error, then reports it on the UI thread.
					fail("Request token impossible à obtenir", e);
				}
			}
		}.start();
	}

	/**
	 * Reçoit l'URL de retour du dialogue : échange le verifier contre le token d'accès, lit le nom
	 * de l'utilisateur et stocke le tout.
	 */
	private final TwDialogListener mDialogListener = new TwDialogListener() {
		@Override
		public void onComplete(String callbackUrl) {
			final String verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
			if (verifier == null) {
				// Refus de l'utilisateur : l'URL de retour porte "denied" au lieu du verifier
				mListener.onError("Autorisation refusée");
				return;
			}
			new Thread() {
				@Override
				public void run() {
					try {
						AccessToken token = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
						User user = mTwitter.verifyCredentials();
						// The consumer key is stored next to the token so hasAccessToken can later
						// tell whether the token belongs to this key.
						mPrefs.edit().putString(CONSUMER_KEY, mConsumerKey).putString(CONSUMER_SECRET, mSecretKey)
								.putString(TOKEN, token.getToken()).putString(TOKEN_SECRET, token.getTokenSecret())
								.putString(USERNAME, user.getScreenName()).commit();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// getUsername reads back the screen name that was just committed.
								mListener.onComplete(getUsername());
							}
						});
					} catch (Exception e) {
						fail("Token d'accès impossible à obtenir", e);
					}
				}
			}.start();
		}

		@Override
		public void onError(String value) {
			// Cancels and page errors from the dialog go straight to the caller's listener.
			mListener.onError(value);
		}
	};

	/**
	 * Logs the exception but gives the listener only the message. The post puts the callback on
	 * the UI thread even when fail runs on a worker thread.
	 */
	private void fail(final String message, Exception e) {
		Log.e(TAG, message, e);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(message);
			}
		});
	}
}
