package si.galsavo.mm.exceptions;

import javax.ejb.ApplicationException;

/**
 * The business error that EJB calls report to their callers. It rolls the transaction back, so a
 * call that fails half way leaves nothing behind; the message is already translated for the user.
 */
@ApplicationException(rollback = true)
public class IrmException extends Exception {

	private static final long serialVersionUID = 1L;

	public IrmException(String message) {
		super(message);
	}

	/**
	 * Wraps a failure of outside code, keeping its message for the user.
	 */
	public IrmException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public IrmException(String message, Throwable cause) {
		super(message, cause);
	}

}
