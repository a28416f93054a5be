// Stand-in for the FreedomPay hosted page web service port (the service is not served).
package si.galsavo.freedompay.hpp.main;

import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTokenTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateVerificationTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;

public interface ICheckoutServiceSoap {

	CreateTransactionResponse createTransaction(CreateTransactionRequest request);

	CreateTransactionResponse createTokenTransaction(CreateTokenTransactionRequest request);

	CreateTransactionResponse createVerificationTransaction(CreateVerificationTransactionRequest request);

	CaptureResponse captureTransaction(String transactionId);

	TransactionDetailsResponse getTransaction(String transactionId);
}
