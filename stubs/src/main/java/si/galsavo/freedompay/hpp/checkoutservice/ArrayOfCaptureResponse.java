// Stand-in for the FreedomPay hosted page's list of capture responses (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfCaptureResponse {

	private final List<CaptureResponse> captureResponse = new ArrayList<>();

	public List<CaptureResponse> getCaptureResponse() {
		return captureResponse;
	}
}
