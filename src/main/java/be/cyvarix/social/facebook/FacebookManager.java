package be.cyvarix.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

/**
 * "Wrapper" gérant l'authentification et la communication avec Facebook.
 */

public class FacebookManager extends Facebook {
	/**
	 * All requests and session checks go through this separate instance, not the inherited one.
	 * postBitmaponWallWithMessage replaces it, so do not keep a reference to it elsewhere.
	 */
	Facebook facebook;
	protected Context ApplicationContext;
	String[] Permissions;
	protected Activity activityParent;
	private String ApplicationId;
	/**
	 * SharedPreferences file name. saveCredentials and restoreCredentials must agree on it and on
	 * the TOKEN and EXPIRES keys, or a saved session is not found.
	 */
	protected static final String KEY = "facebook-credentials";		//	Clé des préférences partagées
	protected static final String TOKEN = "access_token";			//	Token facebook (stocké)
	protected static final String EXPIRES = "expires_in";			//	Date d'expiration du token facebook
	
	/**
	 * Hook for subclasses. It is called with true after a successful authorization, or at once
	 * when the session is already valid. Failure and cancel never call it.
	 */
	public void onLogged(boolean succes){
		
	}
	
	/**
	 * Hook for subclasses. Only postPicture(Bitmap, String) calls it, with the upload result.
	 */
	public void onPosted(boolean succes){
		
	}

	/**
	 * Credentials are restored here, so a token saved by an earlier run makes isSessionValid true
	 * without showing any dialog.
	 */
	public FacebookManager(String APP_ID, String[] permissions, Activity activity) {
		super(APP_ID);
		
		ApplicationId = APP_ID;
		Permissions = permissions;
		activityParent = activity;
		// The application context is used for preferences. The activity is still needed for the
		// dialog and the toasts.
		ApplicationContext = activity.getApplicationContext();
		facebook = new Facebook(ApplicationId);
		restoreCredentials(facebook);
	}
	
	
	
	/**
	 * Permet d'identifier l'utilisateur avec les permissions ci-dessus sur son profil facebook
	 */
	public void Login()
	{
		// authorize shows a dialog, so it is posted to the UI thread. On the UI thread Login returns
		// before the user answers, and the outcome arrives only through onLogged or a toast. On
		// another thread it waits for the answer, so that a post that follows carries the token.
		final CountDownLatch answered = new CountDownLatch(1);
		activityParent.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				if (!facebook.isSessionValid())
					facebook.authorize(activityParent, Permissions, -1, new DialogListener() {
						@Override
						public void onComplete(Bundle values){
							// The token is saved before onLogged runs, so a handler that restores
							// credentials already finds it.
							saveCredentials(facebook);
							onLogged(true);
							showToast("Authentification réussie");
							answered.countDown();
						}

						@Override
						public void onFacebookError(FacebookError error) {
							// TODO Propager le message d'erreur
							showToast("Authentification échouée!");
							answered.countDown();
						}

						@Override
						public void onError(DialogError error) {
							// TODO Propager le message d'erreur
							showToast("Authentification échouée!");
							answered.countDown();
						}

						@Override
						public void onCancel() {
							// TODO propager le message d'annulation
							showToast("Authentification annulée!");
							answered.countDown();
						}
					});
				else {
					onLogged(true);
					answered.countDown();
				}
			}});
		if (Looper.myLooper() != Looper.getMainLooper())
			try {
				answered.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
	}

	/**
	 * Permet de transmettre un message sur le mur de l'utilisateur
	 * @param message (<i>String</i>) - Message à transmettre
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission du message
	 *         s'est bien effectué.
	 */
	public boolean postMessage(String message) {
		// Off the UI thread, Login returns once the user has answered. The post below uses
		// whatever token the session holds at that moment.
		if (!facebook.isSessionValid())
			Login();
		return this.postMessageToWall(message);
	}

	/**
	 * Permet de transmettre un film sur le mur de l'utilisateur
	 * @param VideoClipUrl (<i>String</i>) - Url de la vidéo
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission de la vidéo
	 *         s'est bien effectué.
	 */
	public boolean postMovie(String VideoClipUrl)
	{
		if (!facebook.isSessionValid())
			Login();
		
		// showToast posts to the UI thread, so these messages appear even when this method runs on
		// a worker thread.
		showToast("Publication en cours...");
		
		if (postLinkOnWall(VideoClipUrl))
		{
			showToast("publication réussie");
			return true;
		}
		else{
			showToast("Echec de la publication");
			return false;
		}
	}
	
	/**
	 * Permet de transmettre un film sur le mur de l'utilisateur avec un message
	 * @param VideoClipUrl (<i>String</i>) - Url de la vidéo
	 * @param message (<i>String</i>) - Message lié à la vidéo
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission de la vidéo
	 *         s'est bien effectué.
	 */
	public boolean postMovie(String VideoClipUrl, String message)
	{
		if (!facebook.isSessionValid())
			Login();
		
		showToast("Publication en cours...");
		
		if (postLinkOnWallWithMessage(VideoClipUrl, message))
		{
			showToast("publication réussie");
			return true;
		}
		else{
			showToast("Echec de la publication");
			return false;
		}
	}

	
	/**
	 * Permet de transmettre une image sur le mur de l'utilisateur
	 * @param ImagePath (<i>String</i>) - Chemin de l'image
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission de l'image
	 *         s'est bien effectué.
	 */
	public boolean postPicture(String ImagePath) {
		// Both branches post the same way. The only difference is that Login is started first.
		if (!facebook.isSessionValid()) {
			Login();
			return postImageonWall(ImagePath);
		} else
			return postImageonWall(ImagePath);
	}
	

	/**
	 * Permet de transmettre une image sur le mur de l'utilisateur
	 * 
	 * @param ImagePath
	 *            (<i>String</i>) - Chemin de l'image
	 * @param Message
	 *            (<i>String</i>) - Message à transmettre avec l'image
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission du message
	 *         s'est bien effectué.
	 */
	public boolean postPicture(String ImagePath, String Message) {
		if (!facebook.isSessionValid())
			Login();
		
		showToast("Publication en cours...");
		
		if (postImageonWallWithMessage(Message, ImagePath))
		{
			showToast("publication réussie");
			return true;
		}
		else{
			showToast("Echec de la publication");
			return false;
		
		}
	}
	
	/**
	 * Permet de transmettre une image sur le mur de l'utilisateur
	 * 
	 * @param bmp
	 *            (<i>Bitmap</i>) - Bitmap à transmettre
	 * @param Message
	 *            (<i>String</i>) - Message à transmettre avec l'image
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission du message
	 *         s'est bien effectué.
	 */
	public boolean postPicture(Bitmap bmp, String Message) {

		// Unlike the other overloads, this one does not check the session.
		// postBitmaponWallWithMessage reloads the stored token instead. It is also the only
		// overload that reports to onPosted.
		if (postBitmaponWallWithMessage(Message, bmp))
		{
			showToast("publication réussie");
			onPosted(true);
			return true;
		}
		else{
			showToast("Echec de la publication");
			onPosted(false);
			return false;
		
		}
	}
	

	/**
	 * Permet de transmettre une image sur le mur de l'utilisateur
	 * 
	 * @param bmp
	 *            (<i>Bitmap</i>) - Bitmap à transmettre
	 * @return boolean (<i>true/false</i>) - Renvoi si la transmission du message
	 *         s'est bien effectué.
	 */
	public boolean postPicture(Bitmap bmp) {

		if (postBitmaponWall(bmp))
		{
			showToast("publication réussie");
			return true;
		}
		else{
			showToast("Echec de la publication");
			return false;
		
		}
	}

	/**
	 * Permet de récupérer des informations sur un utilisateur. Celles-ci seront
	 * limités à la permission accordée <i>(refus ==> manque d'informations).</i>
	 * 
	 * @param uid
	 *            (<i>String</i>) - Identifiant de l'utilisateur
	 * @param Type
	 *            (<i>String</i>) - Type d'information (exemple : *photos*)
	 * @param Token
	 *            (<i>String</i>) - Session token
	 * @return JSON sous forme de String
	 */
	public String getInformations(String uid, String Type, String Token) {
		// Returns null when the host cannot be resolved. Returns "" when the request throws any
		// other exception, so callers can tell the two cases apart.
		String results = "";
		try {
			Bundle parameters = new Bundle();
			parameters.putString("access_token", Token);

			results = facebook.request(uid + "/" + Type, parameters, "GET");

		} catch (Exception e) {
			e.printStackTrace();

			// The class must match exactly; a subclass of UnknownHostException falls through and
			// yields "".
			if (e.getClass().equals(UnknownHostException.class))
				return null;
		}

		return results;
	}

	/**
	 * Permet de créer un message dans la fenêtre des notifications
	 * 
	 * @param toast
	 *            (<i>String</i>) - Message à afficher à l'utilisateur
	 */
	void showToast(final String toast) {
		activityParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activityParent, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sauvegarde un token Facebook dans les préférences partagées
	 * 
	 * @param mFacebook
	 *            (<i>Facebook</i>) - Facebook courant
	 */
	public boolean saveCredentials(Facebook mFacebook) {
		// commit writes synchronously and returns whether the write succeeded.
		SharedPreferences.Editor editor = ApplicationContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, mFacebook.getAccessToken());
		editor.putLong(EXPIRES, mFacebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Restaure le token Facebook depuis les préférences partagées.
	 * 
	 * @param mFacebook
	 *            (<i>Facebook</i>) - Facebook courant
	 */
	private boolean restoreCredentials(Facebook mFacebook) {
		SharedPreferences sharedPreferences = ApplicationContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Missing entries give a null token and an expiry of 0.
		mFacebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		mFacebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		// Returns whether the restored session is valid. The constructor ignores this result.
		return mFacebook.isSessionValid();
	}

	/**
	 * Poste un message simple sur le mur facebook
	 * 
	 * @param msg
	 *            (<i>String</i>) - Message
	 */
	private boolean postMessageToWall(String msg) {
		String results = "";
		boolean res = false;
		Bundle parameters = new Bundle();
		parameters.putString("message", msg);
		// The same fixed description is sent with every message.
		parameters.putString("description", "topic share");
		try {
			results = facebook.request("me/feed", parameters, "POST");
			Log.d("Tests", "got response: " + results);
			// Any non-empty response other than "false" counts as success, including an error body
			// returned without an exception.
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Poste un lien sur le mur facebook
	 * 
	 * @param lien
	 *            (<i>String</i>) - Lien à publier
	 */
	private boolean postLinkOnWall(String lien) {
		boolean res = false;
		String results = "";
	      Bundle param = new Bundle();
	      param.putString("access_token", facebook.getAccessToken());
	      param.putString("link", lien );
	      try {
			results = facebook.request("me/feed" , param , "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Poste un lien avec un message
	 * 
	 * @param lien	- Lien à publier
	 * @param MessageToDisplay	- Message sur le lien
	 */
	private boolean postLinkOnWallWithMessage(String lien, String MessageToDisplay) {
		boolean res = false;
		String results = "";
	      Bundle param = new Bundle();
	      param.putString("access_token", facebook.getAccessToken());
	      param.putString("link", lien );
	      param.putString("message", MessageToDisplay);
	      try {
			results = facebook.request("me/feed" , param , "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	

	/**
	 * Poste sur le mur facebook une image
	 * 
	 * @param path
	 *            (<i>String</i>) - Chemin vers l'image à transmettre
	 */
	private boolean postImageonWall(String path) {
		String results = "";
		boolean res = false;

		
		// decodeFile returns null for a missing or unreadable file, and nothing is posted.
		Bitmap bi = BitmapFactory.decodeFile(path);
		if (bi == null)
			return res;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting and gives the largest upload.
		bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();

		Bundle param = new Bundle();
		param.putString("access_token", facebook.getAccessToken());
		// The JPEG bytes are sent in the "source" parameter of the me/photos request.
		param.putByteArray("source", data);

		try {
			results = facebook.request("me/photos", param, "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	/**
	 * Poste sur le mur facebook un bitmap encodé en JPEG
	 * 
	 * @param bmp
	 *            (<i>Bitmap</i>) - Image à transmettre
	 */
	private boolean postBitmaponWall(Bitmap bmp) {
		String results = "";
		boolean res = false;

		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();

		Bundle param = new Bundle();
		param.putString("access_token", facebook.getAccessToken());
		param.putByteArray("source", data);

		try {
			results = facebook.request("me/photos", param, "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Poste sur le mur facebook une image personnalisée
	 * 
	 * @param Message
	 *            (<i>String</i>) - Message à associer à l'image
	 * @param path
	 *            (<i>String</i>) - Chemin vers l'image à transmettre
	 */
	private boolean postImageonWallWithMessage(String Message, String path) {
		String results = "";
		boolean res = false;

		Bitmap bi = BitmapFactory.decodeFile(path);
		if (bi == null)
			return res;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();

		Bundle param = new Bundle();
		param.putString("access_token", facebook.getAccessToken());
		param.putByteArray("source", data);
		param.putString("message", Message);

		try {
			results = facebook.request("me/photos", param, "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	

	/**
	 * Poste sur le mur facebook une image personnalisée
	 * 
	 * @param Message
	 *            (<i>String</i>) - Message à associer à l'image
	 * @param bmp
	 *            (<i>Bitmap</i>) - Image à transmettre
	 */
	private boolean postBitmaponWallWithMessage(String Message, Bitmap bmp) {
		String results = "";
		boolean res = false;

		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();

		Bundle param = new Bundle();
		
		// A new instance loaded from preferences replaces the shared field. This upload, and every
		// later call, then uses the last saved token, whatever state the previous instance held.
		facebook = new Facebook(ApplicationId);
		restoreCredentials(facebook);
		
		param.putString("access_token", facebook.getAccessToken());
		param.putByteArray("source", data);
		param.putString("message", Message);

		
		try {
			results = facebook.request("me/photos", param, "POST");
			Log.d("Tests", "got response: " + results);
			if (results == null || results.equals("")
					|| results.equals("false")) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
