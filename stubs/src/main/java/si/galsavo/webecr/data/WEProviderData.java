// Stand-in for the WebECR client library's fiscal provider data (the library is not served).
package si.galsavo.webecr.data;

public class WEProviderData {

	private String terminalId;
	private String posInput;
	private String providerSignature;
	private String signature;
	private String uid;
	private String signatureTimestamp;
	private Long netAmount;
	private Long vatAmount;
	private Long totalAmount;
	private int providerId;

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getPosInput() {
		return posInput;
	}

	public void setPosInput(String posInput) {
		this.posInput = posInput;
	}

	public String getProviderSignature() {
		return providerSignature;
	}

	public void setProviderSignature(String providerSignature) {
		this.providerSignature = providerSignature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSignatureTimestamp(String signatureTimestamp) {
		this.signatureTimestamp = signatureTimestamp;
	}

	public void setNetAmount(Long netAmount) {
		this.netAmount = netAmount;
	}

	public void setVatAmount(Long vatAmount) {
		this.vatAmount = vatAmount;
	}

	public void setTotalAmount(Long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}
}
