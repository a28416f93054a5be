// Stand-in for the Square client library's terminal refund request (the library is not served).
package si.galsavo.square.data;

public class SquareTerminalRefundRequest extends SquareRequest {

	private SquareRefund refund;

	public SquareTerminalRefundRequest(SquareRefund refund) {
		this.refund = refund;
	}

	public SquareRefund getRefund() {
		return refund;
	}
}
