package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.square.data.SquareAmountMoney;
import si.galsavo.square.data.SquareException;
import si.galsavo.square.data.SquarePayment;
import si.galsavo.square.data.SquarePaymentResponse;
import si.galsavo.square.data.SquareRefund;
import si.galsavo.square.data.SquareRefundRequest;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.square.data.SquareTerminalRefundRequest;
import si.galsavo.square.main.Square;
import si.galsavo.square.main.SquareUtils;
import si.galsavo.vistamoney.data.VMException;
import si.galsavo.vistamoney.data.VMRequestData;
import si.galsavo.vistamoney.data.VMResponseData;
import si.galsavo.vistamoney.main.VistaMoney;

@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	/**
	 * Builds the Merchant Warrior refund payload. The transaction amount is the approved amount of
	 * the original payment, and the refund amount is the absolute value of this payment's whole
	 * amount. A whole amount of -40.00 against an original 100.00 sends 100.00 and 40.00.
	 */
	private MWDirectApiData getMerchantWarriorRefundDataFromPaymentData(PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(refundData.getTransactionId());
		transactionData.setTransactionAmount(refundData.getOriginalAmount());
		transactionData.setRefundAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		transactionData.setTransactionCurrency(paymentData.getKupci().getValutaPlacila());
		return new MWDirectApiData(transactionData);
	}

	/**
	 * Returns false for a blank ID, a null query result or a failed query; the exception is only
	 * printed. A failed status lookup never blocks the refund attempt that follows.
	 */
	private boolean isMerchantWarriorTransactionAlreadyFullyRefundedOrVoided(MarinaProxy marinaProxy,
			String transactionId) {
		if (StringUtils.isBlank(transactionId)) {
			return false;
		}
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		try {
			MWResponseData queryData = MerchantWarrior.DirectApi.queryCard(directApiUrl, authData,
					new MWDirectApiData(new MWTransactionData(transactionId)));
			if (Objects.nonNull(queryData) && queryData.isFullyRefundedOrVoided()) {
				return true;
			}
		} catch (MWException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	private void sendMerchantWarriorDirectApiRefundRequestAndSaveResponse(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData refundDirectApiData = getMerchantWarriorRefundDataFromPaymentData(paymentData);
		// An already refunded or voided transaction returns here before any request is sent or
		// recorded, and no response ID is set on paymentData.
		if (isMerchantWarriorTransactionAlreadyFullyRefundedOrVoided(marinaProxy,
				refundDirectApiData.getTransactionData().getTransactionID())) {
			return;
		}
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.refundCard(directApiUrl, authData,
					refundDirectApiData);
			// The request row is inserted only after the gateway call returns. If refundCard
			// throws, nothing is recorded and only the exception message is passed on.
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, refundDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private void sendMerchantWarriorPOSRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		// The terminal ID of the first device must be non-blank, because it is used as the POS ID
		// on the auth data.
		if (Objects.isNull(workstation) || StringUtils.isBlank(workstation.getTerminalIdFromFirstDevice())) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		authData.setPosID(workstation.getTerminalIdFromFirstDevice());
		MWDirectApiData posDirectApiData = getMerchantWarriorPOSDirectApiDataFromPaymentData(paymentData);

		try {
			MWResponseData responseData = MerchantWarrior.POS.refundPOS(directApiUrl, authData, posDirectApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, posDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * The original payment's response is tried first, then the payment link it was paid through;
	 * null is returned if neither exists. Links carry no txn ID, so that field stays null. The
	 * original Money entry must exist, since its response ID is read without a null check.
	 */
	private RefundData getRefundDataFromPaymentData(PaymentData paymentData) {
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class,
				originalMoneyTransaction.getPaymentResponseId());
		if (Objects.nonNull(paymentResponse)) {
			return new RefundData(paymentResponse.getTransactionId(), paymentResponse.getTxnId(),
					paymentResponse.getRequestId(), paymentResponse.getReferenceCode(), paymentResponse.getApprovedAmount());
		}

		// Fall back to the payment link the original payment was made through
		PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, originalMoneyTransaction.getIdPaymentLink());
		if (Objects.nonNull(paymentLink)) {
			return new RefundData(paymentLink.getTransactionId(), null, paymentLink.getRequestId(),
					paymentLink.getUniqueCode(), paymentLink.getAmount());
		}
		return null;
	}

	/**
	 * Unlike getRefundDataFromPaymentData, this returns null when the original Money entry is
	 * missing.
	 */
	private PaymentResponse getOriginalPaymentResponseForRefund(PaymentData paymentData) {
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		return originalMoneyTransaction != null ? utilsEJB.findEntity(PaymentResponse.class,
				originalMoneyTransaction.getPaymentResponseId()) : null;
	}

	private void refundPaymentViaSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// The checks run before any lookup, so a failing check stops the refund before a request
		// is built.
		doChecksBeforeSquareRefund(marinaProxy, paymentData);
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		if (Objects.isNull(refundData) || StringUtils.isBlank(refundData.getTransactionId())) {
			throw new CheckException(marinaProxy.getTranslation("ORIGINAL_PAYMENT_TRANSACTION_DOES_NOT_EXIST"));
		}

		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		// A terminal refund is made only when the original payment was taken by POS and its
		// refund-on-terminal flag reads as true. Every other case refunds online against the same
		// payment ID.
		if (originalMoneyTransaction.wasPaymentPerformedByPOS()) {
			if (StringUtils.getBoolFromEngStr(originalMoneyTransaction.getRefundOnTerminal())) {
				sendSquareTerminalRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
			} else {
				sendSquareRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
			}
		} else {
			sendSquareRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
		}
	}

	private void doChecksBeforeSquareRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkAccountOrPreauthorizationRefund(marinaProxy, paymentData);
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private SquarePayment getSquarePayment(String paymentId) throws IrmException {
		SquareRequest squareRequest = new SquareRequest();
		setCommonValuesToSquareRequestData(squareRequest);

		try {
			SquarePaymentResponse response = Square.getPayment(squareRequest, paymentId);
			return response.getPayment();
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private void sendSquareTerminalRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId) throws IrmException {
		Workstation workstation = getAndCheckSquareWorkstation(marinaProxy, paymentData);
		SquareRefund squareRefund = getSquareRefundFromPaymentData(paymentData, transactionId);
		squareRefund.setDeviceId(workstation.getDeviceIdFromFirstDevice());
		SquareTerminalRefundRequest refundRequest = new SquareTerminalRefundRequest(squareRefund);
		setCommonValuesToSquareRequestData(refundRequest);

		try {
			SquareRefundResponse response = Square.createTerminalRefund(refundRequest);
			// This flag must be set before saving. It makes the saved response keep the refund ID
			// as the response ID, take refundId as the transaction ID and be marked as a terminal
			// response.
			response.setTerminalResponse(true);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, refundRequest);
			checkSquareRefundResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private Workstation getAndCheckSquareWorkstation(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		// Only a null device ID is rejected here. A blank device ID passes, unlike the Merchant
		// Warrior POS check, which rejects blank terminal IDs.
		if (Objects.isNull(workstation) || Objects.isNull(workstation.getDeviceIdFromFirstDevice())) {
			throw new CheckException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		return workstation;
	}

	private SquareRefund getSquareRefundFromPaymentData(PaymentData paymentData, String transactionId) {
		SquareRefund squareRefund = new SquareRefund();
		squareRefund.setAmountMoney(getSquareRefundAmountMoneyFromPaymentData(paymentData));
		squareRefund.setPaymentId(transactionId);
		squareRefund.setReason("Refund");
		return squareRefund;
	}

	private SquareAmountMoney getSquareRefundAmountMoneyFromPaymentData(PaymentData paymentData) {
		// Square takes the absolute amount converted by SquareUtils. When the payment currency is
		// blank, the home currency is used instead.
		Integer amount = SquareUtils.convertAmountToSquareAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency()
				: settingsEJB.getHomeCurrency(false);
		return new SquareAmountMoney(amount, currency);
	}

	private void sendSquareRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId) throws IrmException {
		SquareRefundRequest refundRequest = getSquareRefundRequestFromPaymentData(paymentData, transactionId);
		setCommonValuesToSquareRequestData(refundRequest);

		try {
			SquareRefundResponse response = Square.createRefund(refundRequest);
			// The request row is inserted before the response is checked. A rejected refund
			// therefore leaves a request row with no saved response.
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, refundRequest);
			checkSquareRefundResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private SquareRefundRequest getSquareRefundRequestFromPaymentData(PaymentData paymentData, String transactionId) {
		SquareRefundRequest squareRefundRequest = new SquareRefundRequest();
		squareRefundRequest.setAmountMoney(getSquareRefundAmountMoneyFromPaymentData(paymentData));
		squareRefundRequest.setPaymentId(transactionId);
		squareRefundRequest.setReason("Refund");
		return squareRefundRequest;
	}

	private void checkSquareRefundResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			SquareRefundResponse response, PaymentData paymentData) throws IrmException {
		handleSquareRefundResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquareRefundResponse(marinaProxy, idPaymentRequest,
				response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private void handleSquareRefundResponse(MarinaProxy marinaProxy, SquareRefundResponse response)
			throws IrmException {
		// Only a pending refund status is accepted. A null response, a null refund or any other
		// status throws before a response is saved.
		if (Objects.isNull(response) || Objects.isNull(response.getRefund())
				|| !response.getRefund().getTransactionStatus().isPending()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	/**
	 * Returns the ID of the newly inserted response, which callers store on paymentData.
	 */
	public Long createAndInsertPaymentResponseFromSquareRefundResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			SquareRefundResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquareRefundResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquareRefundResponse(SquareRefundResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquareRefundResponse(paymentResponse, response);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromSquareRefundResponse(PaymentResponse paymentResponse,
			SquareRefundResponse response) {
		SquareRefund squareRefund = response.getRefund();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		// For terminal responses the refund's own ID goes to the response ID and refundId to the
		// transaction ID. For online responses the refund ID becomes the transaction ID and
		// refundId is ignored.
		if (StringUtils.isNotBlank(squareRefund.getId())) {
			if (Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
				paymentResponse.setResponseId(squareRefund.getId());
			} else {
				paymentResponse.setTransactionId(squareRefund.getId());
			}
		}
		if (StringUtils.isNotBlank(squareRefund.getRefundId())
				&& Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTransactionId(squareRefund.getRefundId());
		}
		if (StringUtils.isNotBlank(squareRefund.getStatus())) {
			// The raw status is kept as the status code, and the message reads "Transaction "
			// followed by it, e.g. "Transaction PENDING". The internal status is mapped from the
			// parsed transaction status.
			paymentResponse.setStatusCode(squareRefund.getStatus());
			paymentResponse.setInternalStatus(
					getPaymentResponseInternalStatusFromSquareTransactionStatus(
							squareRefund.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squareRefund.getStatus()).toString());
		}
		if (Objects.nonNull(squareRefund.getAmountMoney())) {
			// Square amounts are in minor units, so they are divided by 100 and rounded to two
			// decimals: 1250 becomes 12.50.
			BigDecimal amount = CommonUtils.divide(
					NumberUtils.getBigDecimalFromInteger(squareRefund.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if (StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
		if (Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTerminal(YesNoKey.YES.engVal());
		}
	}

	private void refundPaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeVistaMoneyRefund(marinaProxy, paymentData);
		sendVistaMoneyRefundRequestAndSaveResponse(marinaProxy, paymentData);
	}

	/**
	 * Unlike the Square flow, no account or preauthorization check runs here.
	 */
	private void doChecksBeforeVistaMoneyRefund(MarinaProxy marinaProxy, PaymentData paymentData)
			throws CheckException {
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendVistaMoneyRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyRefundRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private VMResponseData sendVistaMoneyRefundRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyRefundRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	private void setVistaMoneyRefundRequestDataValuesFromPaymentData(VMRequestData requestData,
			PaymentData paymentData) {
		// The track ID is the reference code of the original payment, which is the link's unique
		// code when the data came from a payment link.
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		requestData.setAction(VMRequestData.ActionType.REFUND.getCode());
		requestData.setTrackId(refundData.getReferenceCode());
		requestData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		requestData.setCurrencyCode(paymentData.getKupci().getValutaPlacila());
		requestData.setTransId(refundData.getTransactionId());
	}

	private void refundPaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeApcopayRefund(marinaProxy, paymentData);
		sendApcopayRefundRequestAndSaveResponse(marinaProxy, paymentData);
	}

	/**
	 * Unlike the Square flow, no account or preauthorization check runs here.
	 */
	private void doChecksBeforeApcopayRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendApcopayRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		APTransactionResponse response = sendApcopayRefundRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	private APTransactionResponse sendApcopayRefundRequestAndReadResponse(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionRefundDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	private void setApcopayTransactionRefundDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		transaction.setActionType(APTransaction.ActionType.REFUND.getCode());
		transaction.setPspId(refundData.getTransactionId());
		transaction.setValue(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		// Apcopay expects a code looked up from the currency designation, not the designation
		// itself. Every request gets a new random order reference.
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(paymentData.getKupci().getValutaPlacila()));
		transaction.setOrderReference(generateDefaultRandomUUID());
	}

	private void refundPaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		// Only the workstation's presence is checked. The first device and the refund data are
		// passed on as found, null included.
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation)) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}

		Device device = workstation.getFirstDevice();

		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		sendWebEcrRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData, device);
	}

}
