// Stand-in for the Network International client library's authorisation result (the library is not served).
package si.galsavo.networkinternational.data;

public class NIAuthResponseData {

	private final Boolean success;
	private final String resultCode;
	private final String resultMessage;
	private final String rrn;

	public NIAuthResponseData(Boolean success, String resultCode, String resultMessage, String rrn) {
		this.success = success;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.rrn = rrn;
	}

	public Boolean getSuccess() {
		return success;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getRrn() {
		return rrn;
	}
}
