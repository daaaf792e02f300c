package be.cyvarix.social.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Wraps a TwitterApp. The empty on* methods are hooks that a subclass overrides to receive login,
 * post and upload results.
 */
public class TwitterManager {

	// Twitter authentication Info
	private String twitter_consumer_key;
	private String twitter_secret_key;
	private String twitpic_api_key; 

	private String mPath;

	// Progress Dialog for writting
	private ProgressDialog mProgressDialog;

	// Twitter stuff
	public String username;
	public Twitter twitter;
	private Context mContext;
	public TwitterApp mTwitter;

	/* Twitter events callback */
	
	public void onLogged(boolean logged){

	}

	public void onPosted(boolean posted){

	}

	public void onUploaded(boolean uploaded, String media_url){

	}

	public void onUpload(Integer[] progress){

	}
	
	/**
	 * Registers the login listener. When an access token is already stored, only the username is
	 * loaded and no authorization starts.
	 */
	public TwitterManager(Context context ,String consumer_key, String secretKey, String twitpic_api_key) {

		mTwitter = new TwitterApp(context, consumer_key, secretKey);

		this.mContext = context;
		this.twitter_consumer_key = consumer_key;
		this.twitter_secret_key = secretKey;
		this.twitpic_api_key = twitpic_api_key;

		mTwitter.setListener(mTwLoginDialogListener);
		// do not automatically login at the start if an access token is
		// present
		if (mTwitter.hasAccessToken()) {
			username = mTwitter.getUsername();
		}
	}
	
	/*
	 * 
	 * Twitter login stuff
	 */

	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		// An empty username is replaced by "No Name" before success is reported.
		public void onComplete(String value) {
			username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			onLogged(true);
		}

		public void onError(String value) {
			Toast.makeText(mContext, "Connexion à Twitter impossible", Toast.LENGTH_LONG)
					.show();
			onLogged(false);
		}
	};

	/**
	 * Only clears the stored token; no onLogged callback is fired here.
	 */
	public void disconnect() {
		if (mTwitter.hasAccessToken()) {
			mTwitter.resetAccessToken();
		} else {
			Toast.makeText(mContext,
					"Vous devez être connecté pour vous déconnecté",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With a stored token, success is reported at once without contacting Twitter; otherwise the
	 * result arrives through mTwLoginDialogListener.
	 */
	public void connect() {
		if (!mTwitter.hasAccessToken()) {
			mTwitter.authorize();
		} else {
			// Already connected
			onLogged(true);
		}
	}

	public void postStatus(String text) {
		// Create the twitter object
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(twitter_consumer_key, twitter_secret_key);

		try {

			// The access token is the one stored when the account connected, else the one that
			// twitter4j's configuration gives
			if (mTwitter.hasAccessToken())
				twitter.setOAuthAccessToken(mTwitter.getAccessToken());
			twitter.getOAuthAccessToken();

			// Update the status
			twitter.updateStatus(text);
			onPosted(true);
		} catch (Exception e) {
			e.printStackTrace();
			onPosted(false);
		}

	}
	
	public void getMessage(long id){
	}
	
	
	/**
	 * Any exception, not only TwitterException, is reported as onPosted(false).
	 */
	public void postMessage(String msg) {
		try {
			mTwitter.updateStatus(msg);
			onPosted(true);
		} catch (Exception e) {
			e.printStackTrace();
			onPosted(false);
		}
	}

	/**
	 * The bitmap is always written to the same file name, so each call overwrites the previous
	 * image. The "BHS" folder on external storage is tried first, then the private "media"
	 * directory.
	 */
	public void uploadImage(Bitmap bm, String msg) {
		/* SAVE IMAGE TO PUT IT TO TWITPIC OR ANYTHING */
		OutputStream fOut = null;
		File sdImageMainDirectory = null;

		// Save bitmap to phone
		try {
			File root;
			// Trying to save on the sdcard
			if (externalStorageAvailable()) {
				root = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "BHS");
			} else {
				// Trying to save on the phone internal memory
				root = new ContextWrapper(this.mContext).getDir(
						"media", Context.MODE_PRIVATE);
			}

			root.mkdirs();
			sdImageMainDirectory = new File(root, File.separator
					+ "picToShare.jpg");
			fOut = new FileOutputStream(sdImageMainDirectory);
		} catch (Exception e) {
			Toast.makeText(this.mContext,
					"Error occured. Please try again later.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			// The image is missing or partial: the stream is closed and nothing is posted
			try {
				fOut.close();
			} catch (Exception e1) {
			}
			return;
		}
		/* end save */

		String path = sdImageMainDirectory.getPath();

		// POST ON TWITTER ----------
		mTwitter.updateStatusWithImage(msg, path);

	}

	// check if a sdcard is inserted
	private boolean externalStorageAvailable() {
		// Read-only media counts as unavailable because the image has to be written.
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}
}
