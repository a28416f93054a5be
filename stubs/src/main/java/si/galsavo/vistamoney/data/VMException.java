// Stand-in for VMException
package si.galsavo.vistamoney.data;

public class VMException extends Exception {

	private static final long serialVersionUID = 1L;

	public VMException(String message) {
		super(message);
	}
}
