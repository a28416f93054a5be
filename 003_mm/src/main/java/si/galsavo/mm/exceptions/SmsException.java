package si.galsavo.mm.exceptions;

/**
 * A failure of the SMS provider while sending or reading messages.
 */
public class SmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public SmsException(String message) {
		super(message);
	}

}
