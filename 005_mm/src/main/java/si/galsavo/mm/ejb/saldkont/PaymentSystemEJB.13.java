package si.galsavo.mm.ejb.saldkont;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.stripe.model.Refund;
import com.stripe.param.RefundCreateParams;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.freedompay.freeway.data.message.ReplyMessage;
import si.galsavo.freedompay.freeway.data.message.RequestMessage;
import si.galsavo.freedompay.freeway.service.VoidService;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.main.CheckoutService;
import si.galsavo.freedompay.hpp.main.ICheckoutServiceSoap;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.vistamoney.data.VMException;
import si.galsavo.vistamoney.data.VMRequestData;
import si.galsavo.vistamoney.data.VMResponseData;
import si.galsavo.vistamoney.main.VistaMoney;
import si.galsavo.webecr.data.WETransactionRequestData;
import si.galsavo.webecr.data.WETransactionType;
import si.galsavo.webecr.main.WebEcrUtils;

/**
 * Sends capture, void and refund requests to the configured payment provider and records the
 * provider's responses.
 */
@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	private void sendWebEcrRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, RefundData refundData, Device device)
			throws IrmException {
		WETransactionRequestData request = getWebEcrTransactionRefundRequestFromPaymentData(marinaProxy, paymentData, refundData, device);
		sendWebEcrTransactionRequestAndSaveResponse(marinaProxy, request, paymentData, device);
	}

	private WETransactionRequestData getWebEcrTransactionRefundRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			RefundData refundData, Device device) throws IrmException {
		WETransactionRequestData requestData = new WETransactionRequestData();
		requestData.setTxnType(WETransactionType.REFUND.getCode());
		requestData.setInitialTransaction(refundData.getTxnId());
		// The amount is sent positive; a whole amount of -25.50 is converted as 25.50.
		requestData.setAmount(WebEcrUtils.convertAmountToWebEcrAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount())).longValue());
		// Each refund request carries a new 32-character random customer reference.
		requestData.setCustomerReference(SecurityUtils.generateSecureRandomString(32));
		requestData.setProviderData(createProviderDataFromPaymentData(marinaProxy, paymentData, device, true));
		return requestData;
	}

	private void refundPaymentViaStripe(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Stripe.apiKey is a static field shared by every caller in the JVM, so it is set right
		// before each refund to make Refund.create use the key from the current settings.
		Stripe.apiKey = getStripeAuthData().getApiKey();
		Refund refund = sendStripeRefundRequestAndReadResponse(paymentData);
		checkStripeRefundAndSaveResponse(marinaProxy, refund, paymentData);
	}

	private Refund sendStripeRefundRequestAndReadResponse(PaymentData paymentData) throws IrmException {
		RefundCreateParams params = getStripeRefundParamsFromPaymentData(paymentData);
		try {
			Refund refund = Refund.create(params);
			return refund;
		} catch (StripeException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private RefundCreateParams getStripeRefundParamsFromPaymentData(PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		RefundCreateParams.Builder paramBuilder = RefundCreateParams.builder();
		paramBuilder.setPaymentIntent(refundData.getTransactionId());
		// Stripe takes the amount in the smallest currency unit and positive, so a whole amount of
		// -12.34 is sent as 1234.
		paramBuilder.setAmount(NumberUtils.getLongAmountInCents(NumberUtils.absoluteValue(paymentData.getWholeAmount())));
		return paramBuilder.build();
	}

	private void checkStripeRefundAndSaveResponse(MarinaProxy marinaProxy, Refund refund, PaymentData paymentData) throws IrmException {
		handleStripeRefundResponse(marinaProxy, refund);
		// The saved response id is put on paymentData so the caller can link the refund to it.
		Long paymentResponseId = createAndInsertPaymentResponseFromStripeRefund(marinaProxy, refund);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private void handleStripeRefundResponse(MarinaProxy marinaProxy, Refund refund) throws IrmException {
		// Only a status of exactly "succeeded" (after trimming) counts as done; pending, failed or
		// missing statuses throw, and then no payment response is stored and paymentData gets no
		// response id.
		if (!StringUtils.areTrimmedStrEql(refund.getStatus(), "succeeded")) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	private Long createAndInsertPaymentResponseFromStripeRefund(MarinaProxy marinaProxy, Refund refund) {
		PaymentResponse paymentResponse = createPaymentResponseFromStripeRefund(refund);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromStripeRefund(Refund refund) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromStripeRefund(paymentResponse, refund);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromStripeRefund(PaymentResponse paymentResponse, Refund refund) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setTransactionId(StringUtils.nullIfEmpty(refund.getId()));
		paymentResponse.setReferenceCode(StringUtils.emptyIfNull(refund.getPaymentIntent()));
		// The amount is read back from Stripe's cents, so 1234 is stored as 12.34, positive even
		// when the whole amount was negative.
		paymentResponse.setApprovedAmount(NumberUtils.getAmountFromCents(refund.getAmount()));
		paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
		paymentResponse.setStatusCode(paymentResponse.getInternalStatus().toString());
		paymentResponse.setMessage(getTransactionApprovedMessage());
		paymentResponse.setContent(refund.toString());
	}

	@Override
	public void capturePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		// A missing card, a card not tied to a payment system, or payment data not flagged for it
		// ends the call silently, and the owner card is left untouched.
		if (Objects.isNull(nncard) || !nncard.shouldUsePaymentSystem() || !paymentData.isUsePaymentSystem()) {
			return;
		}
		fillMissingPaymentDataBeforePaymentCapture(paymentData);
		// The stored response may still not supply a transaction id; then nothing can be captured
		// and the call returns silently.
		if (StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		// Capture picks the provider from the card's own setting, whereas voidPayment uses the
		// default payment system from settings.
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(nncard.getUsePaymentSystem());
		if (paymentSystem.isFreeway()) {
			captureTransactionViaFreepay(marinaProxy, paymentData);
		} else if (paymentSystem.isMerchantWarrior()) {
			capturePaymentViaMerchantWarrior(marinaProxy, paymentData);
		}
		// Reached only when capture did not throw; for payment systems other than Freeway and
		// MerchantWarrior no capture is sent, but the owner card is still handled here.
		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}

	private void fillMissingPaymentDataBeforePaymentCapture(PaymentData paymentData) {
		// Lookup happens only when the transaction id or original amount is missing, but a found
		// response overwrites both fields, including one that was already set.
		if (StringUtils.isNotBlank(paymentData.getTransactionId()) && Objects.nonNull(paymentData.getOriginalAmount())) {
			return;
		}
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		// With no original Money record the lookup id is null, so paymentData stays as it was.
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class,
				Objects.nonNull(originalMoneyTransaction) ? originalMoneyTransaction.getPaymentResponseId() : null);
		if (Objects.nonNull(paymentResponse)) {
			paymentData.setTransactionId(paymentResponse.getTransactionId());
			paymentData.setOriginalAmount(paymentResponse.getApprovedAmount());
		}
	}

	private void captureTransactionViaFreepay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		CaptureResponse captureResponse = getFreewayHPPCheckoutServiceSoap()
				.captureTransaction(paymentData.getTransactionId());
		String responseMessage = captureResponse.getResponseMessage().getValue();
		// Freeway reports a failed capture through a non-blank response message; an empty message
		// means success.
		if (StringUtils.isNotBlank(responseMessage)) {
			throw new IrmException(responseMessage);
		}
	}

	private ICheckoutServiceSoap getFreewayHPPCheckoutServiceSoap() {
		CheckoutService checkoutService = new CheckoutService(settingsEJB.getFreewayHppWsdlUrl(false));
		ICheckoutServiceSoap checkoutServiceSoap = checkoutService.getSoapEndPoint();
		return checkoutServiceSoap;
	}

	private void capturePaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directApiData = getMerchantWarriorDirectApiDataForCaptureFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.processCapture(directApiUrl, authData, directApiData);
			// The request is recorded only after processCapture returns, so an MWException leaves
			// neither request nor response stored.
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, directApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private MWDirectApiData getMerchantWarriorDirectApiDataForCaptureFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(paymentData.getTransactionId());
		// The transaction amount is the originally approved amount and the capture amount is the
		// current whole amount, so these two can differ.
		transactionData.setTransactionAmount(paymentData.getOriginalAmount());
		transactionData.setCaptureAmount(paymentData.getWholeAmount());
		transactionData.setTransactionCurrency(
				StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		MWDirectApiData directApiData = new MWDirectApiData(transactionData);
		return directApiData;
	}

	@Override
	public void voidPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Payment systems not listed below have no void here, and the call does nothing.
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (paymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			voidPaymentViaFreeway(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY) {
			voidPaymentViaVistaMoney(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.APCOPAY) {
			voidPaymentViaApcopay(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.NETWORK_INTERNATIONAL) {
			voidOrRefundPaymentViaNetworkInternational(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.NEXI) {
			voidPaymentViaNexi(marinaProxy, paymentData);
		}
	}

	private void voidPaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String requestId = getRequestIdForPaymentVoidViaFreeway(paymentData);
		// Without a request id from either source nothing is voided and the payment link is not
		// marked.
		if (StringUtils.isBlank(requestId)) {
			return;
		}
		// The payment link is marked as voided before the Freeway request is sent.
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByRequestId(marinaProxy, requestId);
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		// The POS void is used only when the original Money record exists and says the payment
		// went through POS; every other case goes through the web service.
		if (Objects.nonNull(originalMoneyTransaction) && originalMoneyTransaction.wasPaymentPerformedByPOS()) {
			voidPaymentViaFreewayPOS(marinaProxy, paymentData, requestId);
		} else {
			voidPaymentViaFreewayWeb(marinaProxy, paymentData, requestId);
		}
	}

	private String getRequestIdForPaymentVoidViaFreeway(PaymentData paymentData) {
		// An explicit request id on paymentData takes precedence over the one stored with the
		// original payment.
		if (StringUtils.isNotBlank(paymentData.getRequestId())) {
			return paymentData.getRequestId();
		}
		if (Objects.nonNull(paymentData.getIdMoneyOrg())) {
			RefundData refundData = getRefundDataFromPaymentData(paymentData);
			return Objects.nonNull(refundData) ? refundData.getRequestId() : null;
		}
		return null;
	}

	private void voidPaymentViaFreewayWeb(MarinaProxy marinaProxy, PaymentData paymentData, String requestId) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		RequestMessage request = createCommonFreewayWebRequest(marinaProxy);
		request.setVoidService(getVoidService());
		request.setOrderRequestID(requestId);
		Saldkont originalTransaction = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		// The invoice number comes from the original Saldkont when it exists, otherwise from the
		// document number on paymentData.
		String documentNumber = Objects.nonNull(originalTransaction) ? originalTransaction.getNRacuna() : paymentData.getDocumentNumber();
		request.setInvoiceHeader(getInvoiceHeader(documentNumber, owner.getId_2()));
		ReplyMessage reply = sendFreewayWebRequest(marinaProxy, request);
		Long paymentRequestId = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, paymentRequestId, reply, null);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private VoidService getVoidService() {
		VoidService voidService = new VoidService();
		// The run flag is a string, and "true" switches the void service on for this request.
		voidService.setRun("true");
		return voidService;
	}

	private void voidPaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData, String requestId) throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, paymentData);
		request.setRequestType(POSRequest.RequestType.VOID.getCode());
		request.setRequestId(requestId);
		Saldkont originalTransaction = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		request.setInvoiceNumber(Objects.nonNull(originalTransaction) ? originalTransaction.getNRacuna() : paymentData.getDocumentNumber());
		POSResponse posResponse = sendFreewayPosRequest(marinaProxy, request);
		Long paymentRequestId = createAndInsertPaymentReqestFromPosRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromPosResponse(marinaProxy, paymentRequestId, posResponse);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private void voidPaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// VistaMoney needs both the track id (uuid) and the transaction id; with either one blank
		// the void is skipped silently.
		if (StringUtils.isBlank(paymentData.getUuid()) || StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByTransactionId(marinaProxy, paymentData.getTransactionId());
		sendVistaMoneyVoidRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void sendVistaMoneyVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyVoidRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private VMResponseData sendVistaMoneyVoidRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyVoidRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	private void setVistaMoneyVoidRequestDataValuesFromPaymentData(VMRequestData requestData, PaymentData paymentData) {
		requestData.setAction(VMRequestData.ActionType.VOID.getCode());
		requestData.setTrackId(paymentData.getUuid());
		// The provider takes a positive amount, so a negative whole amount is sent by its absolute
		// value.
		requestData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		requestData.setCurrencyCode(paymentData.getPaymentCurrency());
		requestData.setTransId(paymentData.getTransactionId());
	}

	private void voidPaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Both uuid and transaction id are required; otherwise the void is skipped without error.
		if (StringUtils.isBlank(paymentData.getUuid()) || StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByTransactionId(marinaProxy, paymentData.getTransactionId());
		sendApcopayVoidRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void sendApcopayVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APTransactionResponse response = sendApcopayVoidRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	private APTransactionResponse sendApcopayVoidRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionVoidDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	private void setApcopayTransactionVoidDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		transaction.setActionType(APTransaction.ActionType.VOID_PURCHASE.getCode());
		transaction.setPspId(paymentData.getTransactionId());
		transaction.setValue(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		// The payment currency is turned into the currency code that the currencyEJB holds for
		// that oznaka.
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(paymentData.getPaymentCurrency()));
		// Every void gets a new random order reference.
		transaction.setOrderReference(generateDefaultRandomUUID());
	}

	private void voidOrRefundPaymentViaNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		NIResponseData response = getNetworkInternationalOrderDetails(marinaProxy, refundData.getReferenceCode());
		// A cancel link means the payment can still be voided, otherwise it has to be refunded
		boolean voidOperation = StringUtils.isNotBlank(response.getPaymentCancelLink());
		String paymentCancelLink = voidOperation ? response.getPaymentCancelLink() : response.getPaymentRefundLink();
		// Neither a cancel link nor a refund link means the order can be neither voided nor
		// refunded.
		if (StringUtils.isBlank(paymentCancelLink)) {
			throw new IrmException(marinaProxy.getTranslation("MISSING_DATA"));
		}
		// Cancelling uses PUT and refunding uses POST, each with no request body.
		HttpMethod httpMethod = voidOperation ? HttpMethod.PUT : HttpMethod.POST;
		NIPaymentData paymentResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class,
				paymentCancelLink, httpMethod.getCode(), null);
		checkNetworkInternationalResponseDataAndSaveResponse(marinaProxy, paymentResponse, paymentData);
	}

}
