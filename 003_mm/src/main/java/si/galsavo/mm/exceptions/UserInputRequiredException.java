package si.galsavo.mm.exceptions;

public class UserInputRequiredException extends Exception {

	private static final long serialVersionUID = 1L;
}
