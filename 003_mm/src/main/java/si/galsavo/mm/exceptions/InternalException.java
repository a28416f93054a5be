package si.galsavo.mm.exceptions;

import javax.ejb.ApplicationException;

/**
 * An internal error (missing record, failed outside call) rather than a broken rule; it rolls
 * back like any IrmException.
 */
@ApplicationException(rollback = true)
public class InternalException extends IrmException {

	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}

	public InternalException(String message, Throwable cause) {
		super(message, cause);
	}

}
