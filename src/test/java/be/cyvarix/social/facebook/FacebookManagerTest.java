/*
 * Tests FacebookManager through Recorder, a subclass that keeps the last onLogged and onPosted
 * results. Login either reuses a token saved in the activity's preferences that has not yet
 * expired or runs a login that shows a success toast. Posts are then read back with
 * getInformations to check what arrived. Posting from a worker thread, image files posted as JPEG,
 * and files that hold no image are covered as well.
 */
package be.cyvarix.social.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FacebookManagerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static class Recorder extends FacebookManager {
		/**
		 * Null until the callback runs, so a test can tell a missing call from false.
		 */
		Boolean logged, posted;

		Recorder(Activity activity) {
			super("app", new String[] { "publish_stream" }, activity);
		}

		@Override
		public void onLogged(boolean succes) {
			logged = succes;
		}

		@Override
		public void onPosted(boolean succes) {
			posted = succes;
		}
	}

	@Test
	public void logsInPostsAndReadsBack() {
		Recorder fb = new Recorder(activity);
		// The login completes during this call, with no further steps, and reports success with
		// the toast.
		fb.Login();
		assertEquals(true, fb.logged);
		assertEquals("Authentification réussie", ShadowToast.getTextOfLatestToast());

		assertTrue(fb.postMessage("Bonjour à tous"));
		assertTrue(fb.postPicture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Ma photo"));
		assertEquals(true, fb.posted);
		String token = fb.facebook.getAccessToken();
		assertTrue(fb.getInformations("me", "feed", token).contains("\"message\":\"Bonjour à tous\""));
		assertTrue(fb.getInformations("me", "photos", token).contains("\"message\":\"Ma photo\""));
	}

	@Test
	public void postFromAnotherThreadWaitsForTheLogin() throws Exception {
		Recorder fb = new Recorder(activity);
		AtomicBoolean posted = new AtomicBoolean();
		// No Login comes first: postMessage, called off the main thread, triggers the login itself
		// and blocks until it completes.
		Thread worker = new Thread(() -> posted.set(fb.postMessage("Depuis un autre fil")));
		worker.start();
		// The login needs the main looper, so it is idled while the worker is joined in 10 ms
		// steps, up to 500 times, about five seconds.
		for (int i = 0; i < 500 && worker.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(10);
		}
		assertEquals(true, fb.logged);
		assertTrue(posted.get());
		assertTrue(fb.getInformations("me", "feed", fb.facebook.getAccessToken()).contains("Depuis un autre fil"));
	}

	@Test
	public void restoredTokenSkipsTheDialogUntilItExpires() {
		long now = System.currentTimeMillis();
		// A token expiring one minute from now is reused, with no new login and no toast; the
		// times are milliseconds on the System.currentTimeMillis clock.
		store("saved", now + 60000);
		Recorder fb = new Recorder(activity);
		fb.Login();
		assertEquals(true, fb.logged);
		assertEquals("saved", fb.facebook.getAccessToken());
		assertNull(ShadowToast.getTextOfLatestToast());

		// One millisecond past expiry, the saved token is ignored and a fresh login runs.
		store("old", now - 1);
		fb = new Recorder(activity);
		fb.Login();
		assertNotEquals("old", fb.facebook.getAccessToken());
		assertEquals("Authentification réussie", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Native graphics make compress and decode work on real image bytes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postsTheImageFileOfAPathAsJpeg() throws Exception {
		File png = new File(activity.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Recorder fb = new Recorder(activity);
		fb.Login();
		assertTrue(fb.postPicture(png.getPath()));
		JSONArray photos = new JSONObject(fb.getInformations("me", "photos", fb.facebook.getAccessToken()))
				.getJSONArray("data");
		// The last entry is the photo just posted.
		JSONObject photo = photos.getJSONObject(photos.length() - 1);
		byte[] jpeg = Base64.decode(photo.getString("source"), Base64.DEFAULT);
		// Every JPEG stream opens with 0xFF 0xD8, so the PNG file was re-encoded before posting;
		// the decoded width of 8 shows it is the same image.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void postingAPathThatHoldsNoImageFails() throws Exception {
		// Otherwise the shadow BitmapFactory would turn any bytes into a bitmap, and the text file
		// would post.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notAnImage = new File(activity.getFilesDir(), "note.jpg");
		try (FileWriter writer = new FileWriter(notAnImage)) {
			writer.write("no image here");
		}
		Recorder fb = new Recorder(activity);
		fb.Login();
		assertFalse(fb.postPicture(notAnImage.getPath()));
		assertFalse(fb.postPicture(notAnImage.getPath(), "Légende"));
	}

	/**
	 * Writes a token and its expiry under FacebookManager's own preference names, as a previous
	 * login would.
	 */
	private void store(String token, long expires) {
		activity.getSharedPreferences(FacebookManager.KEY, Context.MODE_PRIVATE).edit()
				.putString(FacebookManager.TOKEN, token).putLong(FacebookManager.EXPIRES, expires).commit();
	}
}
