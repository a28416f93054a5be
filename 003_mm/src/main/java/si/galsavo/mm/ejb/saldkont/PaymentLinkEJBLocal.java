/*
 * Declares the local EJB view for PaymentLink records. It covers insert and update, a filtered
 * count and list over VPaymentLink, and single-link lookups by work order, unique code,
 * transaction id, request id, link reference id or idHash. The rest creates links from a work
 * order, from PaymentData or from an action and hash pair, or returns page template content as
 * String. A family of performAction methods takes each provider's response type and returns the
 * matched PaymentLink. Almost every state-changing method declares IrmException, with a few
 * exceptions noted below.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.VPaymentLink;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.rcb.data.RcbPostResponseData;
import si.galsavo.vistamoney.data.VMResponseData;

@Local
public interface PaymentLinkEJBLocal {
	
	Long insertPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
	void updatePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
	/**
	 * This count and the list below take the same VPaymentLink filter type, so both can be driven
	 * from one filter object. The list's LinkedHashMap keeps its sort entries in insertion order.
	 */
	Long getPaymentLinkFilterResultsCount(MarinaProxy marinaProxy, VPaymentLink vPaymentLinkFilter);
	
	List<VPaymentLink> getPaymentLinkFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VPaymentLink vPaymentLinkFilter, LinkedHashMap<String, Boolean> sortFields);
	
	PaymentLink getPaymentLinkForWorkOrder(Long idWorkOrder);
	
	/**
	 * Each of these finders takes a single String key and returns one PaymentLink rather than a
	 * list.
	 */
	PaymentLink getPaymentLinkByUniqueCode(String uniqueCode);

	PaymentLink getPaymentLinkByTransactionId(String transactionId);

	PaymentLink getPaymentLinkByRequestId(String requestId);

	PaymentLink getPaymentLinkByLinkReferenceId(String linkReferenceId);

	PaymentLink getPaymentLinkByIdHash(String idHash);

	/**
	 * This takes no arguments, so its answer cannot depend on a particular link or caller.
	 */
	boolean shouldPaymentLinkResponsesBeHandledByNotifyUrl();

	PaymentLink createPaymentLinkForWorkOrder(MarinaProxy marinaProxy, Long idWorkOrder, boolean sendNotification) throws IrmException;
	
	PaymentLink createPaymentLinkForCreditCardToken(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	/**
	 * Capture and the two void-marking methods work from string identifiers, not a PaymentLink.
	 * Only the transaction-id variant declares a checked exception, CheckException. The request-id
	 * variant declares none.
	 */
	void captureTransaction(MarinaProxy marinaProxy, String transactionId) throws IrmException;
	
	void setTransactionOnPaymentLinkAsVoidedByRequestId(MarinaProxy marinaProxy, String requestId);
	
	void setTransactionOnPaymentLinkAsVoidedByTransactionId(MarinaProxy marinaProxy, String transactionId) throws CheckException;
	
	/**
	 * This returns a String, while the sibling below returns a PaymentLink and also takes a
	 * language, a default amount and a flag. Only the sibling declares IrmException.
	 */
	String createGlobalPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String hash, String matomoSite);

	PaymentLink createPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String hash, String matomoSite,
			String matomoSiteLanguage, BigDecimal defaultAmount, boolean isFreewayCredentialSettingsResponseNeeded) throws IrmException;
	
	PaymentLink createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, String action,
			String hash, String matomoSite, String matomoSiteLanguage) throws IrmException;
	
	PaymentLink createPaymentlinkAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	String getWebPageTemplateContentForPaymentLinkOnSuccess(MarinaProxy marinaProxy, PaymentLink paymentLink);

	String getWebPageTemplateContentForPaymentLinkOnFailure(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
	PaymentLink performActionOnPaymentLinkResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	/**
	 * Unlike the other performAction methods, this one declares InternalNRException instead of
	 * IrmException.
	 */
	PaymentLink performActionOnMerchantWarriorPaymentLinkResponse(MarinaProxy marinaProxy, MWResponseData mwResponse)
			throws InternalNRException;

	/**
	 * Both Async variants return void and take a PaymentLink the caller has already resolved, so
	 * no lookup by response data is part of their contract.
	 */
	void performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy, MWResponseData mwResponse,
			PaymentLink paylink) throws IrmException;

	/**
	 * The Freeway response arrives as raw JSON text plus a separate hash, not as a parsed response
	 * object.
	 */
	PaymentLink performActionOnFreewayPaymentLinkResponse(MarinaProxy marinaProxy, String FreewayPaymentLinkJsonData,
			String freewayPaymentLinkHash) throws IrmException;

	PaymentLink performActionOnVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData vpResponse) throws IrmException;

	PaymentLink performActionOnRcbPaymentLinkResponse(MarinaProxy marinaProxy, RcbPostResponseData rcbResponseData)
			throws IrmException;

	PaymentLink performActionOnApcopayPaymentLinkResponse(MarinaProxy marinaProxy, APTransactionResponse apTransactionResponse)
			throws IrmException;
	
	void performActionOnApcopayPaymentLinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy, PaymentLink paylink)
			throws IrmException;
	
	/**
	 * The Viva Wallet, Network International and Nexi variants take only identifiers, not a full
	 * response body.
	 */
	PaymentLink performActionOnVivaWalletPaymentLinkResponse(MarinaProxy marinaProxy, String webhookId, String eventTypeId,
			String sourceOrderCode) throws IrmException;
	
	PaymentLink performActionOnNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, String orderReference) throws IrmException;
	
	PaymentLink performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, String orderId) throws IrmException;
	
	/**
	 * These two methods declare no checked exceptions, so any failure reaching the caller would be
	 * unchecked.
	 */
	void performActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);

	void checkAndProcessPaymentLinkInNewTransaction(MarinaProxy marinaProxy, PaymentLink paymentLink);



}
