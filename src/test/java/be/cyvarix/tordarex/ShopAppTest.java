/*
 * Before every test of its subclasses, starts the local HTTP server, which ShopServer.start keeps
 * to one per JVM. It then nulls JnJoy.dbh and, through reflection, the static instance fields of
 * APIRetriever and AppUtils. RetrieverTest calls newProcess again mid-test to act as a restart.
 */
package be.cyvarix.tordarex;

import be.cyvarix.stubs.ShopServer;
import be.cyvarix.tordarex.network.APIRetriever;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: the shop stand-in is up, and the app's statics, which outlive one
 * test's Application, start empty as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopAppTest {

	@Before
	public void newProcess() throws Exception {
		ShopServer.start();
		JnJoy.dbh = null;
		clear(APIRetriever.class, "instance");
		clear(AppUtils.class, "instance");
	}

	private static void clear(Class<?> classe, String name) throws Exception {
		Field field = classe.getDeclaredField(name);
		field.setAccessible(true);
		// The target is null because the field is static; a name the class lacks makes
		// getDeclaredField throw and fails the test.
		field.set(null, null);
	}
}
