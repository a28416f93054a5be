package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.square.data.SquareAmountMoney;
import si.galsavo.square.data.SquareCard;
import si.galsavo.square.data.SquareCardRequest;
import si.galsavo.square.data.SquareCardResponse;
import si.galsavo.square.data.SquareCheckout;
import si.galsavo.square.data.SquareCheckoutRequest;
import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareCustomer;
import si.galsavo.square.data.SquareCustomerResponse;
import si.galsavo.square.data.SquareDeviceOptions;
import si.galsavo.square.data.SquareException;
import si.galsavo.square.data.SquarePayment;
import si.galsavo.square.data.SquarePaymentRequest;
import si.galsavo.square.data.SquarePaymentResponse;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.square.data.SquareTipSettings;
import si.galsavo.square.data.SquareTransactionStatus;
import si.galsavo.square.main.Square;
import si.galsavo.square.main.SquareUtils;
import si.galsavo.vistamoney.data.VMAuthData;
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
	private MoneyEJBLocal moneyEJB;

	private void performAdditionalActionsAfterMerchantWarriorCreditCardTokenPayment(MarinaProxy marinaProxy,
			MWResponseData responseData, PaymentData paymentData) throws IrmException {
		// Runs only when the marina setting says the payment system adds the surcharge. Otherwise
		// the booked amount is left as it was.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			Money money = utilsEJB.findEntity(Money.class, paymentData.getIdMoney());
			// The surcharge is only the part of the charged amount above the booked amount. For
			// example, charged 103.00 on a money record of 100.00 gives a commission of 3.00. An
			// equal or smaller charge, or a missing money record, changes nothing.
			if(Objects.nonNull(money) && NumberUtils.isBiggerThan(responseData.getTransactionAmount(), money.getZnesek())) {
				BigDecimal commissionAmount = NumberUtils.subtract(responseData.getTransactionAmount(), money.getZnesek());
				moneyEJB.increaseMoneyValueByCommissionAmount(marinaProxy, money.getIdMoney(), commissionAmount);
			}
		}
	}

	/**
	 * A card token goes to a direct Square payment. Without a token, the payment goes to a
	 * terminal checkout on the workstation's device. With neither a token nor a workstation, no
	 * request is sent.
	 */
	private void makePaymentViaSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		doChecksBeforeSquarePayment(marinaProxy, paymentData, workstation);
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendSquarePaymentRequestAndSaveResponse(marinaProxy, paymentData);
		} else {
			if(Objects.nonNull(paymentData.getIdRacuna())) {
				throw new CheckException("Direct debit payments are not yet supported via Square");
			}
			if(Objects.nonNull(workstation)) {
				sendSquareTerminalCheckoutRequestAndSaveResponse(marinaProxy, paymentData, workstation);
			}
		}
	}

	private void doChecksBeforeSquarePayment(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws CheckException {
		// A workstation whose first device has an id can take the card on the terminal. Only
		// without such a device must the payment data carry a token or an account.
		if(Objects.isNull(workstation) || StringUtils.isBlank(workstation.getDeviceIdFromFirstDevice())) {
			checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		}
		// The owner is checked and set before any request is built, because the Square customer id
		// is read from that owner.
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendSquarePaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		SquarePaymentRequest paymentRequest = getSquarePaymentRequestFromPaymentData(marinaProxy, paymentData);
		setCommonValuesToSquareRequestData(paymentRequest);
		try {
			// The request is stored only after Square returns. If the call throws, no
			// PaymentRequest row is written.
			SquarePaymentResponse response = Square.createPayment(paymentRequest);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, paymentRequest);
			checkSquarePaymentResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch(SquareException e) {
			// Callers see only an IrmException carrying the Square message.
			throw new IrmException(e.getMessage());
		}
	}

	private SquarePaymentRequest getSquarePaymentRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		SquarePaymentRequest squarePaymentRequest = new SquarePaymentRequest();
		// Without an owner, the payment is sent with no Square customer.
		squarePaymentRequest.setCustomerId(Objects.nonNull(owner) ? owner.getIdExternal() : null);
		squarePaymentRequest.setSourceId(paymentData.getCreditCardToken());
		squarePaymentRequest.setAmountMoney(getSquarePaymentAmountMoneyFromPaymentData(paymentData));
		return squarePaymentRequest;
	}

	private SquareAmountMoney getSquarePaymentAmountMoneyFromPaymentData(PaymentData paymentData) {
		Integer amount = SquareUtils.convertAmountToSquareAmount(paymentData.getWholeAmount());
		// A blank payment currency falls back to the home currency. The same rule is used for
		// checkouts and VistaMoney.
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
		return new SquareAmountMoney(amount, currency);
	}

	private void checkSquarePaymentResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquarePaymentResponse response, PaymentData paymentData) throws IrmException {
		// This check throws before the response is stored. An unsuccessful payment therefore
		// leaves a stored request with no stored response.
		handleSquarePaymentResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquarePaymentResponse(marinaProxy, idPaymentRequest, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private void handleSquarePaymentResponse(MarinaProxy marinaProxy, SquarePaymentResponse response) throws IrmException {
		// A direct payment must already be completed when Square answers. Pending or any other
		// status counts as a failure here.
		if(Objects.isNull(response) || Objects.isNull(response.getPayment()) || !response.getPayment().getTransactionStatus().isCompleted()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	public Long createAndInsertPaymentResponseFromSquarePaymentResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquarePaymentResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquarePaymentResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquarePaymentResponse(SquarePaymentResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquarePaymentResponse(paymentResponse, response);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromSquarePaymentResponse(PaymentResponse paymentResponse, SquarePaymentResponse response) {
		SquarePayment squarePayment = response.getPayment();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if(StringUtils.isNotBlank(squarePayment.getId())) {
			paymentResponse.setTransactionId(squarePayment.getId());
		}
		if(StringUtils.isNotBlank(squarePayment.getStatus())) {
			paymentResponse.setStatusCode(squarePayment.getStatus());
			// The internal status is set only when Square reports a status string.
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromSquareTransactionStatus(squarePayment.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squarePayment.getStatus()).toString());
		}
		if(Objects.nonNull(squarePayment.getAmountMoney())) {
			// Square amounts are integers in hundredths, so 12345 becomes 123.45. The result is
			// then rounded to two decimals.
			BigDecimal amount = CommonUtils.divide(NumberUtils.getBigDecimalFromInteger(squarePayment.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if(StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
	}

	@Override
	public String getOrCreateSquareCustomerIdFromOwner(MarinaProxy marinaProxy, Long idLastnika) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if(Objects.isNull(owner)) {
			return null;
		}
		if(StringUtils.isNotBlank(owner.getIdExternal())) {
			return owner.getIdExternal();
		}
		// If Square returns no customer, null is saved. The next call then tries to create the
		// customer again.
		String newCustomerId = createSquareCustomerFromOwner(owner);
		owner.setIdExternal(newCustomerId);
		utilsEJB.updateEntity(marinaProxy, owner);
		return newCustomerId;
	}

	private String createSquareCustomerFromOwner(Kupci owner) throws IrmException {
		SquareCustomer customerRequest = getSquareCustomerFromOwner(owner);
		setCommonValuesToSquareRequestData(customerRequest);
		try {
			SquareCustomerResponse response = Square.createCustomer(customerRequest);
			// Returns null when the response holds no customer.
			return Objects.nonNull(response.getCustomer()) ? response.getCustomer().getId() : null;
		} catch(SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private SquareCustomer getSquareCustomerFromOwner(Kupci owner) {
		SquareCustomer customerRequest = new SquareCustomer();
		customerRequest.setGivenName(owner.getIme());
		customerRequest.setFamilyName(owner.getPriimek());
		customerRequest.setEmailAddress(owner.getFirstEmail());
		customerRequest.setReferenceId(owner.getId_2().toString());
		return customerRequest;
	}

	@Override
	public SquareCard createSquareCardFromCustomerIdAndCardNonce(MarinaProxy marinaProxy, String customerId, String cardNonce) throws IrmException {
		SquareCardRequest cardRequest = new SquareCardRequest(cardNonce);
		setCommonValuesToSquareRequestData(cardRequest);
		SquareCard squareCard = new SquareCard();
		squareCard.setCustomerId(customerId);
		cardRequest.setCard(squareCard);
		try {
			SquareCardResponse response = Square.createCard(cardRequest);
			return response.getCard();
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private void sendSquareTerminalCheckoutRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws IrmException {
		SquareCheckout squareCheckout = getSquareCheckoutDataFromPaymentData(paymentData);
		squareCheckout.setDeviceOptions(getSquareDeviceOptions(workstation.getFirstDevice()));
		SquareCheckoutRequest checkoutRequest = new SquareCheckoutRequest(squareCheckout);
		setCommonValuesToSquareRequestData(checkoutRequest);
		try {
			SquareCheckoutResponse response = Square.createTerminalCheckout(checkoutRequest);
			// Marks the response as coming from a terminal, so the stored response gets the
			// terminal flag.
			response.setTerminalResponse(true);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, checkoutRequest);
			checkSquareCheckoutResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch(SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private SquareCheckout getSquareCheckoutDataFromPaymentData(PaymentData paymentData) {
		SquareCheckout squareCheckout = new SquareCheckout();
		Integer amount = SquareUtils.convertAmountToSquareAmount(paymentData.getWholeAmount());
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
		squareCheckout.setAmountMoney(new SquareAmountMoney(amount, currency));
		// The saldkont id travels as the checkout reference and comes back as the stored reference
		// code.
		squareCheckout.setReferenceId(Objects.nonNull(paymentData.getIdSaldkont())
				? paymentData.getIdSaldkont().toString() : null);
		return squareCheckout;
	}

	private SquareDeviceOptions getSquareDeviceOptions(Device device) {
		// Without a device, the checkout carries no device options.
		if(Objects.isNull(device)) {
			return null;
		}
		SquareDeviceOptions deviceOptions = new SquareDeviceOptions(device.getDeviceId());
		// Tipping options are offered on the device only when its tip value reads as an English
		// true.
		if(StringUtils.getBoolFromEngStr(device.getTip())) {
			SquareTipSettings tipSettings = new SquareTipSettings();
			tipSettings.setAllowTipping(true);
			tipSettings.setCustomTipField(true);
			tipSettings.setSmartTipping(true);
			deviceOptions.setTipSettings(tipSettings);
		}
		return deviceOptions;
	}

	private Long createAndInsertPaymentRequestFromSquareRequest(MarinaProxy marinaProxy, SquareRequest squareRequest) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(squareRequest.getRawContent());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	private void checkSquareCheckoutResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquareCheckoutResponse response, PaymentData paymentData) throws IrmException {
		handleSquareCheckoutResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquareCheckoutResponse(marinaProxy, idPaymentRequest, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private void handleSquareCheckoutResponse(MarinaProxy marinaProxy, SquareCheckoutResponse response) throws IrmException {
		// A terminal checkout is finished on the device after this call. At creation it is
		// accepted only while still pending.
		if(Objects.isNull(response) || Objects.isNull(response.getCheckout()) || !response.getCheckout().getTransactionStatus().isPending()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	public Long createAndInsertPaymentResponseFromSquareCheckoutResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquareCheckoutResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquareCheckoutResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquareCheckoutResponse(SquareCheckoutResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquareCheckoutResponse(paymentResponse, response);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromSquareCheckoutResponse(PaymentResponse paymentResponse, SquareCheckoutResponse response) {
		SquareCheckout squareCheckout = response.getCheckout();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if(StringUtils.isNotBlank(squareCheckout.getId())) {
			paymentResponse.setResponseId(squareCheckout.getId());
		}
		// A checkout links to a payment only once one exists. While pending, the transaction id
		// may stay unset.
		String transactionId = squareCheckout.getFirstPaymentId();
		if(StringUtils.isNotBlank(transactionId)) {
			paymentResponse.setTransactionId(transactionId);
		}
		if(StringUtils.isNotBlank(squareCheckout.getStatus())) {
			paymentResponse.setStatusCode(squareCheckout.getStatus());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromSquareTransactionStatus(squareCheckout.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squareCheckout.getStatus()).toString());
		}
		if(StringUtils.isNotBlank(squareCheckout.getReferenceId())) {
			paymentResponse.setReferenceCode(squareCheckout.getReferenceId());
		}
		if(Objects.nonNull(squareCheckout.getAmountMoney())) {
			BigDecimal amount = CommonUtils.divide(NumberUtils.getBigDecimalFromInteger(squareCheckout.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if(StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
		// A null terminal flag is read as false.
		if(Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTerminal(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Completed maps to SUCCESS, pending or in progress maps to PENDING, and every other status
	 * maps to FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromSquareTransactionStatus(SquareTransactionStatus status) {
		if(status.isCompleted()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else if(status.isPendingOrInProgress()) {
			return PaymentResponse.InternalStatus.PENDING;
		}
		return PaymentResponse.InternalStatus.FAILED;
	}

	private void makePaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeVistaMoneyPayment(marinaProxy, paymentData);
		// Only token payments are sent through VistaMoney. Without a token, nothing is sent.
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendVistaMoneyTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeVistaMoneyPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// Unlike Square, VistaMoney has no terminal path, so a token or an account is always
		// required.
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendVistaMoneyTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyTokenPaymentRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private VMResponseData sendVistaMoneyTokenPaymentRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyTokenPaymentRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	private VMRequestData createCommonVistaMoneyDirectApiRequest(MarinaProxy marinaProxy) {
		VMAuthData authData = getVistaMoneyAuthData(marinaProxy);
		VMRequestData requestData = new VMRequestData();
		requestData.setTerminalId(authData.getTerminalId());
		requestData.setPassword(authData.getTerminalPassword());
		requestData.setUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_DIRECT_API_URL, false));
		return requestData;
	}

	private void setVistaMoneyTokenPaymentRequestDataValuesFromPaymentData(VMRequestData requestData, PaymentData paymentData) {
		requestData.setAction(VMRequestData.ActionType.PURCHASE.getCode());
		requestData.setTrackId(getMerchantReferenceCode());
		// The whole amount is sent unconverted, unlike Square, which takes integer hundredths.
		requestData.setAmount(paymentData.getWholeAmount());
		requestData.setCurrencyCode(StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		requestData.setToken(paymentData.getCreditCardToken());
	}

	private void checkVistaMoneyResponseDataAndSaveResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentData paymentData) throws IrmException {
		// As with Square, a rejected response throws here before anything is stored for it.
		handleVistaMoneyResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromVistaMoneyResponse(marinaProxy, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

}
