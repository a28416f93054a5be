package si.galsavo.mm.exceptions;

public class SmsException extends Exception {

	private static final long serialVersionUID = 1L;
}
