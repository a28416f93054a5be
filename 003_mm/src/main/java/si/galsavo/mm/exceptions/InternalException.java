package si.galsavo.mm.exceptions;

public class InternalException extends Exception {

	private static final long serialVersionUID = 1L;
}
