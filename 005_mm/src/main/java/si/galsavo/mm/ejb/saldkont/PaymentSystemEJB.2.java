package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.apcopay.data.APAuthData;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APStatusUrl;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.ParamTestProd;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NIBillingAddressData;
import si.galsavo.networkinternational.data.NICustomerData;
import si.galsavo.nexi.data.NBillingAddress;
import si.galsavo.nexi.data.NCustomerInfo;
import si.galsavo.payment.data.OAuthData;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.vistamoney.data.VMAuthData;
import si.galsavo.vivawallet.data.VWCustomerData;
import si.galsavo.webecr.data.WEApiTokenRequest;
import si.galsavo.webecr.data.WEApiTokenResponse;
import si.galsavo.webecr.data.WEAuthCodeRequest;
import si.galsavo.webecr.data.WEAuthCodeResponse;
import si.galsavo.webecr.data.WEAuthData;
import si.galsavo.webecr.main.WebEcr;

/**
 * Builds the credential, customer and callback objects each payment provider library needs, from
 * marina settings, locations and customer or reservation records.
 */
@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;	

	@Override
	public MWAuthData getMerchantWarriorAuthData(Long nnlocationId) {
		MWAuthData authData = new MWAuthData();
		// With the locations module on, credentials come from the given location, and all three
		// are null if it is not found. Otherwise the global settings are used.
		if(settingsEJB.isMarinaLocationsModule(false)) {
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
			authData.setMerchantUUID(Objects.nonNull(location) ? location.getMerchantUuid() : null);
			authData.setApiKey(Objects.nonNull(location) ? location.getApiKey() : null);
			authData.setApiPassphrase(Objects.nonNull(location) ? location.getApiPassphrase() : null);
		}else {
			authData.setMerchantUUID(settingsEJB.getMerchantWarriorUuid(false));
			authData.setApiKey(settingsEJB.getMerchantWarriorApiKey(false));
			authData.setApiPassphrase(settingsEJB.getMerchantWarriorApiPassphrase(false));
		}
		return authData;
	}

	@Override
	public MWTransactionData getMerchantWarriorTransactionData(Saldkont saldkont, Kupci kupci) {
		MWTransactionData transactionData = new MWTransactionData();

		// Only the unpaid remainder is charged. For example, zaPlacilo 120.00 minus porabljeno
		// 20.00 gives 100.00.
		BigDecimal transactionAmount = NumberUtils.subtract(saldkont.getZaPlacilo(), saldkont.getPorabljeno());

		transactionData.setTransactionAmount(transactionAmount);
		transactionData.setTransactionCurrency(kupci.getValutaPlacila());
		transactionData.setTransactionProduct(saldkont.getNRacuna());
		// The saldkont must already have an id, because toString is called on it directly.
		transactionData.setLinkReferenceID(saldkont.getIdSaldkont().toString());
		transactionData.setExpiry(DateUtils.convertDateToLocalDateTime(saldkont.getDatumValutacije()));

		return transactionData;
	}

	@Override
	public MWCustomerData getMerchantWarriorCustomerDataFromPaymentData(PaymentData paymentData) {
		// An owner id takes precedence over a reservation id, and null or zero counts as absent.
		// With neither present, an empty customer object is returned, never null.
		if(NumberUtils.isNotEmptyOrZero(paymentData.getIdLastnika())) {
			return getMerchantWarriorCustomerData(utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika()));
		} else if(NumberUtils.isNotEmptyOrZero(paymentData.getIdRezervac())) {
			return getMerchantWarriorCustomerDataFromReservation(utilsEJB.findEntity(Rezervac.class, paymentData.getIdRezervac()));
		}else {
			return new MWCustomerData();
		}
	}

	@Override
	public MWCustomerData getMerchantWarriorCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		// An unknown customer id yields an empty object here. The Viva Wallet, Network
		// International and Nexi variants return null instead.
		return Objects.nonNull(kupci) ? getMerchantWarriorCustomerData(kupci) : new MWCustomerData();
	}

	@Override
	public MWCustomerData getMerchantWarriorCustomerData(Kupci kupci) {
		// kupci must not be null. An unknown country leaves the country code null rather than
		// failing.
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		MWCustomerData customerData = new MWCustomerData();
		customerData.setCustomerFirstName(kupci.getIme());
		customerData.setCustomerName(CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		customerData.setCustomerCountry(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		customerData.setCustomerState(kupci.getState());
		customerData.setCustomerCity(kupci.getMesto());
		customerData.setCustomerAddress(kupci.getNaslov());
		customerData.setCustomerPostCode(kupci.getPosta());
		// For customers the phone is taken from the telex field, while the reservation variant
		// uses the mobile phone.
		customerData.setCustomerPhone(kupci.getTelex());
		customerData.setCustomerEmail(kupci.getFirstEmail());
		return customerData;
	}

	@Override
	public MWCustomerData getMerchantWarriorCustomerDataFromReservation(Rezervac rezervac) {
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, rezervac.getNdrzava());

		MWCustomerData customerData = new MWCustomerData();
		customerData.setCustomerFirstName(rezervac.getIme());
		customerData.setCustomerName(CommonUtils.getOwnerFromNameAndSurname(rezervac.getIme(), rezervac.getPriimek()));
		customerData.setCustomerCountry(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		customerData.setCustomerState(rezervac.getState());
		customerData.setCustomerCity(rezervac.getMesto());
		customerData.setCustomerAddress(rezervac.getNaslov());
		customerData.setCustomerPostCode(rezervac.getPosta());
		customerData.setCustomerPhone(rezervac.getMobilePhone());
		customerData.setCustomerEmail(rezervac.getFirstEmail());
		return customerData;
	}

	@Override
	public MWNotifyData getMerchantWarriorNotifyData(MarinaProxy marinaProxy) {
		String returnUrl = getMWReturnUrl(marinaProxy);
		String notifyUrl = getMWNotifyUrl();
		String middlewareUrl = getMWMiddlewareUrl();
		MWNotifyData notifyData = new MWNotifyData(returnUrl, notifyUrl, middlewareUrl);
		return notifyData;
	}


	private String getMWReturnUrl(MarinaProxy marinaProxy) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		// Desktop clients return to the portal application, all others to portalmobile.
		if(marinaProxy.isPcVersion()) {
			return CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		}
		return CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portalmobile");
	}

	private String getMWNotifyUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		return CommonUtils.getURLAddressForRestMethod(globalServerAddress, "postMwResponse");
	}	

	private String getMWMiddlewareUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		return CommonUtils.getURLAddressForRestMethod(globalServerAddress, "mw", "middleware");
	}

	@Override
	public LocalDateTime getTokenExpirationDateFromMWResponseDataOrApi(PaymentLink paymentLink, MWResponseData responseData) {
		// The expiry from the response wins. The remote lookup runs only when the response has
		// none and carries a non-blank card id, otherwise the result is null. responseData must
		// not be null.
		LocalDateTime tokenExpirationDate = getTokenExpirationDateFromMWResponseData(responseData);
		if(Objects.nonNull(tokenExpirationDate)) {
			return tokenExpirationDate;
		}

		if(StringUtils.isNotBlank(responseData.getCardID())) {
			return getCreditCardTokenExpirationDateViaMerchantWarrior(paymentLink.getNnlocationId(), responseData.getCardID());
		}
		return null;
	}

	@Override
	public FreewayCredentialData getFreewayCredentialData(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = new FreewayCredentialData();
		// With the locations module on, a missing location leaves every credential null. EsKey is
		// set only in this branch and stays unset when global settings are used.
		if(settingsEJB.isMarinaLocationsModule(false)) {			
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
			freewayCredentialData.setStoreId(location == null ? null : location.getStoreId());
			freewayCredentialData.setTerminalId(location == null ? null : location.getTerminalId());
			freewayCredentialData.setEsKey(location == null ? null : location.getApiPassphrase());
		}else {
			freewayCredentialData.setStoreId(settingsEJB.getFreewayStoreId(false));
			freewayCredentialData.setTerminalId(settingsEJB.getFreewayTerminalId(false));
		}
		return freewayCredentialData;
	}

	@Override
	public VMAuthData getVistaMoneyAuthData(MarinaProxy marinaProxy) {
		VMAuthData authData = new VMAuthData();
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		// Each field falls back to settings on its own, so the terminal id can come from the
		// location while the password comes from settings. A blank value counts as missing.
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getTerminalId())) {
			authData.setTerminalId(location.getTerminalId());
		} else {
			authData.setTerminalId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_ID, false));
		}
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getApiPassphrase())) {
			authData.setTerminalPassword(location.getApiPassphrase());
		} else {
			authData.setTerminalPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_PASSWORD, false));
		}
		return authData;
	}

	@Override
	public RcbAuthData getRcbAuthData(MarinaProxy marinaProxy) {
		RcbAuthData authData = new RcbAuthData();
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		// Same per-field fallback as Vista Money. The RCB merchant id is read from the location's
		// merchant UUID field.
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getMerchantUuid())) {
			authData.setMerchantId(location.getMerchantUuid());
		} else {
			authData.setMerchantId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_ID, false));
		}
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getApiPassphrase())) {
			authData.setMerchantPassword(location.getApiPassphrase());
		} else {
			authData.setMerchantPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_PASSWORD, false));
		}
		return authData;
	}

	@Override
	public OAuthData getVivaWalletAuthData(MarinaProxy marinaProxy) {
		OAuthData authData = new OAuthData();
		// Viva Wallet credentials always come from settings. The marinaProxy argument is not used.
		authData.setAuthServerUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_AUTH_SERVER_URL));
		authData.setClientId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_ID));
		authData.setClientSecret(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_SECRET));
		authData.setGrantType(OAuthData.GrantType.CLIENT_CREDENTIALS);
		return authData;
	}

	@Override
	public VWCustomerData getVivaWalletCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		VWCustomerData customerData = new VWCustomerData();
		customerData.setFullName(CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		customerData.setEmail(kupci.getFirstEmail());
		customerData.setPhone(kupci.getTelex());
		customerData.setCountryCode(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		// The request language is fixed and does not depend on the customer.
		customerData.setRequestLang("en-GB");
		return customerData;
	}

	@Override
	public OAuthData getNetworkInternationalAuthData(MarinaProxy marinaProxy) {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_URL);

		OAuthData authData = new OAuthData();
		// A slash is appended only when missing, so "base" and "base/" both give
		// "base/identity/auth/access-token".
		authData.setAuthServerUrl(StringUtils.addTrailingStringWithExistanceCheck(apiUrl, "/") + "identity/auth/access-token");
		// The setting is passed through as the Base64 auth value without any encoding here.
		authData.setBase64Auth(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_KEY));
		authData.setContentType("application/vnd.ni-identity.v1+json");
		return authData;
	}

	@Override
	public NICustomerData getNetworkInternationalCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		NIBillingAddressData addressData = new NIBillingAddressData();
		addressData.setFirstName(kupci.getIme());
		addressData.setLastName(kupci.getPriimek());
		addressData.setAddress(kupci.getNaslov());
		addressData.setCity(kupci.getMesto());
		addressData.setCountryCode(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());

		NICustomerData customerData = new NICustomerData();
		customerData.setEmail(kupci.getFirstEmail());
		customerData.setBillingAddress(addressData);
		return customerData;
	}

	@Override
	public String getNexiApiKey(MarinaProxy marinaProxy) {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_KEY);
	}	


	@Override
	public WEAuthData getWebEcrAuthData(Device device) {
		// A new token is requested on every call. A null device leaves the API key null, which is
		// how createWebEcrApiKeyFromAuthCode gets auth data holding only the token.
		WEAuthData authData = new WEAuthData(getWebEcrAccessToken());
		authData.setApiKey(Objects.nonNull(device) ? device.getDeviceCodeId() : null);
		return authData;
	}	

	private String getWebEcrAccessToken() {
		WEApiTokenRequest tokenRequest = new WEApiTokenRequest(
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_USER),
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_PASS));
		try {
			// The access token is requested from the old API URL, while
			// createWebEcrApiKeyFromAuthCode exchanges the auth code against the new API URL. If
			// the request fails, it is logged and the token is null, so callers get auth data
			// without a token instead of an exception.
			WEApiTokenResponse tokenResponse = WebEcr.getApiToken(getWebEcrOldApiUrl(), tokenRequest);
			return tokenResponse.getAccessToken();
		} catch (PaymentSystemException e) {
			Logger.log(e);
			return null;
		}
	}

	private String getWebEcrOldApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_OLD_API_URL);
	}

	private String getWebEcrNewApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_NEW_API_URL);
	}

	@Override
	public String createWebEcrApiKeyFromAuthCode(String authCode) throws IrmException {
		try {
			WEAuthCodeResponse authCodeResponse = WebEcr.getApiKey(
					getWebEcrNewApiUrl(), getWebEcrAuthData(null), new WEAuthCodeRequest("webecr", authCode));
			// A blank id with a non-blank status is treated as a rejection, and the status text
			// becomes the exception message. If both are blank, the blank id is returned as it is.
			// Library failures are logged and rethrown wrapped in IrmException.
			if(StringUtils.isBlank(authCodeResponse.getId()) && StringUtils.isNotBlank(authCodeResponse.getStatus())) {
				throw new IrmException(authCodeResponse.getStatus());
			}
			return authCodeResponse.getId();
		} catch (PaymentSystemException e) {
			Logger.log(e);
			throw new IrmException(e);
		}
	}	

	@Override
	public NCustomerInfo getNexiCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}

		NCustomerInfo customerInfo = new NCustomerInfo();
		customerInfo.setCardHolderName(kupci.getName());
		customerInfo.setCardHolderEmail(kupci.getFirstEmail());

		NBillingAddress billingAddress = new NBillingAddress();
		// Blank values become null and longer ones are cut to 50, 50, 40 and 10 characters. For
		// example, a 60-character street keeps its first 50. The cardholder name above is not
		// shortened.
		billingAddress.setName(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getName(), 50));
		billingAddress.setStreet(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getNaslov(), 50));
		billingAddress.setCity(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getMesto(), 40));
		billingAddress.setPostCode(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getPosta(), 10));
		customerInfo.setBillingAddress(billingAddress);
		return customerInfo;
	}

	@Override
	public APRequestData getCommonApcopayRequestData(MarinaProxy marinaProxy) {
		// Auth data is read once, so the merchant credentials in the request and the transaction's
		// profile id come from the same source.
		APAuthData authData = getApcopayAuthData(marinaProxy);

		APRequestData requestData = new APRequestData();
		requestData.setMerchantId(authData.getMerchantId());
		requestData.setMerchantPassword(authData.getMerchantPassword());
		requestData.setBuildTokenUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_BUILD_TOKEN_URL));

		APTransaction transaction = createCommonApcopayTransaction(authData);
		requestData.setTransaction(transaction);

		return requestData;
	}

	private APAuthData getApcopayAuthData(MarinaProxy marinaProxy) {
		APAuthData authData = new APAuthData();
		if(settingsEJB.isMarinaLocationsModule(false)) {			
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
			authData.setMerchantId(location == null ? null : location.getMerchantUuid());
			authData.setMerchantPassword(location == null ? null : location.getApiPassphrase());
			// In the locations module the Apcopay profile id is read from the location's store id
			// field.
			authData.setProfileId(location == null ? null : location.getStoreId());
		} else {
			authData.setMerchantId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_ID));
			authData.setMerchantPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_PASSWORD));
			authData.setProfileId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_PROFILE_ID));
		}
		return authData;
	}

	private APTransaction createCommonApcopayTransaction(APAuthData authData) {
        APTransaction transaction = new APTransaction();
        transaction.setProfileId(authData.getProfileId());
        transaction.setLanguageCode("en");
        // The test flag is set only when the test/prod setting maps to a test mode. In production
        // it stays unset.
        ParamTestProd testProd = ParamTestProd.fromCode(settingsEJB.getTestProd(false));
        if(testProd.isTest()) {
        	transaction.setTest("");
        }
        return transaction;
	}

	@Override
	public void setReturnUrlsToApcopayTransaction(APTransaction transaction) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String redirectionUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		// The status URL depends on the transaction's action type, so that type must be set before
		// this call. Success and failure redirect to the same portal URL.
		String urlMethod = transaction.getActionTypeFromCode().isUserInterventionNeeded() ?
				"handleUserTransactionResponse" : "handleNonUserTransactionResponse";
		String statusUrl = getURLAddressForRestMethod(globalServerAddress, "apcopay", urlMethod);
		transaction.setRedirectionUrl(redirectionUrl);
		transaction.setFailedRedirectionURL(redirectionUrl);
		transaction.setStatusUrl(new APStatusUrl(statusUrl));
	}

	/**
	 * Example: "host" with apcopay and handleUserTransactionResponse gives
	 * "host/MarinaMasterRest/rest/apcopay/handleUserTransactionResponse". The slash after the host
	 * is added only if it is missing.
	 */
	private String getURLAddressForRestMethod(String globalServerAddress, String serviceName, String methodName) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.addTrailingStringWithExistanceCheck(globalServerAddress, "/"));
		urlBuilder.append("MarinaMasterRest").append("/")
		.append("rest").append("/");
		urlBuilder.append(serviceName).append("/").append(methodName);
		return urlBuilder.toString();
	}

}
