/*
 * Checks SharedPreferencesManager, a static wrapper that init binds to one named preferences file
 * before insert and get. It also checks InstagramSession, which keeps its access token and
 * username in preferences, so a new instance sees them.
 */
package be.cyvarix.managers;

import static org.junit.Assert.*;

import android.content.Context;

import be.cyvarix.social.instagram.InstagramSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storesAndReadsPreferencesAndInstagramSession() {
		// Each test uses its own file name, so it sees only its own values.
		SharedPreferencesManager.init(context, "toolkit");
		SharedPreferencesManager.insert(new HashMap<String, Object>(Map.of("s", "text", "i", 4)));
		SharedPreferencesManager.insert("f", 1.5f);
		SharedPreferencesManager.insert("b", true);
		SharedPreferencesManager.insert("l", 1L << 40);
		// The second argument is the boxed class name that chooses the typed read.
		assertEquals("text", SharedPreferencesManager.get("s", "java.lang.String"));
		assertEquals(4, SharedPreferencesManager.get("i", "java.lang.Integer"));
		assertEquals(1.5f, SharedPreferencesManager.get("f", "java.lang.Float"));
		assertEquals(true, SharedPreferencesManager.get("b", "java.lang.Boolean"));
		assertEquals(1L << 40, SharedPreferencesManager.get("l", "java.lang.Long"));
		// getAll gives every stored entry with its stored type, so 4 stays an Integer and 1L << 40
		// stays a Long.
		assertEquals(Map.of("s", "text", "i", 4, "f", 1.5f, "b", true, "l", 1L << 40),
				SharedPreferencesManager.getAll());

		new InstagramSession(context).storeAccessToken("token", "user");
		InstagramSession session = new InstagramSession(context);
		assertEquals("token", session.getAccessToken());
		assertEquals("user", session.getUsername());
		// The reset clears the stored values: a new session and the same instance both read null.
		session.resetAccessToken();
		assertNull(new InstagramSession(context).getAccessToken());
		assertNull(session.getUsername());
	}

	@Test
	public void onlyFiveValueKindsAreStored() {
		SharedPreferencesManager.init(context, "kinds");
		// Only String, Integer, Float, Boolean and Long values are kept; the double and the null
		// are left out without an error.
		SharedPreferencesManager.insert("d", 2.5d);
		SharedPreferencesManager.insert("n", null);
		SharedPreferencesManager.insert("s", "kept");
		assertEquals(Map.of("s", "kept"), SharedPreferencesManager.getAll());
		// An unsupported type name gives null. A missing key gives null for String and 0, 0L, 0f
		// or false for the others.
		assertNull(SharedPreferencesManager.get("d", "java.lang.Double"));
		assertNull(SharedPreferencesManager.get("missing", "java.lang.String"));
		assertEquals(0, SharedPreferencesManager.get("missing", "java.lang.Integer"));
		assertEquals(0L, SharedPreferencesManager.get("missing", "java.lang.Long"));
		assertEquals(0f, SharedPreferencesManager.get("missing", "java.lang.Float"));
		assertEquals(false, SharedPreferencesManager.get("missing", "java.lang.Boolean"));
	}
}
