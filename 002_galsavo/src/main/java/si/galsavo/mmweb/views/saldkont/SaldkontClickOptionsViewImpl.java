/*
 * Builds one fixed window of option buttons for a statement-of-account record, each button
 * carrying its own event. The presenter hides the buttons one by one through setters that look
 * them up by caption key. The class also opens the windows those options lead to, mostly by
 * handing this window's presenter bus to the view shower, and it talks to a native mobile app
 * through JavaScript. setProxyData must come before the clause selection, the manager views and
 * the owner, vessel, service and transaction forms, and setSaldkontSelected before
 * showLocationSelectionFormView, since these read those fields.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.gson.Gson;
import com.vaadin.ui.Button;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.MobileRequestData;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.FbOrder;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VExchange;
import si.galsavo.mm.entities.VKupcibelezke;
import si.galsavo.mm.entities.VPaymentResponse;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ActEvents.ShowActManagerViewEvent;
import si.galsavo.mmweb.events.main.FbEvents.ShowFbOrderEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.*;
import si.galsavo.mmweb.events.main.ReportEvents.ShowBatchPrintFormViewEvent;
import si.galsavo.mmweb.events.main.VesselOwnerEvents.ShowVesselOwnerInfoViewEvent;
import si.galsavo.mmweb.js.mobile.MobileInterfaceCheckResponse;
import si.galsavo.mmweb.js.mobile.MobileInterfaceCheckResponse.NativeInterface;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.kupci.OwnerSelectFormPresenter;
import si.galsavo.mmweb.views.kupci.OwnerSelectFormViewImpl;
import si.galsavo.mmweb.views.plovila.VesselSelectFormPresenter;
import si.galsavo.mmweb.views.plovila.VesselSelectFormViewImpl;
import si.galsavo.mmweb.views.service.ServiceManagerPresenter;
import si.galsavo.mmweb.views.service.ServiceManagerViewImpl;
import si.galsavo.webcommon.events.base.ButtonFileDownloadClickedEvent;
import si.galsavo.webcommon.uiutils.button.NormalButton;

/**
 * The options of one record of the statement of account: a button for each, which the presenter
 * shows as the record and the user's rights allow. The session's data comes with the options'
 * presenter, which sets it before anything else, and serves the windows opened from here.
 */
public class SaldkontClickOptionsViewImpl extends BaseViewWindowImpl implements SaldkontClickOptionsView {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by caption key in insertion order, so iteration follows the layout. The key is both
	 * the translation key and the lookup key used by every setter.
	 */
	private final Map<String, Button> buttons = new LinkedHashMap<>();
	/**
	 * Separates the send actions above it from the edit and show actions below it. It is not held
	 * in the map.
	 */
	private final Label firstHorizontalRuleLabel;
	private ProxyData proxyData;
	private VSaldkont saldkontSelected;

	/**
	 * Every option exists from the start, in a fixed order. Nothing here adds a button later; the
	 * presenter can only hide them.
	 */
	public SaldkontClickOptionsViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 300);
		// Created before the first button because the field is final, but it is added to the
		// layout only after the last send button.
		firstHorizontalRuleLabel = proxy.getWebUtilityManager().createHorizontalRuleLabel();
		addButton("ADVANCE_PAYMENT_FULL_REFUND", new AdvancePaymentFullRefundEvent());
		addButton("ADVANCE_PAYMENT_REFUND", new AdvancePaymentRefundEvent());
		addButton("PAYMENT_NS", new PaymentEvent());
		addButton("DIRECT_DEBIT", new DirectDebitPaymentEvent());
		addButton("REPAYMENT_NS", new RepaymentEvent());
		addButton("PAYMENT_REFUND", new PaymentRefundEvent());
		addButton("REVERSAL_NS", new ReversalEvent());
		addButton("REVERSAL_ALL", new ReversalAllEvent());
		addButton("CREDIT_NOTE", new CreditNoteEvent());
		addButton("PARTIAL_CREDIT_NOTE", new PartialCreditNoteEvent());
		addButton("CREDIT_NOTE_REFUND", new CreditNoteRefundEvent());
		addButton("CREDIT_NOTE_WRITE_OFF", new CreditNoteWriteOffEvent());
		addButton("DEPOSIT_REFUND_CREDIT_NOTE", new DepositRefundCreditNoteEvent());
		addButton("DEPOSIT_REFUND_PAYMENT", new DepositRefundPaymentEvent());
		addButton("MINOR_ADJUSTMENT", new MinorAdjustmentEvent());
		addButton("WRITE_OFF_INVOICE", new WriteOffInvoiceEvent());
		addButton("CLOSE_V", new ShowSaldkontCloseViewEvent());
		addButton("COMPENSATION_NS", new ShowSaldkontCompensationViewEvent());
		addButton("PRINT_V", new PrintEvent());
		addButton("SHOW_PDF", new ShowPrintedDocumentEvent());
		addButton("SEND_PDF", new SendPrintedDocumentEvent());
		addButton("CREATE_REPORT", new ShowBatchPrintFormViewEvent());
		addButton("CREATE_XML", new GenerateXmlFileEvent());
		addButton("SEND_TO_FISCAL_SERVER", new SendToFiscalServerEvent());
		addButton("SEND_ALL_TO_FISCAL_SERVER", new SendAllToFiscalServerEvent());
		// Unlike its neighbours, this button carries a generic file download click, tagged with
		// the presenter's Croatian e-invoice sender id.
		addButton("CREATE_E_INVOICE", new ButtonFileDownloadClickedEvent(SaldkontClickOptionsPresenter.CREATE_CROATIA_EINVOICE_SENDER_ID));
		addButton("SEND_E_INVOICE", new SendEInvoiceEvent());
		addButton("SEND_TO_SAP", new SendToSapEvent());
		addButton("SEND_TO_NAV", new SendToNavEvent());
		addButton("SEND_TO_BOOKKEEPING", new SendToBookeepingEvent());
		addButton("SEND_TO_FOB_KEY", new SendToFobKeyEvent());
		// Adding the rule here gives the layout order: the send group, then the rule, then the
		// edit and show group.
		getLayout().addComponent(firstHorizontalRuleLabel);
		addButton("EDIT_DATA", new EditSaldkontEvent());
		addButton("CLAUSES_NS", new EditInvoiceClausesEvent());
		addButton("EDIT_INVOICE", new EditInvoiceEvent());
		addButton("EDIT_PAYMENT", new EditPaymentEvent());
		addButton("COPY_V", new CopySaldkontEvent());
		addButton("DELETE_LAST_INVOICE", new DeleteSaldkontEvent());
		addButton("RECALCULATE_SUBLEASE", new RecalculateSubleaseEvent());
		addButton("CHANGE_LOCATION", new ChangeSaldkontLocationEvent());
		addButton("TRANSFER_TO_OWNER", new TransferRecordToNewOwnerEvent());
		addButton("TRANSFER_TO_BOAT", new TransferRecordToNewBoatEvent());
		addButton("SHOW_DETAILS", new ShowInvoiceDataManagerViewEvent());
		addButton("SHOW_PAYMENT_DETAILS", new ShowInvoicePaymentDataManagerViewEvent());
		addButton("PAYMENT_SYSTEM_RESPONSE", new ShowPaymentSystemResponseEvent());
		addButton("SUBLEASE_INVOICE", new ShowSubleaseInvoiceSaldkontManagerViewEvent());
		addButton("VESSEL_OWNER_INFO", new ShowVesselOwnerInfoViewEvent());
		// The event is built with the fixed argument "SALDKONT".
		addButton("CHANGES_NS", new ShowActManagerViewEvent("SALDKONT"));
		addButton("BOOKKEEPING_OF_RECORD", new BookkeepingOfRecordEvent());
		addButton("RECORDS_NS", new ShowRecordsEvent());
		addButton("FB_ORDER", new ShowFbOrderEvent());
		addButton("ENABLE_EXPORT", new EnableRecordExportEvent());
	}

	private void addButton(String captionKey, Object event) {
		// The caption is translated from the key, and the button is given the presenter bus and
		// the event it carries.
		Button button = new NormalButton(getPresenterEventBus(), getProxy().getTranslation(captionKey), event);
		button.setWidth(100, Unit.PERCENTAGE);
		// A repeated key would replace the map entry while both buttons stayed in the layout. All
		// keys in the constructor are different.
		buttons.put(captionKey, button);
		getLayout().addComponent(button);
	}

	/** The session's data for the windows the options open. */
	public void setProxyData(ProxyData proxyData) {
		// Read by the methods that build child presenters or query the services; they fail on null
		// until this has been set.
		this.proxyData = proxyData;
	}

	/** The record whose options these are, for the windows that act on it. */
	public void setSaldkontSelected(VSaldkont saldkontSelected) {
		// Only showLocationSelectionFormView reads it.
		this.saldkontSelected = saldkontSelected;
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void showWarning(String warning) {
		// Warnings and errors go through the window manager together with this window's presenter
		// bus; notifications need no bus.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void showQuestion(String questionSenderId, String question) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), questionSenderId, question);
	}

	@Override
	public void closeWindow() {
		close();
	}

	@Override
	public boolean isAnyButtonVisible() {
		// True if at least one option button is visible. The rule label is not counted, so hiding
		// every button gives false even while the rule is shown.
		return buttons.values().stream().anyMatch(Button::isVisible);
	}

	/** The marina's app lets the page reach it through an object of its own; a plain browser has none. */
	@Override
	public void checkMobileInterface() {
		// Registered before the script runs, so the page has something to call back. The answer
		// arrives in a later request and is posted as MobileInterfaceCheckResponse. valueOf needs
		// the string to name a NativeInterface constant exactly.
		JavaScript.getCurrent().addFunction("mmMobileInterface", arguments -> getPresenterEventBus().post(
				new MobileInterfaceCheckResponse(NativeInterface.valueOf(arguments.getString(0)))));
		// The tests run in order: window.Android gives ANDROID; otherwise a webkit message handler
		// named mm gives IOS; otherwise the answer is UNKNOWN.
		JavaScript.getCurrent().execute("mmMobileInterface(window.Android ? 'ANDROID' : (window.webkit && window.webkit.messageHandlers"
				+ " && window.webkit.messageHandlers.mm ? 'IOS' : 'UNKNOWN'));");
	}

	@Override
	public void sendMobileRequestData(MobileRequestData requestData) {
		// Encoded twice: the inner call gives the JSON text, and the outer call turns that text
		// into a quoted, escaped JavaScript string literal. For data that serializes as {"a":1},
		// the script receives "{\"a\":1}", so the native side gets a string rather than an object.
		String json = new Gson().toJson(new Gson().toJson(requestData));
		// Android gets the string through request, and iOS through the mm message handler. When
		// neither object is present, nothing is sent.
		JavaScript.getCurrent().execute("if (window.Android) { window.Android.request(" + json + "); } else if (window.webkit) {"
				+ " window.webkit.messageHandlers.mm.postMessage(" + json + "); }");
	}

	@Override
	public void redirectToUrl(String url) {
		getProxy().getWebUtilityManager().redirectToUrl(url);
	}

	@Override
	public void replaceCurrentPageWithNewHtmlContent(String htmlContent) {
		getProxy().getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(htmlContent);
	}

	@Override
	public void setValueToCookie(String name, String value) {
		getProxy().getCookieManager().setValueToCookie(name, value);
	}

	@Override
	public void setFirstHorizontalRuleLabelVisible(boolean visible) {
		// Set apart from the buttons: hiding a whole group leaves the rule visible unless this is
		// called too.
		firstHorizontalRuleLabel.setVisible(visible);
	}

	@Override
	public void setAdvancePaymentFullRefundButtonVisible(boolean visible) {
		// Each setter from here on looks up its button by the key used in the constructor. If a
		// key changes in one place but not the other, get returns null and the call throws
		// NullPointerException.
		buttons.get("ADVANCE_PAYMENT_FULL_REFUND").setVisible(visible);
	}

	@Override
	public void setAdvancePaymentRefundButtonVisible(boolean visible) {
		buttons.get("ADVANCE_PAYMENT_REFUND").setVisible(visible);
	}

	@Override
	public void setPaymentButtonVisible(boolean visible) {
		buttons.get("PAYMENT_NS").setVisible(visible);
	}

	@Override
	public void setDirectDebitButtonVisible(boolean visible) {
		buttons.get("DIRECT_DEBIT").setVisible(visible);
	}

	@Override
	public void setRepaymentButtonVisible(boolean visible) {
		buttons.get("REPAYMENT_NS").setVisible(visible);
	}

	@Override
	public void setPaymentRefundButtonVisible(boolean visible) {
		buttons.get("PAYMENT_REFUND").setVisible(visible);
	}

	@Override
	public void setReversalButtonVisible(boolean visible) {
		buttons.get("REVERSAL_NS").setVisible(visible);
	}

	@Override
	public void setReversalAllButtonVisible(boolean visible) {
		buttons.get("REVERSAL_ALL").setVisible(visible);
	}

	@Override
	public void setCreditNoteButtonVisible(boolean visible) {
		buttons.get("CREDIT_NOTE").setVisible(visible);
	}

	@Override
	public void setPartialCreditNoteButtonVisible(boolean visible) {
		buttons.get("PARTIAL_CREDIT_NOTE").setVisible(visible);
	}

	@Override
	public void setCreditNoteRefundButtonVisible(boolean visible) {
		buttons.get("CREDIT_NOTE_REFUND").setVisible(visible);
	}

	@Override
	public void setCreditNoteWriteOffButtonVisible(boolean visible) {
		buttons.get("CREDIT_NOTE_WRITE_OFF").setVisible(visible);
	}

	@Override
	public void setDepositRefundCreditNoteButtonVisible(boolean visible) {
		buttons.get("DEPOSIT_REFUND_CREDIT_NOTE").setVisible(visible);
	}

	@Override
	public void setDepositRefundPaymentButtonVisible(boolean visible) {
		buttons.get("DEPOSIT_REFUND_PAYMENT").setVisible(visible);
	}

	@Override
	public void setMinorAdjustmentButtonVisible(boolean visible) {
		buttons.get("MINOR_ADJUSTMENT").setVisible(visible);
	}

	@Override
	public void setWriteOffInvoiceButtonVisible(boolean visible) {
		buttons.get("WRITE_OFF_INVOICE").setVisible(visible);
	}

	@Override
	public void setCloseButtonVisible(boolean visible) {
		buttons.get("CLOSE_V").setVisible(visible);
	}

	@Override
	public void setCompensationButtonVisible(boolean visible) {
		buttons.get("COMPENSATION_NS").setVisible(visible);
	}

	@Override
	public void setPrintButtonVisible(boolean visible) {
		buttons.get("PRINT_V").setVisible(visible);
	}

	@Override
	public void setShowPDFButtonVisible(boolean visible) {
		buttons.get("SHOW_PDF").setVisible(visible);
	}

	@Override
	public void setSendPDFButtonVisible(boolean visible) {
		buttons.get("SEND_PDF").setVisible(visible);
	}

	@Override
	public void setCreateReportButtonVisible(boolean visible) {
		buttons.get("CREATE_REPORT").setVisible(visible);
	}

	@Override
	public void setCreateXmlButtonVisible(boolean visible) {
		buttons.get("CREATE_XML").setVisible(visible);
	}

	@Override
	public void setSendToFiscalServerButtonVisible(boolean visible) {
		buttons.get("SEND_TO_FISCAL_SERVER").setVisible(visible);
	}

	@Override
	public void setSendAllToFiscalServerButtonVisible(boolean visible) {
		buttons.get("SEND_ALL_TO_FISCAL_SERVER").setVisible(visible);
	}

	@Override
	public void setCreateCroatiaEInvoiceButtonVisible(boolean visible) {
		// Uses key CREATE_E_INVOICE, the file download button.
		buttons.get("CREATE_E_INVOICE").setVisible(visible);
	}

	@Override
	public void setSendCroatiaEInvoiceButtonVisible(boolean visible) {
		buttons.get("SEND_E_INVOICE").setVisible(visible);
	}

	@Override
	public void setSendToSapButtonVisible(boolean visible) {
		buttons.get("SEND_TO_SAP").setVisible(visible);
	}

	@Override
	public void setSendToNavButtonVisible(boolean visible) {
		buttons.get("SEND_TO_NAV").setVisible(visible);
	}

	@Override
	public void setSendToBookeepingButtonVisible(boolean visible) {
		buttons.get("SEND_TO_BOOKKEEPING").setVisible(visible);
	}

	@Override
	public void setSendToFobKeyButtonVisible(boolean visible) {
		buttons.get("SEND_TO_FOB_KEY").setVisible(visible);
	}

	@Override
	public void setEditDataButtonVisible(boolean visible) {
		buttons.get("EDIT_DATA").setVisible(visible);
	}

	@Override
	public void setClausesButtonVisible(boolean visible) {
		buttons.get("CLAUSES_NS").setVisible(visible);
	}

	@Override
	public void setEditInvoiceButtonVisible(boolean visible) {
		buttons.get("EDIT_INVOICE").setVisible(visible);
	}

	@Override
	public void setEditPaymentButtonVisible(boolean visible) {
		buttons.get("EDIT_PAYMENT").setVisible(visible);
	}

	@Override
	public void setCopyInvoiceButtonVisible(boolean visible) {
		// Uses key COPY_V, whose button carries CopySaldkontEvent.
		buttons.get("COPY_V").setVisible(visible);
	}

	@Override
	public void setDeleteLastInvoiceButtonVisible(boolean visible) {
		// Uses key DELETE_LAST_INVOICE, whose button carries DeleteSaldkontEvent.
		buttons.get("DELETE_LAST_INVOICE").setVisible(visible);
	}

	@Override
	public void setRecalculateSubleaseButtonVisible(boolean visible) {
		buttons.get("RECALCULATE_SUBLEASE").setVisible(visible);
	}

	@Override
	public void setChangelocationButtonVisible(boolean visible) {
		buttons.get("CHANGE_LOCATION").setVisible(visible);
	}

	@Override
	public void setTransferToOwnerButtonVisible(boolean visible) {
		buttons.get("TRANSFER_TO_OWNER").setVisible(visible);
	}

	@Override
	public void setTransferToBoatButtonVisible(boolean visible) {
		buttons.get("TRANSFER_TO_BOAT").setVisible(visible);
	}

	@Override
	public void setShowDetailsButtonVisible(boolean visible) {
		buttons.get("SHOW_DETAILS").setVisible(visible);
	}

	@Override
	public void setShowPaymentDetailsButtonVisible(boolean visible) {
		buttons.get("SHOW_PAYMENT_DETAILS").setVisible(visible);
	}

	@Override
	public void setShowPaymentSystemResponseButtonVisible(boolean visible) {
		buttons.get("PAYMENT_SYSTEM_RESPONSE").setVisible(visible);
	}

	@Override
	public void setShowSubleaseInvoiceButtonVisible(boolean visible) {
		buttons.get("SUBLEASE_INVOICE").setVisible(visible);
	}

	@Override
	public void setShowVesselOwnerInfoButtonVisible(boolean visible) {
		buttons.get("VESSEL_OWNER_INFO").setVisible(visible);
	}

	@Override
	public void setShowActButtonVisible(boolean visible) {
		// Uses key CHANGES_NS, whose button carries ShowActManagerViewEvent.
		buttons.get("CHANGES_NS").setVisible(visible);
	}

	@Override
	public void setShowBookkeepingOfRecordButtonVisible(boolean visible) {
		buttons.get("BOOKKEEPING_OF_RECORD").setVisible(visible);
	}

	@Override
	public void setShowRecordsButtonVisible(boolean visible) {
		buttons.get("RECORDS_NS").setVisible(visible);
	}

	@Override
	public void setShowFbOrderButtonVisible(boolean visible) {
		buttons.get("FB_ORDER").setVisible(visible);
	}

	@Override
	public void setEnableExportButtonVisible(boolean visible) {
		buttons.get("ENABLE_EXPORT").setVisible(visible);
	}

	@Override
	public void showActManagerView(VAct actFilterData) {
		// The show methods that go through the view shower pass this window's presenter bus, so
		// the windows they open answer to this window's presenter.
		getProxy().getViewShower().showActManagerView(getPresenterEventBus(), actFilterData);
	}

	@Override
	public void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData) {
		getProxy().getViewShower().showEmailTemplateTesterProxyView(getPresenterEventBus(), emailTemplateData);
	}

	@Override
	public void showFileDownloadView(FileByteData fileData) {
		getProxy().getViewShower().showFileDownloadView(getPresenterEventBus(), fileData);
	}

	@Override
	public void showFileShowView(FileByteData fileData) {
		getProxy().getViewShower().showFileShowView(getPresenterEventBus(), fileData);
	}

	@Override
	public void showOwnerInfoView(Long idKupca) {
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), idKupca);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		getProxy().getViewShower().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}

	@Override
	public void showSimpleDateFormView(String senderId, String caption, String dateCaption, LocalDate defaultDate) {
		getProxy().getViewShower().showSimpleDateFormView(getPresenterEventBus(), senderId, caption, dateCaption, defaultDate);
	}

	@Override
	public void showSimpleNumberFormView(String senderId, String caption, String numberCaption, BigDecimal defaultNumber) {
		getProxy().getViewShower().showSimpleNumberFormView(getPresenterEventBus(), senderId, caption, numberCaption, defaultNumber);
	}

	@Override
	public OwnerSelectFormPresenter showOwnerSelectFormView(Kupci kupciFilterData) {
		EventBus localEventBus = new EventBus();
		// Built here rather than by the view shower, with proxyData as the session data, so
		// setProxyData must have run. The presenter is returned for the caller to use.
		return new OwnerSelectFormPresenter(getPresenterEventBus(), localEventBus, proxyData, new OwnerSelectFormViewImpl(localEventBus, getProxy()),
				kupciFilterData);
	}

	@Override
	public VesselSelectFormPresenter showVesselSelectFormView(VPlovila plovilaFilterData) {
		EventBus localEventBus = new EventBus();
		return new VesselSelectFormPresenter(getPresenterEventBus(), localEventBus, proxyData, new VesselSelectFormViewImpl(localEventBus, getProxy()),
				plovilaFilterData);
	}

	@Override
	public ServiceManagerPresenter showServiceManagerView(VStoritve serviceFilterData) {
		EventBus localEventBus = new EventBus();
		ServiceManagerPresenter serviceManager = new ServiceManagerPresenter(getPresenterEventBus(), localEventBus, proxyData,
				new ServiceManagerViewImpl(localEventBus, getProxy()), serviceFilterData);
		// The flag is set after construction and before the presenter is returned, so the
		// constructor runs without it.
		serviceManager.setInvoiceEnteredServices(true);
		return serviceManager;
	}

	@Override
	public TransactionEntryFormPresenter showTransactionEntryFormView(PaymentData paymentData) {
		EventBus localEventBus = new EventBus();
		// The only place the transaction entry form is built; the three show methods below reuse
		// it.
		return new TransactionEntryFormPresenter(getPresenterEventBus(), localEventBus, proxyData,
				new TransactionEntryFormViewImpl(localEventBus, getProxy()), paymentData);
	}

	/** A record entered by hand is entered in the transaction form. */
	@Override
	public void showPaymentFormView(PaymentData paymentData) {
		showTransactionEntryFormView(paymentData);
	}

	@Override
	public void showCreditNoteView(PaymentData paymentData) {
		// Credit notes open the same transaction entry form; the presenter it builds is dropped.
		showTransactionEntryFormView(paymentData);
	}

	@Override
	public void showInvoiceServiceView(Class<?> callerClass, PaymentData paymentData) {
		// Invoice services also open the transaction entry form.
		showTransactionEntryFormView(paymentData);
	}

	/** The records that the filter finds, such as the invoices of a sublease. */
	@Override
	public void showSaldkontManagerView(VSaldkont saldkontFilterData) {
		// Both lambdas read proxyData and the filter when the manager view counts or pages, not at
		// the time of this call.
		getProxy().getViewShower().showManagerView(getPresenterEventBus(), getProxy().getTranslation("STATEMENT_OF_ACCOUNT"), VSaldkont.class,
				() -> proxyData.getEjbProxy().getSaldkont().getSaldkontFilterResultsCount(proxyData.getMarinaProxy(), saldkontFilterData),
				(first, count, sortStates) -> proxyData.getEjbProxy().getSaldkont().getSaldkontFilterResultList(proxyData.getMarinaProxy(), first, count,
						saldkontFilterData, sortStates));
	}

	@Override
	public void showBatchPrintFormView(BatchPrint batchPrint) {
		getProxy().getViewShower().showBatchPrintFormView(getPresenterEventBus(), batchPrint);
	}

	/** The clauses of the invoice, ticked among all of them; the confirmed choice goes to the presenter. */
	@Override
	@SuppressWarnings("unchecked")
	public void showClauseSelectionView(List<Nnklavzula> usedClauses) {
		OptionGroup clausesField = new OptionGroup(getProxy().getTranslation("CLAUSES_NS"));
		clausesField.setMultiSelect(true);
		// Every stored clause is offered. A clause is ticked when its code matches that of a used
		// clause; comparing by code lets objects loaded elsewhere still match. An empty list ticks
		// none.
		for (Nnklavzula clause : proxyData.getEjbProxy().getSifranti().getAllEntries(Nnklavzula.class)) {
			clausesField.addItem(clause);
			clausesField.setItemCaption(clause, clause.getName());
			if (usedClauses.stream().anyMatch(used -> Objects.equals(used.getSifra(), clause.getSifra()))) {
				clausesField.select(clause);
			}
		}
		VerticalLayout layout = new VerticalLayout(clausesField);
		layout.setMargin(true);
		Window window = new Window(getProxy().getTranslation("CLAUSES_NS"), layout);
		layout.addComponent(new Button(getProxy().getTranslation("CONFIRM_V"), event -> {
			window.close();
			// The multi-select value is the collection of ticked clauses, copied into a new list,
			// so ticking none posts an empty list. Closing the window without Confirm posts
			// nothing.
			getPresenterEventBus().post(new ClauseSelectionSuccessEvent(new ArrayList<>((Collection<Nnklavzula>) clausesField.getValue())));
		}));
		// Added through UI.getCurrent(), the UI of the request being handled. The window is not
		// set modal.
		UI.getCurrent().addWindow(window);
		window.center();
	}

	@Override
	public void showDepositRefundFormView(Long idSaldkont) {
		getProxy().getViewShower().showDepositRefundFormView(getPresenterEventBus(), idSaldkont);
	}

	@Override
	public void showDocumentNotesManagerView(VKupcibelezke kupcibelezkeFilterData) {
		// Document notes are not offered here; the user gets a not-available warning instead.
		showNotAvailable();
	}

	@Override
	public void showEmailFormView(Email email, List<EmailsAttach> emailAttachList, List<Long> ownerIdList) {
		getProxy().getViewShower().showEmailFormView(getPresenterEventBus(), email, emailAttachList, ownerIdList);
	}

	@Override
	public void showFbOrderFormView(FbOrder fbOrder) {
		getProxy().getViewShower().showFbOrderFormView(getPresenterEventBus(), fbOrder);
	}

	@Override
	public void showInvoiceDataManagerView(VRacunData racunDataFilterData) {
		getProxy().getViewShower().showInvoiceDataManagerView(getPresenterEventBus(), racunDataFilterData);
	}

	@Override
	public void showInvoicePaymentDataManagerView(VExchange exchangeFilterData) {
		getProxy().getViewShower().showInvoicePaymentDataManagerView(getPresenterEventBus(), exchangeFilterData);
	}

	@Override
	public void showLocationSelectionFormView(List<Nnlocation> locations, Long idLocation) {
		// Passes the id of the selected record, so setSaldkontSelected must have run first. The
		// list of locations and the current location come from the caller.
		getProxy().getViewShower().showLocationSelectionFormView(getPresenterEventBus(), saldkontSelected.getSaldkontIdSaldkont(), locations, idLocation);
	}

	@Override
	public void showPaymentResponseManagerView(VPaymentResponse paymentResponseFilterData) {
		// Follows the same paged pattern as the statement manager, here over the payment system
		// responses that match the filter.
		getProxy().getViewShower().showManagerView(getPresenterEventBus(), getProxy().getTranslation("PAYMENT_SYSTEM_RESPONSE"), VPaymentResponse.class,
				() -> proxyData.getEjbProxy().getPaymentSystem().getPaymentResponseFilterResultsCount(proxyData.getMarinaProxy(), paymentResponseFilterData),
				(first, count, sortStates) -> proxyData.getEjbProxy().getPaymentSystem().getPaymentResponseFilterResultList(proxyData.getMarinaProxy(), first,
						count, paymentResponseFilterData, sortStates));
	}

	@Override
	public void showRecordsView(Long idSaldkont) {
		getProxy().getViewShower().showRecordsView(getPresenterEventBus(), idSaldkont);
	}

	@Override
	public void showSaldkontCloseView(VSaldkont saldkontParamData) {
		getProxy().getViewShower().showSaldkontCloseView(getPresenterEventBus(), saldkontParamData);
	}

	@Override
	public void showSaldkontCompensationView(VSaldkont saldkontParamData) {
		getProxy().getViewShower().showSaldkontCompensationView(getPresenterEventBus(), saldkontParamData);
	}

	@Override
	public void showSaldkontFormView(Saldkont saldkont) {
		getProxy().getViewShower().showSaldkontFormView(getPresenterEventBus(), saldkont);
	}

	@Override
	public void showSaldkontReversalFormView(Saldkont saldkontReversalParam) {
		getProxy().getViewShower().showSaldkontReversalFormView(getPresenterEventBus(), saldkontReversalParam);
	}

	/** The screen of this option is not part of this program; the user is told so. */
	private void showNotAvailable() {
		showWarning(getProxy().getTranslation("OPTION_NOT_AVAILABLE"));
	}
}
