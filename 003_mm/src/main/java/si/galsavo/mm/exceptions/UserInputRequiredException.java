package si.galsavo.mm.exceptions;

import javax.ejb.ApplicationException;

/**
 * A check the user may skip. The decision key names the question; once the user's decisions mark
 * the key as ignored, the same call passes the check.
 */
@ApplicationException(rollback = true)
public class UserInputRequiredException extends CheckException {

	private static final long serialVersionUID = 1L;

	private final String decisionKey;

	public UserInputRequiredException(String decisionKey, String message) {
		super(message);
		this.decisionKey = decisionKey;
	}

	public String getDecisionKey() {
		return decisionKey;
	}

}
