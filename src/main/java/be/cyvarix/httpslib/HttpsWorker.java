package be.cyvarix.httpslib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * GET requests over https. The server certificate is checked against the trust the JVM is given
 * (its default trust store, or the one named by javax.net.ssl.trustStore); nothing here widens it.
 */
public class HttpsWorker {

	private static final int TIMEOUT = 15000;

	/**
	 * Returns the response body read as UTF-8. A URL that is not https, an untrusted certificate or
	 * an error status throws IOException; JSONParser turns any exception into null.
	 */
	public static String doGetToString(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		if (!(connection instanceof HttpsURLConnection)) {
			throw new IOException("Not an https URL: " + url);
		}
		HttpsURLConnection https = (HttpsURLConnection) connection;
		https.setRequestMethod("GET");
		https.setConnectTimeout(TIMEOUT);
		https.setReadTimeout(TIMEOUT);
		try {
			InputStream in = https.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			https.disconnect();
		}
	}
}
