// Stand-in for the Network International client library's error entry (the library is not served).
package si.galsavo.networkinternational.data;

public class NIError {

	private final String message;

	public NIError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
