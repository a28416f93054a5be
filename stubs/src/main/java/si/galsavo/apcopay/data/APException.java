// Stand-in for the Apcopay client library's error (the library is not served).
package si.galsavo.apcopay.data;

public class APException extends Exception {

	private static final long serialVersionUID = 1L;

	public APException(String message) {
		super(message);
	}
}
