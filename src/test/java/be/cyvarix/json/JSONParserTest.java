/*
 * Runs JSONParser's static fetch and mapping methods against local servers started once for the
 * class. There is a plain HTTP server and two HTTPS servers, each with a fresh self-signed key
 * from keytool, and all of them answer every path with the matching fixed body. Only the first
 * HTTPS server's key store becomes the JVM trust store, so the client rejects the second. The
 * tests cover mapping JSON objects onto Model subclasses, finding the object array under a class
 * name, a key or a data wrapper, field-name matchers, feed-style "$t" values, and what each method
 * returns on failure.
 */
package be.cyvarix.json;

import static org.junit.Assert.*;

import be.cyvarix.data.Sound;
import be.cyvarix.httpslib.HttpsWorker;
import be.cyvarix.model.DatabaseHelper;

import com.sun.net.httpserver.*;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class JSONParserTest {

	/**
	 * Mapping target. id is inherited from Model and filled as text, and images collects the
	 * image_ keys with the prefix stripped, so image_small and image_large become small and large.
	 */
	public static class Item extends DatabaseHelper.Model {
		public String title;
		public int price;
		public HashMap<String, String> images;
	}

	/**
	 * One body per request path. "/array" mixes an object with the number 5, which mapping skips,
	 * giving one Item from an array of length 2.
	 */
	private static final Map<String, String> BODIES = Map.of(
			"/data", "{\"data\":{\"Item\":[{\"id\":1,\"title\":\"A\",\"price\":3,\"image_small\":\"s\",\"image_large\":\"l\"}]}}",
			"/array", "[{\"id\":\"x\",\"title\":\"B\"},5]",
			"/named", "{\"items\":[{\"id\":2,\"title\":\"C\"}]}",
			"/matched", "{\"Item\":[{\"ref\":\"r9\",\"name\":\"D\"}]}",
			"/lower", "{\"item\":[{\"id\":7},{\"title\":\"G\"}]}",
			"/empty", "{}",
			"/sounds", "{\"Sound\":[{\"id\":\"s1\",\"title\":\"Pluie\",\"duration\":30}]}",
			"/feed", "{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"Clip\"},\"views\":{\"$t\":\"42\"}}]}}");
	/**
	 * Shared by all tests and stopped in stopServers; binding port 0 lets the system pick free
	 * ports.
	 */
	private static HttpServer http, trusted, untrusted;
	private static String base;

	@BeforeClass
	public static void startServers() throws Exception {
		http = serve(HttpServer.create(new InetSocketAddress("localhost", 0), 0));
		base = "http://localhost:" + http.getAddress().getPort();
		trusted = https("trusted");
		untrusted = https("untrusted");
		// Only the JVM setting makes the first certificate trusted.
		System.setProperty("javax.net.ssl.trustStore", store("trusted").getAbsolutePath());
		// The same password that keytool was given through -storepass.
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	private static File store(String name) {
		// The process id in the name keeps concurrent JVMs from writing the same file.
		return new File("target/" + name + ProcessHandle.current().pid() + ".p12");
	}

	private static HttpsServer https(String name) throws Exception {
		File store = store(name);
		// keytool refuses to add an alias already in the store, so a file left by an earlier run
		// is removed first.
		store.delete();
		// Creates an EC key pair with a self-signed certificate for CN localhost and a DNS SAN of
		// localhost, which lets hostname checks pass for the host name localhost.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", name, "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
				.inheritIO().start();
		// A non-zero exit from keytool fails the setup before the store is loaded.
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(store), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Only the server's own key is needed; null trust managers and a null random source take
		// the defaults.
		context.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return serve(server);
	}

	private static <S extends HttpServer> S serve(S server) {
		server.createContext("/", exchange -> {
			// The body is looked up by path only, so a query string doesn't change the response;
			// it is sent as UTF-8 with its exact length.
			byte[] body = BODIES.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String httpsBase(HttpServer server) {
		return "https://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServers() {
		http.stop(0);
		trusted.stop(0);
		untrusted.stop(0);
		// Clears the trust store properties so later classes in the same JVM don't inherit them.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
	}

	@Test
	public void fillsModelsOverHttpAndHttps() throws Exception {
		// The same body over HTTP and over the trusted HTTPS server must map identically; the
		// array sits under data, then Item, and is found by the class's simple name.
		for (String url : new String[] {base, httpsBase(trusted)}) {
			Item item = (Item) JSONParser.getObjectsFromurl(url + "/data", Item.class).get(0);
			assertEquals("1", item.id);
			assertEquals("A", item.title);
			assertEquals(3, item.price);
			assertEquals(Map.of("small", "s", "large", "l"), item.images);
		}
		assertEquals(BODIES.get("/named"), HttpsWorker.doGetToString(httpsBase(trusted) + "/named"));
		// The root is already an array, so the key "any" plays no part.
		ArrayList<?> array = JSONParser.getObjectsFromurl(base + "/array", Item.class, "any");
		assertEquals(1, array.size());
		assertEquals("B", ((Item) array.get(0)).title);
		assertEquals(2, JSONParser.getJsonArrayFromURL(base + "/array").length());
		assertEquals("2", ((Item) JSONParser.getObjectsFromurl(base + "/named", Item.class, "items").get(0)).id);
		// Keys are the model's field names and values the JSON names to read them from: title from
		// name, id from ref.
		HashMap<String, String> matcher = new HashMap<>(Map.of("title", "name", "id", "ref"));
		Item matched = (Item) JSONParser.getObjectsFromurl(base + "/matched", Item.class, matcher).get(0);
		assertEquals("r9", matched.id);
		assertEquals("D", matched.title);
		assertTrue(JSONParser.getJsonObjectFromURL(base + "/named").has("items"));

		// Feed entries lie under feed.entry and each value under "$t"; the long is parsed from the
		// text "42".
		JSONObject entry = JSONParser.getYoutubeObjectsFromUrl(base + "/feed").get(0);
		assertEquals("Clip", JSONParser.getValueYouTubeString(entry, "title"));
		assertEquals(42, JSONParser.getValueYouTubeLong(entry, "views"));
		JSONObject row = JSONParser.getJSONArrayFromString("{\"data\":[{\"title\":\"E\"}]}").get(0);
		assertEquals("E", ((Item) JSONParser.parse(Item.class, row)).title);
	}

	@Test
	public void failuresGiveErrorMarkerOrNull() throws Exception {
		int closed;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String dead = "http://localhost:" + closed + "/data";
		// getJsonToString reports a failure as this XML error text, while the methods below return
		// null.
		assertTrue(JSONParser.getJsonToString(dead).startsWith("<results status=\"error\"><msg>"));
		assertNull(JSONParser.getJsonFromURL(dead));
		assertNull(JSONParser.getJsonObjectFromURL(dead));
		assertNull(JSONParser.getObjectsFromurl(dead, Item.class));
		// The untrusted server's certificate isn't in the trust store, so the handshake fails and
		// gives null.
		assertNull(JSONParser.getJsonToStringByHttps(httpsBase(untrusted) + "/data"));
		// A missing key gives an empty list rather than null.
		assertEquals(0, JSONParser.getObjectsFromurl(base + "/named", Item.class, "missing").size());
		// A body without feed entries gives null; absent values give null and 0.
		assertNull(JSONParser.getYoutubeObjectsFromUrl(base + "/named"));
		assertNull(JSONParser.getValueYouTubeString(new JSONObject(), "title"));
		assertEquals(0, JSONParser.getValueYouTubeLong(new JSONObject(), "views"));
	}

	@Test
	public void arrayKeyFoundIgnoringCaseAndIdKeptAsText() {
		// The body names its array "item", which is still found for class Item because the match
		// ignores case. The numeric id 7 becomes "7", and an object without an id gets the
		// four-letter text null, not a null reference.
		ArrayList<?> items = JSONParser.getObjectsFromurl(base + "/lower", Item.class);
		assertEquals("7", ((Item) items.get(0)).id);
		assertEquals("null", ((Item) items.get(1)).id);
	}

	@Test
	public void rootObjectsWithTheArrayUnderDataOrWithNoKeys() {
		// An explicit key and an empty matcher both still find the array inside the data wrapper;
		// a body with no keys gives an empty list.
		ArrayList<?> named = JSONParser.getObjectsFromurl(base + "/data", Item.class, "Item");
		assertEquals("A", ((Item) named.get(0)).title);
		ArrayList<?> matched = JSONParser.getObjectsFromurl(base + "/data", Item.class, new HashMap<String, String>());
		assertEquals("A", ((Item) matched.get(0)).title);
		assertEquals(0, JSONParser.getObjectsFromurl(base + "/empty", Item.class).size());
	}

	@Test
	public void staticFieldsAreLeftOutOfTheMapping() {
		// Sound.selected is static and keeps -1 after mapping, while the instance fields are
		// filled.
		Sound sound = (Sound) JSONParser.getObjectsFromurl(base + "/sounds", Sound.class).get(0);
		assertEquals("s1", sound.id);
		assertEquals("Pluie", sound.title);
		assertEquals(Integer.valueOf(30), sound.duration);
		assertEquals(-1, Sound.selected);
	}
}
