package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCardholderData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTokenPaymentsData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWCardResponseData;
import si.galsavo.merchantwarrior.data.response.MWJsonResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutTransactionResponseData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardIssuerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.webecr.data.WETransactionResponseData;
import si.galsavo.webecr.data.WETransactionVoidRequestData;
import si.galsavo.webecr.main.WebEcr;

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
	private CardIssuerEJBLocal cardIssuerEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;

	/**
	 * Voids go through the first device of the payment's workstation. Without a workstation there
	 * is no device to address, so the translated error is thrown before anything is sent.
	 */
	private void voidPaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation)) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		Device device = workstation.getFirstDevice();
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		sendWebEcrTransactionVoidRequestAndSaveResponse(marinaProxy, paymentData, refundData, device);
	}

	private void sendWebEcrTransactionVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			RefundData refundData, Device device) throws IrmException {
		// Only the original transaction id is needed to void; the other RefundData fields are not
		// sent.
		WETransactionVoidRequestData request = new WETransactionVoidRequestData(refundData.getTransactionId());
		WETransactionResponseData response;
		try {
			// The void goes to the terminal first. The request row is inserted only after a
			// response arrives, so a failed call leaves no request record.
			response = WebEcr.voidTransaction(getWebEcrNewApiUrl(), device.getLocationId(), getWebEcrAuthData(device),
					request);
			Long idPaymentRequest = createAndInsertPaymentRequestFromWebEcrTransactionRequest(marinaProxy, request);
			// The response is checked and saved against that request id. Only after that are
			// fields copied from the original payment response onto the saved one.
			checkWebEcrResponseAndSaveResponse(marinaProxy, idPaymentRequest, null, response, paymentData, false);
			transferPaymentResponseDataForWebEcrVoidTransaction(paymentData);
		} catch (PaymentSystemException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * The saved void response gets the original payment's transaction id, provider signature and
	 * POS input, so both records share one transaction reference. If either response is missing,
	 * nothing is copied.
	 */
	private void transferPaymentResponseDataForWebEcrVoidTransaction(PaymentData paymentData) {
		PaymentResponse originalResponse = getOriginalPaymentResponseForRefund(paymentData);
		PaymentResponse currentResponse = utilsEJB.findEntity(PaymentResponse.class,
				paymentData.getPaymentResponseId());
		if (Objects.nonNull(originalResponse) && Objects.nonNull(currentResponse)) {
			currentResponse.setTransactionId(originalResponse.getTransactionId());
			currentResponse.setProviderSignature(originalResponse.getProviderSignature());
			currentResponse.setPosInput(originalResponse.getPosInput());
			em.merge(currentResponse);
		}
	}

	/**
	 * Only MerchantWarrior can look up token expiry. Any other default payment system returns
	 * null.
	 */
	@Override
	public LocalDateTime getCreditCardTokenExpirationDate(Long nnlocationId, String token) {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem.isMerchantWarrior()) {
			return getCreditCardTokenExpirationDateViaMerchantWarrior(nnlocationId, token);
		}
		return null;
	}

	private LocalDateTime getCreditCardTokenExpirationDateViaMerchantWarrior(Long nnlocationId, String token) {
		MWResponseData response = sendMerchantWarriorCardInfoRequestAndReadResponse(nnlocationId, token);
		return getTokenExpirationDateFromMWResponseData(response);
	}

	private MWResponseData sendMerchantWarriorCardInfoRequestAndReadResponse(Long nnlocationId, String cardID) {
		String tokenPaymentsUrl = settingsEJB.getMerchantWarriorTokenPaymentsUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(nnlocationId);
		MWCardholderData cardData = new MWCardholderData();
		cardData.setCardID(cardID);
		MWTokenPaymentsData tokenPaymentsData = new MWTokenPaymentsData();
		tokenPaymentsData.setCardholderData(cardData);
		try {
			MWResponseData response = MerchantWarrior.TokenPayments.cardInfo(tokenPaymentsUrl, authData,
					tokenPaymentsData);
			return response;
		} catch (MWException e) {
			Logger.log(e);
			return null;
		}
	}

	private LocalDateTime getTokenExpirationDateFromMWResponseData(MWResponseData responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		}
		LocalDate tokenExpirationDate = null;
		MWCardResponseData cardResponse = responseData.getCardResponseData();
		if (Objects.nonNull(cardResponse)) {
			tokenExpirationDate = cardResponse.getCardExpirationDate();
		}
		// The card expiry is a date only, so it becomes midnight at the start of that day.
		return Objects.nonNull(tokenExpirationDate) ? tokenExpirationDate.atStartOfDay() : null;
	}

	/**
	 * This does nothing for UNKNOWN or for any system other than FREEWAY.
	 */
	@Override
	public void createAndInsertCreditCardWithToken(MarinaProxy marinaProxy, Long idKupca, Long idPlovila)
			throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return;
		}
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			createAndInsertCreditCardWithTokenViaFreeway(marinaProxy, idKupca, idPlovila);
		}
	}

	private void createAndInsertCreditCardWithTokenViaFreeway(MarinaProxy marinaProxy, Long idKupca, Long idPlovila)
			throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, null);
		// A zero-amount AUTH with token type SIX asks the POS for a card token without charging
		// the card.
		request.setRequestType(POSRequest.RequestType.AUTH.getCode());
		request.setTokenType(POSRequest.TokenType.SIX.getCode());
		request.setChargeAmount(BigDecimal.ZERO);
		// Each token request takes the next AUTH_ZVAV counter value for the current database date
		// as its invoice number.
		request.setInvoiceNumber(sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.AUTH_ZVAV.getCode(),
				utilsEJB.getCurrentDBDate(), true).getCounterFormattedValue());
		POSResponse response = sendFreewayPosRequest(marinaProxy, request);
		PaymentData creditCardParamData = createPaymentDataForOwnerCreditCardTokenCreation(idKupca, idPlovila);
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, response, creditCardParamData);
	}

	private PaymentData createPaymentDataForOwnerCreditCardTokenCreation(Long idKupca, Long idPlovila) {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(idKupca);
		paymentData.setIdPlovila(idPlovila);
		paymentData.setSaveCreditCard(true);
		return paymentData;
	}

	/**
	 * This runs in two passes. The query keeps open preauthorizations older than the shortest
	 * issuer auth duration. Each one is then checked against its own issuer's duration. Example:
	 * with a minimum of 7 days, a preauthorization 10 days old is a candidate, but if its issuer
	 * allows 30 days it is kept.
	 */
	@Override
	public void reverseExpiredPreauthorizations(MarinaProxy marinaProxy) {
		Integer minAuthDuration = cardIssuerEJB.getMinAuthDuration();
		// Without any issuer duration configured, nothing is reversed.
		if (Objects.isNull(minAuthDuration)) {
			return;
		}
		LocalDate dateNow = utilsEJB.getCurrentDBLocalDate();
		LocalDate todayMinusMinAuthDate = dateNow.minusDays(minAuthDuration);
		List<Saldkont> preauthorizations = saldkontEJB
				.getOpenSaldkontListByVrstaRacunaWithOriginalDateBeforeDate(Nknjizba.NknjizbaType.PREAUTHORIZATION.getCode(), todayMinusMinAuthDate);
		for (Saldkont preauthorization : preauthorizations) {
			// The shared proxy is pointed at each preauthorization's location before acting on it.
			// After the loop it still holds the last location.
			marinaProxy.setLocationId(preauthorization.getNnlocationId());
			reversePreauthorizationIfNeeded(marinaProxy, dateNow, preauthorization);
		}
	}

	private void reversePreauthorizationIfNeeded(MarinaProxy marinaProxy, LocalDate dateNow, Saldkont preauthorization) {
		// Preauthorizations without an original date, an issuer or an issuer auth duration are
		// left open.
		if (Objects.isNull(preauthorization.getDatumOrg())) {
			return;
		}
		NncardIssuer cardIssuer = saldkontEJB.getFirstCardIssuerByIdSaldkont(preauthorization.getIdSaldkont());
		if (Objects.isNull(cardIssuer) || Objects.isNull(cardIssuer.getAuthDuration())) {
			return;
		}
		LocalDate todayMinusCardIssuerAuthDate = dateNow.minusDays(cardIssuer.getAuthDuration());
		// isBefore is strict, so a preauthorization dated exactly on the cutoff day is not
		// reversed until the next run.
		if (DateUtils.convertDateToLocalDate(preauthorization.getDatumOrg()).isBefore(todayMinusCardIssuerAuthDate)) {
			saldkontEJB.reversePreauthorizationInNewTransaction(marinaProxy, preauthorization);
		}
	}

	/**
	 * This runs in its own transaction. An IrmException is logged and returns null, which looks
	 * the same to the caller as "nothing to do".
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<Saldkont> performActionsOnPendingPaymentTransactionsInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont) {
		try {
			return performActionsOnPendingPaymentTransactions(marinaProxy, idSaldkont);
		} catch (IrmException e) {
			Logger.log(e);
			return null;
		}
	}

	private List<Saldkont> performActionsOnPendingPaymentTransactions(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		marinaProxy.setLocationId(saldkont.getNnlocationId());
		// Only direct debit and account refund transactions are handled; any other kind returns
		// null.
		if (saldkont.isDirectDebitOrAccountRefundTransaction()) {
			return performActionsOnAccountPendingTransaction(marinaProxy, saldkont);
		}
		return null;
	}

	private List<Saldkont> performActionsOnAccountPendingTransaction(MarinaProxy marinaProxy, Saldkont accountTransaction) throws IrmException {
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, accountTransaction.getPaymentResponseId());
		if (Objects.isNull(paymentResponse)) {
			return null;
		}
		// A null status means the provider could not be asked or gave no usable answer. The
		// transaction is left untouched.
		Saldkont.Status status = checkAndUpdatePaymentResponseAndReturnSaldkontStatus(marinaProxy, accountTransaction, paymentResponse);
		if (Objects.isNull(status)) {
			return null;
		}
		List<Saldkont> saldkontList = new ArrayList<>();
		// Success closes the original and adds the created transfer transactions. Failure cancels
		// it and adds the cancellation. Pending returns an empty list.
		if (status.isSuccess()) {
			List<Saldkont> createdList = saldkontEJB.createAccountTransferFromAccountTransactionAndCloseOriginalTransaction(
					marinaProxy, accountTransaction);
			saldkontList.addAll(createdList);
		} else if (status.isFailed()) {
			Saldkont cancel = saldkontEJB.cancelSaldkontInternal(marinaProxy, accountTransaction.getIdSaldkont(), false, null,
					utilsEJB.getCurrentDBDate(), null, true, false, null);
			saldkontList.add(cancel);
		}
		// The status is stored only once it is final, so pending transactions are queried again on
		// a later run.
		if (!status.isPending()) {
			accountTransaction.setStatus(status.getCode());
			saldkontEJB.updateSaldkont(marinaProxy, accountTransaction);
		}
		return saldkontList;
	}

	private Saldkont.Status checkAndUpdatePaymentResponseAndReturnSaldkontStatus(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentResponse paymentResponse) {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem.isMerchantWarrior()) {
			return checkAndUpdatePaymentResponseByMerchantWarriorAndReturnSaldkontStatus(marinaProxy, saldkont, paymentResponse);
		}
		return null;
	}

	private Saldkont.Status checkAndUpdatePaymentResponseByMerchantWarriorAndReturnSaldkontStatus(MarinaProxy marinaProxy,
			Saldkont saldkont, PaymentResponse paymentResponse) {
		// Without a provider transaction id there is nothing to query.
		if (StringUtils.isBlank(paymentResponse.getTransactionId())) {
			return null;
		}
		try {
			if (saldkont.isDirectDebitTransaction()) {
				sendMerchantWarriorDirectApiDirectDebitQueryRequestAndUpdateResponse(marinaProxy, paymentResponse);
			} else if (saldkont.isAccountRefundTransaction()) {
				sendMerchantWarriorPayoutTransactionRequestAndUpdateResponse(marinaProxy, saldkont, paymentResponse);
			}
			return getSaldkontStatusFromPaymentResponse(paymentResponse);
		} catch (IrmException e) {
			Logger.log(e);
			return null;
		}
	}

	private Saldkont.Status getSaldkontStatusFromPaymentResponse(PaymentResponse paymentResponse) {
		// Any internal status that is neither success nor pending counts as FAILED.
		if (paymentResponse.getInternalStatusType().isSuccess()) {
			return Saldkont.Status.SUCCESS;
		} else if (paymentResponse.getInternalStatusType().isPending()) {
			return Saldkont.Status.PENDING;
		} else {
			return Saldkont.Status.FAILED;
		}
	}

	private void sendMerchantWarriorPayoutTransactionRequestAndUpdateResponse(MarinaProxy marinaProxy, Saldkont directDebit,
			PaymentResponse paymentResponse) throws IrmException {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_API_URL);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		try {
			// The payout is looked up by the provider transaction id together with the saldkont
			// id.
			MWJsonResponseData<MWPayoutTransactionResponseData> responseData = MerchantWarrior.Payouts
					.getPayoutTransactionStatus(apiUrl, authData, paymentResponse.getTransactionId(),
							directDebit.getIdSaldkont().toString());
			// A missing response or result leaves the payment response as it was, not even stamped
			// with a date.
			if (Objects.nonNull(responseData) && Objects.nonNull(responseData.getResult())) {
				fillPaymentResponseFieldsFromMerchantWarriorTransactionResponseData(paymentResponse, responseData);
				updatePaymentResponse(marinaProxy, paymentResponse);
			}
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private void fillPaymentResponseFieldsFromMerchantWarriorTransactionResponseData(PaymentResponse paymentResponse,
			MWJsonResponseData<MWPayoutTransactionResponseData> responseData) {
		MWPayoutTransactionResponseData transactionResponse = responseData.getResult();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		// One approved payout is enough for success, but failure needs every payout declined. A
		// mixed or undecided result only updates the response date, so the status stays as stored,
		// usually pending.
		if (transactionResponse.isAnyPayoutApproved()) {
			paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_APPROVED.getCode().toString());
			paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
			paymentResponse.setMessage(getTransactionApprovedMessage());
		} else if (transactionResponse.areAllPayoutsDeclined()) {
			paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_DECLINED.getCode().toString());
			paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.FAILED.getCode());
			paymentResponse.setMessage(getTransactionDeclinedMessage());
		}
	}

	private String getTransactionApprovedMessage() {
		return "Transaction approved";
	}

	private String getTransactionDeclinedMessage() {
		return "Transaction declined";
	}

	private String getTransactionFailedMessage() {
		return "Transaction failed";
	}

	private void sendMerchantWarriorDirectApiDirectDebitQueryRequestAndUpdateResponse(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWTransactionData transactionQueryData = getMerchantWarriorTransactionDataForTransactionQuery(
				paymentResponse.getTransactionId());
		MWDirectApiData directApiData = new MWDirectApiData(transactionQueryData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.queryDD(directApiUrl, authData, directApiData);
			// The query response is applied and saved whether or not it reports a final state. The
			// status is then read back from the payment response.
			fillPaymentResponseFieldsFromMerchantWarriorResponseData(paymentResponse, responseData);
			updatePaymentResponse(marinaProxy, paymentResponse);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private MWTransactionData getMerchantWarriorTransactionDataForTransactionQuery(String transactionId) {
		MWTransactionData transactionData = new MWTransactionData();
		// The query flag makes this a status lookup of an existing transaction rather than a new
		// charge.
		transactionData.setQuery(true);
		transactionData.setTransactionID(transactionId);
		return transactionData;
	}

	/**
	 * Provider identifiers and the original amount of the payment being refunded or voided.
	 */
	class RefundData {
		private String transactionId;
		private String txnId;
		private String requestId;
		private String referenceCode;
		private BigDecimal originalAmount;

		public RefundData(String transactionId, String txnId, String requestId, String referenceCode,
				BigDecimal originalAmount) {
			super();
			this.transactionId = transactionId;
			this.txnId = txnId;
			this.requestId = requestId;
			this.referenceCode = referenceCode;
			this.originalAmount = originalAmount;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}

		public String getTxnId() {
			return txnId;
		}

		public void setTxnId(String txnId) {
			this.txnId = txnId;
		}

		public String getRequestId() {
			return requestId;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getReferenceCode() {
			return referenceCode;
		}

		public void setReferenceCode(String referenceCode) {
			this.referenceCode = referenceCode;
		}

		public BigDecimal getOriginalAmount() {
			return originalAmount;
		}

		public void setOriginalAmount(BigDecimal originalAmount) {
			this.originalAmount = originalAmount;
		}
	}

	/**
	 * API key and signature secret, kept together for Stripe calls.
	 */
	class StripeAuthData {
		private String apiKey;
		private String signatureSecret;

		public String getApiKey() {
			return apiKey;
		}

		public void setApiKey(String apiKey) {
			this.apiKey = apiKey;
		}

		public String getSignatureSecret() {
			return signatureSecret;
		}

		public void setSignatureSecret(String signatureSecret) {
			this.signatureSecret = signatureSecret;
		}
	}
}
