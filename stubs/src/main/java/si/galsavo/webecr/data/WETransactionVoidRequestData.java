// Stand-in for the WebECR client library's void request (the library is not served).
package si.galsavo.webecr.data;

import si.galsavo.payment.data.RawContentSettable;
import si.galsavo.webecr.main.WebEcrUtils;

public class WETransactionVoidRequestData implements RawContentSettable {

	private final String transactionId;

	public WETransactionVoidRequestData(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String getRawContent() {
		return WebEcrUtils.GSON.toJson(this);
	}

	public String getTransactionId() {
		return transactionId;
	}
}
