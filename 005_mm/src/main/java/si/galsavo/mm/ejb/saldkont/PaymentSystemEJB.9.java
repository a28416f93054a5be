package si.galsavo.mm.ejb.saldkont;
import java.util.Objects;
import java.util.UUID;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.apcopay.data.APException;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.apcopay.main.ApcopayUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CreditCardToken;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NIAmountData;
import si.galsavo.networkinternational.data.NIAuthResponseData;
import si.galsavo.networkinternational.data.NICustomerData;
import si.galsavo.networkinternational.data.NIMerchantAttributesData;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIRequestData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.networkinternational.data.NISavedCardData;
import si.galsavo.networkinternational.main.NetworkInternational;
import si.galsavo.networkinternational.main.NetworkInternationalUtils;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.vistamoney.data.VMResponseData;

@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	
	private void handleVistaMoneyResponseData(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		// The gateway's status message is preferred; the translated generic text is used when it
		// is blank.
		if (!responseData.isTransactionSuccessful()) {
			throw new IrmException(
					StringUtils.isNotBlank(responseData.getTransactionStatusMessage()) ? 
							responseData.getTransactionStatusMessage() : marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	private Long createAndInsertPaymentResponseFromVistaMoneyResponse(MarinaProxy marinaProxy, VMResponseData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromVistaMoneyResponse(responseData);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}
	
	private PaymentResponse createPaymentResponseFromVistaMoneyResponse(VMResponseData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromVistaMoneyResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	private void fillPaymentResponseFieldsFromVistaMoneyResponseData(PaymentResponse paymentResponse, VMResponseData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		// A blank transaction id or status code is stored as null. The text fields below store
		// empty strings instead of null.
		paymentResponse.setTransactionId(StringUtils.nullIfEmpty(responseData.getTranId()));		
		paymentResponse.setStatusCode(StringUtils.nullIfEmpty(responseData.getResponseCode()));
		paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromVMResponseData(responseData).getCode());
		paymentResponse.setMessage(StringUtils.emptyIfNull(responseData.getTransactionStatusMessage()));
		paymentResponse.setReferenceCode(StringUtils.emptyIfNull(responseData.getTrackId()));
		paymentResponse.setToken(StringUtils.emptyIfNull(responseData.getToken()));
		paymentResponse.setEci(StringUtils.emptyIfNull(responseData.getEci()));
		paymentResponse.setRrn(StringUtils.emptyIfNull(responseData.getRrn()));
	}
	
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromVMResponseData(VMResponseData responseData) {
		return responseData.isTransactionSuccessful() ? PaymentResponse.InternalStatus.SUCCESS : PaymentResponse.InternalStatus.FAILED;
	}
	
	private void makePaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeApcopayPayment(marinaProxy, paymentData);
		// Without a token, only the checks run and no request is sent.
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendApcopayTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeApcopayPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendApcopayTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APTransactionResponse response = sendApcopayTokenPaymentRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	private APTransactionResponse sendApcopayTokenPaymentRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionTokenPaymentDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	private void setApcopayTransactionTokenPaymentDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		// The payment currency falls back to the home currency and is then mapped to the code
		// Apcopay expects.
		String currencyCode = currencyEJB.getCurrencyCodeByOznaka(
				StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
						paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		transaction.setActionType(APTransaction.ActionType.REPEAT_PURCHASE.getCode());
		transaction.setPspId(paymentData.getCreditCardToken());
		transaction.setValue(paymentData.getWholeAmount());
		transaction.setCurrencyCode(currencyCode);
		// Every token request gets a fresh 30-character order reference, so a resent payment is a
		// new order.
		transaction.setOrderReference(generateDefaultRandomUUID());
	}
	
	private String generateDefaultRandomUUID() {
		return StringUtils.generateRandomUUID(30);
	}

	private APTransactionResponse createApcopayTokenFromRequestAndReadResponseFromFinalUrl(MarinaProxy marinaProxy, APRequestData buildTokenRequest)
			throws IrmException {
		// Two steps: the first response only gives a page URL, and the transaction result is then
		// read from that URL.
		APResponseData linkResponse = sendApcopayRequestAndReadResponse(marinaProxy, buildTokenRequest);
		String finalUrl = linkResponse.getPaymentPageUrl();
		try {
			APTransactionResponse finalResponse = ApcopayUtils.getTransactionResponseFromUrl(finalUrl);
			return finalResponse;
		} catch (APException e) {
			throw new IrmException(e);
		}
	}

	private void checkApcopayTransactionResponseDataAndSaveResponse(MarinaProxy marinaProxy, APTransactionResponse response,
			PaymentData paymentData) throws IrmException {
		handleApcopayTransactionResponseData(marinaProxy, response);
		PaymentResponse paymentResponse = getOrCreatePaymentResponseFromApcopayTransactionResponse(marinaProxy, response);
		// If no PaymentResponse is found or created, the id on paymentData is cleared to null.
		paymentData.setPaymentResponseId(Objects.nonNull(paymentResponse) ? paymentResponse.getId() : null);
	}
	
	private void handleApcopayTransactionResponseData(MarinaProxy marinaProxy, APTransactionResponse response) throws IrmException {
		// The ISO response text is preferred; the generic translation is used only when it is
		// blank.
		if (response.isError()) {
			throw new IrmException(StringUtils.isNotBlank(response.getIsoResponse()) ? response.getIsoResponse() :
				marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	private void makePaymentViaNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeNetworkInternationalPayment(marinaProxy, paymentData);
		// Without a token, only the checks run and no order is created.
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendNetworkInternationalTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeNetworkInternationalPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendNetworkInternationalTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		NIRequestData orderRequest = getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData);
		NIResponseData orderResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, orderRequest);
		String savedCardPaymentLink = orderResponse.getPaymentSavedCardLink();
		// The saved-card link is needed for the PUT; a blank link stops the flow before any card
		// data is sent.
		if (StringUtils.isBlank(savedCardPaymentLink)) {
			throw new IrmException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		// The PUT body is null when no card token is found for the customer's card.
		NIPaymentData paymentResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class,
				savedCardPaymentLink, HttpMethod.PUT.getCode(), getNISavedCardDataFromPaymentData(paymentData));
		checkNetworkInternationalResponseDataAndSaveResponse(marinaProxy, paymentResponse, paymentData);
	}
	
	private NISavedCardData getNISavedCardDataFromPaymentData(PaymentData paymentData) {
		KupciCreditCard ownerCreditCard = utilsEJB.findEntity(KupciCreditCard.class, paymentData.getIdKupciCc());
		CreditCardToken creditCardToken = utilsEJB.findEntity(CreditCardToken.class, 
				Objects.nonNull(ownerCreditCard) ? ownerCreditCard.getIdCreditCardToken() : null);
		// A missing customer card gives a null token id to the lookup, and a missing token ends
		// with null rather than an exception.
		if (Objects.isNull(creditCardToken)) {
			return null;
		}
		NISavedCardData savedCardData = new NISavedCardData();
		savedCardData.setMaskedPan(ownerCreditCard.getCardNumber());
		savedCardData.setCardholderName(ownerCreditCard.getCardOwner());
		savedCardData.setCardToken(creditCardToken.getToken());
		savedCardData.setExpiry(
				FormatUtils.formatLocalDateTimeByPattern(creditCardToken.getExpirationDate(), "yyyy-MM"));
		// The card security code is captured again even though a stored token is used.
		savedCardData.setRecaptureCsc(true);
		return savedCardData;
	}
		
	private NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		return getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData, false);
	}
	
	@Override
	public NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			boolean paymentLink) {
		NIRequestData requestData = new NIRequestData();
		requestData.setApiUrl(getNIOrdersApiUrl());
		requestData.setHttpMethod(HttpMethod.POST);
		// Token-creation operations only authorise; every other operation, including a null
		// operation, is a direct purchase.
		if (Objects.nonNull(paymentData.getPaymentSystemOperation()) 
				&& paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			requestData.setAction(NIRequestData.Action.AUTH.getCode());
		} else {
			requestData.setAction(NIRequestData.Action.PURCHASE.getCode());	
		}
		requestData.setAmount(getNIAmountDataFromPaymentData(paymentData));
		requestData.setMerchantAttributes(getNIMerchantAttributes(paymentLink));
		// Customer data is optional; without it the order has no email or billing address.
		NICustomerData customerData = getNetworkInternationalCustomerData(paymentData.getIdLastnika());
		if (Objects.nonNull(customerData)) {
			requestData.setEmailAddress(customerData.getEmail());
			requestData.setBillingAddress(customerData.getBillingAddress());
		}
		return requestData;
	}
	
	private String getNIOrdersApiUrl() {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_URL);
		String outletReference = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_OUTLET_REFERENCE);
		// Produces "<apiUrl>/transactions/outlets/<outletReference>/orders". The slash after
		// apiUrl is added only when it is missing, so both forms of the setting give one slash.
		return new StringBuilder(StringUtils.addTrailingStringWithExistanceCheck(apiUrl, "/")).
				append("transactions").append("/").append("outlets").append("/").append(outletReference).append("/").append("orders").toString();
	}

	private NIAmountData getNIAmountDataFromPaymentData(PaymentData paymentData) {
		NIAmountData amountData = new NIAmountData();
		amountData.setCurrencyCode(getPaymentCurrencyFromPaymentData(paymentData));
		amountData.setValue(NetworkInternationalUtils.convertAmountToNetworkInternationalAmount(paymentData.getWholeAmount()));
		return amountData;
	}

	/**
	 * The currency label is sent as stored, with the home currency as fallback. Unlike the Apcopay
	 * path, it is not mapped through CurrencyEJB.
	 */
	private String getPaymentCurrencyFromPaymentData(PaymentData paymentData) {
		return StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
				paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
	}
	
	private NIMerchantAttributesData getNIMerchantAttributes(boolean paymentLink) {
		NIMerchantAttributesData merchantAttributes = new NIMerchantAttributesData();
		// Payment links redirect the customer back to the portal and skip the confirmation page.
		// Saved-card payments skip 3DS instead.
		if (paymentLink) {
			merchantAttributes.setRedirectUrl(CommonUtils.getURLAddressForWebApplicationPath(
					settingsEJB.getGlobalApplicationServerAddress(false), "portal"));
			merchantAttributes.setSkipConfirmationPage(true);
		} else {
			merchantAttributes.setSkip3DS(true);
		}
		return merchantAttributes;
	}
	
	private NIResponseData sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, NIRequestData orderRequest) throws IrmException {
		return sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIResponseData.class, orderRequest.getApiUrl(),
				orderRequest.getHttpMethod().getCode(), orderRequest);
	}
	
	@Override
	public <T> T sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, Class<T> responseClass, String apiUrl,
			String httpMethod, Object request) throws IrmException {
		try {
			// The cast is unchecked. Only NIPaymentData and NIResponseData get a content check,
			// and NIPaymentData is tested first, so a class assignable from both is checked as a
			// payment. Any other response class is returned without a check.
			T response = (T) NetworkInternational.getNetworkInternationalResponseFromRequest(responseClass, getNetworkInternationalAuthData(marinaProxy), apiUrl, httpMethod, request);
			if (responseClass.isAssignableFrom(NIPaymentData.class)) {
				checkNIPaymentResponseData(marinaProxy, (NIPaymentData) response);
			} else if (responseClass.isAssignableFrom(NIResponseData.class)) {
				checkNIResponseData(marinaProxy, (NIResponseData) response);
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	private void checkNIPaymentResponseData(MarinaProxy marinaProxy, NIPaymentData response) throws IrmException {
		// A response without a reference counts as failed. The gateway's error message replaces
		// the generic one only when its error list is not empty.
		if (Objects.isNull(response) || StringUtils.isBlank(response.getReference())) {
			String errorMessage = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
			if (Objects.nonNull(response) && Utils.isNotNullOrEmpty(response.getErrors())) {
				errorMessage = response.getErrorMessage();
			}
			throw new IrmException(errorMessage);
		}
	}

	private void checkNIResponseData(MarinaProxy marinaProxy, NIResponseData response) throws IrmException {
		// Same rule as for payment responses: no reference means failure, and gateway errors are
		// used only when the list is not empty.
		if (Objects.isNull(response) || StringUtils.isBlank(response.getReference())) {
			String errorMessage = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
			if (Objects.nonNull(response) && Utils.isNotNullOrEmpty(response.getErrors())) {
				errorMessage = response.getErrorMessage();
			}
			throw new IrmException(errorMessage);
		}
	}
	
	/**
	 * Handling runs before the insert, so a response with no auth block is never stored. A
	 * declined payment that has an auth block is stored as FAILED without an exception, so callers
	 * must check the internal status.
	 */
	private void checkNetworkInternationalResponseDataAndSaveResponse(MarinaProxy marinaProxy, NIPaymentData responseData,
			PaymentData paymentData) throws IrmException {
		handleNIPaymentResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromNetworkInternationalResponse(marinaProxy, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}
	
	private void handleNIPaymentResponseData(MarinaProxy marinaProxy, NIPaymentData response) throws IrmException {
		if (Objects.isNull(response.getAuthResponse())) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	@Override
	public Long createAndInsertPaymentResponseFromNetworkInternationalResponse(MarinaProxy marinaProxy, NIPaymentData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromNetworkInternationalResponse(responseData);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}
	
	private PaymentResponse createPaymentResponseFromNetworkInternationalResponse(NIPaymentData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromNetworkInternationalResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	private void fillPaymentResponseFieldsFromNetworkInternationalResponseData(PaymentResponse paymentResponse, NIPaymentData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setReferenceCode(responseData.getOrderReference());
		paymentResponse.setTransactionId(responseData.getReference());
		NIAuthResponseData authResponse = responseData.getAuthResponse();
		// SUCCESS only when the auth success flag converts to true; handleNIPaymentResponseData
		// has already ensured authResponse is not null.
		PaymentResponse.InternalStatus internalStatus = Utils.getPrimitiveFromBoolean(authResponse.getSuccess()) ? 
				PaymentResponse.InternalStatus.SUCCESS : PaymentResponse.InternalStatus.FAILED;
		paymentResponse.setInternalStatus(internalStatus.getCode());
		paymentResponse.setStatusCode(authResponse.getResultCode());
		paymentResponse.setMessage(authResponse.getResultMessage());
		paymentResponse.setRrn(authResponse.getRrn());
		paymentResponse.setContent(responseData.toJsonString());
	}
	
	@Override
	public NIResponseData getNetworkInternationalOrderDetails(MarinaProxy marinaProxy, String reference) throws IrmException {
		// A blank reference returns null without calling the gateway.
		if (StringUtils.isBlank(reference)) {
			return null;
		}
		NIRequestData requestData = new NIRequestData();
		// Order details use the orders URL plus "/<reference>".
		requestData.setApiUrl(new StringBuilder(getNIOrdersApiUrl()).append("/").append(reference).toString());
		requestData.setHttpMethod(HttpMethod.GET);
		NIResponseData responseData = sendNetworkInternationalRequestAndReadResponse(marinaProxy, requestData);
		return responseData;
	}
	
	@Override
	public void setCommonValuesToSquareRequestData(SquareRequest squareRequest) {
		// A new idempotency key is made on every call, so calling this again for a retry makes the
		// gateway treat it as a new request.
		squareRequest.setIdempotencyKey(UUID.randomUUID().toString());
		squareRequest.setApiBaseUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_API_URL));
		squareRequest.setAccessToken(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_ACCESS_TOKEN));
	}
	
	private void makePaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeWebEcrPayment(marinaProxy, paymentData);
		// The workstation is loaded before the unsupported-payment checks. When no workstation is
		// found, the method ends without error and without a payment.
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			// Token and direct-debit payments are rejected before any terminal request is made.
			throw new CheckException("Credit card payments are not yet supported via WebECR");
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			throw new CheckException("Direct debit payments are not yet supported via WebECR");
		}
		if (Objects.nonNull(workstation)) {
			checkWebEcrTransactionOrMakePaymentRequestAndSaveResponse(marinaProxy, paymentData, workstation);
		}
	}

	private void doChecksBeforeWebEcrPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}
}
