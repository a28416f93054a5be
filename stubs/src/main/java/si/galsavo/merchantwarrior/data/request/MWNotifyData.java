// Stand-in for the Merchant Warrior client library's callback addresses (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWNotifyData {

	private final String returnURL;
	private final String notifyURL;
	private final String middlewareURL;

	public MWNotifyData(String returnURL, String notifyURL, String middlewareURL) {
		this.returnURL = returnURL;
		this.notifyURL = notifyURL;
		this.middlewareURL = middlewareURL;
	}

	public String getReturnURL() {
		return returnURL;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public String getMiddlewareURL() {
		return middlewareURL;
	}
}
