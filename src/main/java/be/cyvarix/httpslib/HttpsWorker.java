/*
 * Downloads a URL with HttpsURLConnection and returns the whole response body as one string.
 */
package be.cyvarix.httpslib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * GET requests over https. The server certificate is checked against the trust the JVM is given
 * (its default trust store, or the one named by javax.net.ssl.trustStore).
 */
public class HttpsWorker {

	/**
	 * Returns the response body read as UTF-8. An untrusted certificate or an error status throws
	 * IOException; JSONParser turns any exception into null.
	 */
	public static String doGetToString(String url) throws IOException {
		// For a URL that is not https the cast fails with ClassCastException, before any request
		// is sent.
		HttpsURLConnection https = (HttpsURLConnection) new URL(url).openConnection();
		try (InputStream in = https.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Copies 4096 bytes at most per read until read returns -1 at end of stream; a
			// 10000-byte body takes at least three reads.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// The text is decoded once from the full byte array, so a multibyte character split
			// across two reads is not broken.
			return out.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so the connection is always released.
			https.disconnect();
		}
	}
}
