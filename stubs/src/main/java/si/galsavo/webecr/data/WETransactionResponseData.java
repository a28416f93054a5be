// Stand-in for the WebECR client library's transaction response (the library is not served).
package si.galsavo.webecr.data;

import java.util.Objects;

public class WETransactionResponseData {

	private String id;
	private String secondaryId;
	private String transactionId;
	private String result;
	private WETransactionData transaction;
	private transient String rawContent;

	public static final String APPROVED = "APPROVED";
	public static final String UNKNOWN = "UNKNOWN";

	public WETransactionResponseData() {
	}

	public WETransactionResponseData(WETransactionIntentData intent) {
		this.id = intent.getId();
		this.transactionId = intent.getTransaction();
		this.result = intent.getStatus();
	}

	public boolean isTransactionApproved() {
		return APPROVED.equals(result);
	}

	public boolean isTransactionUnknown() {
		return Objects.isNull(result) || UNKNOWN.equals(result);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSecondaryId() {
		return secondaryId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public WETransactionData getTransaction() {
		return transaction;
	}

	public void setTransaction(WETransactionData transaction) {
		this.transaction = transaction;
	}

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}
}
