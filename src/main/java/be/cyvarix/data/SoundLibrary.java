/*
 * Pairs a user string with a list of sounds in a serializable holder. The list reference is stored
 * and returned as is, so edits through getSounds change the library.
 */
package be.cyvarix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SoundLibrary implements Serializable {
	private static final long serialVersionUID = 8528931633011494517L;
	private String user;
	private ArrayList<Sound> sounds;

	public SoundLibrary(String user, ArrayList<Sound> sounds) {
		super();
		this.user = user;
		this.sounds = sounds;
	}

	public String getUser() {
		return user;
	}

	public ArrayList<Sound> getSounds() {
		return sounds;
	}
}
