package si.galsavo.mm.exceptions;

public class CheckException extends Exception {

	private static final long serialVersionUID = 1L;
}
