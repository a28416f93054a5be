// Stand-in for the Square gateway (not served): records nothing outside, declines every charge and refuses every refund.
package si.galsavo.square.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.square.data.SquareCardRequest;
import si.galsavo.square.data.SquareCardResponse;
import si.galsavo.square.data.SquareCheckout;
import si.galsavo.square.data.SquareCheckoutRequest;
import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareCustomer;
import si.galsavo.square.data.SquareCustomerResponse;
import si.galsavo.square.data.SquareException;
import si.galsavo.square.data.SquarePayment;
import si.galsavo.square.data.SquarePaymentRequest;
import si.galsavo.square.data.SquarePaymentResponse;
import si.galsavo.square.data.SquareRefund;
import si.galsavo.square.data.SquareRefundRequest;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.square.data.SquareTerminalRefundRequest;
import si.galsavo.square.data.SquareTransactionStatus;

public class Square {

	private static void checkRequest(SquareRequest request) throws SquareException {
		if (Objects.isNull(request) || Objects.isNull(request.getAccessToken()) || request.getAccessToken().trim().isEmpty()) {
			throw new SquareException("UNAUTHORIZED: missing access token");
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString();
	}

	public static SquarePaymentResponse createPayment(SquarePaymentRequest request) throws SquareException {
		checkRequest(request);
		SquarePayment payment = new SquarePayment(newId(), SquareTransactionStatus.FAILED.getCode(), request.getAmountMoney());
		return new SquarePaymentResponse(payment, SquareUtils.GSON.toJson(payment));
	}

	public static SquarePaymentResponse getPayment(SquareRequest request, String paymentId) throws SquareException {
		checkRequest(request);
		SquarePayment payment = new SquarePayment(paymentId, SquareTransactionStatus.FAILED.getCode(), null);
		return new SquarePaymentResponse(payment, SquareUtils.GSON.toJson(payment));
	}

	public static SquareCustomerResponse createCustomer(SquareCustomer customer) throws SquareException {
		checkRequest(customer);
		customer.setId(newId());
		return new SquareCustomerResponse(customer);
	}

	public static SquareCardResponse createCard(SquareCardRequest request) throws SquareException {
		checkRequest(request);
		throw new SquareException("CARD_DECLINED: card nonce " + request.getSourceId() + " not accepted");
	}

	public static SquareCheckoutResponse createTerminalCheckout(SquareCheckoutRequest request) throws SquareException {
		checkRequest(request);
		// No terminal takes the checkout, so it ends canceled.
		SquareCheckout checkout = request.getCheckout();
		checkout.setId(newId());
		checkout.setStatus(SquareTransactionStatus.CANCELED.getCode());
		return withRawContent(new SquareCheckoutResponse(checkout));
	}

	public static SquareCheckoutResponse getTerminalCheckout(SquareRequest request, String checkoutId) throws SquareException {
		checkRequest(request);
		SquareCheckout checkout = new SquareCheckout();
		checkout.setId(checkoutId);
		checkout.setStatus(SquareTransactionStatus.CANCELED.getCode());
		return withRawContent(new SquareCheckoutResponse(checkout));
	}

	public static SquareRefundResponse createRefund(SquareRefundRequest request) throws SquareException {
		checkRequest(request);
		SquareRefund refund = new SquareRefund();
		refund.setPaymentId(request.getPaymentId());
		refund.setAmountMoney(request.getAmountMoney());
		return rejected(refund, newId());
	}

	public static SquareRefundResponse createTerminalRefund(SquareTerminalRefundRequest request) throws SquareException {
		checkRequest(request);
		return rejected(request.getRefund(), newId());
	}

	public static SquareRefundResponse getTerminalRefund(SquareRequest request, String refundId) throws SquareException {
		checkRequest(request);
		return rejected(new SquareRefund(), refundId);
	}

	private static SquareRefundResponse rejected(SquareRefund refund, String id) {
		refund.setId(id);
		refund.setStatus(SquareTransactionStatus.REJECTED.getCode());
		SquareRefundResponse response = new SquareRefundResponse(refund);
		response.setRawContent(SquareUtils.GSON.toJson(response));
		return response;
	}

	private static SquareCheckoutResponse withRawContent(SquareCheckoutResponse response) {
		response.setRawContent(SquareUtils.GSON.toJson(response));
		return response;
	}
}
