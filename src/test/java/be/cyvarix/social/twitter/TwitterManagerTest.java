/*
 * Tests TwitterManager against a TwitterApiServer that knows consumer key "key" and user "ann";
 * twitter4j is pointed at it once for the class. Recorder keeps the last onLogged and onPosted
 * results. A first connect opens a dialog with a WebView on the authorization page, and handing
 * the callback URL back to its WebViewClient completes the login. A token already stored for the
 * same key connects at once.
 */
package be.cyvarix.social.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import be.cyvarix.stubs.TwitterApiServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TwitterManagerTest {

	private static TwitterApiServer server;
	/**
	 * A fresh activity per test, while the server and its tweets are shared by the whole class.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void startServer() throws Exception {
		// twitter4j reads its configuration once, so one server serves the whole class
		server = new TwitterApiServer("key", "ann");
		server.configureTwitter4j();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static class Recorder extends TwitterManager {
		Boolean logged, posted;

		Recorder(Context context, String key) {
			// The consumer secret is "secret"; the fourth argument is left null.
			super(context, key, "secret", null);
		}

		@Override
		public void onLogged(boolean ok) {
			logged = ok;
		}

		@Override
		public void onPosted(boolean ok) {
			posted = ok;
		}
	}

	@Test
	public void connectsThroughTheDialogThenPostsAndUploads() throws Exception {
		Recorder twitter = new Recorder(activity, "key");
		twitter.connect();
		// connect works off the main thread, so the test waits for the dialog to appear.
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The WebView is the first child of the dialog's content view.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The user approves: the authorization page sends the browser back to the callback URL
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// The redirect is not followed, so its Location, the callback URL, can be handed to the
		// WebViewClient as if the WebView were navigating.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// A true result means the client took over the callback instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
		await(() -> twitter.logged != null);
		assertEquals(true, twitter.logged);
		assertEquals("ann", twitter.username);
		assertFalse(dialog.isShowing());

		twitter.postMessage("Premier message");
		assertEquals(true, twitter.posted);
		twitter.uploadImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Avec image");
		List<TwitterApiServer.Tweet> tweets = server.tweets();
		// Indices count from the end because tweets from other tests in this class stay on the
		// shared server.
		assertEquals("Premier message", tweets.get(tweets.size() - 2).text);
		assertEquals("Avec image", tweets.get(tweets.size() - 1).text);
		assertTrue(tweets.get(tweets.size() - 1).media.length > 0);
		twitter.postStatus("Statut du compte");
		// One more status lands at the index equal to the old size.
		assertEquals("Statut du compte", server.tweets().get(tweets.size()).text);

		twitter.disconnect();
		// disconnect removes the stored token, so a fresh TwitterApp finds none.
		assertFalse(new TwitterApp(activity, "key", "secret").hasAccessToken());
	}

	@Test
	public void storedTokenConnectsAtOnceButARevokedOneCannotPost() {
		// Credentials are stored for the same consumer key, so the constructor reads the username
		// and connect reports success at once, with no dialog.
		activity.getSharedPreferences(TwitterApp.SHARED, Context.MODE_PRIVATE).edit()
				.putString(TwitterApp.CONSUMER_KEY, "key").putString(TwitterApp.TOKEN, "revoked")
				.putString(TwitterApp.TOKEN_SECRET, "s").putString(TwitterApp.USERNAME, "bob").commit();
		Recorder twitter = new Recorder(activity, "key");
		assertEquals("bob", twitter.username);
		twitter.connect();
		assertEquals(true, twitter.logged);
		assertNull(ShadowDialog.getLatestDialog());

		// The server rejects this token, so the post reports false.
		twitter.postMessage("Refusé");
		assertEquals(false, twitter.posted);
	}

	@Test
	public void unknownApplicationIsNotLogged() throws Exception {
		Recorder twitter = new Recorder(activity, "other");
		twitter.connect();
		await(() -> twitter.logged != null);
		assertEquals(false, twitter.logged);
		// A consumer key the server doesn't know ends the login with false and this toast.
		assertEquals("Connexion à Twitter impossible", ShadowToast.getTextOfLatestToast());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times every 10 ms, idling the main looper so posted callbacks run; on
		// timeout it just returns, and the next assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
