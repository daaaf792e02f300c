/*
 * Stand-in for the shop's API (webshop.example/modules/iphone/*.php), which can't be had here: a
 * small HTTP server on this machine that builds the XML and RSS the app reads from the data files
 * in stubs/shop, filtered by the request, and serves the thumbnails they name. The app keeps its
 * fixed host: start() points the JVM's HTTP proxy setting at this server.
 */
package be.cyvarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
	private static final File DATA = new File(System.getProperty("shop.data", "stubs/shop"));
	private static HttpServer server;

	/** Starts the server once for this JVM and routes plain HTTP through it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			server.createContext("/", ShopServer::handle);
			server.start();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String id = query != null && query.startsWith("id_category=") ? query.substring("id_category=".length()) : null;
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		if (path.startsWith("/images/") && (names("products.csv", path) || names("videos.csv", path))) {
			body = Files.readAllBytes(new File(DATA, "thumbnail.png").toPath());
		} else if (name.equals("categories.php")) {
			body = xml("categories", "category", rows("categories.csv", "parent", id == null ? "" : id), "id", "title");
		} else if (name.equals("products.php") && id != null) {
			body = xml("products", "product", rows("products.csv", "category", id), "id", "title", "description", "price", "link", "thumbnail");
		} else if (name.equals("stores.php")) {
			body = xml("stores", "store", rows("stores.csv", null, null), "id", "title", "address", "city", "postCode", "country",
					"latitude", "longitude", "phone", "men", "women", "kids");
		} else if (name.equals("videos.php")) {
			body = xml("videos", "video", rows("videos.csv", null, null), "title", "thumbnail", "url");
		} else if (name.equals("news.php")) {
			StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>News</title>");
			for (Map<String, String> item : rows("news.csv", null, null)) {
				rss.append("<item>").append(elements(item, "title", "link", "pubDate", "description")).append("</item>");
			}
			body = rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The rows of a data file, all of them or those whose column holds the value. */
	private static List<Map<String, String>> rows(String file, String column, String value) throws IOException {
		List<String> lines = Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8);
		List<String> header = Arrays.asList(lines.get(0).split(";"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split(";", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.size(); i++) {
				row.put(header.get(i), cells[i]);
			}
			if (column == null || row.get(column).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Whether a thumbnail of the data file is at this path. */
	private static boolean names(String file, String path) throws IOException {
		for (Map<String, String> row : rows(file, null, null)) {
			if (row.get("thumbnail").endsWith(path)) {
				return true;
			}
		}
		return false;
	}

	private static byte[] xml(String root, String node, List<Map<String, String>> rows, String... keys) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
		for (Map<String, String> row : rows) {
			xml.append('<').append(node).append('>').append(elements(row, keys)).append("</").append(node).append('>');
		}
		return xml.append("</").append(root).append('>').toString().getBytes(StandardCharsets.UTF_8);
	}

	/** One element per key; an empty value is left out. */
	private static String elements(Map<String, String> row, String... keys) {
		StringBuilder xml = new StringBuilder();
		for (String key : keys) {
			String value = row.get(key);
			if (!value.isEmpty()) {
				xml.append('<').append(key).append('>')
						.append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(key).append('>');
			}
		}
		return xml.toString();
	}
}
