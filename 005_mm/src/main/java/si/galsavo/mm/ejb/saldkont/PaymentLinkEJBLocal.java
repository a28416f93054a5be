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

/**
 * Local business view only; the interface is not exposed to remote clients.
 */
@Local
public interface PaymentLinkEJBLocal {
	
	Long insertPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
	void updatePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
	/**
	 * Takes the same filter type as the list query below, so one filter can give both the total
	 * and a page.
	 */
	Long getPaymentLinkFilterResultsCount(MarinaProxy marinaProxy, VPaymentLink filter);
	
	/**
	 * The map is a LinkedHashMap, so the order in which sort keys are put is kept when it reaches
	 * the implementation; startPosition and maxResult select one page.
	 */
	List<VPaymentLink> getPaymentLinkFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VPaymentLink filter, LinkedHashMap<String, Boolean> sortingCriteria);

	PaymentLink getPaymentLinkForWorkOrder(Long workOrderId);

	PaymentLink getPaymentLinkByUniqueCode(String code);

	PaymentLink getPaymentLinkByTransactionId(String transactionId);

	PaymentLink getPaymentLinkByRequestId(String requestId);

	PaymentLink getPaymentLinkByLinkReferenceId(String linkReferenceId);

	PaymentLink getPaymentLinkByIdHash(String idHash);

	boolean shouldPaymentLinkResponsesBeHandledByNotifyUrl();
	
	PaymentLink createPaymentLinkForWorkOrder(MarinaProxy marinaProxy, Long workOrderId,
			boolean randomizeUniqueCode) throws IrmException;
	
    PaymentLink createPaymentLinkForCreditCardToken(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	void captureTransaction(MarinaProxy marinaProxy, String transactionId) throws IrmException;
	
	void setTransactionOnPaymentLinkAsVoidedByRequestId(MarinaProxy marinaProxy, String requestId);

	/**
	 * Unlike the request-id variant above, this one declares CheckException.
	 */
	void setTransactionOnPaymentLinkAsVoidedByTransactionId(MarinaProxy marinaProxy, String transactionId) throws CheckException;

	String createGlobalPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String urlAction, String urlHash, String webProfilesCode);
	
	PaymentLink createPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String urlAction, String urlHash,
			String webProfilesCode, String urlCurrencyCode, BigDecimal urlAmount, boolean sendNotification) throws IrmException;
	
	PaymentLink createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, 
			String urlAction, String urlHash, String webProfilesCode, String urlCurrencyCode) throws IrmException;
	
	PaymentLink createPaymentlinkAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	String getWebPageTemplateContentForPaymentLinkOnSuccess(MarinaProxy marinaProxy, PaymentLink paymentLink);

	String getWebPageTemplateContentForPaymentLinkOnFailure(MarinaProxy marinaProxy, PaymentLink paymentLink);

	PaymentLink performActionOnPaymentLinkResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	/**
	 * Declares InternalNRException, not IrmException as the other response handlers do, so callers
	 * need a separate catch.
	 */
	PaymentLink performActionOnMerchantWarriorPaymentLinkResponse(MarinaProxy marinaProxy, MWResponseData responseData) throws InternalNRException;
	
	/**
	 * Returns nothing, so a caller that already holds the link gets no updated link back.
	 */
	void performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy,
			MWResponseData responseData, PaymentLink paymentLink) throws IrmException;

	PaymentLink performActionOnFreewayPaymentLinkResponse(MarinaProxy marinaProxy, String response,
			String transactionId) throws IrmException;
	
	PaymentLink performActionOnVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData vistaMoneyResponse) throws IrmException;

	PaymentLink performActionOnRcbPaymentLinkResponse(MarinaProxy marinaProxy, RcbPostResponseData responseData) throws IrmException;

	PaymentLink performActionOnApcopayPaymentLinkResponse(MarinaProxy marinaProxy, APTransactionResponse responseData) throws IrmException;

	/**
	 * Like the Merchant Warrior variant, this takes a known link and returns nothing.
	 */
	void performActionOnApcopayPaymentLinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy,
			PaymentLink paymentLink) throws IrmException;

	PaymentLink performActionOnVivaWalletPaymentLinkResponse(MarinaProxy marinaProxy, 
			String transactionId, String orderCode, String eventType) throws IrmException;

	PaymentLink performActionOnNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, String orderId) throws IrmException;

	PaymentLink performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, String orderId) throws IrmException;

	/**
	 * Takes an already loaded link and returns nothing; it declares no checked exception, so
	 * failures can surface only as unchecked exceptions.
	 */
	void performActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink);

	void checkAndProcessPaymentLinkInNewTransaction(MarinaProxy marinaProxy, PaymentLink paymentLink);
	
}
