// Stand-in for the Square client library's terminal checkout response (the library is not served).
package si.galsavo.square.data;

public class SquareCheckoutResponse {

	private SquareCheckout checkout;
	private transient String rawContent;
	private transient Boolean terminalResponse;

	public SquareCheckoutResponse(SquareCheckout checkout) {
		this.checkout = checkout;
	}

	public SquareCheckout getCheckout() {
		return checkout;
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
