package si.galsavo.mm.ejb.saldkont;

import java.util.Objects;
import java.util.regex.Matcher;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.other.MWTemplateTag;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.request.MWTransparentRedirectData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.ParamTestProd;
import si.galsavo.mm.enums.URLParamActionType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;

	/**
	 * Fills the tags shared by every MerchantWarrior form. Each step runs replaceAll on the output
	 * of the previous one, so a value that happens to contain a later tag's text would be replaced
	 * as well.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithCommonValues(MarinaProxy marinaProxy, String templateContent, PaymentData paymentData,
			MWTransactionData transactionData) throws IrmException {
		MWAuthData mwAuthData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		templateContent = templateContent.replaceAll(MWTemplateTag.MERCHANT_UUID.getTag(), mwAuthData.getMerchantUUID());
		templateContent = templateContent.replaceAll(MWTemplateTag.API_KEY.getTag(), mwAuthData.getApiKey());
		// Only card-token and card-authorize operations fetch an access token, which is a call to
		// the gateway. For other operations the ACCESS_TOKEN tag is left in the content unchanged.
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()
				|| paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			String accessToken = getAccessTokenForMerchantWarriorTransparentRedirect(marinaProxy, transactionData);
			// A null token from the gateway is written as an empty string.
			templateContent = templateContent.replaceAll(MWTemplateTag.ACCESS_TOKEN.getTag(), StringUtils.emptyIfNull(accessToken));
		}
		ParamTestProd testProd = ParamTestProd.fromCode(settingsEJB.getTestProd(false));
		// Any setting that is not a test setting selects "production".
		String environment = testProd.isTest() ? "development" : "production";
		templateContent = templateContent.replaceAll(MWTemplateTag.ENVIRONMENT.getTag(), environment);

		MWNotifyData mwNotifyData = paymentSystemEJB.getMerchantWarriorNotifyData(marinaProxy);
		templateContent = templateContent.replaceAll(MWTemplateTag.NOTIFY_URL.getTag(), mwNotifyData.getNotifyURL());
		templateContent = templateContent.replaceAll(MWTemplateTag.RETURN_URL.getTag(), mwNotifyData.getReturnURL());
		templateContent = templateContent.replaceAll(MWTemplateTag.MIDDLEWARE_URL.getTag(), mwNotifyData.getMiddlewareURL());

		// When no web page template matches, the action URL is null and the tag is cleared to an
		// empty string.
		templateContent = templateContent.replaceAll(MWTemplateTag.ACTION_SUCCESS_URL.getTag(),
				StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, true)));
		templateContent = templateContent.replaceAll(MWTemplateTag.ACTION_FAILURE_URL.getTag(),
				StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, false)));

		String urlHash = MerchantWarriorUtils.generateUrlHash(mwAuthData, mwNotifyData);
		templateContent = templateContent.replaceAll(MWTemplateTag.URL_HASH.getTag(), urlHash);
		templateContent = templateContent.replaceAll(MWTemplateTag.HASH_SALT.getTag(), urlHash);

		// Without transaction data no transaction hash is computed and the HASH tag stays in the
		// content.
		if (Objects.nonNull(transactionData)) {
			String transactionHash = MerchantWarriorUtils.generateTransactionHash(mwAuthData, transactionData);
			templateContent = templateContent.replaceAll(MWTemplateTag.HASH.getTag(), transactionHash);
		}

		//custom tags
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOM_1.getTag(), paymentData.getUuid());
		// CUSTOM_2 is always blanked so the raw tag never reaches the page.
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOM_2.getTag(), "");
		return templateContent;
	}

	/**
	 * Requests a transparent-redirect access token from the transfer URL. A gateway failure is
	 * logged and rethrown as IrmException.
	 */
	private String getAccessTokenForMerchantWarriorTransparentRedirect(MarinaProxy marinaProxy, MWTransactionData transactionData) throws IrmException {
		String transferUrl = settingsEJB.getMerchantWarriorTransferUrl(false);
		MWAuthData authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		MWTransparentRedirectData transparentRedirectData = new MWTransparentRedirectData(transactionData);
		try {
			MWResponseData responseData = MerchantWarrior.TransparentRedirect.getAccessToken(transferUrl, authData, transparentRedirectData);
			return responseData.getToken();
		} catch (MWException e) {
			Logger.log(e);
			throw new IrmException(e);
		}
	}

	/**
	 * Builds the portal link for the success or failure template. It returns null when no template
	 * applies. Shape: base?ACTION=code&HASH=idHash&PAYMENT_LINK_CODE=uuid, plus &LOCATION=sifra
	 * when present.
	 */
	private String getWebPageTemplateActionUrlFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, boolean success) {
		WebPageTemplate template = getWebPageTemplateByPaymentDataForAction(marinaProxy, paymentData, success);
		if (Objects.isNull(template)) {
			return null;
		}
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String baseUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);
		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=").append(URLParamActionType.WEB_PAGE_TEMPLATE.getCode());
		urlBuilder.append("&").append(URLParam.HASH.getName()).append("=").append(template.getIdHash());
		urlBuilder.append("&").append(URLParam.PAYMENT_LINK_CODE.getName()).append("=").append(paymentData.getUuid());

		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		// The location parameter is added only when the proxy's location id resolves to an entity.
		if (Objects.nonNull(location)) {
			urlBuilder.append("&").append(URLParam.LOCATION.getName()).append("=").append(location.getSifra());
		}
		return urlBuilder.toString();
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithPaymentCardValues(MarinaProxy marinaProxy, String templateContent,
			MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.CREDIT_CARD_DATA_TITLE.getTag(), marinaProxy.getTranslation("CREDIT_CARD_DATA"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_LABEL.getTag(), marinaProxy.getTranslation("CARDHOLDER_NS") + " *");
		// The name, number and expiry hints are fixed sample values and are not translated.
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_HINT.getTag(), "John Smith");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerName()));

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NUMBER_LABEL.getTag(), marinaProxy.getTranslation("CARD_NUMBER") + " *");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NUMBER_HINT.getTag(), "4444333322221111");

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_EXPIRY_LABEL.getTag(), marinaProxy.getTranslation("EXPIRY_DATE") + " *");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_EXPIRY_HINT.getTag(), "0127");
		return templateContent;
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithTransactionValues(MarinaProxy marinaProxy, String templateContent,
			MWTransactionData transactionData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_DATA_TITLE.getTag(), marinaProxy.getTranslation("TRANSACTION_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_PRODUCT_LABEL.getTag(), marinaProxy.getTranslation("DOCUMENT_NUMBER"));
		// The product text is cut to 40 characters before escaping. Escaping can lengthen it
		// again, e.g. one '&' becomes five characters.
		int maxLengthRestriction = 40;
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_PRODUCT_VALUE.getTag(),
				toHtmlReplacement(StringUtils.getMaxLengthString(transactionData.getTransactionProduct(), maxLengthRestriction)));
		templateContent = templateContent.replaceAll(MWTemplateTag.INVOICE_AMOUNT_LABEL.getTag(), marinaProxy.getTranslation("INVOICE_TOTAL"));
		templateContent = templateContent.replaceAll(MWTemplateTag.INVOICE_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getInvoiceAmount()));

		// The label is the translated fee caption, a space, the converted percentage and " %".
		String creditCardFeePercentage = marinaProxy.getTranslation("CREDIT_CARD_FEE") + " "
				+ MerchantWarriorUtils.convertAmountToString(transactionData.getCommissionPercentage()) + " %";
		templateContent = templateContent.replaceAll(MWTemplateTag.COMMISSION_AMOUNT_LABEL.getTag(), creditCardFeePercentage);
		templateContent = templateContent.replaceAll(MWTemplateTag.COMMISSION_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getCommissionAmount()));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_AMOUNT_LABEL.getTag(), marinaProxy.getTranslation("TOTAL_PAYABLE"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getTransactionAmount()));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_CURRENCY_LABEL.getTag(), marinaProxy.getTranslation("CURRENCY_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_CURRENCY_VALUE.getTag(),
				toHtmlReplacement(transactionData.getTransactionCurrency()));
		// Written as "1" or "0" so the form receives a numeric flag.
		templateContent = templateContent.replaceAll(MWTemplateTag.SURCHARGE.getTag(),
				Utils.getPrimitiveFromBoolean(transactionData.getSurcharge()) ? "1" : "0");
		return templateContent;
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithAccountDataValues(MarinaProxy marinaProxy, String templateContent,
			MWAccountData accountData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.ACCOUNT_DATA_TITLE.getTag(), marinaProxy.getTranslation("ACCOUNT_NS"));

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NAME_LABEL.getTag(), marinaProxy.getTranslation("ACCOUNT_NAME"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NAME_VALUE.getTag(), toHtmlReplacement(accountData.getAccountName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_BSB_LABEL.getTag(), marinaProxy.getTranslation("BANK_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_BSB_VALUE.getTag(), toHtmlReplacement(accountData.getAccountBSB()));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NUMBER_LABEL.getTag(), marinaProxy.getTranslation("ACCOUNT_NUMBER"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NUMBER_VALUE.getTag(),
				toHtmlReplacement(accountData.getAccountNumber()));
		return templateContent;
	}

	/**
	 * Escapes the five HTML-special characters so user-entered values render as text, then quotes
	 * the result because replaceAll treats '$' and '\' in the replacement as group references and
	 * escapes. Without the quoting, a value such as "A$1" would be rewritten or throw. A null
	 * value becomes an empty string.
	 */
	private String toHtmlReplacement(String value) {
		String text = StringUtils.emptyIfNull(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return Matcher.quoteReplacement(sb.toString());
	}

	/**
	 * CARD_GLOBAL is always "0"; only ADD_CARD depends on the payment data.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithGlobalCreditCardData(MarinaProxy marinaProxy, String templateContent,
			PaymentData paymentData, MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.PREFERRED_CARD_LABEL.getTag(), marinaProxy.getTranslation("PREFERRED"));
		templateContent = templateContent.replaceAll(MWTemplateTag.ADD_CARD_LABEL.getTag(), marinaProxy.getTranslation("SAVE_CREDIT_CARD"));
		templateContent = templateContent.replaceAll(MWTemplateTag.ADD_CARD.getTag(), shouldCreditCardBeSaved(paymentData) ? "1" : "0");
		templateContent = templateContent.replaceAll(MWTemplateTag.CARD_GLOBAL.getTag(), "0");
		return templateContent;
	}

	/**
	 * An explicit save choice on the payment data wins. Otherwise the card is saved only when no
	 * card token exists yet, so an already tokenized card is not saved again.
	 */
	private boolean shouldCreditCardBeSaved(PaymentData paymentData) {
		if (Objects.nonNull(paymentData.getSaveCreditCard())) {
			return Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard());
		}
		return StringUtils.isBlank(paymentData.getCreditCardToken());
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithCustomerValues(MarinaProxy marinaProxy, String templateContent,
			MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_DATA_TITLE.getTag(), marinaProxy.getTranslation("CUSTOMER_NS"));

		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_FIRST_NAME_LABEL.getTag(), marinaProxy.getTranslation("FIRST_NAME"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_FIRST_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerFirstName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_NAME_LABEL.getTag(), marinaProxy.getTranslation("NAME_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_COUNTRY_LABEL.getTag(), marinaProxy.getTranslation("COUNTRY_NS"));
		// Missing country, state, city, address and post code are shown as "NA", while missing
		// phone and email become empty.
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_COUNTRY_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerCountry(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_STATE_LABEL.getTag(), marinaProxy.getTranslation("STATE_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_STATE_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerState(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_CITY_LABEL.getTag(), marinaProxy.getTranslation("CITY_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_CITY_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerCity(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_ADDRESS_LABEL.getTag(), marinaProxy.getTranslation("ADDRESS_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_ADDRESS_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerAddress(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_POST_CODE_LABEL.getTag(), marinaProxy.getTranslation("POST_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_POST_CODE_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerPostCode(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_PHONE_LABEL.getTag(), marinaProxy.getTranslation("TELEPHONE_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_PHONE_VALUE.getTag(),
				toHtmlReplacement(StringUtils.formatStringAsPhoneNumberWithoutSpecialCharactersExceptPlus(StringUtils.emptyIfNull(customerData.getCustomerPhone()))));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_EMAIL_LABEL.getTag(), marinaProxy.getTranslation("EMAIL_NS"));
		// The email is trimmed after the null check, so surrounding whitespace never reaches the
		// form.
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_EMAIL_VALUE.getTag(), toHtmlReplacement(StringUtils.emptyIfNull(customerData.getCustomerEmail()).trim()));
		return templateContent;
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithCommonFormValues(MarinaProxy marinaProxy, String templateContent,
			PaymentData paymentData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.METHOD.getTag(), getMerchantWarriorFormTemplateMethodFromPaymentData(paymentData));
		templateContent = templateContent.replaceAll(MWTemplateTag.FORM_ACTION.getTag(), getMerchantWarriorFormTemplateActionFromPaymentData(paymentData));

		String title = getMerchantWarriorFormTemplateTitleFromPaymentData(marinaProxy, paymentData);
		templateContent = templateContent.replaceAll(MWTemplateTag.BAR_TITLE.getTag(), title);
		templateContent = templateContent.replaceAll(MWTemplateTag.MAIN_TITLE.getTag(), title);

		// An explicit cancel action wins. Otherwise a marina master closes the form and any other
		// user reloads it.
		String cancelAction = StringUtils.isNotBlank(paymentData.getCancelAction()) ? paymentData.getCancelAction() 
				: marinaProxy.isMarinaMaster() ? "CLOSE" : "RELOAD";
		templateContent = templateContent.replaceAll(MWTemplateTag.CANCEL_ACTION.getTag(), cancelAction);
		templateContent = templateContent.replaceAll(MWTemplateTag.CANCEL_LABEL.getTag(), marinaProxy.getTranslation("CANCEL_V"));
		templateContent = templateContent.replaceAll(MWTemplateTag.SUBMIT_LABEL.getTag(), marinaProxy.getTranslation("CONFIRM_V"));
		return templateContent;
	}

	/**
	 * Maps the operation to the form method name. Unlisted operations yield an empty string, which
	 * blanks the METHOD tag.
	 */
	private String getMerchantWarriorFormTemplateMethodFromPaymentData(PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
				return "addCard";
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
				return "processAuth";
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return "processCard";
			case DIRECT_DEBIT_AUTHORIZATION:
				return "processDDebitAuth";
			default:
				return "";
		}
	}

	/**
	 * Card operations post to the transfer URL and direct debit posts to the hosted payments URL.
	 * Missing settings and unlisted operations give an empty action.
	 */
	private String getMerchantWarriorFormTemplateActionFromPaymentData(PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return StringUtils.emptyIfNull(settingsEJB.getMerchantWarriorTransferUrl(false));
			case DIRECT_DEBIT_AUTHORIZATION:
				return StringUtils.emptyIfNull(settingsEJB.getMerchantWarriorHostedPaymentsUrl(false));
			default:
				return "";
		}
	}

	/**
	 * Card authorize and authorize-and-capture share the payment title.
	 */
	private String getMerchantWarriorFormTemplateTitleFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
				return marinaProxy.getTranslation("ADD_CREDIT_CARD");
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return marinaProxy.getTranslation("PAYMENT_NS");
			case DIRECT_DEBIT_AUTHORIZATION:
				return marinaProxy.getTranslation("DIRECT_DEBIT_AUTHORIZATION");
			default:
				return "";
		}
	}

	/**
	 * The rendered page is set before insert so the stored link already holds the final content.
	 */
	private PaymentLink createAndInsertPaylinkFromPaymentDataAndTemplateContent(MarinaProxy marinaProxy, PaymentData paymentData, String templateContent) {
		PaymentLink paymentLink = createPaylinkFromPaymentData(marinaProxy, paymentData);
		paymentLink.setPageContent(templateContent);
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

}
