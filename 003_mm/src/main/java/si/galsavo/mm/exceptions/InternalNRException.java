package si.galsavo.mm.exceptions;

import javax.ejb.ApplicationException;

/**
 * An internal error that leaves the transaction alone, so what was already stored (a payment
 * response, an imported batch) stays even though the call fails. Callers that handle any
 * IrmException handle this one too.
 */
@ApplicationException(rollback = false)
public class InternalNRException extends IrmException {

	private static final long serialVersionUID = 1L;

	public InternalNRException(String message) {
		super(message);
	}

	public InternalNRException(String message, Throwable cause) {
		super(message, cause);
	}

}
