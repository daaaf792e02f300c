package be.cyvarix.social.instagram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Classe de stockage de l'identifiant de session Instagram.
 */
public class InstagramSession {

	private SharedPreferences sharedPref;		//	Préférences partagées
	private SharedPreferences.Editor editor;

	/**
	 * Identifiant lié à la connexion instagram
	 */
	private static final String ISG_ACCESS_TOKEN = "isgaccess_token";
	
	/**
	 * Nom de la session dans les préférences partagées
	 */
	private static final String SHARED = "Instagram_Preferences";
	
	/**
	 * Nom d'utilisateur instagram (stocké après connexion)
	 */
	private static final String ISG_USERNAME = "isgusername";
	
	/**
	 * Initialisation de la classe
	 * @param context	- Contexte courant de l'application
	 */
	@SuppressLint("CommitPrefEdits")
	public InstagramSession(Context context) {

		sharedPref = context.getSharedPreferences( SHARED, Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime and reused by every store and reset. Each
		// of those calls ends with commit.
		editor = sharedPref.edit();
	}

	/**
	 * Stocke l'access token et le nom d'utilisateur Instagram
	 * @param token					- Identifiant Instagram
	 * @param InformationsUser		- Nom de l'utilisateur Instagram
	 */
	public void storeAccessToken(String token, String InformationsUser) {

		editor.putString(ISG_ACCESS_TOKEN, token);
		editor.putString(ISG_USERNAME, InformationsUser);
		editor.commit();
	}

	/**
	 * Réinitialise l'access token et le nom d'utilisateur instagram
	 */
	public void resetAccessToken() {

		// Putting null with putString removes the key, so both getters return their null default
		// afterwards.
		editor.putString(ISG_ACCESS_TOKEN, null);
		editor.putString(ISG_USERNAME, null);
		editor.commit();
	}

	/**
	 * Récupère le nom d'utilisateur instagram
	 * @return String
	 */
	public String getUsername() {

		// Returns null when nothing was stored, or after resetAccessToken.
		return sharedPref.getString(ISG_USERNAME, null);
	}

	/**
	 * Récupère le token instagram
	 * @return String
	 */
	public String getAccessToken() {

		return sharedPref.getString(ISG_ACCESS_TOKEN, null);
	}

}
