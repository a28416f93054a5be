// Stand-in for the FreedomPay client library's request message (the library is not served).
package si.galsavo.freedompay.freeway.data.message;

import si.galsavo.freedompay.freeway.data.BillTo;
import si.galsavo.freedompay.freeway.data.Card;
import si.galsavo.freedompay.freeway.data.ClientMetadata;
import si.galsavo.freedompay.freeway.data.InvoiceHeader;
import si.galsavo.freedompay.freeway.data.Pos;
import si.galsavo.freedompay.freeway.data.PurchaseTotals;
import si.galsavo.freedompay.freeway.data.array.ArrayOfItem;
import si.galsavo.freedompay.freeway.service.CCAuthService;
import si.galsavo.freedompay.freeway.service.CCCaptureService;
import si.galsavo.freedompay.freeway.service.CCCreditService;
import si.galsavo.freedompay.freeway.service.TORService;
import si.galsavo.freedompay.freeway.service.VoidService;
import si.galsavo.freedompay.utils.FreedompayUtils;

public class RequestMessage {

	private String storeId;
	private String terminalId;
	private String esKey;
	private String merchantReferenceCode;
	private String orderRequestID;
	private ClientMetadata clientMetadata;
	private CCAuthService ccAuthService;
	private CCCaptureService ccCaptureService;
	private CCCreditService ccCreditService;
	private TORService torService;
	private VoidService voidService;
	private Card card;
	private Pos pos;
	private PurchaseTotals purchaseTotals;
	private InvoiceHeader invoiceHeader;
	private BillTo billTo;
	private ArrayOfItem items;

	public String convertToFormattedString() {
		return FreedompayUtils.GSON.toJson(this);
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getEsKey() {
		return esKey;
	}

	public void setEsKey(String esKey) {
		this.esKey = esKey;
	}

	public String getMerchantReferenceCode() {
		return merchantReferenceCode;
	}

	public void setMerchantReferenceCode(String merchantReferenceCode) {
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public void setOrderRequestID(String orderRequestID) {
		this.orderRequestID = orderRequestID;
	}

	public void setClientMetadata(ClientMetadata clientMetadata) {
		this.clientMetadata = clientMetadata;
	}

	public void setCcAuthService(CCAuthService ccAuthService) {
		this.ccAuthService = ccAuthService;
	}

	public void setCcCaptureService(CCCaptureService ccCaptureService) {
		this.ccCaptureService = ccCaptureService;
	}

	public void setCcCreditService(CCCreditService ccCreditService) {
		this.ccCreditService = ccCreditService;
	}

	public TORService getTorService() {
		return torService;
	}

	public void setTorService(TORService torService) {
		this.torService = torService;
	}

	public VoidService getVoidService() {
		return voidService;
	}

	public void setVoidService(VoidService voidService) {
		this.voidService = voidService;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public void setPos(Pos pos) {
		this.pos = pos;
	}

	public PurchaseTotals getPurchaseTotals() {
		return purchaseTotals;
	}

	public void setPurchaseTotals(PurchaseTotals purchaseTotals) {
		this.purchaseTotals = purchaseTotals;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public void setBillTo(BillTo billTo) {
		this.billTo = billTo;
	}

	public void setItems(ArrayOfItem items) {
		this.items = items;
	}
}
