// Stand-in for the RCB client library's request (the library is not served).
package si.galsavo.rcb.data;

public class RcbRequest {

	private final RcbRequestData requestData;

	public RcbRequest(RcbRequestData requestData) {
		this.requestData = requestData;
	}

	public RcbRequestData getRequestData() {
		return requestData;
	}
}
