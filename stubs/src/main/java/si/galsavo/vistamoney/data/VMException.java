// Stand-in for the VistaMoney client library's error (the library is not served).
package si.galsavo.vistamoney.data;

public class VMException extends Exception {

	private static final long serialVersionUID = 1L;

	public VMException(String message) {
		super(message);
	}
}
