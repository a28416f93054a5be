// Stand-in for the VistaMoney client library's request (the library is not served).
package si.galsavo.vistamoney.data;

import java.math.BigDecimal;

public class VMRequestData {

	private String terminalId;
	private transient String password;
	private transient String url;
	private String action;
	private String trackId;
	private BigDecimal amount;
	private String currencyCode;
	private String token;
	private String transId;

	public enum ActionType {
		PURCHASE("1"), REFUND("2"), VOID("3");

		private final String code;

		ActionType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}
}
