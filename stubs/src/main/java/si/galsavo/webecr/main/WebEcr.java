// Stand-in for the WebECR terminal gateway (not served): no terminal is paired, every sale is declined and every refund or void refused.
package si.galsavo.webecr.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.webecr.data.WEApiTokenRequest;
import si.galsavo.webecr.data.WEApiTokenResponse;
import si.galsavo.webecr.data.WEAuthCodeRequest;
import si.galsavo.webecr.data.WEAuthCodeResponse;
import si.galsavo.webecr.data.WEAuthData;
import si.galsavo.webecr.data.WETransactionData;
import si.galsavo.webecr.data.WETransactionIntentData;
import si.galsavo.webecr.data.WETransactionRequestData;
import si.galsavo.webecr.data.WETransactionResponseData;
import si.galsavo.webecr.data.WETransactionVoidRequestData;

public class WebEcr {

	private static final String DECLINED = "DECLINED";

	private static void checkAddress(String apiUrl) throws PaymentSystemException {
		if (Objects.isNull(apiUrl) || apiUrl.trim().isEmpty()) {
			throw new PaymentSystemException("WebECR API address is not set");
		}
	}

	private static void checkAuth(String apiUrl, WEAuthData authData) throws PaymentSystemException {
		checkAddress(apiUrl);
		if (Objects.isNull(authData) || Objects.isNull(authData.getAccessToken())) {
			throw new PaymentSystemException("401 Unauthorized");
		}
	}

	public static WEApiTokenResponse getApiToken(String apiUrl, WEApiTokenRequest request) throws PaymentSystemException {
		checkAddress(apiUrl);
		if (Objects.isNull(request.getUsername()) || Objects.isNull(request.getPassword())) {
			throw new PaymentSystemException("401 Unauthorized");
		}
		return new WEApiTokenResponse(UUID.randomUUID().toString());
	}

	public static WEAuthCodeResponse getApiKey(String apiUrl, WEAuthData authData, WEAuthCodeRequest request) throws PaymentSystemException {
		checkAuth(apiUrl, authData);
		return new WEAuthCodeResponse(null, "INVALID_AUTH_CODE");
	}

	public static WETransactionResponseData createTransaction(String apiUrl, Long locationId, WEAuthData authData,
			WETransactionRequestData request) throws PaymentSystemException {
		checkAuth(apiUrl, authData);
		WETransactionData transaction = new WETransactionData();
		transaction.setId(UUID.randomUUID().toString());
		transaction.setCustomerReference(request.getCustomerReference());
		return declined(transaction);
	}

	public static WETransactionResponseData voidTransaction(String apiUrl, Long locationId, WEAuthData authData,
			WETransactionVoidRequestData request) throws PaymentSystemException {
		checkAuth(apiUrl, authData);
		return declined(null);
	}

	public static WETransactionIntentData getTransactionIntent(String apiUrl, String intentId, WEAuthData authData)
			throws PaymentSystemException {
		checkAuth(apiUrl, authData);
		WETransactionIntentData intent = new WETransactionIntentData();
		intent.setId(intentId);
		intent.setStatus(DECLINED);
		intent.setRawContent(WebEcrUtils.GSON.toJson(intent));
		return intent;
	}

	public static WETransactionData getTransaction(String apiUrl, String transactionId, WEAuthData authData) throws PaymentSystemException {
		checkAuth(apiUrl, authData);
		throw new PaymentSystemException("404 Transaction " + transactionId + " not found");
	}

	private static WETransactionResponseData declined(WETransactionData transaction) {
		WETransactionResponseData response = new WETransactionResponseData();
		response.setId(UUID.randomUUID().toString());
		response.setResult(DECLINED);
		response.setTransaction(transaction);
		response.setRawContent(WebEcrUtils.GSON.toJson(response));
		return response;
	}
}
