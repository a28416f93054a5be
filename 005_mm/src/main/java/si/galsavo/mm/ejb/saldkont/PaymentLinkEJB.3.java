package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NIRequestData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.nexi.data.NCreateHostedOrderRequest;
import si.galsavo.nexi.data.NCreateHostedOrderResponse;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.rcb.data.RcbException;
import si.galsavo.rcb.data.RcbOrderData;
import si.galsavo.rcb.data.RcbOrderParamData;
import si.galsavo.rcb.data.RcbRequest;
import si.galsavo.rcb.data.RcbRequestData;
import si.galsavo.rcb.data.RcbResponse;
import si.galsavo.rcb.main.Rcb;
import si.galsavo.rcb.main.RcbUtils;
import si.galsavo.vistamoney.main.VistaMoneyUtils;
import si.galsavo.vivawallet.data.VWRequestData;
import si.galsavo.vivawallet.data.VWResponseData;
import si.galsavo.vivawallet.main.VivaWallet;
import si.galsavo.vivawallet.main.VivaWalletUtils;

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
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	@Override
	public String createGlobalPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String type, String hash) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal"));
		urlBuilder.append("?action=").append(action);
		urlBuilder.append("&type=").append(type);
		urlBuilder.append("&hash=").append(hash);
		
		// The location code is added only when the location exists and its code is not blank.
		if (Objects.nonNull(location)
				&& StringUtils.isNotBlank(location.getSifra())) {
			urlBuilder.append("&location=").append(location.getSifra());
		}
		return urlBuilder.toString();
	}
	
	@Override
	public PaymentLink createPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String type, String hash, String parameterDataHash, BigDecimal amount, boolean internalCall) throws IrmException {
		PaymentSystemOperation paymentSystemOperation = PaymentSystemOperation.fromAction(action);
		if (paymentSystemOperation.isUnknown()) {
			throw new IrmException(marinaProxy.getTranslation("UNKNOWN_OPERATION"));
		}
		
		if (paymentSystemOperation.isAuthorizeAndCaptureCreditCardTransaction()) {
			// A null type becomes empty and is upper-cased, so lower-case codes still match in
			// fromCode.
			PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(StringUtils.emptyIfNull(type).toUpperCase());
			if (requestType.isInvoice()) {
				return createPaymentLinkForCreditCardInvoicePaymentFromHash(marinaProxy, hash, parameterDataHash, amount, internalCall);
			} else if (requestType.isWorkOrder()) {
				return createPaymentLinkForCreditCardOfferPaymentFromHash(marinaProxy, hash, amount, internalCall);
			} else if (requestType.isContract()) {
				return createPaymentLinkForCreditCardContractPaymentFromHash(marinaProxy, hash, amount, internalCall);
			}
		}
		// Null is returned for operations other than authorize-and-capture and for request types
		// other than invoice, work order or contract.
		return null;
	}

	private PaymentLink createPaymentLinkForCreditCardInvoicePaymentFromHash(MarinaProxy marinaProxy, String hash,
			String parameterDataHash, BigDecimal amount, boolean internalCall) throws IrmException {
		
		PaymentData invoicePaymentData = getInvoicePaymentDataFromHashes(marinaProxy, hash, parameterDataHash, amount);
		
		// The UUID is set before the provider branch because VistaMoney sends it as trackId and
		// Apcopay as the order reference.
		invoicePaymentData.setUuid(generateDefaultRandomUUID());
		invoicePaymentData.setInternalCall(internalCall);

		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, invoicePaymentData);
		return paymentLink;
	}
	
	/**
	 * Creates the link through the provider chosen by the default payment system setting, then
	 * persists it.
	 */
	private PaymentLink insertPaymentLinkFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		
		// With no recognised default payment system, nothing is inserted and null is returned. A
		// known system without a branch below is still inserted, without a provider link.
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return null;
		}
		
		PaymentLink paymentLink = createPaylinkFromPaymentData(marinaProxy, paymentData);
		if (defaultPaymentSystem.isFreeway()) {
			setPaymentLinkValuesForFreeway(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isVistaMoney()) {
			setPaymentLinkValuesForVistaMoney(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isRcb()) {
			setPaymentLinkValuesForRcb(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isApcopay()) {
			setPaymentLinkValuesForApcopay(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isVivaWallet()) {
			setPaymentLinkValuesForVivaWallet(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isNetworkInternational()) {
			setPaymentLinkValuesForNetworkInternational(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isNexi()) {
			setPaymentLinkValuesForNexi(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isSquare()) {
			setPaymentLinkValuesForSquare(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isStripe()) {
			setPaymentLinkValuesForStripe(marinaProxy, paymentData, paymentLink);
		}
		
		// The insert runs only after the provider step has filled link, transaction id or unique
		// code. If any provider call throws, no payment link row is stored.
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	private void setPaymentLinkValuesForFreeway(MarinaProxy marinaProxy, PaymentData paymentData,
			PaymentLink paymentLink) throws IrmException {
		String existingToken = getCreditCardTokenFromOwnerAndBoat(marinaProxy, paymentData.getIdPlovila(), paymentData.getIdLastnika());
		// A new card token is requested only when the owner and boat have no preferred stored
		// card. Otherwise the stored token is reused.
		boolean createToken = StringUtils.isBlank(existingToken);
		
		CreateTransactionResponse response = callFreewayHPPTransactionForPaymentLink(
				marinaProxy, 
				paymentData.getIdSaldkont(),
				paymentData.getIdDn(),
				paymentData.getIdLastnika(),
				paymentData.getDocumentNumber(),
				paymentData.getWholeAmount(),
				existingToken,
				createToken,
				paymentData.getPaymentSystemOperation().isAuthorizeAndCaptureCreditCardTransaction());
		
		// Freeway reports success by a null response message. Any message becomes the exception
		// text and the link is not stored.
		if (response.getResponseMessage().getValue() == null){
			paymentLink.setTransactionId((response.getTransactionId()));
			paymentLink.setLink((String) response.getCheckoutUrl().getValue());
		} else {
			throw new IrmException((String) response.getResponseMessage().getValue());
		}
	}

	/**
	 * Returns null when the owner and boat have no preferred credit card.
	 */
	private String getCreditCardTokenFromOwnerAndBoat(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika) {
		VKupciCreditCard creditCard = ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(marinaProxy, idLastnika, idPlovila, true);
		return Objects.nonNull(creditCard) ? creditCard.getCreditCardToken() : null;
	}
	
	private void setPaymentLinkValuesForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		paymentLink.setLink(createPaymentLinkUrlFromPaymentDataForVistaMoney(marinaProxy, paymentData));
	}
	
	private String createPaymentLinkUrlFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String encodedParametersData = getBase64EncodedEncrypedParametersDataFromPaymentDataForVistaMoney(marinaProxy, paymentData);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PAYLINK_URL, false));
		urlBuilder.append("?epay=").append(encodedParametersData);
		return urlBuilder.toString();
	}
	
	/**
	 * Returns the parameter string RSA-encrypted with the configured public key, then Base64- and
	 * URL-encoded.
	 */
	private String getBase64EncodedEncrypedParametersDataFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String publicKeyFilePath = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PUBLIC_KEY_FILE_PATH, false);
		// The path is checked first so that a missing key file yields a translated CheckException
		// instead of a raw I/O message.
		if (StringUtils.isBlank(publicKeyFilePath) || Files.notExists(Paths.get(publicKeyFilePath))) {
            throw new CheckException(marinaProxy.getTranslation("FILE_DOES_NOT_EXIST", marinaProxy.getTranslation("PUBLIC_KEY_NS")));
        }
		String urlParametersData = getPaymentLinkUrlParametersDataFromPaymentDataForVistaMoney(marinaProxy, paymentData);
		try {
			String encodedData = encryptAndEncodeVistaMoneyUrlParameters(urlParametersData, publicKeyFilePath);
			return encodedData;
        } catch (Exception e) {
            // All checked crypto and I/O exceptions are wrapped, keeping only their message.
            throw new IrmException(e.getMessage());
        }
	}
	
	/**
	 * Builds the plain "key=value&..." parameter string that is encrypted into the VistaMoney
	 * link.
	 */
	private String getPaymentLinkUrlParametersDataFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) {
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("trackId=").append(paymentData.getUuid());
		paramBuilder.append("&terminalId=").append(paymentSystemEJB.getVistaMoneyAuthData(marinaProxy).getTerminalId());
		paramBuilder.append("&amount=").append(VistaMoneyUtils.convertAmountToString(paymentData.getWholeAmount()));
		paramBuilder.append("&currency=").append(getPaymentCurrencyFromPaymentData(paymentData));
		paramBuilder.append("&isrecurring=yes");
		return paramBuilder.toString();
	}
	
	private String getPaymentCurrencyFromPaymentData(PaymentData paymentData) {
		// Falls back to the home currency setting when the payment data carries no currency.
		return StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
	}
	
	private String encryptAndEncodeVistaMoneyUrlParameters(String urlParametersData, String publicKeyFilePath) throws Exception {
		// PKCS#1 v1.5 RSA encrypts a single block, so the whole parameter string must fit the key
		// size minus 11 bytes (a 2048-bit key allows 245 bytes). Longer input makes doFinal throw,
		// and that surfaces as an IrmException carrying only the cipher's message.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PublicKey publicKey = null;
        byte[] bytes = Files.readAllBytes(Paths.get(publicKeyFilePath));
        // The key file must hold the raw DER bytes of an X.509 SubjectPublicKeyInfo. PEM text with
        // header lines is rejected by generatePublic.
        X509EncodedKeySpec ks = new X509EncodedKeySpec(bytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        publicKey = kf.generatePublic(ks);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        
        byte[] encryptedMessage = cipher.doFinal(urlParametersData.getBytes("UTF-8"));
		// Base64 output may contain '+', '/' and '=', which are URL-encoded here so the ciphertext
		// survives as the value of the epay query parameter.
		return URLEncoder.encode(new String(Base64.getEncoder().encodeToString(encryptedMessage)), "UTF-8");
	}
	
	private void setPaymentLinkValuesForRcb(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		RcbRequest rcbPurchaseRequest = createRcbPurchaseRequestFromPaymentData(marinaProxy, paymentData);
		RcbResponse response = sendRcbRequestAndReadResponse(marinaProxy, rcbPurchaseRequest);
		paymentLink.setLink(response.getData().getOrder().createPaymentUrl());
		// The unique code joins order id and session id with a dash, e.g. order 123 and session
		// "abc" give "123-abc".
		paymentLink.setUniqueCode(new StringBuilder(String.valueOf(response.getData().getOrder().getOrderId()))
				.append("-").append(response.getData().getOrder().getSessionId()).toString());
	}
	
	/**
	 * Builds a purchase CREATE_ORDER request whose description is the document number and whose
	 * currency comes from the payment currency.
	 */
	private RcbRequest createRcbPurchaseRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		RcbAuthData authData = paymentSystemEJB.getRcbAuthData(marinaProxy);
		RcbRequestData requestData = createCommonRcbRequestData(authData);
		requestData.setOperation(RcbRequestData.OperationType.CREATE_ORDER.getCode());
		RcbOrderData orderData = createCommonRcbOrderData(authData);
		requestData.setOrder(orderData);
		orderData.setOrderType(RcbOrderData.OrderType.PURCHASE.getCode());
		orderData.setDescription(paymentData.getDocumentNumber());
		orderData.setAmount(RcbUtils.convertAmountToRcbAmount(paymentData.getWholeAmount()));
		orderData.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(getPaymentCurrencyFromPaymentData(paymentData)));
		setReturnUrlsToRcbOrderData(orderData);
		
		RcbOrderParamData orderParamData = new RcbOrderParamData();
		orderData.setOrderParameters(orderParamData);
		orderParamData.setTransType("01");
		orderParamData.setOrderExpirationPeriod(60);
		return new RcbRequest(requestData);
	}
	
	private RcbRequestData createCommonRcbRequestData(RcbAuthData authData) {
		RcbRequestData requestData = new RcbRequestData();
		requestData.setMerchantId(authData.getMerchantId());
		requestData.setMerchantPassword(authData.getMerchantPassword());
		requestData.setUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_DIRECT_API_URL, false));
		requestData.setLanguage("EN");
		return requestData;
	}
	
	private RcbOrderData createCommonRcbOrderData(RcbAuthData authData) {
		RcbOrderData orderData = new RcbOrderData();
		orderData.setMerchant(authData.getMerchantId());
		return orderData;
	}
	
	private void setReturnUrlsToRcbOrderData(RcbOrderData orderData) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String returnUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		// All three outcomes return to the same portal address.
		orderData.setApproveUrl(returnUrl);
		orderData.setCancelUrl(returnUrl);
		orderData.setDeclineUrl(returnUrl);
	}
	
	private RcbResponse sendRcbRequestAndReadResponse(MarinaProxy marinaProxy, RcbRequest request) throws IrmException {
		try {
			RcbResponse response = Rcb.getRcbResponseFromRequest(request);
			// A null or unsuccessful RCB response becomes a generic translated error. Only
			// RcbException passes its own message through.
			if (Objects.isNull(response)
					|| !response.isSuccessful()) {
				throw new IrmException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
			}
			return response;
		} catch (RcbException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	private void setPaymentLinkValuesForApcopay(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		APRequestData purchaseRequest = createApcopayPurchaseRequestFromPaymentData(marinaProxy, paymentData);
		APResponseData response = paymentSystemEJB.sendApcopayRequestAndReadResponse(marinaProxy, purchaseRequest);
		paymentLink.setLink(response.getPaymentPageUrl());
	}
	
	private APRequestData createApcopayPurchaseRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		APRequestData requestData = paymentSystemEJB.getCommonApcopayRequestData(marinaProxy);
		APTransaction transaction = requestData.getTransaction();
		transaction.setActionType(APTransaction.ActionType.PURCHASE.getCode());
		transaction.setValue(paymentData.getWholeAmount());
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(getPaymentCurrencyFromPaymentData(paymentData)));
		transaction.setOrderReference(paymentData.getUuid());
		paymentSystemEJB.setReturnUrlsToApcopayTransaction(transaction);
		requestData.setTransaction(transaction);
		return requestData;
	}
	
	/**
	 * The payment URL takes the returned order code as its ref parameter, and the same code is
	 * stored as the unique code.
	 */
	private void setPaymentLinkValuesForVivaWallet(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		VWRequestData requestData = createVivaWalletOrderRequestFromPaymentData(marinaProxy, paymentData);
		VWResponseData responseData = sendVivaWalletRequestAndReadResponse(marinaProxy, requestData);
		String link = new StringBuilder(String.valueOf(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_URL)))
			.append("?ref=").append(responseData.getOrderCode())
			.toString();
		paymentLink.setLink(link);
		paymentLink.setUniqueCode(responseData.getOrderCode());
	}
	
	private VWRequestData createVivaWalletOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		VWRequestData requestData = new VWRequestData();
		requestData.setApiUrl(getVivaWalletApiUrlForEndpoint(VWRequestData.ApiEndpoint.ORDERS));
		requestData.setApiEndpoint(VWRequestData.ApiEndpoint.ORDERS);
		requestData.setSourceCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_SOURCE_CODE));
		requestData.setAmount(VivaWalletUtils.convertAmountToVivaWalletAmount(paymentData.getWholeAmount()));
		requestData.setCustomerTrns(paymentData.getDocumentNumber());
		requestData.setMerchantTrns(paymentData.getDocumentNumber());
		requestData.setCustomer(paymentSystemEJB.getVivaWalletCustomerData(paymentData.getIdLastnika()));
		return requestData;
	}
	
	/**
	 * The base URL is given a trailing slash before the endpoint path is appended.
	 */
	private String getVivaWalletApiUrlForEndpoint(VWRequestData.ApiEndpoint apiEndpoint) {
		String baseApiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_API_URL);
		String finalUrl = new StringBuilder(String.valueOf(StringUtils.addTrailingStringWithExistanceCheck(baseApiUrl, "/")))
				.append(apiEndpoint.getUrlEndpoint())
				.toString();
		return finalUrl;
	}
	
	private VWResponseData sendVivaWalletRequestAndReadResponse(MarinaProxy marinaProxy, VWRequestData requestData) throws IrmException {
		try {
			VWResponseData response = VivaWallet.getVivaWalletResponseFromRequest(paymentSystemEJB.getVivaWalletAuthData(marinaProxy), requestData);
			// A blank order code counts as failure because it forms both the checkout URL and the
			// unique code.
			if (Objects.isNull(response)
					|| StringUtils.isBlank(response.getOrderCode())) {
				throw new IrmException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	private void setPaymentLinkValuesForNetworkInternational(
			MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		NIRequestData requestData = paymentSystemEJB.getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData, true);
		NIResponseData responseData = paymentSystemEJB.sendNetworkInternationalRequestAndReadResponse(
				marinaProxy, NIResponseData.class, requestData.getApiUrl(),
				requestData.getHttpMethod().getCode(), requestData);
		// When the response carries no payment link, the link stays unset but the reference is
		// still stored and the row is still inserted.
		if (Objects.nonNull(responseData.getLinks()) && Objects.nonNull(responseData.getLinks().getPayment())) {
			paymentLink.setLink(responseData.getLinks().getPayment().getHref());
		}
		paymentLink.setUniqueCode(responseData.getReference());
	}
	
	private void setPaymentLinkValuesForNexi(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		// This replaces the UUID assigned before insertion, so the Nexi order is keyed on this new
		// value and not on the one other providers use.
		paymentData.setUuid(UUID.randomUUID().toString());
		NCreateHostedOrderRequest requestData = createNexiOrderRequestFromPaymentData(marinaProxy, paymentData, paymentLink);
		NCreateHostedOrderResponse responseData = sendNexiOrderRequestAndReadResponse(marinaProxy, paymentData.getUuid(), requestData);
		paymentLink.setLink(responseData.getHostedPage());
		paymentLink.setTransactionId(responseData.getPaymentIdFromHostedPageUrl());
	}
}
