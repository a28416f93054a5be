// Stand-in for SquareException
package si.galsavo.square.data;

public class SquareException extends Exception {

	private static final long serialVersionUID = 1L;

	public SquareException(String message) {
		super(message);
	}
}
