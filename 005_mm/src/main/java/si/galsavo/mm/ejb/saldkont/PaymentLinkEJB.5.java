package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {
		
	@EJB
	private SettingsEJBLocal settingsEJB;		
	
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	
	@EJB
	private WebPageTemplateEJBLocal webPageTemplateEJB;
	
	@EJB
	private CurrencyEJBLocal currencyEJB;
	
	/**
	 * Rejects an invoice that is already closed, or that belongs to another location when the
	 * locations module is on. The "already paid" exception carries the info-page template type and
	 * the invoice id as parameters, so the caller can show that page instead of a plain error.
	 */
	private void checkInvoice(MarinaProxy marinaProxy,
			Saldkont saldkont) throws CheckException {
		if (saldkont.isClosed()) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALREADY_PAID") + " - " + StringUtils.emptyIfNull(saldkont.getNRacuna()));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.INVOICE_ALREADY_PAID_INFO, saldkont.getIdSaldkont() }));
			throw alreadyPaidException;
		}
		// The location is compared only when the locations module setting is enabled; otherwise
		// any location is accepted.
		if (settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), saldkont.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
	}
	
	/**
	 * Builds an authorize-and-capture card payment for one invoice. A null amount means the
	 * invoice's outstanding amount is charged.
	 */
	private PaymentData getCreditCardPaymentDataFromInvoice(Saldkont invoice,
			BigDecimal amount) {
		BigDecimal invoiceAmount = null;
		
		if (Objects.nonNull(amount)) {
			invoiceAmount = amount;
		} else {
			invoiceAmount = invoice.getOutstandingAmount();
		}
		
		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.INVOICE.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdSaldkont(invoice.getIdSaldkont());
		creditCardPaymentData.setIdLastnika(invoice.getIdKupca());
		creditCardPaymentData.setIdPlovila(invoice.getIdPlovila());
		creditCardPaymentData.setDocumentNumber(invoice.getNRacuna());
		creditCardPaymentData.setPaymentCurrency(invoice.getValutaRn());
		creditCardPaymentData.setWholeAmount(invoiceAmount);
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		
		// The commission is added here unless the payment system applies the surcharge itself
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM)) {
			BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(invoice.getNnlocationId());
			BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(
					NumberUtils.multiply(invoiceAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
			BigDecimal amountToBePaid = NumberUtils.sum(invoiceAmount, commissionAmount);
			creditCardPaymentData.setWholeAmount(amountToBePaid);
			creditCardPaymentData.setWholeAmountDomestic(amountToBePaid);
			creditCardPaymentData.setCommissionAmount(commissionAmount);
			creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		}
		return creditCardPaymentData;
	}
	
	/**
	 * Returns the invoices linked to the parameter data. A null parameter set and an empty list
	 * give the same "does not exist" error. If any single invoice fails the check, the whole set
	 * is rejected.
	 */
	private List<Saldkont> getAndCheckInvoicesFromParameterData(MarinaProxy marinaProxy,
			ParameterData parameterData) throws CheckException {
		if (Objects.isNull(parameterData)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		List<Saldkont> invoices = getInvoicesForParameterData(parameterData.getIdParameterData());
		if (Utils.isNullOrEmpty(invoices)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		for (Saldkont invoice : invoices) {
			checkInvoice(marinaProxy, invoice);
		}
		return invoices;
	}
	
	/**
	 * Merges several invoices into one payment. The list must not be empty. Ids, currency and
	 * commission percentage come from the first invoice only. Later invoices only add their whole,
	 * domestic and commission amounts.
	 */
	private PaymentData getCreditCardPaymentDataFromInvoices(List<Saldkont> invoices) {
		PaymentData mainPaymentData = getCreditCardPaymentDataFromInvoice(invoices.get(0), null);
		// Document numbers are joined as "A, B, C". A null number becomes an empty entry, so its
		// separator is still kept.
		mainPaymentData.setDocumentNumber(invoices.stream().map(s -> StringUtils.emptyIfNull(s.getNRacuna())).collect(Collectors.joining(", ")));
		
		for (int i = 1; i < invoices.size(); i++) {
			PaymentData paymentDataDetail = getCreditCardPaymentDataFromInvoice(invoices.get(i), null);
			
			mainPaymentData.setWholeAmount(NumberUtils.sum(mainPaymentData.getWholeAmount(), paymentDataDetail.getWholeAmount()));
			mainPaymentData.setWholeAmountDomestic(NumberUtils.sum(mainPaymentData.getWholeAmountDomestic(), paymentDataDetail.getWholeAmountDomestic()));
			mainPaymentData.setCommissionAmount(NumberUtils.sum(mainPaymentData.getCommissionAmount(), paymentDataDetail.getCommissionAmount()));
		}
		
		return mainPaymentData;
	}
	
	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardOfferPaymentFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		MDeNa offer = getAndCheckOfferFromIdHash(marinaProxy, hash);
		PaymentData offerPaymentData = getCreditCardPaymentDataFromOffer(offer, null);
		
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, offerPaymentData);
	}
	
	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardContractPaymentFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		MPogodbe contract = getAndCheckContractFromIdHash(marinaProxy, hash);
		PaymentData contractPaymentData = getCreditCardPaymentDataFromContract(marinaProxy, contract, null);
		
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, contractPaymentData);
	}
	
	/**
	 * Rejects the account if it does not exist or already has direct debit authorization, so each
	 * account is authorized only once through a link.
	 */
	private PaymentLink createPaymentLinkAndFillFormTemplateForDirectDebitAuthorizationFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		RacuniKupcev racunKupca = ownerAccountEJB.getAccountForOwnerByIdHash(hash);
		if (Objects.isNull(racunKupca)) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_DOES_NOT_EXIST"));
		}
		if (StringUtils.getBoolFromEngStr(racunKupca.getDirectDebitAuth())) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_ALREADY_AUTHORIZED"));
		}
		PaymentData ddAuthData = getDirectDebitAuthorizationDataFromOwnerAccount(racunKupca);
		
		return  createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, ddAuthData);
	}
	
	private PaymentData getDirectDebitAuthorizationDataFromOwnerAccount(RacuniKupcev racunKupca) {
		PaymentData ddAuthData = new PaymentData();
		ddAuthData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_DIRECT_DEBIT_TRANSACTION);
		ddAuthData.setIdLastnika(racunKupca.getIdLastnika());
		ddAuthData.setIdRacuna(racunKupca.getIdRacuna());
		return ddAuthData;
	}

	/**
	 * Returns null, not an exception, when no default payment system is configured, when the
	 * operation is missing, or when the system is anything other than Merchant Warrior.
	 */
	@Override
	public PaymentLink createPaymentlinkAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, PaymentData paymentData) 
			throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN || Objects.isNull(paymentData.getPaymentSystemOperation())) {
			return null;
		}
		
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR) {
			return makeChecksAndCreatePaylinkAndFillFormTemplateAndReturnStringContentForMerchantWarrior(marinaProxy, paymentData);
		} else {
			return null;
		}
	}
	
	/**
	 * The token and UUID are set on the payment data before the checks and template filling, so
	 * both steps see them. The Merchant Warrior request objects are built earlier, from the
	 * payment data as it was before these two values were set.
	 */
	private PaymentLink makeChecksAndCreatePaylinkAndFillFormTemplateAndReturnStringContentForMerchantWarrior(
			MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		MWCustomerData customerData = paymentSystemEJB.getMerchantWarriorCustomerDataFromPaymentData(paymentData); 
		MWTransactionData transactionData = paymentSystemEJB.getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		MWAccountData accountData = paymentSystemEJB.getMerchantWarriorAccountDataFromPaymentData(paymentData);
		
		String creditCardToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc());
		paymentData.setCreditCardToken(creditCardToken);
		paymentData.setUuid(generateDefaultRandomUUID());
		
		doChecksBeforeFormTemplateFillingForMerchantWarrior(marinaProxy, paymentData, transactionData, accountData, customerData);
		
		String templateContent = getFormTemplateAndReturnStringContentForMerchantWarrior(marinaProxy, paymentData, customerData, transactionData, accountData);
		// Collapses every whitespace run, including line breaks, into a single space and trims the
		// ends. The stored content is therefore a single line.
		templateContent = org.apache.commons.lang3.StringUtils.normalizeSpace(templateContent);
		
		return createAndInsertPaylinkFromPaymentDataAndTemplateContent(marinaProxy, paymentData, templateContent);
	}
	
	private String generateDefaultRandomUUID() {
		return StringUtils.generateRandomUUID(30);
	}
	
	private void doChecksBeforeFormTemplateFillingForMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData,
			MWTransactionData transactionData, MWAccountData accountData, MWCustomerData customerData) throws CheckException {
		doChecksBeforeFormTemplateFillingForMerchantWarriorTransactionData(marinaProxy, paymentData, transactionData);
		doChecksBeforeFormTemplateFillingForMerchantWarriorPaymentData(marinaProxy, paymentData, accountData);
		doChecksBeforeFormTemplateFillingForMerchantWarriorCustomerData(marinaProxy, paymentData, customerData);
	}
	
	/**
	 * Card authorization, or authorization with capture, needs an amount and a document number.
	 * Currency is required only when the operation counts as an authorize transaction.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorTransactionData(MarinaProxy marinaProxy,
			PaymentData paymentData, MWTransactionData transactionData) throws CheckException {
		if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			if (Objects.isNull(transactionData.getTransactionAmount())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("AMOUNT_NP")));
			}
			if (StringUtils.isBlank(transactionData.getTransactionProduct())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("DOCUMENT_NUMBER")));
			}
		}
		if (paymentData.getPaymentSystemOperation().isAuthorizeTransaction() &&
				StringUtils.isBlank(transactionData.getTransactionCurrency())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("CURRENCY_NS")));
		}
	}
	
	/**
	 * Only direct debit authorization needs account name, BSB and account number. Other operations
	 * skip this check.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			MWAccountData accountData) throws CheckException {
		if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			if (StringUtils.isBlank(accountData.getAccountName())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("ACCOUNT_NAME")));
			}
			if (StringUtils.isBlank(accountData.getAccountBSB())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("BANK_NS")));
			}
			if (StringUtils.isBlank(accountData.getAccountNumber())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("ACCOUNT_NUMBER")));
			}
		}
	}
	
	/**
	 * Customer name is always required. Email and phone are checked only for direct debit. A blank
	 * value reports "must be inserted" and a present but malformed value reports "wrong format".
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorCustomerData(MarinaProxy marinaProxy,
			PaymentData paymentData, MWCustomerData customerData) throws CheckException {
		if (StringUtils.isBlank(customerData.getCustomerName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("NAME_NS")));
		}
		if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			if (StringUtils.isBlank(customerData.getCustomerEmail())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("EMAIL_NS")));
			}
			if (!Utils.isEmailValid(customerData.getCustomerEmail())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", 
						marinaProxy.getTranslation("EMAIL_NS")));
			}
			if (StringUtils.isBlank(customerData.getCustomerPhone())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("MOBILE_PHONE")));
			}
			if (!StringUtils.doesStringRepresentsPhoneNumber(customerData.getCustomerPhone())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", 
						marinaProxy.getTranslation("MOBILE_PHONE")));
			}
		}
	}
	
	/**
	 * Each replacement step works on the result of the previous one, so a later step only sees the
	 * tags that earlier steps left in place.
	 */
	private String getFormTemplateAndReturnStringContentForMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData,
			MWCustomerData customerData, MWTransactionData transactionData, MWAccountData accountData) throws IrmException {
		String templateContent = getMerchantWarriorFormTemplateFromPaymentData(marinaProxy, paymentData);
		
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCommonValues(marinaProxy, templateContent, paymentData, transactionData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithPaymentCardValues(marinaProxy, templateContent, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithTransactionValues(marinaProxy, templateContent, transactionData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithAccountDataValues(marinaProxy, templateContent, accountData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithGlobalCreditCardData(marinaProxy, templateContent, paymentData, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCustomerValues(marinaProxy, templateContent, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCommonFormValues(marinaProxy, templateContent, paymentData);
		
		return templateContent;
	}
	
	/**
	 * Picks the template by operation, testing token creation first, then card payment, then
	 * direct debit. Any other operation finds no template. A missing template and one with blank
	 * content both raise the same "file does not exist" error.
	 */
	private String getMerchantWarriorFormTemplateFromPaymentData(MarinaProxy marinaProxy, 
			PaymentData paymentData) throws CheckException {
		WebPageTemplate webPageTemplate = null;
		
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.CREDIT_CARD_ADDITION);
		} else if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.CREDIT_CARD_PAYMENT);
		} else if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION);
		}
		
		if (Objects.nonNull(webPageTemplate) && !StringUtils.isBlank(webPageTemplate.getContent())) {
			return webPageTemplate.getContent();
		} else {
			throw new CheckException(marinaProxy.getTranslation("FILE_DOES_NOT_EXIST", 
					marinaProxy.getTranslation("TEMPLATE_NS")));
		}
		
	}
	
}
