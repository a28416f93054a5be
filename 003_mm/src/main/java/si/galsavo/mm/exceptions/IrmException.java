package si.galsavo.mm.exceptions;

public class IrmException extends Exception {

	private static final long serialVersionUID = 1L;
}
