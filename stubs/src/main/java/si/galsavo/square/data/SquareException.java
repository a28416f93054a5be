// Stand-in for the Square client library's error (the library is not served).
package si.galsavo.square.data;

public class SquareException extends Exception {

	private static final long serialVersionUID = 1L;

	public SquareException(String message) {
		super(message);
	}
}
