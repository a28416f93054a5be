// Stand-in for the Merchant Warrior client library's error (the library is not served).
package si.galsavo.merchantwarrior.data.other;

public class MWException extends Exception {

	private static final long serialVersionUID = 1L;

	public MWException(String message) {
		super(message);
	}
}
