package be.cyvarix.social.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Facebook class (sign-in dialog, session token, Graph API
 * requests). The service lives in this process: authorize signs the user in at once and issues a
 * token; request checks that token, keeps the parameters posted to each graph path and answers a
 * GET with what was kept there, a POST with the new item's id. No network.
 */
public class Facebook {

	/** Lifetime of an issued token, in seconds. */
	static final long EXPIRES_IN = 60L * 24 * 60 * 60;

	// Service side, shared by every instance: issued tokens with their expiry (ms), items per path.
	private static final Map<String, Long> issuedTokens = new HashMap<String, Long>();
	private static final Map<String, JSONArray> items = new HashMap<String, JSONArray>();
	private static long lastId;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Signs in at once: a token and its expiry are made now and given to the listener. An empty
	 * application id is refused by the service, a finishing activity cannot show the dialog.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (appId == null || appId.length() == 0) {
			listener.onFacebookError(new FacebookError("Invalid application id"));
			return;
		}
		if (activity.isFinishing()) {
			listener.onError(new DialogError("The login dialog has no window"));
			return;
		}
		long now = System.currentTimeMillis();
		synchronized (Facebook.class) {
			accessToken = appId + "|" + Long.toString(now, 36) + "." + (++lastId);
			accessExpires = now + EXPIRES_IN * 1000;
			issuedTokens.put(accessToken, accessExpires);
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * The "access_token" parameter, else this session's token, must be one the service issued and
	 * still valid; otherwise an error body is answered (as the Graph API does, without exception).
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
		String token = parameters.getString("access_token", accessToken);
		synchronized (Facebook.class) {
			Long expires = issuedTokens.get(token);
			if (expires == null || System.currentTimeMillis() >= expires)
				return error("OAuthException", "Invalid OAuth access token.");
			JSONArray kept = items.get(graphPath);
			if (kept == null)
				items.put(graphPath, kept = new JSONArray());
			if ("GET".equals(httpMethod))
				return new JSONObject().put("data", kept).toString();
			if (!"POST".equals(httpMethod))
				return error("GraphMethodException", "Unsupported method " + httpMethod);

			String id = String.valueOf(++lastId);
			JSONObject item = new JSONObject().put("id", id);
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (key.equals("access_token"))
					continue;
				item.put(key, value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : value);
			}
			kept.put(item);
			return new JSONObject().put("id", id).toString();
		}
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
