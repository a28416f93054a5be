package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.freedompay.freeway.data.SignatureFormat;
import si.galsavo.freedompay.freeway.data.message.ReplyMessage;
import si.galsavo.freedompay.freeway.data.message.RequestMessage;
import si.galsavo.freedompay.freeway.service.CCCreditService;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWPayoutData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeAddressData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeContactData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeData;
import si.galsavo.merchantwarrior.data.request.MWPayoutTransactionData;
import si.galsavo.merchantwarrior.data.request.MWPayoutsData;
import si.galsavo.merchantwarrior.data.response.MWJsonResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutResponseData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.JsonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;

	/**
	 * A void is chosen when the reversal type asks for it, or when the original charge is still
	 * inside the card issuer's void window and is for the same amount. Anything else falls through
	 * to false, and the caller then refunds.
	 */
	private boolean shouldVoidBeExecuted(MarinaProxy marinaProxy, PaymentData paymentData, Nncard card) throws IrmException {
		if (Objects.nonNull(paymentData.getPaymentSystemReversalType()) && paymentData.getPaymentSystemReversalType().isVoid()) {
			return true;
		}
		// The window check needs a card issuer code and an original record id. Without either, no
		// void is derived.
		if (Objects.nonNull(card) && StringUtils.isNotBlank(card.getCardIssuer()) && Objects.nonNull(paymentData.getIdSaldkontOrg())) {
			NncardIssuer issuer = utilsEJB.findEntity(NncardIssuer.class, card.getCardIssuer());
			if (Objects.isNull(issuer) || Objects.isNull(issuer.getVoidDuration())) {
				return false;
			}
			Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
			if (Objects.isNull(originalSaldkont) || Objects.isNull(originalSaldkont.getDatumKreiranja())) {
				return false;
			}
			LocalDateTime originalTransactionDateTime = DateUtils.convertDateToLocalDateTime(originalSaldkont.getDatumKreiranja());
			// The window is counted in hours from the original record's creation time, measured
			// against database time, not server time. With creation at 10:00 and a void duration
			// of 24, a void is possible until just before 10:00 the next day. isAfter is strict,
			// so exactly 10:00 already returns false.
			if (originalTransactionDateTime.plusHours(issuer.getVoidDuration().intValue()).isAfter(utilsEJB.getCurrentDBLocalDateTime())) {
				// Both amounts are compared as absolute values, so a refund of -50 matches an
				// original charge of 50. A partial amount never qualifies for a void.
				return CommonUtils.isEqualToWithPrecision(NumberUtils.absoluteValue(originalSaldkont.getZaPlacilo()),
						NumberUtils.absoluteValue(paymentData.getWholeAmount())); 
			} else {
				return false;
			}
		}
		return false;
	}

	private void refundPaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String existingCreditCardStringToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc());
		// A stored card token means the card can be credited over the web service without a
		// terminal. Otherwise the refund goes through the POS device.
		if (StringUtils.isNotBlank(existingCreditCardStringToken)) {
			refundPaymentViaFreewayWeb(marinaProxy, paymentData, existingCreditCardStringToken);
		} else {
			refundPaymentViaFreewayPOS(marinaProxy, paymentData);
		}
	}

	private void refundPaymentViaFreewayWeb(MarinaProxy marinaProxy, PaymentData paymentData,
			String existingCreditCardStringToken) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		RequestMessage freewayRequest = createCommonFreewayWebRequest(marinaProxy);
		freewayRequest.setCcCreditService(getCCCreditService());
		freewayRequest.setCard(getCardForToken(paymentData.getIdKupciCc(), existingCreditCardStringToken));
		freewayRequest.setPos(getPos());
		// The gateway gets a positive amount even though refund amounts may be stored as negative.
		freewayRequest.setPurchaseTotals(getPurchaseTotals(NumberUtils.absoluteValue(paymentData.getWholeAmount())));
		freewayRequest.setInvoiceHeader(getInvoiceHeader(paymentData.getDocumentNumber(), owner.getId_2()));
		freewayRequest.setBillTo(getBillToFromOwner(owner));
		// The request is sent before its log row is inserted, so the response row can be linked to
		// the new request id straight away.
		ReplyMessage freewayReply = sendFreewayWebRequest(marinaProxy, freewayRequest);
		Long idPaymentRequest = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, freewayRequest);
		Long idPaymentResponse = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, idPaymentRequest, freewayReply,
				existingCreditCardStringToken);
		paymentData.setPaymentResponseId(idPaymentResponse);
	}

	private CCCreditService getCCCreditService() {
		CCCreditService service = new CCCreditService();
		// The service flag is set as the string "true", not as a boolean.
		service.setRun("true");
		return service;
	}

	private void refundPaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		POSRequest posRequest = createCommonFreewayPosRequest(marinaProxy, paymentData);
		setFreewayPosRefundRequestDataValuesFromPaymentData(marinaProxy, posRequest, paymentData);
		POSResponse posResponse = sendFreewayPosRequest(marinaProxy, posRequest);
		// The card token from the POS response is stored before the request and response rows are
		// written.
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, posResponse, paymentData);
		Long idPaymentRequest = createAndInsertPaymentReqestFromPosRequest(marinaProxy, posRequest);
		Long idPaymentResponse = createAndInsertPaymentResponseFromPosResponse(marinaProxy, idPaymentRequest, posResponse);
		paymentData.setPaymentResponseId(idPaymentResponse);
	}

	private void setFreewayPosRefundRequestDataValuesFromPaymentData(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		// The original request id is carried over only when the refund points to an original money
		// record.
		RefundData refundData = Objects.nonNull(paymentData.getIdMoneyOrg()) ? getRefundDataFromPaymentData(paymentData) : null;
		posRequest.setRequestType(POSRequest.RequestType.REFUND.getCode());
		if (Objects.nonNull(refundData)) {
			posRequest.setRequestId(refundData.getRequestId());
		}
		posRequest.setSignatureFormat(SignatureFormat.PNG.getCode());
		posRequest.setChargeAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		// The original record's document number is preferred. The current document number is used
		// only when no original record is found.
		posRequest.setInvoiceNumber(Objects.nonNull(originalSaldkont) ? originalSaldkont.getNRacuna() : paymentData.getDocumentNumber());
		setOrRequestTokenInPosRequestIfNeeded(marinaProxy, posRequest, paymentData);
	}

	private void refundPaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Checks run first because they also put the owner on paymentData. The account payout
		// reads the payee from paymentData.getKupci().
		doChecksBeforeMerchantWarriorRefund(marinaProxy, paymentData);
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			sendMerchantWarriorAccountRefundRequestAndSaveResponse(marinaProxy, paymentData);
		} else {
			// When there is no bank account id, the checks have already confirmed that this
			// original money record exists and was paid on the payment system.
			Money originalMoney = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
			if (originalMoney.wasPaymentPerformedByPOS()) {
				sendMerchantWarriorPOSRefundRequestAndSaveResponse(marinaProxy, paymentData);
			} else {
				sendMerchantWarriorDirectApiRefundRequestAndSaveResponse(marinaProxy, paymentData);
			}
		}
	}

	private void doChecksBeforeMerchantWarriorRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// Preauthorizations cannot be refunded through this provider.
		if (paymentData.isPreauthorization()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			// The direct debit authorization is not required for a payout refund. It is only
			// needed when checkDdAuth is true.
			checkBankAccountData(marinaProxy, paymentData.getIdRacuna(), false);
		} else {
			checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		}
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void checkAccountOrPreauthorizationRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// Refunds to a bank account and refunds of preauthorizations are both rejected here.
		if (Objects.nonNull(paymentData.getIdRacuna()) || paymentData.isPreauthorization()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
	}

	/**
	 * The checks run in order: account exists, bank, account number. Only the first missing value
	 * is reported.
	 */
	private void checkBankAccountData(MarinaProxy marinaProxy, Long idRacuna, boolean checkDdAuth) throws CheckException {
		RacuniKupcev racun = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		if (Objects.isNull(racun)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NS")));
		} else if (StringUtils.isBlank(racun.getBanka())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BANK_NS")));
		} else if (StringUtils.isBlank(racun.getStRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NUMBER")));
		}
		// Both the direct debit flag and the direct debit authorization flag must be set.
		if (checkDdAuth && (!StringUtils.getBoolFromEngStr(racun.getDirectDebit()) || !StringUtils.getBoolFromEngStr(racun.getDirectDebitAuth()))) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_IS_NOT_AUTHORIZED_FOR_DD"));
		}
	}

	private void checkOriginalTransactionOnRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Money originalMoney = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		if (Objects.isNull(originalMoney) || !originalMoney.wasPaymentOnPaymentSystemPeformed()) {
			throw new CheckException(marinaProxy.getTranslation("ORIGINAL_PAYMENT_TRANSACTION_DOES_NOT_EXIST"));
		}
	}

	private void sendMerchantWarriorAccountRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_API_URL);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWPayoutsData payoutsData = getMerchantWarriorPayoutsDataFromPaymentData(paymentData);
		try {
			// The request row is stored only after processPayout returns. If the call throws,
			// nothing is persisted, and the provider message is rethrown as IrmException.
			MWJsonResponseData<MWPayoutResponseData> responseData = MerchantWarrior.Payouts.processPayout(apiUrl, authData, payoutsData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWPayoutsData(marinaProxy, payoutsData);
			// An unsuccessful payout throws after its request row has already been inserted. That
			// leaves a request without a response.
			checkMerchantWarriorPayoutResponseDataAndSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private MWPayoutsData getMerchantWarriorPayoutsDataFromPaymentData(PaymentData paymentData) {
		MWPayoutsData mwPayoutsData = new MWPayoutsData();
		mwPayoutsData.setReference(getMerchantReferenceCode());
		MWPayoutPayeeData payeeData = getMerchantWarriorPayeeDataFromOwner(paymentData.getKupci());
		MWPayoutTransactionData transactionData = getMerchantWarriorPayoutTransactionDataFromPaymentData(paymentData);
		MWPayoutData payoutData = new MWPayoutData(payeeData, transactionData);
		// Each batch holds exactly one payout.
		mwPayoutsData.setPayouts(Arrays.asList(payoutData));
		return mwPayoutsData;
	}

	private MWPayoutPayeeData getMerchantWarriorPayeeDataFromOwner(Kupci owner) {
		Nndrzave country = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		MWPayoutPayeeAddressData addressData = new MWPayoutPayeeAddressData();
		addressData.setStreet(owner.getNaslov());
		addressData.setCity(owner.getMesto());
		addressData.setState(owner.getState());
		addressData.setPostcode(owner.getPosta());
		// An unknown country code sends a null country instead of failing.
		addressData.setCountry(Objects.isNull(country) ? null : country.getOpis());
		MWPayoutPayeeContactData contactData = new MWPayoutPayeeContactData();
		contactData.setPhone(owner.getTelex());
		contactData.setEmail(owner.getFirstEmail());
		MWPayoutPayeeData payeeData = new MWPayoutPayeeData();
		payeeData.setName(owner.getPriimekAndIme());
		payeeData.setAddress(addressData);
		payeeData.setContact(contactData);
		return payeeData;
	}

	private MWPayoutTransactionData getMerchantWarriorPayoutTransactionDataFromPaymentData(PaymentData paymentData) {
		MWPayoutTransactionData transactionData = new MWPayoutTransactionData();
		// The payout reference is the id of the refund record, so getIdSaldkont must already be
		// set.
		transactionData.setReference(paymentData.getIdSaldkont().toString());
		transactionData.setProduct("Refund");
		transactionData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		RacuniKupcev racunKupca = utilsEJB.findEntity(RacuniKupcev.class, paymentData.getIdRacuna());
		if (Objects.nonNull(racunKupca)) {
			// The bank field of the account is sent as the BSB.
			transactionData.setBsb(racunKupca.getBanka());
			transactionData.setAccNumber(racunKupca.getStRacuna());
		}
		return transactionData;
	}

	private Long createAndInsertPaymentRequestFromMWPayoutsData(MarinaProxy marinaProxy, MWPayoutsData payoutsData) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(JsonUtils.getJsonStringFromObjectWithoutException(payoutsData));
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	private void checkMerchantWarriorPayoutResponseDataAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			MWJsonResponseData<MWPayoutResponseData> responseData, PaymentData paymentData) throws IrmException {
		if (!isSuccessfulOperationOnPayoutResponse(responseData)) {
			String messageFromMWResponse = getResponseMessageFromMWPayoutResponseData(responseData);
			throw new IrmException(StringUtils.isNotBlank(messageFromMWResponse) ? messageFromMWResponse :
				marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		} else {
			Long idPaymentResponse = createAndInsertPaymentResponseFromMerchantWarriorPayoutResponse(marinaProxy, idPaymentRequest, responseData);
			paymentData.setPaymentResponseId(idPaymentResponse);
		}
	}

	private boolean isSuccessfulOperationOnPayoutResponse(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.nonNull(responseData)) {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			// Success needs three things: the operation flag, a result object, and a non-blank
			// payout id. A missing result counts as a failure.
			return responseData.isSuccessfulOperation() && Objects.nonNull(mwPayoutResponseData) 
							&& StringUtils.isNotBlank(mwPayoutResponseData.getPayoutId());
		}
		return false;
	}

	private Long createAndInsertPaymentResponseFromMerchantWarriorPayoutResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			MWJsonResponseData<MWPayoutResponseData> response) {
		PaymentResponse paymentResponse = createPaymentResponseFromMerchantWarriorPayoutResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromMerchantWarriorPayoutResponse(MWJsonResponseData<MWPayoutResponseData> processPaymentData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromMerchantWarriorPayoutResponseData(paymentResponse, processPaymentData);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromMerchantWarriorPayoutResponseData(PaymentResponse paymentResponse,
			MWJsonResponseData<MWPayoutResponseData> responseData) {
		// This is only reached after the success check, so the result is non-null here.
		MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setContent(responseData.toJsonString());
		if (StringUtils.isNotBlank(mwPayoutResponseData.getPayoutId())) {
			paymentResponse.setTransactionId(mwPayoutResponseData.getPayoutId());
		}
		if (StringUtils.isNotBlank(mwPayoutResponseData.getReference())) {
			paymentResponse.setReferenceCode(mwPayoutResponseData.getReference());
		}
		Integer responseCode = getResponseCodeFromMWPayoutResponseData(responseData);
		String responseMessage = getResponseMessageFromMWPayoutResponseData(responseData);
		// Without a response code, the status, internal status and message are left unset.
		if (Objects.nonNull(responseCode)) {
			MWResponseData.MWResponseCode mwResponseCode = MWResponseData.MWResponseCode.fromCode(responseCode);
			// An approved payout is saved with the pending status
			if (mwResponseCode.isTransactionApproved()) {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_PENDING.getCode().toString());
				paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode.TRANSACTION_PENDING).getCode());
				paymentResponse.setMessage("Transaction pending");
			} else {
				paymentResponse.setStatusCode(responseCode.toString());
				paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode.fromCode(responseCode)).getCode());
				paymentResponse.setMessage(responseMessage);
			}
		}
	}

	/**
	 * The reason code of the first invalid payout summary detail takes precedence over the
	 * top-level response code. getResponseMessageFromMWPayoutResponseData follows the same rule
	 * for messages.
	 */
	private Integer getResponseCodeFromMWPayoutResponseData(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		} else {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			if (Objects.nonNull(mwPayoutResponseData) && Objects.nonNull(mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail())) {
				return mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail().getReasonCode();
			} else {
				return responseData.getResponseCode();
			}
		}
	}

	private String getResponseMessageFromMWPayoutResponseData(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		} else {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			if (Objects.nonNull(mwPayoutResponseData) && Objects.nonNull(mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail())) {
				return mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail().getReason();
			} else {
				return responseData.getResponseMessage();
			}
		}
	}
}
