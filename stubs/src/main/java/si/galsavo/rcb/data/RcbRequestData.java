// Stand-in for the RCB client library's request data (the library is not served).
package si.galsavo.rcb.data;

public class RcbRequestData {

	private String merchantId;
	private transient String merchantPassword;
	private transient String url;
	private String language;
	private String operation;
	private String sessionId;
	private RcbOrderData order;

	public enum OperationType {
		CREATE_ORDER, GET_ORDER_STATUS;

		public String getCode() {
			return name();
		}
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPassword() {
		return merchantPassword;
	}

	public void setMerchantPassword(String merchantPassword) {
		this.merchantPassword = merchantPassword;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public RcbOrderData getOrder() {
		return order;
	}

	public void setOrder(RcbOrderData order) {
		this.order = order;
	}
}
