// Stand-in for the FreedomPay hosted payment page service (not served): its pages are never paid, captures are declined and lookups find nothing paid.
package si.galsavo.freedompay.hpp.main;

import java.util.Objects;
import java.util.UUID;

import javax.xml.ws.WebServiceException;

import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTokenTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateVerificationTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.ObjectFactory;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;

public class CheckoutService {

	private final String wsdlUrl;

	public CheckoutService(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public ICheckoutServiceSoap getSoapEndPoint() {
		if (Objects.isNull(wsdlUrl) || wsdlUrl.trim().isEmpty()) {
			throw new WebServiceException("Hosted payment page address is not set");
		}
		// Every method of this endpoint answers in memory and sends nothing to a remote service,
		// unlike a JAX-WS port, which makes a SOAP call for each method; request fields other than
		// store and terminal are ignored.
		return new ICheckoutServiceSoap() {

			@Override
			public CreateTransactionResponse createTransaction(CreateTransactionRequest request) {
				return page(request.getStoreId(), request.getTerminalId());
			}

			@Override
			public CreateTransactionResponse createTokenTransaction(CreateTokenTransactionRequest request) {
				return page(request.getStoreId(), request.getTerminalId());
			}

			@Override
			public CreateTransactionResponse createVerificationTransaction(CreateVerificationTransactionRequest request) {
				return page(request.getStoreId(), request.getTerminalId());
			}

			@Override
			public CaptureResponse captureTransaction(String transactionId) {
				// The transaction id is ignored, and every capture returns only a decline message,
				// with no gateway reply set.
				CaptureResponse response = new CaptureResponse();
				response.setResponseMessage(ObjectFactory.getInstance().createText("ResponseMessage", "Capture declined"));
				return response;
			}

			// No page of this service is ever paid, so no transaction is found paid.
			@Override
			public TransactionDetailsResponse getTransaction(String transactionId) {
				throw new WebServiceException("Transaction " + transactionId + " was not paid");
			}
		};
	}

	// The page is opened but never paid; a missing store or terminal is answered with a message.
	private CreateTransactionResponse page(String storeId, String terminalId) {
		CreateTransactionResponse response = new CreateTransactionResponse();
		if (Objects.isNull(storeId) || Objects.isNull(terminalId)) {
			response.setResponseMessage(ObjectFactory.getInstance().createText("ResponseMessage", "Store and terminal are required"));
			return response;
		}
		// The id is random on each call, so repeating a request never gives the same transaction,
		// and the checkout address is just the configured address with that id appended as
		// transid.
		response.setTransactionId(UUID.randomUUID().toString());
		response.setCheckoutUrl(ObjectFactory.getInstance().createText("CheckoutUrl", wsdlUrl + "?transid=" + response.getTransactionId()));
		response.setResponseMessage(ObjectFactory.getInstance().createText("ResponseMessage", null));
		return response;
	}
}
