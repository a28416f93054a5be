// Stand-in for the VistaMoney client library's response (the library is not served).
package si.galsavo.vistamoney.data;

import java.math.BigDecimal;

public class VMResponseData {

	private String tranId;
	private String trackId;
	private String result;
	private String responseCode;
	private BigDecimal amount;
	private String udf5;
	private String token;
	private String eci;
	private String rrn;

	public String getTransactionStatusMessage() {
		return result;
	}

	// Only a captured or approved result with the zero response code counts as paid.
	public boolean isTransactionSuccessful() {
		return ("CAPTURED".equalsIgnoreCase(result) || "APPROVED".equalsIgnoreCase(result)) && "000".equals(responseCode);
	}

	public String getTranId() {
		return tranId;
	}

	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getUdf5() {
		return udf5;
	}

	public void setUdf5(String udf5) {
		this.udf5 = udf5;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEci() {
		return eci;
	}

	public void setEci(String eci) {
		this.eci = eci;
	}

	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}
}
