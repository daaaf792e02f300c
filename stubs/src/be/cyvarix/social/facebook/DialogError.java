package be.cyvarix.social.facebook;

/**
 * Stand-in for the Facebook SDK's DialogError: the sign-in dialog could not be shown or loaded.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
