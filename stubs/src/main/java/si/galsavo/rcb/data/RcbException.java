// Stand-in for the RCB client library's error (the library is not served).
package si.galsavo.rcb.data;

public class RcbException extends Exception {

	private static final long serialVersionUID = 1L;

	public RcbException(String message) {
		super(message);
	}
}
