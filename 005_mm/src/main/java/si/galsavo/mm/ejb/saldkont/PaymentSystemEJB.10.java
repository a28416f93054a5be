package si.galsavo.mm.ejb.saldkont;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.stripe.model.PaymentIntent;
import com.stripe.param.PaymentIntentCreateParams;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.greece.data.GreekPosResponse;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.payment.data.RawContentSettable;
import si.galsavo.webecr.data.WEProviderData;
import si.galsavo.webecr.data.WETransactionData;
import si.galsavo.webecr.data.WETransactionIntentData;
import si.galsavo.webecr.data.WETransactionRequestData;
import si.galsavo.webecr.data.WETransactionResponseData;
import si.galsavo.webecr.data.WETransactionType;
import si.galsavo.webecr.main.WebEcr;
import si.galsavo.webecr.main.WebEcrUtils;

@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;

	private void checkWebEcrTransactionOrMakePaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			Workstation workstation) throws IrmException{
		// Only the workstation's first device is used for the terminal.
		Device device = workstation.getFirstDevice();
		if(paymentData.isRecheckPaymentSystemTransactionStatus()){
			checkWebEcrTransactionAndSaveResponse(marinaProxy, paymentData, device);
		}else{
			sendWebEcrPaymentRequestAndSaveResponse(marinaProxy, paymentData, device);
		}
	}

	private void checkWebEcrTransactionAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Device device) throws IrmException{
		try{
			// The response id kept at the unknown attempt is the intent id used to look the
			// transaction up again.
			WETransactionIntentData transactionIntent = WebEcr.getTransactionIntent(getWebEcrNewApiUrl(),
					paymentData.getPaymentResponse().getResponseId(), getWebEcrAuthData(device));
			WETransactionResponseData response = getWebEcrTransactionResponseFromIntent(transactionIntent, device);
			// The request and its id are null here, so the response saved below has no signature
			// or POS input of its own. Passing true means an unknown status again raises the
			// status-unknown check instead of a plain failure.
			checkWebEcrResponseAndSaveResponse(marinaProxy, null, null, response, paymentData, true);
			transferPaymentResponseDataFromPaymentDataMemoryToActualResponse(paymentData);
		}catch(PaymentSystemException e){
			// Only the message of the payment system exception is carried over.
			throw new IrmException(e.getMessage());
		}
	}

	private WETransactionResponseData getWebEcrTransactionResponseFromIntent(WETransactionIntentData transactionIntent, Device device)
			throws IrmException{
		WETransactionResponseData responseData = new WETransactionResponseData(transactionIntent);
		responseData.setRawContent(transactionIntent.getRawContent());
		if(StringUtils.isNotBlank(transactionIntent.getTransaction())){
			WETransactionData transactionData = getWebEcrTransactionData(transactionIntent.getTransaction(), device);
			responseData.setTransaction(transactionData);
		}
		return responseData;
	}

	private WETransactionData getWebEcrTransactionData(String transactionId, Device device) throws IrmException{
		try{
			WETransactionData transaction = WebEcr.getTransaction(getWebEcrNewApiUrl(), transactionId, getWebEcrAuthData(device));
			return transaction;
		}catch(PaymentSystemException e){
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Copies the signature and POS input from the response held in memory since the first unknown
	 * attempt onto the row just inserted by the recheck. Does nothing if either one is missing.
	 */
	private void transferPaymentResponseDataFromPaymentDataMemoryToActualResponse(PaymentData paymentData){
		PaymentResponse originalResponse = paymentData.getPaymentResponse();
		PaymentResponse currentResponse = utilsEJB.findEntity(PaymentResponse.class, paymentData.getPaymentResponseId());
		if(Objects.isNull(originalResponse) || Objects.isNull(currentResponse)){
			return;
		}
		currentResponse.setProviderSignature(originalResponse.getProviderSignature());
		currentResponse.setPosInput(originalResponse.getPosInput());
		em.merge(currentResponse);
	}

	private void sendWebEcrPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Device device)
			throws IrmException{
		WETransactionRequestData request = getWebEcrTransactionRequestFromPaymentData(marinaProxy, paymentData, device);
		sendWebEcrTransactionRequestAndSaveResponse(marinaProxy, request, paymentData, device);
	}

	private void sendWebEcrTransactionRequestAndSaveResponse(MarinaProxy marinaProxy, WETransactionRequestData request,
			PaymentData paymentData, Device device) throws IrmException{
		try{
			WETransactionResponseData response = WebEcr.createTransaction(getWebEcrNewApiUrl(), device.getLocationId(),
					getWebEcrAuthData(device), request);
			// The request row is inserted only after the terminal call returns, so a call that
			// throws leaves no request row.
			Long idPaymentRequest = createAndInsertPaymentRequestFromWebEcrTransactionRequest(marinaProxy, request);
			checkWebEcrResponseAndSaveResponse(marinaProxy, idPaymentRequest, request, response,
					paymentData, request.getTransactionType().isSale());
		}catch(PaymentSystemException e){
			throw new IrmException(e.getMessage());
		}
	}

	private WETransactionRequestData getWebEcrTransactionRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			Device device) throws IrmException{
		WETransactionRequestData requestData = new WETransactionRequestData();
		requestData.setTxnType(WETransactionType.SALE.getCode());
		requestData.setAmount(WebEcrUtils.convertAmountToWebEcrAmount(paymentData.getWholeAmount()).longValue());
		// A fresh 32-character random reference is generated for every sale request.
		requestData.setCustomerReference(SecurityUtils.generateSecureRandomString(32));
		requestData.setProviderData(createProviderDataFromPaymentData(marinaProxy, paymentData, device, false));
		return requestData;
	}

	private WEProviderData createProviderDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, Device device,
			boolean refund) throws IrmException{
		Saldkont invoice = getInvoiceFromPaymentData(paymentData);
		GreekPosResponse posResponse = fiscalizationEJB.callGetPosSignatureFromSloveniaFiscalization(marinaProxy, invoice,
				device.getTerminalId(), NumberUtils.absoluteValue(paymentData.getWholeAmount()), refund);
		WEProviderData providerData = getWebEcrProviderDataFromGreekPosResponse(posResponse);
		providerData.setTerminalId(device.getTerminalId());
		return providerData;
	}

	/**
	 * Order of lookup: the current document if it registers an invoice transaction, then the
	 * original if it is an invoice, then the document generated from the original. Otherwise the
	 * current document is returned as is, and it may be null.
	 */
	private Saldkont getInvoiceFromPaymentData(PaymentData paymentData){
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
		if(Objects.nonNull(saldkont) && saldkont.isRegisterInvoiceTransaction()){
			return saldkont;
		}
		Saldkont saldkontOrg = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		if(Objects.nonNull(saldkontOrg)){
			if(saldkontOrg.isInvoice()){
				return saldkontOrg;
			}
			return utilsEJB.findEntity(Saldkont.class, saldkontOrg.getIdSaldkontGen());
		}
		return saldkont;
	}

	private WEProviderData getWebEcrProviderDataFromGreekPosResponse(GreekPosResponse posResponse){
		// Fields are read by position from the ';'-separated POS input. The positions come from
		// config and default to 0, 2, 3, 4 and 5. For example, "u;x;t;10;2;12" gives uid u,
		// timestamp t, net 10, VAT 2 and total 12. The input must have more fields than the
		// highest position used, and null input counts as one empty field.
		String[] posInput = StringUtils.emptyIfNull(posResponse.getInput()).split(";");
		WEProviderData providerData = new WEProviderData();
		providerData.setPosInput(posResponse.getInput());
		providerData.setProviderSignature(posResponse.getSignature());
		providerData.setUid(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.uid.position", "0"))]);
		providerData.setSignatureTimestamp(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.datetime.position", "2"))]);
		providerData.setNetAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.netamount.position", "3"))]));
		providerData.setVatAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.vatamount.position", "4"))]));
		providerData.setTotalAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.totalamount.position", "5"))]));
		providerData.setProviderId(Integer.parseInt(ConfigUtils.getProperty("greece.provider.id", "3")));
		// The signature is kept twice: as received in providerSignature, and converted from Base64
		// to hex in signature.
		providerData.setSignature(StringUtils.convertBase64ToHex(posResponse.getSignature()));
		return providerData;
	}

	private Long createAndInsertPaymentRequestFromWebEcrTransactionRequest(MarinaProxy marinaProxy, RawContentSettable request){
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(request.getRawContent());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	private void checkWebEcrResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, WETransactionRequestData request,
			WETransactionResponseData response, PaymentData paymentData, boolean saleTransaction) throws IrmException{
		// On the first unknown outcome of a sale, the recheck flag is set and an unsaved response
		// is kept in memory, so that the caller's retry goes down the status-check path. On a
		// recheck the flag is already set, so the response from the first attempt is kept, with
		// the signature and POS input that came from its request. Either way the status-unknown
		// check is thrown.
		if(saleTransaction && Objects.nonNull(response) && response.isTransactionUnknown()){
			if(!paymentData.isRecheckPaymentSystemTransactionStatus()){
				paymentData.setRecheckPaymentSystemTransactionStatus(true);
				paymentData.setPaymentResponse(
						createPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response));
			}
			throw new CheckException(CheckException.CheckType.TRANSACTION_STATUS_UNKNOWN,
					marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
		if(Objects.isNull(response) || !response.isTransactionApproved()){
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
		Long paymentResponseId = createAndInsertPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	public Long createAndInsertPaymentResponseFromWebEcrRequestAndResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			WETransactionRequestData request, WETransactionResponseData response){
		PaymentResponse paymentResponse = createPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromWebEcrRequestAndResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			WETransactionRequestData request, WETransactionResponseData response){
		PaymentResponse paymentResponse = new PaymentResponse();
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		if(Objects.nonNull(request)){
			fillPaymentResponseFieldsFromWebEcrTransactionRequest(paymentResponse, request);
		}
		fillPaymentResponseFieldsFromWebEcrResponse(paymentResponse, response);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromWebEcrTransactionRequest(PaymentResponse paymentResponse,
			WETransactionRequestData request){
		if(StringUtils.isNotBlank(request.getProviderData().getProviderSignature())){
			paymentResponse.setProviderSignature(request.getProviderData().getProviderSignature());
		}
		if(StringUtils.isNotBlank(request.getProviderData().getPosInput())){
			paymentResponse.setPosInput(request.getProviderData().getPosInput());
		}
	}

	private void fillPaymentResponseFieldsFromWebEcrResponse(PaymentResponse paymentResponse, WETransactionResponseData response){
		// An empty transaction stands in when none is returned, so the field checks below need no
		// null test.
		WETransactionData transaction = Objects.nonNull(response.getTransaction()) ? response.getTransaction() : new WETransactionData();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setTerminal(YesNoKey.YES.engVal());
		// Prefers the primary id and falls back to the secondary id. If both are blank, no
		// response id is set and a later recheck has nothing to look up.
		if(StringUtils.isNotBlank(response.getId())){
			paymentResponse.setResponseId(response.getId());
		}else if(StringUtils.isNotBlank(response.getSecondaryId())){
			paymentResponse.setResponseId(response.getSecondaryId());
		}
		if(StringUtils.isNotBlank(response.getTransactionId())){
			paymentResponse.setTransactionId(response.getTransactionId());
		}
		if(StringUtils.isNotBlank(transaction.getId())){
			paymentResponse.setTxnId(transaction.getId());
		}
		if(StringUtils.isNotBlank(transaction.getTid())){
			paymentResponse.setTerminalId(transaction.getTid());
		}
		if(StringUtils.isNotBlank(transaction.getRrn())){
			paymentResponse.setRrn(transaction.getRrn());
		}
		if(StringUtils.isNotBlank(transaction.getCustomerReference())){
			paymentResponse.setReferenceCode(transaction.getCustomerReference());
		}
		if(Objects.nonNull(transaction.getAmount())){
			paymentResponse.setApprovedAmount(WebEcrUtils.convertWebEcrAmountToAmount(transaction.getAmount()));
		}
		// The status code and internal status are only set when the terminal returned a result.
		if(Objects.nonNull(response.getResult())){
			paymentResponse.setStatusCode(response.getResult().toString());
			paymentResponse.setInternalStatus(response.isTransactionApproved() ?
					PaymentResponse.InternalStatus.SUCCESS.getCode() : PaymentResponse.InternalStatus.FAILED.getCode());
		}
		if(StringUtils.isNotBlank(response.getRawContent())){
			paymentResponse.setContent(response.getRawContent());
		}
	}

	private void makePaymentViaStripe(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		doChecksBeforeStripePayment(marinaProxy, paymentData);
		// Stripe.apiKey is a static global and must be set before any Stripe call in this request.
		// With a blank token nothing is sent and no response id is set.
		Stripe.apiKey = getStripeAuthData().getApiKey();
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())){
			sendStripeTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeStripePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException{
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		// The owner must be set before its external payment id is read below.
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
		if(StringUtils.isBlank(paymentData.getKupci().getIdExternalPayment())){
			throw new CheckException("Customer is not connected to the Stripe payment system yet.");
		}
	}

	private void sendStripeTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		PaymentIntent paymentIntent = sendStripeTokenPaymentRequestAndReadResponse(paymentData);
		checkStripePaymentIntentAndSaveResponse(marinaProxy, paymentIntent, paymentData);
	}

	private PaymentIntent sendStripeTokenPaymentRequestAndReadResponse(PaymentData paymentData) throws IrmException{
		PaymentIntentCreateParams params = createStripePaymentIntentParamsFromPaymentData(paymentData);
		try{
			PaymentIntent paymentIntent = PaymentIntent.create(params);
			return paymentIntent;
		}catch(StripeException e){
			throw new IrmException(e.getMessage());
		}
	}

	private PaymentIntentCreateParams createStripePaymentIntentParamsFromPaymentData(PaymentData paymentData){
		PaymentIntentCreateParams.Builder paramBuilder = PaymentIntentCreateParams.builder();
		// The amount is sent in cents, so 12.34 becomes 1234.
		paramBuilder.setAmount(NumberUtils.getLongAmountInCents(paymentData.getWholeAmount()));
		paramBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		paramBuilder.setCustomer(paymentData.getKupci().getIdExternalPayment());
		paramBuilder.setPaymentMethod(paymentData.getCreditCardToken());
		// Confirm together with off-session charges the saved payment method at once, with no
		// customer interaction.
		paramBuilder.setConfirm(true);
		paramBuilder.setOffSession(true);
		return paramBuilder.build();
	}

	private void checkStripePaymentIntentAndSaveResponse(MarinaProxy marinaProxy, PaymentIntent paymentIntent,
			PaymentData paymentData) throws IrmException{
		handleStripePaymentIntentResponse(marinaProxy, paymentIntent);
		// Only reached when the status is "succeeded".
		PaymentResponse paymentResponse = createPaymentResponseFromStripePaymentIntent(paymentIntent, true);
		insertPaymentResponse(marinaProxy, paymentResponse);
		paymentData.setPaymentResponseId(paymentResponse.getId());
	}

	private void handleStripePaymentIntentResponse(MarinaProxy marinaProxy, PaymentIntent paymentIntent) throws IrmException{
		// The provider's error message takes precedence over the generic failure text.
		if(Objects.nonNull(paymentIntent.getLastPaymentError())){
			throw new IrmException(getErrorMessageFromStripeError(paymentIntent.getLastPaymentError()));
		}
		if(!StringUtils.areTrimmedStrEql(paymentIntent.getStatus(), "succeeded")){
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	@Override
	public void refundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		// There is nothing to refund when neither an original payment nor a card is given.
		if(Objects.isNull(paymentData.getIdMoneyOrg()) && StringUtils.isBlank(paymentData.getIdCards())){
			return;
		}
		if(!paymentData.isUsePaymentSystem()){
			return;
		}
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		boolean standaloneRefund = Objects.nonNull(nncard) && nncard.canBeUsedAsStandaloneRefund();
		Money money = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		// If the original payment exists but did not go through a payment system, the refund is
		// skipped unless the card allows a standalone refund. A missing payment record does not
		// stop the refund.
		if(Objects.nonNull(money) && !money.wasPaymentOnPaymentSystemPeformed() && !standaloneRefund){
			return;
		}
		// The card's own payment system wins, and the settings default is used only when there is
		// no card.
		String paymentSystemCode = Objects.nonNull(nncard) ?
				nncard.getUsePaymentSystem() : settingsEJB.getDefaultPaymentSystem(false);
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(paymentSystemCode);
		// A void takes precedence over every system-specific refund. Systems that are not listed
		// match no branch.
		if(shouldVoidBeExecuted(marinaProxy, paymentData, nncard)){
			voidPayment(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY){
			refundPaymentViaFreeway(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR){
			refundPaymentViaMerchantWarrior(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.SQUARE){
			refundPaymentViaSquare(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY){
			refundPaymentViaVistaMoney(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.APCOPAY){
			refundPaymentViaApcopay(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.NETWORK_INTERNATIONAL){
			voidOrRefundPaymentViaNetworkInternational(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.NEXI){
			refundPaymentViaNexi(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.STRIPE){
			refundPaymentViaStripe(marinaProxy, paymentData);
		}
		// Runs after any branch and also when no branch matched, but not after the early returns
		// above.
		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}

}
