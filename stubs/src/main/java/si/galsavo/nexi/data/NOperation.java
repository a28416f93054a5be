// Stand-in for the Nexi client library's payment operation (the library is not served).
package si.galsavo.nexi.data;

public class NOperation {

	private final String operationResult;
	private final String paymentCircuit;
	private final String maskedPan;

	public NOperation(String operationResult, String paymentCircuit, String maskedPan) {
		this.operationResult = operationResult;
		this.paymentCircuit = paymentCircuit;
		this.maskedPan = maskedPan;
	}

	public boolean wasSuccessfullyExecuted() {
		return "EXECUTED".equals(operationResult) || "AUTHORIZED".equals(operationResult);
	}

	public String getOperationResult() {
		return operationResult;
	}

	public String getPaymentCircuit() {
		return paymentCircuit;
	}

	public String getMaskedPan() {
		return maskedPan;
	}
}
