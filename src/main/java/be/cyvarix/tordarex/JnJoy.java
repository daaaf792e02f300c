/*
 * Holds the single DatabaseHelper in a static field, which is null until SplashActivity creates
 * it.
 */
package be.cyvarix.tordarex;

import android.app.Application;

import be.cyvarix.model.DatabaseHelper;

/**
 * The application. dbh is opened by the launcher activity and shared by every screen.
 */
public class JnJoy extends Application {
	public static DatabaseHelper dbh;
}
