// Stand-in for the FreedomPay client library's credentials (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class FreewayCredentialData {

	private String storeId;
	private String terminalId;
	private String esKey;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getEsKey() {
		return esKey;
	}

	public void setEsKey(String esKey) {
		this.esKey = esKey;
	}
}
