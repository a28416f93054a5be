// Stand-in for the Square client library's refund response (the library is not served).
package si.galsavo.square.data;

public class SquareRefundResponse {

	private SquareRefund refund;
	private transient String rawContent;
	private transient Boolean terminalResponse;

	public SquareRefundResponse(SquareRefund refund) {
		this.refund = refund;
	}

	public SquareRefund getRefund() {
		return refund;
	}

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}

	public Boolean getTerminalResponse() {
		return terminalResponse;
	}

	public void setTerminalResponse(Boolean terminalResponse) {
		this.terminalResponse = terminalResponse;
	}
}
