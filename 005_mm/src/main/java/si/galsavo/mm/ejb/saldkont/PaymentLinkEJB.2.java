package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.freedompay.hpp.checkoutservice.AddressData;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTokenTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateVerificationTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.ObjectFactory;
import si.galsavo.freedompay.utils.FreedompayUtils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.NnpaymentSystem.PaymentSystem;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.payment.data.ItemData;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	/**
	 * Items without a tax amount are skipped. An empty list sums to zero.
	 */
	private BigDecimal getTaxAmountSumFromItems(List<ItemData> items) {
		return items.stream().filter(i -> Objects.nonNull(i.getTaxAmount())).map(i -> i.getTaxAmount())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private PaymentLink savePaymentLinkOnFreewayHppResponseSuccess(MarinaProxy marinaProxy, CreateTransactionResponse response, 
			MDeNa workOrder, boolean capture) {
		PaymentLink paymentLink = new PaymentLink();
		paymentLink.setRequestType(PaymentLink.RequestType.WORK_ORDER.getCode());
		paymentLink.setIdDn(workOrder.getIdDn());
		paymentLink.setIdLastnika(workOrder.getIdLastnika());
		paymentLink.setTransactionId(response.getTransactionId());
		paymentLink.setLink(response.getCheckoutUrl().getValue());
		paymentLink.setProduct(workOrder.getStevilka());
		// The saved amount is the plain advance, without any card commission.
		paymentLink.setAmount(workOrder.getZnesekAvans());
		// The capture choice is stored as a string flag. It is later set to YES by
		// setPaymentLinkAsCaptured.
		paymentLink.setCapture(StringUtils.getStringFromBoolean(capture));
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	private PaymentLink createPaymentLinkForWorkOrderFromMerchantWarrior(MarinaProxy marinaProxy, MDeNa workOrder, boolean capture) throws IrmException {
		// The capture flag picks between authorise-and-capture and authorise-only.
		PaymentSystemOperation paymentSystemOperation = capture ? PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION : 
			PaymentSystemOperation.AUTHORIZE_CREDIT_CARD_TRANSACTION;
		PaymentData paymentData = getPaymentDataForPaymentLinkFromWorkOrder(marinaProxy, paymentSystemOperation, workOrder);
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, paymentData);
	}

	private PaymentData getPaymentDataForPaymentLinkFromWorkOrder(MarinaProxy marinaProxy, PaymentSystemOperation paymentSystemOperation, MDeNa workOrder) {
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(workOrder.getNnlocationId());
		// The commission is the advance times percentage / 100, rounded for the home currency. For
		// example, an advance of 200 at 3 % gives a commission of 6 and a whole amount of 206.
		BigDecimal commissionAmount = 
				currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(workOrder.getZnesekAvans(), CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		// The whole amount includes the commission. The commission and its percentage are also
		// stored separately on the payment data.
		BigDecimal amountToBePaid = NumberUtils.sum(workOrder.getZnesekAvans(), commissionAmount);
		
		PaymentData paymentData = new PaymentData();
		paymentData.setPaymentSystemOperation(paymentSystemOperation);
		paymentData.setUuid(generateDefaultRandomUUID());
		paymentData.setIdRezervac(workOrder.getIdRezervac());
		paymentData.setIdDn(workOrder.getIdDn());
		paymentData.setIdLastnika(workOrder.getIdLastnika());
		paymentData.setIdPlovila(workOrder.getIdPlovila());
		paymentData.setDocumentNumber(workOrder.getStevilka());
		paymentData.setWholeAmount(amountToBePaid);
		paymentData.setCommissionAmount(commissionAmount);
		paymentData.setCommissionPercentage(creditCardCommissionPercentage);
		paymentData.setIdKupciCc(workOrder.getIdKupciCc());
		paymentData.setInternalCall(isInternalCall(marinaProxy));
		return paymentData;
	}

	/**
	 * For a marina master the call counts as internal when a user is present. Otherwise it counts
	 * as internal when a customer is present.
	 */
	private boolean isInternalCall(MarinaProxy marinaProxy) {
		if (marinaProxy.isMarinaMaster()) {
			return Objects.nonNull(marinaProxy.getNuser());
		} else {
			return Objects.nonNull(marinaProxy.getKupci());
		}
	}

	private PaymentLink createPaymentLinkForWorkOrderFromVistaMoney(MarinaProxy marinaProxy, MDeNa workOrder) throws IrmException {
		// Vista Money work-order links always authorise and capture in one step.
		PaymentData paymentData = getPaymentDataForPaymentLinkFromWorkOrder(marinaProxy, 
				PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION, workOrder);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}

	@Override
	public PaymentLink createPaymentLinkForCreditCardToken(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		// Only builds a link when a payment system is configured and there is an owner id or a
		// questionnaire answer master id. Otherwise, or for a system with no branch below, null is
		// returned.
		if (defaultPaymentSystem != PaymentSystem.UNKNOWN && 
				(!Objects.isNull(paymentData.getIdLastnika()) || !Objects.isNull(paymentData.getIdQuestionnaireAnswerMaster()))) {
			// The UUID is set before dispatch, so every branch gets a fresh value and any UUID the
			// caller set is overwritten.
			paymentData.setUuid(generateDefaultRandomUUID());
			if (defaultPaymentSystem == PaymentSystem.FREEWAY) {
				return createPaymentLinkForCreditCardTokenFromFreeway(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.VISTA_MONEY) {
				return createPaymentLinkForCreditCardTokenFromVistaMoney(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.APCOPAY) {
				return createPaymentLinkForCreditCardTokenFromApcopay(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.NETWORK_INTERNATIONAL) {
				return createPaymentLinkForCreditCardTokenFromNetworkInternational(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.SQUARE) {
				return createPaymentLinkForCreditCardTokenFromSquare(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.STRIPE) {
				return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
			}
		}
		return null;
	}

	private PaymentLink createPaymentLinkForCreditCardTokenFromFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		CreateTransactionResponse response = null;
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK)) {
			response = callFreewayHPPTokenVerificationTransactionForPaymentLink(marinaProxy, paymentData);
		} else {
			response = callFreewayHPPTokenTransactionForPaymentLink(marinaProxy);
		}
		FreedompayUtils.logCreateTransactionResponse(response);
		// Freeway signals success by a null response message. Any non-null message is thrown as
		// the error text and no link is saved.
		if (response.getResponseMessage().getValue() == null) {
			return savePaymentLinkOnFreewayHppTokenTransactionResponseSuccess(marinaProxy, paymentData, response.getTransactionId(), response.getCheckoutUrl().getValue());
		} else {
			throw new IrmException(response.getResponseMessage().getValue());
		}
	}

	private CreateTransactionResponse callFreewayHPPTokenVerificationTransactionForPaymentLink(MarinaProxy marinaProxy, PaymentData paymentData) {
		CreateVerificationTransactionRequest request = createFreewayHPPTokenVerificationTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setAddressRequired(true);
		request.setShowAddress(true);
		request.setDCCenabled(false);
		request.setRequestToken(true);
		request.setTokenType(objectFactory.createCreateTokenTransactionRequestTokenType(POSRequest.TokenType.SIX.getCode()));
		// Prefer the customer already on the payment data and fall back to loading it by owner id.
		// The result may still be null.
		Kupci owner = Objects.nonNull(paymentData.getKupci()) ? paymentData.getKupci() : utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		// Only switches international addresses on. When this returns false the request field is
		// left untouched.
		if(shouldInternationalAddressInputBeAllowed(owner)) {
			request.setAllowInternationalAddresses(true);
		}
		// A billing address is prefilled only when the owner has both a street and a postal code.
		if (Objects.nonNull(owner) && StringUtils.isNotBlank(owner.getNaslov()) && StringUtils.isNotBlank(owner.getPosta())) {
			AddressData addressData = createAddressDataFromOwner(objectFactory, owner);
			request.setBillingAddress(objectFactory.createCreateVerificationTransactionRequestBillingAddress(addressData));
		}
		FreedompayUtils.logCreateVerificationTransactionRequest(request);
		return getFreewayHPPCheckoutServiceSoap().createVerificationTransaction(request);
	}

	private CreateVerificationTransactionRequest createFreewayHPPTokenVerificationTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateVerificationTransactionRequest request = objectFactory.createCreateVerificationTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		// The timeout is optional. When the setting is null the field is omitted and the service
		// default applies.
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if (transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateVerificationTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}

	/**
	 * An owner whose country is USA gets false, and an owner with any other or no country gets
	 * true. Only when there is no owner does the marina setting decide.
	 */
	private boolean shouldInternationalAddressInputBeAllowed(Kupci owner) {
		if(Objects.nonNull(owner)) {
			if(StringUtils.isNotBlank(owner.getNdrzava()) && Nndrzave.CountryType.fromCode(owner.getNdrzava()) == Nndrzave.CountryType.USA) {
				return false;
			}
			return true;
		}
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_ALLOW_INTERNATIONAL_ADDRESSES);
	}

	private AddressData createAddressDataFromOwner(ObjectFactory objectFactory, Kupci owner) {
		Nndrzave ownerCountry = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		Nnstate ownerState = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
		AddressData addressData = objectFactory.createAddressData();
		if (StringUtils.isNotBlank(owner.getIme()) || StringUtils.isNotBlank(owner.getPriimek())) {
			// First and last name are joined with a space and trimmed, so a missing part leaves no
			// stray space. For example, an empty first name with surname "Novak" gives "Novak".
			String name = new StringBuilder(StringUtils.emptyIfNull(owner.getIme())).append(" ").append(StringUtils.emptyIfNull(owner.getPriimek())).toString();
			addressData.setName(objectFactory.createAddressDataName(name.trim()));															  
		}
		if (StringUtils.isNotBlank(owner.getMesto())) {
			addressData.setCity(objectFactory.createAddressDataCity(owner.getMesto()));
		}
		if (StringUtils.isNotBlank(owner.getPosta())) {
			addressData.setPostalCode(objectFactory.createAddressDataPostalCode(owner.getPosta()));
		}
		if (StringUtils.isNotBlank(owner.getNaslov())) {
			addressData.setStreet1(objectFactory.createAddressDataStreet1(owner.getNaslov()));
		}
		// Country and state codes are sent only when the referenced entity exists and has a
		// non-blank code.
		if (Objects.nonNull(ownerCountry) && StringUtils.isNotBlank(ownerCountry.getOznaka())) {
			addressData.setCountryCode(objectFactory.createAddressDataCountryCode(ownerCountry.getOznaka()));
		}
		if (Objects.nonNull(ownerState) && StringUtils.isNotBlank(ownerState.getCode())) {
			addressData.setState(objectFactory.createAddressDataState(ownerState.getCode()));
		}
		return addressData;
	}

	private CreateTransactionResponse callFreewayHPPTokenTransactionForPaymentLink(MarinaProxy marinaProxy) {
		CreateTokenTransactionRequest request = createFreewayHPPTokenTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setTokenType(objectFactory.createCreateTokenTransactionRequestTokenType(POSRequest.TokenType.SIX.getCode()));
		return getFreewayHPPCheckoutServiceSoap().createTokenTransaction(request);
	}

	private CreateTokenTransactionRequest createFreewayHPPTokenTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateTokenTransactionRequest request = objectFactory.createCreateTokenTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		// Same optional-timeout rule as for the verification request.
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if (transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateTokenTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}


	/**
	 * Token links carry no amount or work order. They keep the caller's return action, location
	 * and card details for later use.
	 */
	private PaymentLink savePaymentLinkOnFreewayHppTokenTransactionResponseSuccess(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId, String link) {
		PaymentLink paymentLink = new PaymentLink();
		paymentLink.setRequestType(PaymentLink.RequestType.TOKEN.getCode());
		paymentLink.setIdLastnika(paymentData.getIdLastnika());
		paymentLink.setIdPlovila(paymentData.getIdPlovila());
		paymentLink.setIdPogodbe(paymentData.getIdPogodbe());
		paymentLink.setIdQuestionnaireAnswerMaster(paymentData.getIdQuestionnaireAnswerMaster());
		paymentLink.setCallerUrlAction(paymentData.getUrlAction());
		paymentLink.setNnlocationId(marinaProxy.getLocationId());
		paymentLink.setTransactionId(transactionId);
		paymentLink.setLink(link);
		paymentLink.setTemporaryCreditCard(StringUtils.getStringFromBoolean(paymentData.isTemporaryCreditCard()));
		paymentLink.setIdCards(paymentData.getIdCards());
		paymentLink.setCreditCardIssuer(paymentData.getCreditCardIssuer());
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	private PaymentLink createPaymentLinkForCreditCardTokenFromVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Vista Money token links are created for an amount of 1, replacing any amount the caller
		// set.
		paymentData.setWholeAmount(BigDecimal.ONE);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	private PaymentLink createPaymentLinkForCreditCardTokenFromApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Apcopay token links use an amount of 0.01, replacing any amount the caller set.
		paymentData.setWholeAmount(new BigDecimal("0.01"));
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}

	private PaymentLink createPaymentLinkForCreditCardTokenFromNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Network International token links use a zero amount.
		paymentData.setWholeAmount(BigDecimal.ZERO);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	private PaymentLink createPaymentLinkForCreditCardTokenFromSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// Square token links use a zero amount.
		paymentData.setWholeAmount(BigDecimal.ZERO);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * An UNKNOWN payment system returns silently before the link lookup. A missing link raises
	 * CheckException. Systems other than Freeway and Merchant Warrior mark the link captured
	 * without calling any gateway.
	 */
	@Override
	public void captureTransaction(MarinaProxy marinaProxy, String transactionId) throws IrmException {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem == PaymentSystem.UNKNOWN) {
			return;
		}
		PaymentLink paymentLink = getPaymentLinkByTransactionId(transactionId);		
		if (Objects.isNull(paymentLink)) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		if (defaultPaymentSystem == PaymentSystem.FREEWAY) {
			captureTransactionViaFreepay(paymentLink);
		} else if (defaultPaymentSystem == PaymentSystem.MERCHANT_WARRIOR) {
			captureTransactionViaMerchantWarrior(marinaProxy, paymentLink);
		}
		// Reached only if the gateway capture did not throw, so a failed capture leaves the
		// capture flag unchanged.
		setPaymentLinkAsCaptured(marinaProxy, paymentLink);
	}

	private void setPaymentLinkAsCaptured(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		paymentLink.setCapture(YesNoKey.YES.engVal());
		updatePaymentLink(marinaProxy, paymentLink);
	}

	private void captureTransactionViaFreepay(PaymentLink paymentLink) throws IrmException {
		CaptureResponse captureResponse = getFreewayHPPCheckoutServiceSoap().captureTransaction(paymentLink.getTransactionId());
		String responseMessage = captureResponse.getResponseMessage().getValue();
		// Unlike the transaction response check, any non-blank message counts as failure here;
		// null and blank both mean success.
		if (!StringUtils.isBlank(responseMessage)) {
			throw new IrmException(responseMessage);
		}
	}

	private void captureTransactionViaMerchantWarrior(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directApiData = getMerchantWarriorDirectApiDataForCaptureFromPaymentLink(paymentLink);
		try {
			MerchantWarrior.DirectApi.processCapture(directApiUrl, authData, directApiData);
		} catch (MWException e) {
			// Only the message of the Merchant Warrior exception is carried over into the
			// IrmException.
			throw new IrmException(e.getMessage());
		}
	}

	private MWDirectApiData getMerchantWarriorDirectApiDataForCaptureFromPaymentLink(PaymentLink paymentLink) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(paymentLink.getTransactionId());
		// Both the transaction amount and the capture amount are the stored link amount, so the
		// whole authorised amount is captured.
		transactionData.setTransactionAmount(paymentLink.getAmount());
		transactionData.setCaptureAmount(paymentLink.getAmount());
		transactionData.setTransactionCurrency(paymentLink.getCurrency());
		MWDirectApiData directApiData = new MWDirectApiData(transactionData);
		return directApiData;
	}

	@Override
	public void setTransactionOnPaymentLinkAsVoidedByRequestId(MarinaProxy marinaProxy, String requestId) {
		// A blank request id or an unknown link is ignored silently. The transaction-id variant
		// below throws instead.
		if (StringUtils.isBlank(requestId)) {
			return;
		}
		PaymentLink paymentLink = getPaymentLinkByRequestId(requestId);
		if (Objects.nonNull(paymentLink)) {
			setPaymentLinkAsVoided(marinaProxy, paymentLink);
		}
	}

	private void setPaymentLinkAsVoided(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// Voiding only sets the flag and persists it. No gateway is contacted here.
		paymentLink.setVoided(YesNoKey.YES.engVal());
		updatePaymentLink(marinaProxy, paymentLink);
	}

	@Override
	public void setTransactionOnPaymentLinkAsVoidedByTransactionId(MarinaProxy marinaProxy, String transactionId) throws CheckException {
		PaymentLink paymentLink = getPaymentLinkByTransactionId(transactionId);
		if (Objects.isNull(paymentLink)) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		setPaymentLinkAsVoided(marinaProxy, paymentLink);
	}

}
