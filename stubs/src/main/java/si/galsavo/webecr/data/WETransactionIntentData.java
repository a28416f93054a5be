// Stand-in for the WebECR client library's transaction intent (the library is not served).
package si.galsavo.webecr.data;

public class WETransactionIntentData {

	private String id;
	private String status;
	private String transaction;
	private transient String rawContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}
}
