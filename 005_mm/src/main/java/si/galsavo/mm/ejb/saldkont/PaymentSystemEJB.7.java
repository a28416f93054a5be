package si.galsavo.mm.ejb.saldkont;

import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.ImageExtension;
import si.galsavo.common.utils.Base64;
import si.galsavo.common.utils.ImageUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCardholderData;
import si.galsavo.merchantwarrior.data.request.MWCustomData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWRequestData;
import si.galsavo.merchantwarrior.data.request.MWTokenPaymentsData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.DeviceEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Builds MerchantWarrior requests from PaymentData and sends them as token, direct debit or POS
 * payments. It records each request and response as PaymentRequest/PaymentResponse, and also maps
 * POS responses to PaymentResponse.
 */
@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private DeviceEJBLocal deviceEJB;

	private PaymentResponse getPaymentResponseFromPOSResponse(POSResponse posResponse) {
		PaymentResponse paymentResponse = new PaymentResponse();
		POSResponse.ErrorCode posResponseCode = POSResponse.ErrorCode.fromCode(posResponse.getErrorCode());
		paymentResponse.setRequestId(posResponse.getRequestId());
		paymentResponse.setTransactionId(posResponse.getTransactionId());
		paymentResponse.setReferenceCode(posResponse.getMerchantReferenceCode());
		paymentResponse.setApprovedAmount(posResponse.getApprovedAmount());
		paymentResponse.setToken(posResponse.getToken());
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setStatusCode(posResponse.getErrorCode());
		paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromFreewayPOSResponseCode(posResponseCode).getCode());
		paymentResponse.setMessage(posResponse.getMessage());
		paymentResponse.setReceiptText(posResponse.getReceiptText());
		paymentResponse.setSignatureFormat(posResponse.getSignatureFormat());
		paymentResponse.setSignature(getSignatureFromPOSResponse(posResponse));
		paymentResponse.setContent(posResponse.convertToFormattedString());
		return paymentResponse;
	}

	/**
	 * Every non-approved POS error code, whatever its kind, becomes FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromFreewayPOSResponseCode(POSResponse.ErrorCode posResponseCode) {
		if (posResponseCode.isApproved()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}

	/**
	 * Returns null when either the signature or its format is blank, so a signature without a
	 * format is dropped.
	 */
	private byte[] getSignatureFromPOSResponse(POSResponse posResponse) {
		String signatureBase64Encoded = posResponse.getSignature();
		if (StringUtils.isBlank(signatureBase64Encoded) || StringUtils.isBlank(posResponse.getSignatureFormat())) {
			return null;
		}
		byte[] signatureBase64Decoded = Base64.decode(signatureBase64Encoded);
		// The format comparison is trimmed and upper-cased. Only PNG data goes through
		// transparency removal, and other formats are stored as decoded.
		if (StringUtils.areTrimmedUpperStrEql(posResponse.getSignatureFormat(), ImageExtension.PNG.getExt())) {
			return ImageUtils.removeImageByteDataTransparency(signatureBase64Decoded, posResponse.getSignatureFormat());
		} else {
			return signatureBase64Decoded;
		}
	}
	
	private void makePaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {	
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		doChecksBeforeMerchantWarriorPayment(marinaProxy, paymentData, workstation);
		// Branch order matters: a token wins over an account, and an account wins over a terminal.
		// The checks above ensure one branch applies. A workstation whose first device has no
		// terminal ID forces a token or an account, so the POS branch always gets a non-blank
		// terminal ID.
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendMerchantWarriorTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		} else if (Objects.nonNull(paymentData.getIdRacuna())) {
			sendMerchantWarriorDirectApiDirectDebitRequestAndSaveResponse(marinaProxy, paymentData);
		} else if (Objects.nonNull(workstation)) {
			sendMerchantWarriorPOSRequestAndSaveResponse(marinaProxy, paymentData, workstation);
		}

	}
	
	/**
	 * Returns null when no workstation is found. Devices are attached because
	 * getTerminalIdFromFirstDevice reads them.
	 */
	private Workstation getWorkstationWithDevices(MarinaProxy marinaProxy, PaymentData paymentData) {
		Workstation workstation = utilsEJB.findEntity(Workstation.class, getWorkstationId(marinaProxy, paymentData));
		if (Objects.isNull(workstation)) {
			return null;
		}
		List<Device> devices = deviceEJB.getAllDevicesForWorkstation(workstation.getId_2());
		workstation.setDevices(devices);
		return workstation;
	}

	private void doChecksBeforeMerchantWarriorPayment(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws CheckException {
		// The card and account checks are skipped only when the workstation's first device has a
		// terminal ID, which means the POS path may proceed with neither.
		if (Objects.isNull(workstation) || StringUtils.isBlank(workstation.getTerminalIdFromFirstDevice())) {
			checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			checkBankAccountData(marinaProxy, paymentData.getIdRacuna(), true);
		}
		// This must run before any request is built, because the token path reads
		// paymentData.getKupci() to fill customer data.
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void checkCreditCardTokenOrAccountOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getIdKupciCc()) && Objects.isNull(paymentData.getIdRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("CREDIT_CARD_OR_ACCOUNT_MUST_BE_SELECTED"));
		}
		// A selected card with a blank token is rejected unless an account is also given.
		if (StringUtils.isBlank(paymentData.getCreditCardToken()) && Objects.isNull(paymentData.getIdRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("TOKEN_DOES_NOT_EXIST"));
		}
	}
	
	/**
	 * The owner must exist and have a payment currency. The loaded entity is stored back on
	 * paymentData for later request building.
	 */
	private void checkAndSetOwnerOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		if (Objects.isNull(kupci)) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_DOES_NOT_EXIST"));
		}
		if (StringUtils.isBlank(kupci.getValutaPlacila())) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_CURRENCY_IS_UNKNOWN"));
		}
		paymentData.setKupci(kupci);
	}
	
	
	private void sendMerchantWarriorTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String tokenPaymentsUrl = settingsEJB.getMerchantWarriorTokenPaymentsUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWTokenPaymentsData tokenPaymentsData = getMerchantWarriorTokenPaymentsDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = null;
			// Preauthorization reserves the amount through processAuth. Otherwise processCard
			// charges it.
			if (paymentData.isPreauthorization()) {
				responseData = MerchantWarrior.TokenPayments.processAuth(tokenPaymentsUrl, authData, tokenPaymentsData);
			} else {
				responseData = MerchantWarrior.TokenPayments.processCard(tokenPaymentsUrl, authData, tokenPaymentsData);
			}
			// The request row is written only after the gateway call returns. If the call throws
			// MWException, no PaymentRequest is stored.
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, tokenPaymentsData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
			// This runs only for token payments, and only after the response passed the
			// approved-or-pending check.
			performAdditionalActionsAfterMerchantWarriorCreditCardTokenPayment(marinaProxy, responseData, paymentData);
		} catch (MWException e) {
			// Only the message is kept and the MWException cause is not chained.
			throw new IrmException(e.getMessage());
		}		
	}
	
	private MWTokenPaymentsData getMerchantWarriorTokenPaymentsDataFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		MWCustomerData customerData = getMerchantWarriorCustomerData(paymentData.getKupci());
		MWCardholderData cardholderData = getMerchantWarriorCardholderDataForCreditCardToken(paymentData.getCreditCardToken());
		MWCustomData customData = getMerchantWarriorCustomDataForReferenceCode();
		MWTokenPaymentsData tokenPaymentsData = new MWTokenPaymentsData();
		tokenPaymentsData.setTransactionData(transactionData);
		tokenPaymentsData.setCustomerData(customerData);
		tokenPaymentsData.setCardholderData(cardholderData);
		tokenPaymentsData.setCustomData(customData);
		return tokenPaymentsData;
	}

	private Long createAndInsertPaymentRequestFromMWRequestData(MarinaProxy marinaProxy, MWRequestData mwRequestData) {
		PaymentRequest paymentRequest = new PaymentRequest();
		// A null request produces a stored request with null content.
		paymentRequest.setContent(Objects.nonNull(mwRequestData) ? mwRequestData.getRawContent() : null);
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}


	/**
	 * The account is validated earlier by checkBankAccountData when an account id is present.
	 */
	private void sendMerchantWarriorDirectApiDirectDebitRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directDebitApiData = getMerchantWarriorDirectDebitDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.processDDebit(directApiUrl, authData, directDebitApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, directDebitApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private MWDirectApiData getMerchantWarriorDirectDebitDataFromPaymentData(PaymentData paymentData) {
		MWDirectApiData directDebitApiData = new MWDirectApiData();
		directDebitApiData.setTransactionData(getMerchantWarriorTransactionDataFromPaymentData(paymentData));
		directDebitApiData.setAccountData(getMerchantWarriorAccountDataFromPaymentData(paymentData));
		directDebitApiData.setCustomerData(getMerchantWarriorCustomerDataFromPaymentData(paymentData));
		directDebitApiData.setCustomData(getMerchantWarriorCustomDataForReferenceCode());
		return directDebitApiData;
	}

	private void sendMerchantWarriorPOSRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		// The POS ID is the terminal ID of the workstation's first device only.
		authData.setPosID(workstation.getTerminalIdFromFirstDevice());
		MWDirectApiData posDirectApiData = getMerchantWarriorPOSDirectApiDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.POS.processPOS(directApiUrl, authData, posDirectApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, posDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	private MWDirectApiData getMerchantWarriorPOSDirectApiDataFromPaymentData(PaymentData paymentData) {
		MWDirectApiData directDebitApiData = new MWDirectApiData();
		MWTransactionData posTransactionData = getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		// The document number set by the shared builder is replaced with the saldkont id, and a
		// null id becomes "0".
		posTransactionData.setTransactionProduct(NumberUtils.zeroIfNull(paymentData.getIdSaldkont()).toString());
		// The POS amount is sent as a magnitude, so -150.00 becomes 150.00.
		posTransactionData.setTransactionAmount(NumberUtils.absoluteValue(posTransactionData.getTransactionAmount()));
		directDebitApiData.setTransactionData(posTransactionData);
		directDebitApiData.setCustomerData(getMerchantWarriorCustomerDataFromPaymentData(paymentData));
		directDebitApiData.setCustomData(getMerchantWarriorCustomDataForReferenceCode());
		return directDebitApiData;
	}

	@Override
	public MWTransactionData getMerchantWarriorTransactionDataFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionProduct(paymentData.getDocumentNumber());
		transactionData.setTransactionAmount(paymentData.getWholeAmount());
		// A blank payment currency falls back to the home currency setting.
		transactionData.setTransactionCurrency(StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		// Surcharge is only ever switched on here, never set to false explicitly.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM)) {
			transactionData.setSurcharge(true);
		}
		// The invoice amount excludes commission, and the commission is sent as separate amount
		// and percentage fields.
		transactionData.setInvoiceAmount(paymentData.getAmountWithoutCommission());
		transactionData.setCommissionAmount(paymentData.getCommissionAmount());
		transactionData.setCommissionPercentage(paymentData.getCommissionPercentage());
		return transactionData;
	}
	

	@Override
	public MWAccountData getMerchantWarriorAccountDataFromPaymentData(PaymentData paymentData) {
		return getMerchantWarriorAccountDataFromAccount(paymentData.getIdRacuna());
	}
	
	@Override
	public MWAccountData getMerchantWarriorAccountDataFromAccount(Long idRacuna) {
		// An unknown account id yields an empty MWAccountData rather than null. A missing owner
		// leaves only the account name null.
		MWAccountData accountData = new MWAccountData();
		RacuniKupcev racunKupca = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		if (Objects.nonNull(racunKupca)) {
			Kupci kupci = utilsEJB.findEntity(Kupci.class, racunKupca.getIdLastnika());
			accountData.setAccountName(Objects.nonNull(kupci) ? kupci.getName() : null);
			accountData.setAccountBSB(racunKupca.getBanka());
			accountData.setAccountNumber(racunKupca.getStRacuna());
		}		
		return accountData;
	}
	
	private MWCardholderData getMerchantWarriorCardholderDataForCreditCardToken(String token) {
		MWCardholderData cardData = new MWCardholderData();
		cardData.setCardID(token);
		return cardData;
	}
	
	private MWCustomData getMerchantWarriorCustomDataForReferenceCode() {
		MWCustomData customData = new MWCustomData();
		customData.setCustom1(getMerchantReferenceCode());	
		return customData;
	}
	
	
	private void checkMerchantWarriorResponseDataSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, MWResponseData responseData, PaymentData paymentData) throws IrmException {
		// This throws before anything is saved for a response that is neither approved nor
		// pending. The PaymentRequest inserted just before it stays without a PaymentResponse, and
		// paymentResponseId is left unset.
		handleMerchantWarriorResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, idPaymentRequest, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}
	
	private void handleMerchantWarriorResponseData(MarinaProxy marinaProxy, MWResponseData responseData) throws IrmException {
		// Pending counts as acceptable here, as approved does. A blank gateway message falls back
		// to a translated generic text.
		if (!responseData.isTransactionApprovedOrPending()) {
			throw new IrmException(StringUtils.isNotBlank(responseData.getResponseMessage()) ? responseData.getResponseMessage() : marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	@Override
	public Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy, MWResponseData responseData) {
		// This public overload stores a response that is not linked to any request
		// (idPaymentRequest is null).
		return createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, null, responseData);
	}
	
	private Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy, Long idPaymentRequest, MWResponseData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromMerchantWarriorResponse(responseData);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromMerchantWarriorResponse(MWResponseData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromMerchantWarriorResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	/**
	 * Each field is set only when the gateway supplied it, so absent values leave the entity's
	 * defaults untouched.
	 */
	private void fillPaymentResponseFieldsFromMerchantWarriorResponseData(PaymentResponse paymentResponse, MWResponseData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if (StringUtils.isNotBlank(responseData.getTransactionID())) {
			paymentResponse.setTransactionId(responseData.getTransactionID());
		}
		if (Objects.nonNull(responseData.getResponseCode())) {
			paymentResponse.setStatusCode(responseData.getResponseCode().getCode().toString());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(responseData.getResponseCode()).getCode());
		}
		// The status string is consulted only when there is no response code. If both are missing,
		// the status code and internal status stay unset.
		if (StringUtils.isNotBlank(responseData.getStatus()) && Objects.isNull(responseData.getResponseCode())) {
			if (responseData.isTransactionStatusApproved()) {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_APPROVED.getCode().toString());
				paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
			} else {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.UNKNOWN.getCode().toString());
				paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.FAILED.getCode());
			}
		}
		if (StringUtils.isNotBlank(responseData.getResponseMessageOrMessageIfResponseMessageIsBlank())) {
			paymentResponse.setMessage(responseData.getResponseMessageOrMessageIfResponseMessageIsBlank());
		}
		if (StringUtils.isNotBlank(responseData.getCustom1())) {
			paymentResponse.setReferenceCode(responseData.getCustom1());
		}
		if (Objects.nonNull(responseData.getTransactionAmount())) {
			paymentResponse.setApprovedAmount(responseData.getTransactionAmount());
		}
		if (StringUtils.isNotBlank(responseData.getReceiptNo())) {
			paymentResponse.setReceiptText(responseData.getReceiptNo());
		}
		if (StringUtils.isNotBlank(responseData.getRawContent())) {
			paymentResponse.setContent(responseData.getRawContent());
		}
	}
	
	/**
	 * Only MerchantWarrior codes can map to PENDING. The POS response mapping knows only SUCCESS
	 * and FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode mwResponseCode) {
		if (mwResponseCode.isTransactionApproved()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else if (mwResponseCode.isTransactionPending()) {
			return PaymentResponse.InternalStatus.PENDING;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}
}
