package be.cyvarix.social.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookError: an error answered by the sign-in service
 * (here, an application id it does not know).
 */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
