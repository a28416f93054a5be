package si.galsavo.mm.ejb.saldkont;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.stripe.model.checkout.Session;
import com.stripe.param.checkout.SessionCreateParams;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.ParameterManagerEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.URLParamActionType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.nexi.data.NCreateHostedOrderRequest;
import si.galsavo.nexi.data.NCreateHostedOrderResponse;
import si.galsavo.nexi.data.NOrder;
import si.galsavo.nexi.data.NPaymentSession;
import si.galsavo.nexi.data.NRecurringSettings;
import si.galsavo.nexi.main.Nexi;
import si.galsavo.nexi.main.NexiUtils;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.payment.data.PaymentSystemException;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {

	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private SaldkontEJBLocal saldkontEJB;
	@EJB private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB private WorkOrderEJBLocal workOrderEJB;
	@EJB private CurrencyEJBLocal currencyEJB;
	@EJB private ParameterManagerEJBLocal parameterManagerEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private ContractEJBLocal contractEJB;

	private NCreateHostedOrderRequest createNexiOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) {
		NOrder order = new NOrder();
		// The Nexi order id is the payment link's id, so the link must already carry its id before
		// the request is built.
		order.setOrderId(StringUtils.getStringFromLong(paymentLink.getIdBasedOnTransactionType()));
		order.setDescription(paymentData.getDocumentNumber());
		order.setAmount(NexiUtils.convertAmountToNexiAmount(paymentData.getWholeAmount()));
		order.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		order.setCustomerInfo(paymentSystemEJB.getNexiCustomerData(paymentData.getIdLastnika()));

		String iso6392Language = kupciEJB.getIso6392LanguageCodeForOwner(paymentData.getIdLastnika());
		NPaymentSession paymentSession = new NPaymentSession();
		paymentSession.setActionType(NPaymentSession.ActionType.PAY);
		paymentSession.setRecurrence(new NRecurringSettings(NRecurringSettings.RecurringAction.NO_RECURRING));
		paymentSession.setAmount(order.getAmount());
		// Falls back to "eng" when the owner has no language code, so the hosted page always
		// receives a language value.
		paymentSession.setLanguage(StringUtils.isNotBlank(iso6392Language) ? iso6392Language : "eng");//Nexi uporablja ISO 639-2 language codes
		paymentSession.setResultUrl(getNexiResultUrl());
		// The cancel URL is the same as the result URL, so one portal endpoint handles both the
		// completed and the cancelled hosted payment.
		paymentSession.setCancelUrl(paymentSession.getResultUrl());
		return new NCreateHostedOrderRequest(order, paymentSession);
	}

	private String getNexiResultUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String resultUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		return new StringBuilder(String.valueOf(resultUrl)).append("/nexi").toString();
	}

	private NCreateHostedOrderResponse sendNexiOrderRequestAndReadResponse(MarinaProxy marinaProxy, String correlationId, NCreateHostedOrderRequest request) throws IrmException {
		try {
			NCreateHostedOrderResponse response = Nexi.getCreateHostedOrderResponse(new StringBuilder(String.valueOf(getNexiApiUrl())).append("/orders/hpp").toString(), HttpMethod.POST.getCode(),
					paymentSystemEJB.getNexiApiKey(marinaProxy), correlationId, request);
			// A response with no hosted page URL counts as a failure even if it is not null. The
			// provider's error text, if any, is appended below the translated message.
			if (Objects.isNull(response) || StringUtils.isBlank(response.getHostedPage())) {
				String message = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
				String errorMessage = Objects.nonNull(response) ? response.getErrorMessage() : null;
				if (StringUtils.isNotBlank(errorMessage)) {
					message = new StringBuilder(String.valueOf(message)).append("<br /><br />").append(errorMessage).toString();
				}
				throw new IrmException(message);
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			// Only the message of the PaymentSystemException is passed on in the IrmException.
			throw new IrmException(e.getMessage());
		}
	}

	private String getNexiApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_URL);
	}

	private void setPaymentLinkValuesForSquare(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.emptyIfNull(getSquareBaseUrl(paymentData)));
		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=").append(URLParamActionType.PAYMENT_LINK_RESPONSE.getCode());
		// The payment UUID is the only key in the link that ties the later response back to this
		// payment.
		urlBuilder.append("&").append(URLParam.UNIQUE_CODE.getName()).append("=").append(paymentData.getUuid());

		paymentLink.setLink(urlBuilder.toString());
	}

	private String getSquareBaseUrl(PaymentData paymentData) {
		// A Square base URL exists only for token creation. For any other operation it is null,
		// and the link then starts directly with the "?" query part.
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_BUILD_TOKEN_URL);
		}
		return null;
	}

	private void setPaymentLinkValuesForStripe(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		// Stripe.apiKey is a static, process-wide field that Session.create reads, so it is reset
		// from the marina setting on every call, right before the session is created.
		Stripe.apiKey = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_API_KEY);
		Session session = getStripeSessionFromPaymentData(marinaProxy, paymentData);

		paymentLink.setLink(session.getUrl());
		paymentLink.setRequestId(session.getId());
		// Only token (setup) sessions produce a setup intent. Its id is kept as the link reference
		// so the saved card can be matched later.
		if(paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			String setupIntentId = session.getSetupIntent();
			paymentLink.setLinkReferenceId(setupIntentId);
		}
	}

	private Session getStripeSessionFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String customerId = paymentSystemEJB.getOrCreateStripeCustomerIdFromOwner(marinaProxy, paymentData.getIdLastnika());
		SessionCreateParams sessionCreateParams = getStripeSessionParamsFromPaymentData(marinaProxy, paymentData, customerId);
		try {
			Session session = Session.create(sessionCreateParams);
			return session;
		} catch (StripeException e) {
			throw new IrmException(e);
		}
	}

	private SessionCreateParams getStripeSessionParamsFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, String customerId) {
		// Token creation uses SETUP mode, which collects a card without charging it. Every other
		// operation uses PAYMENT mode.
		SessionCreateParams.Mode sessionMode = paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction() ? SessionCreateParams.Mode.SETUP : SessionCreateParams.Mode.PAYMENT;
		SessionCreateParams.Builder paramsBuilder = SessionCreateParams.builder();
		paramsBuilder.setMode(sessionMode);
		paramsBuilder.setCustomer(customerId);
		// The client reference id carries the payment UUID, which matches the Stripe session back
		// to this payment.
		paramsBuilder.setClientReferenceId(paymentData.getUuid());
		paramsBuilder.setSuccessUrl(StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, true)));
		paramsBuilder.setCancelUrl(StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, false)));
		paramsBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		//autorização pagamento com cartão de crédito
		if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			paramsBuilder.addLineItem(getStripeSessionParamsLineItemFromPaymentData(paymentData));
		}
		if (sessionMode == SessionCreateParams.Mode.PAYMENT) { //ako je setup mode, se vedno shrani plačilna metoda
			paramsBuilder.setSavedPaymentMethodOptions(SessionCreateParams.SavedPaymentMethodOptions.builder()
					.setPaymentMethodSave(SessionCreateParams.SavedPaymentMethodOptions.PaymentMethodSave.ENABLED)
					.build());
		}
		return paramsBuilder.build();
	}

	private SessionCreateParams.LineItem getStripeSessionParamsLineItemFromPaymentData(PaymentData paymentData) {
		SessionCreateParams.LineItem.Builder lineItemBuilder = SessionCreateParams.LineItem.builder();
		// One line item of quantity 1 carries the whole amount, commission included, with the
		// document number as its product name.
		lineItemBuilder.setQuantity(1L);
		SessionCreateParams.LineItem.PriceData.Builder priceBuilder = SessionCreateParams.LineItem.PriceData.builder();
		priceBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		priceBuilder.setUnitAmount(NumberUtils.getLongAmountInCents(paymentData.getWholeAmount()));
		priceBuilder.setProductData(
				SessionCreateParams.LineItem.PriceData.ProductData.builder()
				.setName(paymentData.getDocumentNumber())
				.build());
		lineItemBuilder.setPriceData(priceBuilder.build());
		return lineItemBuilder.build();
	}

	private PaymentLink createPaymentLinkForCreditCardOfferPaymentFromHash(MarinaProxy marinaProxy, String hash, BigDecimal amount, boolean internalCall) throws IrmException {
		MDeNa offer = getAndCheckOfferFromIdHash(marinaProxy, hash);
		PaymentData offerPaymentData = getCreditCardPaymentDataFromOffer(offer, amount);
		// Each link gets a fresh UUID, so repeated requests for the same offer produce separate
		// links rather than reusing one.
		offerPaymentData.setUuid(generateDefaultRandomUUID());
		offerPaymentData.setInternalCall(internalCall);
		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, offerPaymentData);
		return paymentLink;
	}

	private MDeNa getAndCheckOfferFromIdHash(MarinaProxy marinaProxy, String idHash) throws CheckException {
		MDeNa offer = workOrderEJB.getWorkOrderByIdHash(idHash);
		if (Objects.isNull(offer)) {
			throw new CheckException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}

		// Any unreversed advance payment on the offer blocks a new link. The exception parameters
		// carry the "already paid" page template type and the offer id, so the caller can show
		// that page instead of a plain error.
		List<Saldkont> existingAdvancePayments = saldkontEJB.getUnreversedSaldkontListByIdDnAndSdkRnPlAndVrstaRacuna(offer.getIdDn(), SdkRnPlType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		if (Utils.isNotNullOrEmpty(existingAdvancePayments)) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("OFFER_WAS_ALREADY_PAID"));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.WORK_ORDER_ALREADY_PAID_INFO, offer.getIdDn() }));
			throw alreadyPaidException;
		}
		// The location must match only when the locations module is enabled. Without the module,
		// offers from any location are accepted.
		if(settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), offer.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
		return offer;
	}

	private PaymentData getCreditCardPaymentDataFromOffer(MDeNa offer, BigDecimal amount) {
		// An explicit amount replaces the offer's advance amount. A null amount falls back to the
		// advance amount.
		BigDecimal offerAmount = Objects.nonNull(amount) ? amount : offer.getZnesekAvans();
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(offer.getNnlocationId());
		// The commission is a percentage of the amount, rounded to the home currency. For example,
		// 200.00 at 2.5 % gives 200.00 × 0.025 = 5.00, and 205.00 is charged.
		BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(offerAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		BigDecimal amountToBePaid = NumberUtils.sum(offerAmount, commissionAmount);

		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.WORK_ORDER.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdDn(offer.getIdDn());
		creditCardPaymentData.setIdLastnika(offer.getIdLastnika());
		creditCardPaymentData.setIdPlovila(offer.getIdPlovila());
		creditCardPaymentData.setIdRezervac(offer.getIdRezervac());
		creditCardPaymentData.setDocumentNumber(offer.getStevilka());
		// Offer payments are always set up in the home currency, matching the currency the
		// commission is rounded in.
		creditCardPaymentData.setPaymentCurrency(settingsEJB.getHomeCurrency(false));
		creditCardPaymentData.setWholeAmount(amountToBePaid);
		creditCardPaymentData.setCommissionAmount(commissionAmount);
		creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		// The card is not saved and the cancel action is "NONE" for these one-off offer and
		// contract payments.
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		return creditCardPaymentData;
	}

	private PaymentLink createPaymentLinkForCreditCardContractPaymentFromHash(MarinaProxy marinaProxy, String hash, BigDecimal amount, boolean internalCall) throws IrmException {
		MPogodbe contract = getAndCheckContractFromIdHash(marinaProxy, hash);
		PaymentData contractPaymentData = getCreditCardPaymentDataFromContract(marinaProxy, contract, amount);
		// Each link gets a fresh UUID, so repeated requests for the same contract produce separate
		// links.
		contractPaymentData.setUuid(generateDefaultRandomUUID());
		contractPaymentData.setInternalCall(internalCall);
		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, contractPaymentData);
		return paymentLink;
	}

	private MPogodbe getAndCheckContractFromIdHash(MarinaProxy marinaProxy, String idHash) throws CheckException {
		MPogodbe contract = contractEJB.getContractByIdHash(idHash);
		if (Objects.isNull(contract)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}

		// Contracts follow the same rule as offers. Any unreversed advance payment blocks a new
		// link and returns the contract "already paid" page parameters.
		List<Saldkont> existingPayments = saldkontEJB.getUnreversedSaldkontListByIdPogodbeAndSdkRnPlAndVrstaRacuna(contract.getIdPogodbe(), SdkRnPlType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		if (Utils.isNotNullOrEmpty(existingPayments)) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("CONTRACT_WAS_ALREADY_PAID"));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.CONTRACT_ALREADY_PAID_INFO, contract.getIdPogodbe() }));
			throw alreadyPaidException;
		}
		if(settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), contract.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
		return contract;
	}

	private PaymentData getCreditCardPaymentDataFromContract(MarinaProxy marinaProxy, MPogodbe contract, BigDecimal amount) throws IrmException {
		// When no amount is given, the gross contract value for the advance payment is charged.
		// The commission is then added on top, as for offers.
		BigDecimal contractAmount = Objects.nonNull(amount) ? amount : contractEJB.getBrutoContractValueForAdvancePayment(marinaProxy, contract.getIdPogodbe());
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(contract.getNnlocationId());
		BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(contractAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		BigDecimal amountToBePaid = NumberUtils.sum(contractAmount, commissionAmount);

		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.CONTRACT.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdPogodbe(contract.getIdPogodbe());
		creditCardPaymentData.setIdLastnika(contract.getIdLastnika());
		creditCardPaymentData.setIdPlovila(contract.getIdPlovila());
		creditCardPaymentData.setDocumentNumber(contract.getNPogodbe());
		creditCardPaymentData.setPaymentCurrency(settingsEJB.getHomeCurrency(false));
		creditCardPaymentData.setWholeAmount(amountToBePaid);
		creditCardPaymentData.setCommissionAmount(commissionAmount);
		creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		return creditCardPaymentData;
	}

	@Override
	public PaymentLink createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, String action, String type, String hash, String parameterDataHash) throws IrmException {
		// An unrecognised action is rejected outright. A recognised operation with an unmatched
		// request type, or any other operation, returns null.
		PaymentSystemOperation paymentSystemOperation = PaymentSystemOperation.fromAction(action);
		if (paymentSystemOperation.isUnknown()) {
			throw new IrmException(marinaProxy.getTranslation("UNKNOWN_OPERATION"));
		}
		if (paymentSystemOperation.isAuthorizeAndCaptureCreditCardTransaction()) {
			// A null type becomes an empty string, and matching is case-insensitive through
			// upper-casing.
			PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(StringUtils.emptyIfNull(type).toUpperCase());
			if (requestType.isInvoice()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardInvoicePaymentFromHash(marinaProxy, hash, parameterDataHash);
			} else if (requestType.isWorkOrder()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardOfferPaymentFromHash(marinaProxy, hash);
			} else if (requestType.isContract()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardContractPaymentFromHash(marinaProxy, hash);
			}
		} else if (paymentSystemOperation.isAuthorizeDirectDebitTransaction()) {
			return createPaymentLinkAndFillFormTemplateForDirectDebitAuthorizationFromHash(marinaProxy, hash);
		}
		return null;
	}

	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardInvoicePaymentFromHash(MarinaProxy marinaProxy, String hash, String parameterDataHash) throws IrmException {
		PaymentData invoicePaymentData = getInvoicePaymentDataFromHashes(marinaProxy, hash, parameterDataHash, null);
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, invoicePaymentData);
	}

	private PaymentData getInvoicePaymentDataFromHashes(MarinaProxy marinaProxy, String hash, String parameterDataHash, BigDecimal amount) throws IrmException {
		// The single-invoice hash takes precedence over the parameter-data hash. When both are
		// blank, no payment data is returned.
		if (StringUtils.isNotBlank(hash)) {
			Saldkont invoice = getAndCheckInvoiceFromHash(marinaProxy, hash);
			return getCreditCardPaymentDataFromInvoice(invoice, amount);
		} else if (StringUtils.isNotBlank(parameterDataHash)) {
			ParameterData parameterData = parameterManagerEJB.getParameterDataByIdHash(parameterDataHash);
			PaymentData paymentData = getCreditCardPaymentDataFromInvoices(getAndCheckInvoicesFromParameterData(marinaProxy, parameterData));//amount is not used, takes the invoices from parameter data instead
			// The parameter data id is stored on the payment so the link can be traced back to the
			// invoice set it came from.
			paymentData.setIdParameterData(parameterData.getIdParameterData());
			return paymentData;
		}
		return null;
	}

	private Saldkont getAndCheckInvoiceFromHash(MarinaProxy marinaProxy, String hash) throws CheckException {
		Saldkont invoice = saldkontEJB.getSaldkontByIdHash(hash);
		if (Objects.isNull(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		// A found invoice still has to pass checkInvoice before a payment link is built for it.
		checkInvoice(marinaProxy, invoice);
		return invoice;
	}

}
