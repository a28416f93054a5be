/*
 * Builds and runs the options menu for one Saldkont record picked from a list. The constructor
 * loads the record entity, its printed document, its payment response and the fiscalization type,
 * then init sets the caption and decides which buttons to show from user rights, marina settings
 * and the record's state. Each button click arrives here as an event; a handler either calls an
 * EJB service at once or opens a follow-up view. Multi-step flows come back through shared dialog,
 * number, date, selection and success events. The presenter matches those answers by sender ID
 * constants or by the callerEvent field saved when the flow started. Successful writes are
 * reported by posting events on the global event bus.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.MobileRequestData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.BatchPrint.BatchPrintPriority;
import si.galsavo.mm.entities.BatchPrint.BatchPrintType;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.FbOrder;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnpaymentSystem.PaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintModuli.PrintModuleId;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Saldkont.SaldkontOptionsType;
import si.galsavo.mm.entities.Saldkont.Storno;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VExchange;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VKupcibelezke;
import si.galsavo.mm.entities.VPaymentResponse;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.QueryParameterData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ActEvents.ShowActManagerViewEvent;
import si.galsavo.mmweb.events.main.FbEvents.ShowFbOrderEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.AdvancePaymentFullRefundEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.AdvancePaymentFullRefundSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.AdvancePaymentRefundEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.BookkeepingOfRecordEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ChangeSaldkontLocationEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ClauseSelectionSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.CopySaldkontEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.CreditNoteEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.CreditNoteRefundEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.CreditNoteWriteOffEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.DeleteSaldkontEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.DeleteSaldkontSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.DepositRefundCreditNoteEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.DepositRefundPaymentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.DirectDebitPaymentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.EditInvoiceClausesEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.EditInvoiceEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.EditPaymentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.EditSaldkontEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.EnableRecordExportEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.FiscalizationSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.GenerateXmlFileEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.InvoiceServicesSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.MinorAdjustmentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.PartialCreditNoteEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.PaymentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.PaymentRefundEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.PaymentSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.PrintEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.RecalculateSubleaseEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.RepaymentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ReversalAllEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ReversalEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SaldkontWriteToDBSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendAllToFiscalServerEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendEInvoiceEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendPrintedDocumentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendToBookeepingEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendToFiscalServerEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendToFobKeyEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendToNavEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SendToSapEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowInvoiceDataManagerViewEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowInvoicePaymentDataManagerViewEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowPaymentSystemResponseEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowPrintedDocumentEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowRecordsEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowSaldkontCloseViewEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowSaldkontCompensationViewEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.ShowSubleaseInvoiceSaldkontManagerViewEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.TransferRecordToNewBoatEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.TransferRecordToNewOwnerEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.WriteOffInvoiceEvent;
import si.galsavo.mmweb.events.main.OwnerEvents.OwnerSelectSuccessEvent;
import si.galsavo.mmweb.events.main.OwnerNoteEvents.ShowDocumentNotesManagerViewEvent;
import si.galsavo.mmweb.events.main.ReportEvents.ShowBatchPrintFormViewEvent;
import si.galsavo.mmweb.events.main.ServiceEvents.InsertServiceEvent;
import si.galsavo.mmweb.events.main.VesselEvents.VesselSelectSuccessEvent;
import si.galsavo.mmweb.events.main.VesselOwnerEvents.ShowVesselOwnerInfoViewEvent;
import si.galsavo.mmweb.js.mobile.MobileInterfaceCheckResponse;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.mmweb.views.service.ServiceManagerPresenter;
import si.galsavo.webcommon.enums.DialogButtonType;
import si.galsavo.webcommon.events.base.ButtonFileDownloadClickedEvent;
import si.galsavo.webcommon.events.base.DateInsertedEvent;
import si.galsavo.webcommon.events.base.DialogButtonClickedEvent;
import si.galsavo.webcommon.events.base.NumberInsertedEvent;

public class SaldkontClickOptionsPresenter extends BasePresenter {

	/**
	 * Sender IDs tag the questions and input forms this presenter opens. The shared
	 * DialogButtonClickedEvent, NumberInsertedEvent, DateInsertedEvent and
	 * ButtonFileDownloadClickedEvent handlers compare an answer's ID with these constants to find
	 * the request it belongs to. Most comparisons use trimmed string equality; the Croatia
	 * e-invoice ID is compared with plain equals.
	 */
	private static final String ADVANCE_PAYMENT_CREDIT_CARD_REFUND_SENDER_ID = "ADVANCE_PAYMENT_CREDIT_CARD_REFUND_SENDER_ID";
	private static final String DELETE_LAST_INVOICE_CONFIRMATION_SENDER_ID = "DELETE_LAST_INVOICE_CONFIRMATION_SENDER_ID";
	private static final String EDIT_INVOICE_CONFIRMATION_SENDER_ID = "EDIT_INVOICE_CONFIRMATION_SENDER_ID";
	private static final String EDIT_PAYMENT_CONFIRMATION_SENDER_ID = "EDIT_PAYMENT_CONFIRMATION_SENDER_ID";
	private static final String PORTAL_PAYMENT_SENDER_ID = "PORTAL_PAYMENT_SENDER_ID";
	private static final String RECALCULATE_SUBLEASE_CONFIRMATION_SENDER_ID = "RECALCULATE_SUBLEASE_CONFIRMATION_SENDER_ID";
	public static final String CREATE_CROATIA_EINVOICE_SENDER_ID = "CREATE_CROATIA_EINVOICE_SENDER_ID";
	public static final String WRITE_OFF_SENDER_ID = "WRITE_OFF_SENDER_ID";
	
	private SaldkontClickOptionsView view;
	/**
	 * Filter data of the list that opened the menu. It is read only for its caller class, its
	 * unknown-owner flag and its deposit filter.
	 */
	private VSaldkont saldkontFilterData;
	/**
	 * The list row as passed in. Most visibility checks, IDs and amounts below come from this view
	 * object rather than from the entity.
	 */
	private VSaldkont saldkontViewSelected;
	/**
	 * Entity loaded again by the row's ID in the constructor. Entity-level checks such as IdBatch,
	 * IdFbOrder, export number and open state read this object instead of the row.
	 */
	private Saldkont saldkontSelected;
	/**
	 * Printed document for the record, or null. The show and send PDF buttons stay hidden when it
	 * is null, so the two handlers that dereference it run only after that check.
	 */
	private PrintDok printDok;
	/**
	 * Payment system response for the record, or null. The response button is shown only when it
	 * is present.
	 */
	private PaymentResponse paymentResponse;
	/**
	 * Event that started the current multi-step flow. Later success or selection events test its
	 * class to decide whether a follow-up step applies. It is only ever overwritten by
	 * assignCallerEvent, never cleared.
	 */
	private Object callerEvent;
	/**
	 * Fiscalization type from the settings, read once at construction. isPaymentPossible uses it
	 * to hide payment for invoice-by-post records in Croatian or Montenegrin fiscalization.
	 */
	private FiscalizationType fiscalizationType;
	
	/**
	 * The entity lookup must come before the printed document and payment response lookups,
	 * because both take the loaded entity. init runs last because setFieldsVisibility reads all
	 * four fields.
	 */
	public SaldkontClickOptionsPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SaldkontClickOptionsView view, VSaldkont saldkontFilterData, VSaldkont saldkontSelected) {
		super(globalEventBus, presenterEventBus, proxy, view);

		this.view = view;
		this.saldkontFilterData = saldkontFilterData;
		this.saldkontViewSelected = saldkontSelected;
		this.saldkontSelected = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontSelected.getSaldkontIdSaldkont());
		printDok = getEjbProxy().getPrintDok().getPrintedDocumentForSaldkont(this.saldkontSelected);
		this.paymentResponse = getEjbProxy().getPaymentSystem().getPaymentResponseForSaldkont(this.saldkontSelected);
		fiscalizationType = FiscalizationType.fromString(getEjbProxy().getSettings().getFiscalizationType(false));
		init();
	}
	
	private void init() {
		// The caption is the OPTION_NP translation, a hyphen, and the row's NRacuna value.
		view.setViewCaption(new StringBuilder(String.valueOf(getProxy().getTranslation("OPTION_NP")))
				.append(" - ").append(saldkontViewSelected.getSaldkontNRacuna()).toString());
		
		// Sets every button's visibility first, so the print button is hidden before the mobile
		// check answers.
		setFieldsVisibility();
		// The answer to this check arrives later as MobileInterfaceCheckResponse. That handler is
		// the only place the print button can become visible.
		view.checkMobileInterface();
	}
	
	/**
	 * Computes flags once from the record's type, rights and settings, then sets each button's
	 * visibility. Most balance-changing actions also require crud and closePossible, so they are
	 * hidden in the internal payment transaction context and, when the location setting applies,
	 * on records of another location.
	 */
	private void setFieldsVisibility() {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		// The record type string is looked up in three lists from the Knjizba service. The results
		// mark the record as an advance payment, a deposit refund or a credit note type; each
		// later adds its own refund buttons.
		boolean advancePayment = getEjbProxy().getKnjizba().getAllRecordTypeStringsForAdvancePayments().contains(saldkontViewSelected.getSaldkontVrstaRacuna());
		boolean deposit = getEjbProxy().getKnjizba().getAllRecordTypeStringsForDepositRefunds().contains(saldkontViewSelected.getSaldkontVrstaRacuna());
		boolean creditNote = getEjbProxy().getKnjizba().getAllRecordTypeStringsForCreditNotes().contains(saldkontViewSelected.getSaldkontVrstaRacuna());
		// A record counts as a payment here when it carries an IdExchange; only then is the
		// payment-details button shown.
		boolean payment = Objects.nonNull(saldkontViewSelected.getSaldkontIdExchange());
		final boolean stornoRight = getProxy().doesUserHaveRight(RightsPravica.STORNO);
		final boolean creditNoteRight = getProxy().doesUserHaveRight(RightsPravica.CREDIT_NOTE);
		final boolean refundRight = getProxy().doesUserHaveRight(RightsPravica.REFUND_REVERSAL);
		final boolean changeInvoiceDateRight = getProxy().doesUserHaveRight(RightsPravica.SPRDATRAC);
		final boolean saldkontEditDataRight = getProxy().doesUserHaveRight(RightsPravica.SALDKONT_EDIT_DATA);
		final boolean depositRefundCreditNoteRight = getProxy().doesUserHaveRight(RightsPravica.DEPOSIT_REFUND_CREDIT_NOTE);
		final boolean depositRefundPaymentRight = getProxy().doesUserHaveRight(RightsPravica.DEPOSIT_REFUND_PAYMENT);
		
		// crud is false only when the caller class is PaymentTransactionInternalPresenter or one
		// of its supertypes, because isAssignableFrom is called on the caller class. A null caller
		// class keeps every crud action available.
		final boolean crud = Objects.isNull(saldkontFilterData.getCallerClass()) || !saldkontFilterData.getCallerClass().isAssignableFrom(PaymentTransactionInternalPresenter.class);
		// Invoice editing needs the EDIT_INVOICE setting. It is switched off again once the record
		// has been fiscalized, and that also hides delete-last-invoice, which tests the same flag.
		boolean editInvoice = getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EDIT_INVOICE, false);
		if(getEjbProxy().getFiscalization().hasRecordBeenFiscalized(saldkontSelected.getIdSaldkont())) {
			editInvoice = false;
		}
		final boolean editPayment = getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EDIT_INVOICE, false);
		
		// Only records that are both received and invoices can be copied into a new transaction
		// entry.
		boolean copyRecord = saldkontSelected.isReceived() && saldkontSelected.isInvoice();
		
		// False only when PREVENT_CLOSING_STATEMENTS_ON_DIFFERENT_LOCATIONS is set and the user's
		// location differs from the record's. Every closing, payment, refund and reversal button
		// below depends on it.
		boolean closePossible = isClosingRecordsPossible();
		PrintModuli printModuleByRecordType = getEjbProxy().getUtils().findEntity(PrintModuli.class, saldkontViewSelected.getSaldkontVrstaRacuna());
		
		// Hidden here on purpose; the MobileInterfaceCheckResponse handler decides the final
		// state.
		view.setPrintButtonVisible(false);
		// The report button needs a printable kind of record. That means an invoice-by-post,
		// register-invoice, income-transfer or payment transaction, an advance payment, a credit
		// note, or any record type with its own PrintModuli entry. It is also suppressed by the
		// entity's DisableReport flag.
		view.setCreateReportButtonVisible(getProxy().isMarinaMaster() && Objects.nonNull(saldkontSelected) && !StringUtils.getBoolFromEngStr(saldkontSelected.getDisableReport()) 
				&& (saldkontViewSelected.isInvoiceByPostTransaction() || saldkontViewSelected.isRegisterInvoiceTransaction() || saldkontViewSelected.isIncomeTransferTransaction() 
				|| saldkontViewSelected.isPaymentTransaction() || advancePayment || creditNote || Objects.nonNull(printModuleByRecordType)));
		view.setShowSubleaseInvoiceButtonVisible(getProxy().isMarinaMaster() && Objects.nonNull(saldkontSelected) && saldkontViewSelected.getRecordType().isSublease());
		view.setCreateXmlButtonVisible(isXmlCreationPossible());
		view.setShowPDFButtonVisible(Objects.nonNull(printDok));
		view.setSendPDFButtonVisible(getProxy().isMarinaMaster() && Objects.nonNull(printDok));
		view.setShowDetailsButtonVisible(getProxy().isMarinaMaster());
		view.setShowPaymentDetailsButtonVisible(payment);
		
		view.setShowVesselOwnerInfoButtonVisible(getProxy().isMarinaMaster() && saldkontFilterData.isOwnerUnknown());
		view.setShowPaymentSystemResponseButtonVisible(getProxy().isMarinaMaster() && Objects.nonNull(paymentResponse));
		view.setSendToFiscalServerButtonVisible(isFiscalizationPossible());
		// Batch fiscalization reuses the single-record check and also needs the entity to belong
		// to a batch.
		view.setSendAllToFiscalServerButtonVisible(isFiscalizationPossible() && Objects.nonNull(saldkontSelected.getIdBatch()));
		ExportCustomerType exportType = ExportCustomerType.fromCode(getEjbProxy().getSettings().getExportCustomers(true));
		view.setSendToSapButtonVisible(exportType == ExportCustomerType.SAP && getEjbProxy().getSapDataSender().getSapRecordsList().contains(saldkontViewSelected.getSaldkontVrstaRacuna()));
		view.setSendToNavButtonVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false) && saldkontViewSelected.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction());
		// The bookkeeping export is offered for data exchange or online exchange, except when SAP
		// export or NAV exchange is active. Those have their own buttons, so at most one export
		// route shows for a given configuration. The record type must also be in the API export
		// list.
		view.setSendToBookeepingButtonVisible((exportType.isDataExchange() || getEjbProxy().getImportLinks().isOnlineDataExchange()) && exportType != ExportCustomerType.SAP
				&& !getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)
				&& getEjbProxy().getApi().getExportRecordsList().contains(saldkontViewSelected.getSaldkontVrstaRacuna()));
		// The fob key button appears only for register invoices whose Send flag equals the English
		// "no" value; a null Send is compared as an empty string.
		view.setSendToFobKeyButtonVisible(getEjbProxy().getPlusMarineTagReader().isPlusMarineFobKeySystemAvailable() && saldkontSelected.getRecordType().isRegisterInvoice()
				&& StringUtils.emptyIfNull(saldkontSelected.getSend()).equals(YesNoKey.NO.engVal()));
		
		view.setCloseButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && saldkontViewSelected.isOpen() && !saldkontViewSelected.isPendingTransaction() && crud);
		view.setCompensationButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && saldkontViewSelected.isOpen() 
				&& getEjbProxy().getSaldkont().isCompensationEnabled() && saldkontViewSelected.isInvoice() && crud);
		view.setPaymentButtonVisible(isPaymentPossible() && crud && closePossible);
		view.setDirectDebitButtonVisible(getProxy().isMarinaMaster() && defaultPaymentSystem.isDirectDebit() && saldkontViewSelected.isIssuedInvoice() && saldkontViewSelected.isOpen() && crud && closePossible);
		view.setRepaymentButtonVisible(getProxy().isMarinaMaster() && saldkontViewSelected.isInvoiceByPostTransaction() && saldkontViewSelected.isOpen()
				&& saldkontViewSelected.isNegativeOutstandingAmount() && crud && closePossible);
		view.setReversalButtonVisible(isReversalPossible(deposit) && stornoRight && crud && closePossible);
		// getReverseAll is a Boolean, so the null check keeps unboxing from failing when it is
		// unset.
		view.setReversalAllButtonVisible(Objects.nonNull(saldkontViewSelected.getReverseAll()) && saldkontViewSelected.getReverseAll() && stornoRight && crud && closePossible);
		view.setCreditNoteButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && saldkontViewSelected.isNotReversed() && saldkontViewSelected.isInvoiceByPostOrRegisterInvoiceTransaction() && creditNoteRight && crud && closePossible);
		view.setPartialCreditNoteButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && saldkontViewSelected.isNotReversed() && (saldkontViewSelected.isInvoiceByPostTransaction() || saldkontViewSelected.isRegisterInvoiceTransaction()) && creditNoteRight && crud && closePossible);
		view.setDepositRefundCreditNoteButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && deposit && saldkontViewSelected.isOpen() && refundRight && crud && closePossible && depositRefundCreditNoteRight);
		view.setDepositRefundPaymentButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && deposit && saldkontViewSelected.isOpen() && refundRight && crud && closePossible && depositRefundPaymentRight);
		view.setCreditNoteRefundButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && creditNote && saldkontViewSelected.isOpen() && refundRight && crud && closePossible);
		view.setCreditNoteWriteOffButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && creditNote && saldkontViewSelected.isOpen() && crud && closePossible);
		// Full advance payment refund needs several things together. Nothing of the advance may be
		// used yet (Porabljeno empty or zero), and exactly one Money row for the record may carry
		// a payment response ID. The outstanding amount must not be negative, and the default
		// payment system must not be Freeway.
		view.setAdvancePaymentFullRefundButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && advancePayment && saldkontViewSelected.isOpen()
				&& NumberUtils.isEmptyOrZero(saldkontViewSelected.getSaldkontPorabljeno()) && refundRight
				&& getEjbProxy().getSaldkont().countMoneyWithFilledPaymentResponseIdByIdSaldkont(
						saldkontViewSelected.getSaldkontIdSaldkont()).longValue() == 1 && saldkontViewSelected.isPositiveOrZeroOutstandingAmount()
				&& !defaultPaymentSystem.isFreeway() && crud && closePossible);
		view.setAdvancePaymentRefundButtonVisible(getProxy().isMarinaMaster() && advancePayment && saldkontViewSelected.isOpen() && saldkontViewSelected.isPositiveOrZeroOutstandingAmount() && refundRight && crud && closePossible);
		view.setPaymentRefundButtonVisible(isPaymentRefundPossible(deposit) && refundRight && crud && closePossible);
		view.setMinorAdjustmentButtonVisible(getProxy().isMarinaMaster() && crud && getEjbProxy().getSaldkont().canMinorAdjustmentBeCreatedForSaldkont(getMarinaProxy(), saldkontSelected));
		view.setWriteOffInvoiceButtonVisible(getProxy().isMarinaMaster() && crud && saldkontSelected.isOpen() && getProxy().doesUserHaveRight(RightsPravica.WRITE_OFF_CLAIMS)
				&& saldkontSelected.getSdkRnTip().equals(SdkRnTipType.ISSUED.getCode()) && saldkontSelected.getSdkRnPl().equals(SdkRnPlType.INVOICE.getCode()) && closePossible);
		view.setRecalculateSubleaseButtonVisible(getEjbProxy().getSaldkont().checkRecalculateCreatedSublease(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont()) && closePossible);
		view.setTransferToOwnerButtonVisible(isTransferRecordPossible(true, crud));
		view.setTransferToBoatButtonVisible(isTransferRecordPossible(false, crud));
		// The separator and the edit-data and clauses buttons share one condition, so the
		// separator appears exactly when the group below it has content.
		view.setFirstHorizontalRuleLabelVisible((changeInvoiceDateRight || saldkontEditDataRight) && crud);
		view.setEditDataButtonVisible((changeInvoiceDateRight || saldkontEditDataRight) && crud);
		view.setChangelocationButtonVisible(getEjbProxy().getSettings().isMarinaLocationsModule(false) && saldkontEditDataRight && crud);
		view.setClausesButtonVisible((changeInvoiceDateRight || saldkontEditDataRight) && crud);
		view.setEditInvoiceButtonVisible(getProxy().doesUserHaveRight(RightsPravica.EDIT_INVOICE) && saldkontViewSelected.isInvoice() && crud && editInvoice);
		view.setEditPaymentButtonVisible(getProxy().doesUserHaveRight(RightsPravica.EDIT_PAYMENT) && saldkontViewSelected.isPayment() && crud && editPayment);
		// Delete-last-invoice is offered only when the service checks pass for this entity and
		// invoice editing is allowed as computed above.
		view.setDeleteLastInvoiceButtonVisible(getEjbProxy().getSaldkont().performChecksBeforeLastInvoiceDeleteAndReturnIfOk(getMarinaProxy(), saldkontSelected) && crud && editInvoice);
		view.setCopyInvoiceButtonVisible(getProxy().isMarinaMaster() && getProxy().isPcVersion() && copyRecord);
		view.setShowActButtonVisible(getProxy().doesUserHaveRight(RightsPravica.USERLOG));
		view.setCreateCroatiaEInvoiceButtonVisible(saldkontSelected.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() && getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES, false));
		view.setSendCroatiaEInvoiceButtonVisible(saldkontSelected.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() && getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES, false));
		view.setShowBookkeepingOfRecordButtonVisible(getProxy().doesUserHaveRight(RightsPravica.FINANCE) && getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB));
		view.setShowRecordsButtonVisible(getProxy().doesUserHaveRight(RightsPravica.FINANCE));
		view.setShowFbOrderButtonVisible(Objects.nonNull(saldkontSelected.getIdFbOrder()) && getProxy().doesUserHaveRight(RightsPravica.FOOD_AND_BEVERAGE));
		view.setEnableExportButtonVisible(Objects.nonNull(saldkontSelected.getrExportNr()) && getProxy().doesUserHaveRight(RightsPravica.ENABLE_RECORD_EXPORT));
	}

	/**
	 * XML generation is limited to the marina PC version, to invoice, register-invoice, credit
	 * note, advance payment or transfer records, and to setups where the fiscalization service can
	 * generate XML.
	 */
	private boolean isXmlCreationPossible() {
		if(getProxy().isMarinaMaster() && getProxy().isPcVersion() 
				&& (saldkontViewSelected.isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() || saldkontViewSelected.isAdvancePaymentOrTransferTransaction())
				&& getEjbProxy().getFiscalization().isFiscalizationXMLGenerationPossible()) {
			return true;
		}
		return false;
	}

	/**
	 * Reloads the entity to read its options. The record must not be fiscalized yet, its type must
	 * be applicable, and it must not carry the NO_FISCALIZATION option. The fiscalization type
	 * must also auto-create Saldkont fiscalization. It is called twice during visibility setup,
	 * and each call repeats these lookups.
	 */
	private boolean isFiscalizationPossible() {
		FiscalizationType fiscType = getEjbProxy().getFiscalization().getFiscalizationType();
		Saldkont saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
		if(getProxy().isMarinaMaster() && getProxy().isPcVersion() && getEjbProxy().getFiscalization().isFiscalizationEnabledAndSupportedOnWeb()
				&& fiscType.isAutoCreateSaldkontFisc() && !saldkontViewSelected.isFiscalized()
				&& getEjbProxy().getFiscalization().isRecordTypeApplicableForFiscalization(saldkontViewSelected.getSaldkontVrstaRacuna())
				&& !saldkont.doesContainOption(SaldkontOptionsType.NO_FISCALIZATION)) {
			return true;
		}
		return false;
	}

	/**
	 * A payment refund needs an open, non-pending payment. When
	 * EXCLUDE_DEPOSITS_FROM_STATEMENTS_OF_ACCOUNTS is on, deposits are excluded as well.
	 */
	private boolean isPaymentRefundPossible(boolean deposit) {
		boolean refundPossible = getProxy().isMarinaMaster() && saldkontViewSelected.isPayment() && saldkontViewSelected.isOpen() && !saldkontViewSelected.isPendingTransaction();
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_STATEMENTS_OF_ACCOUNTS)) {
			refundPossible = refundPossible && !deposit;
		}
		return refundPossible;
	}

	/**
	 * Checks run in order: the record must be an invoice by type and amount, and invoice-by-post
	 * records are refused under Croatian or Montenegrin fiscalization. Then the proxy kind
	 * decides. The marina app only needs the record open. The portal also needs an issued invoice,
	 * a default payment system and online invoice payments enabled. Any other proxy gets no
	 * payment button.
	 */
	private boolean isPaymentPossible() {
		if(!saldkontViewSelected.isInvoiceBasedOnTypeAndAmount()) {
			return false;
		}
		if(saldkontViewSelected.isInvoiceByPostTransaction() && fiscalizationType.isCroatiaOrMonteNegro()) {
			return false;
		}
		if(getProxy().isMarinaMaster()) {
			return saldkontViewSelected.isOpen();
		} else if(getProxy().isMarinaMasterPortal()) {
			if(saldkontViewSelected.isOpen() && saldkontViewSelected.getSdkRnType().isIssued()
					&& StringUtils.isNotBlank(getEjbProxy().getSettings().getDefaultPaymentSystem(false))
					&& getEjbProxy().getSettings().isOnlineInvoicePayments(false)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private boolean isReversalPossible(boolean deposit) {
		// Records that are not deposits always pass this part; a deposit passes only when
		// ENABLE_DEPOSIT_REVERSAL is set.
		boolean checkDepositReversal = deposit == true ? getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_DEPOSIT_REVERSAL) : true;
		// Reversal is hidden for preauthorizations under a known payment system, for pending
		// records, and when fiscalization forbids cancelling. It is also hidden while the record
		// has any unreversed pending transaction.
		if(getProxy().isMarinaMaster() && hasUserRightsForReversal() && saldkontViewSelected.isNotReversedOrCredit()
				&& !isSelectedSaldkontPreauthorizationWithKnownPaymentSystem() && !saldkontViewSelected.isPendingTransaction()
				&& getEjbProxy().getFiscalization().isRecordCancellationPossible(saldkontSelected.getIdSaldkont())
				&& !getEjbProxy().getSaldkont().hasSaldkontAnyUnreversedPendingTransactions(saldkontViewSelected.getSaldkontIdSaldkont()) && checkDepositReversal) {
			return true;
		}
		return false;
	}

	/**
	 * A payment needs both STORNO and PAYMENT_REVERSAL; any other record needs only STORNO.
	 * setFieldsVisibility adds STORNO again, so STORNO is required in every case.
	 */
	private boolean hasUserRightsForReversal() {
		if(saldkontViewSelected.isPayment()) {
			if(getProxy().doesUserHaveRight(RightsPravica.STORNO) 
					&& getProxy().doesUserHaveRight(RightsPravica.PAYMENT_REVERSAL)) {
				return true;
			} else {
				return false;
			}
		} else {
			return getProxy().doesUserHaveRight(RightsPravica.STORNO);
		}
	}

	private boolean isSelectedSaldkontPreauthorizationWithKnownPaymentSystem() {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		if(saldkontViewSelected.isPreauthorizationTransaction() && defaultPaymentSystem.isKnown()) {
			return true;
		}
		return false;
	}

	/**
	 * The owner flag chooses which fiscalized-record setting applies. Once base rights and crud
	 * pass, a record without a government fiscalization value can always be transferred.
	 */
	private boolean isTransferRecordPossible(boolean owner, boolean crud) {
		boolean possible = getProxy().isMarinaMaster() && crud && getProxy().doesUserHaveRight(RightsPravica.TRANSFER_RECORD);
		if(!possible) {
			return false;
		}
		if(Objects.nonNull(saldkontViewSelected.getSaldkontFiscGovernment())) { //fiscalized records can only be transferred if the matching setting allows it
			if(owner) {
				return getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SOA_ENABLE_RECORD_TRANSFER_TO_NEW_OWNER_AFTER_FISC);
			} else {
				return getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SOA_ENABLE_RECORD_TRANSFER_TO_NEW_BOAT_AFTER_FISC);
			}
		}
		return true;
	}

	private boolean isClosingRecordsPossible() {
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREVENT_CLOSING_STATEMENTS_ON_DIFFERENT_LOCATIONS)) {
			// When the setting is on, closing is allowed only if the marina proxy's location ID
			// equals the record's Nnlocation ID.
			return NumberUtils.isEqualTo(getMarinaProxy().getLocationId(), saldkontViewSelected.getSaldkontNnlocationId());
		}
		return true;
	}

	private void assignCallerEvent(Object event) {
		this.callerEvent = event;
	}

	/**
	 * Reports whether any button survived the visibility rules.
	 */
	public boolean isAnyOptionVisible() {
		return view.isAnyButtonVisible();
	}
	
	@Subscribe
	public void handleEvent(MobileInterfaceCheckResponse event) {
		// The print button needs the marina app and a known native interface reported by the
		// device check.
		view.setPrintButtonVisible(getProxy().isMarinaMaster() && event.getNativeInterface().isKnown());
	}
	
	@Subscribe
	public void handleEvent(PrintEvent event) {
		// Printing runs before the window closes; check failures show as warnings and other
		// service errors as errors.
		tryToPrintInvoice();
		view.closeWindow();
	}

	private void tryToPrintInvoice() {
		try {
			printInvoice();
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * The copy count goes up before the request data is built. If building the request throws, the
	 * count has already been raised. The request is then handed to the view, which passes it on to
	 * the mobile interface.
	 */
	private void printInvoice() throws IrmException {
		getEjbProxy().getSaldkont().increaseSaldkontCopyCount(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		MobileRequestData requestData = getEjbProxy().getSaldkont().createMobileRequestDataForInvoicePrint(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		view.sendMobileRequestData(requestData);
	}
	
	@Subscribe
	public void handleEvent(ShowBatchPrintFormViewEvent event) {
		// The window closes first, and then the batch print form opens with a job prepared for
		// this single record.
		view.closeWindow();
		view.showBatchPrintFormView(getBatchPrintForSelectedSaldkont());
	}

	/**
	 * The module ID comes from a PrintModuli entry keyed by the record type, or from the record
	 * type's default module when no entry exists. The filter selects this record alone; for ID 42
	 * it reads {SALDKONT.ID_SALDKONT}=42. The job is marked URGENT and carries the record's ID,
	 * owner and date.
	 */
	private si.galsavo.mm.entities.BatchPrint getBatchPrintForSelectedSaldkont() {
		PrintModuli printModuleByRecordType = getEjbProxy().getUtils().findEntity(PrintModuli.class, saldkontViewSelected.getSaldkontVrstaRacuna());
		BatchPrint batchPrint = new BatchPrint();
		batchPrint.setPrintModuleId(Objects.nonNull(printModuleByRecordType) 
				? printModuleByRecordType.getModuleId() : PrintModuleId.fromRecordType(saldkontViewSelected.getRecordType()).getCode());
		batchPrint.setReportFilter(new StringBuilder("{SALDKONT.ID_SALDKONT}=").append(saldkontViewSelected.getSaldkontIdSaldkont()).toString());
		batchPrint.setVrsta(BatchPrintType.fromRecordType(saldkontViewSelected.getRecordType()).getCode());
		batchPrint.setPriority(BatchPrintPriority.URGENT.getPriority());
		batchPrint.setId(saldkontViewSelected.getSaldkontIdSaldkont());
		batchPrint.setIdKupca(saldkontViewSelected.getSaldkontIdKupca());
		batchPrint.setReportDate(saldkontViewSelected.getSaldkontDatum());
		return batchPrint;
	}
	
	@Subscribe
	public void handleEvent(ShowSubleaseInvoiceSaldkontManagerViewEvent event) {
		view.closeWindow();
		try {
			view.showSaldkontManagerView(getVSaldkontForSubleaseSaldkont());
		} catch (CheckException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * The sublease record points to its generating record through IdSaldkontGen. A missing ID or a
	 * missing entity stops with a CheckException, which the handler shows as an error. The
	 * filter's from and to dates are both that record's date, so the list covers exactly one day.
	 */
	private VSaldkont getVSaldkontForSubleaseSaldkont() throws CheckException {
		if(Objects.isNull(saldkontViewSelected.getSaldkontIdSaldkontGen())) {
			throw new CheckException("Internal error: sublease invoice ID not found!");
		}
		Saldkont saldkontOrg = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkontGen());
		if(Objects.isNull(saldkontOrg)) {
			throw new CheckException("Internal error: sublease invoice not found!");
		}
		VSaldkont vsaldkont = new VSaldkont();
		vsaldkont.setSaldkontIdKupca(saldkontOrg.getIdKupca());
		vsaldkont.setSaldkontNRacuna(saldkontOrg.getNRacuna());
		vsaldkont.setSaldkontDatumOd(DateUtils.convertDateToLocalDate(saldkontOrg.getDatum()));
		vsaldkont.setSaldkontDatumDo(DateUtils.convertDateToLocalDate(saldkontOrg.getDatum()));
		vsaldkont.setSaldkontNnlocationId(saldkontOrg.getNnlocationId());
		return vsaldkont;
	}

	@Subscribe
	public void handleEvent(GenerateXmlFileEvent event) {
		view.closeWindow();
		tryToGenerateAndSaveXmlForSaldkont();
	}

	private void tryToGenerateAndSaveXmlForSaldkont() {
		try {
			generateAndSaveXmlForSaldkont();
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	/**
	 * A null result becomes a CheckException with the NO_RESULTS text, which the caller shows as a
	 * warning. Otherwise the user gets a completion notice and the generated file for download.
	 */
	private void generateAndSaveXmlForSaldkont() throws IrmException {
		FileByteData xmlData = getEjbProxy().getFiscalization().generateAndSaveXmlForSaldkont(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		if(Objects.isNull(xmlData)) {
			throw new CheckException(getProxy().getTranslation("NO_RESULTS"));
		} else {
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			view.showFileDownloadView(xmlData);
		}
	}
	
	@Subscribe
	public void handleEvent(ShowPrintedDocumentEvent event) {
		view.closeWindow();
		// A PREVIEW action is logged against the SALDKONT table before the stored file is shown;
		// nothing happens when the document holds no file data.
		if(Objects.nonNull(printDok.getFileData())) {
			getEjbProxy().getAct().writeTableAction(getMarinaProxy(), ActSfact.PREVIEW, saldkontViewSelected.getSaldkontIdSaldkont(), "SALDKONT", 
					getMarinaProxy().getTranslation("PREVIEW_NS"));
			view.showFileShowView(printDok.getFileData());
		}
	}
	
	@Subscribe
	public void handleEvent(SendPrintedDocumentEvent event) {
		view.closeWindow();
		// An EMAIL action is logged first. Then either the email template tester or a plain email
		// form opens, never both.
		if(Objects.nonNull(printDok.getFileData())) {
			getEjbProxy().getAct().writeTableAction(getMarinaProxy(), ActSfact.EMAIL, saldkontViewSelected.getSaldkontIdSaldkont(), "SALDKONT", 
					getMarinaProxy().getTranslation("EMAIL_NS"));
			boolean emailTemplateTesterShown = showEmailTemplateTesterViewAndReturnIfShown();
			if(!emailTemplateTesterShown) {
				showEmailFormView(printDok.getFileData());
			}
		}
	}

	/**
	 * The template path applies only when USE_EMAIL_TEMPLATE_FOR_EXISTING_SOA_DOCUMENT_SEND is set
	 * and the document's PrintPrevod exists with an email template. In every other case this
	 * returns false, so the caller falls back to the plain form.
	 */
	private boolean showEmailTemplateTesterViewAndReturnIfShown() {
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_EMAIL_TEMPLATE_FOR_EXISTING_SOA_DOCUMENT_SEND)) {
			PrintPrevod printPrevod = getEjbProxy().getUtils().findEntity(PrintPrevod.class, printDok.getIdPrintPrevod());
			if(Objects.nonNull(printPrevod) && Objects.nonNull(printPrevod.getIdEmailTemplate())) {
				showEmailTemplateTesterView(printPrevod.getIdEmailTemplate());
				return true;
			}
		}
		return false;
	}

	/**
	 * The template query gets one parameter named ID with the record's ID, and SALDKONT as its
	 * reference table.
	 */
	private void showEmailTemplateTesterView(Long idEmailTemplate) {
		EmailTemplateData emailTemplateData = new EmailTemplateData();
		emailTemplateData.setIdEmailTemplate(idEmailTemplate);
		emailTemplateData.setParameters(Arrays.asList(new QueryParameterData("ID", saldkontViewSelected.getSaldkontIdSaldkont())));
		emailTemplateData.setReferenceTable("SALDKONT");
		view.showEmailTemplateTesterProxyView(emailTemplateData);
	}
	
	/**
	 * Builds a new Email with one attachment, given ID 1, holding the stored file. The recipient
	 * list holds only the record's IdKupca.
	 */
	private void showEmailFormView(FileByteData documentData) {
		List<EmailsAttach> emailAttachList = new ArrayList<>();
		EmailsAttach emailAttachment = new EmailsAttach(1L, documentData.getFileData(), documentData.getFilename());
		emailAttachList.add(emailAttachment);
		List<Long> ownerIdList = new ArrayList<>();
		ownerIdList.add(saldkontViewSelected.getSaldkontIdKupca());
		view.showEmailFormView(new Email(), emailAttachList, ownerIdList);
	}

	@Subscribe
	public void handleEvent(ShowInvoiceDataManagerViewEvent event) {
		view.closeWindow();
		view.showInvoiceDataManagerView(getRacunDataFilterData());
	}
	
	/**
	 * Filter with only the record ID, so the invoice data manager lists just this record's detail
	 * lines.
	 */
	private VRacunData getRacunDataFilterData() {
		VRacunData racunDataFilterData = new VRacunData();
		racunDataFilterData.setIdSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		return racunDataFilterData;
	}
	
	@Subscribe
	public void handleEvent(ShowInvoicePaymentDataManagerViewEvent event) {
		view.closeWindow();
		view.showInvoicePaymentDataManagerView(getExchangeFilterData());
	}
	
	/**
	 * Filter with only the record ID, so the payment data manager lists just this record's
	 * exchange rows.
	 */
	private VExchange getExchangeFilterData() {
		VExchange exchangeFilterData = new VExchange();
		exchangeFilterData.setIdSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		return exchangeFilterData;
	}
	
	@Subscribe
	public void handleEvent(ShowVesselOwnerInfoViewEvent event) {
		view.closeWindow();
		showVesselOwnerOrOwnerInfoView(saldkontViewSelected);
	}
	
	/**
	 * A positive IdPlovila takes precedence and opens the vessel-owner info; otherwise a positive
	 * IdKupca opens the owner info. Nulls count as zero, so with neither set nothing opens.
	 */
	private void showVesselOwnerOrOwnerInfoView(VSaldkont saldkont) {
		if(NumberUtils.zeroIfNull(saldkont.getSaldkontIdPlovila()) > 0) {
			view.showVesselOwnerInfoView(saldkont.getSaldkontIdPlovila());
		} else if(NumberUtils.zeroIfNull(saldkont.getSaldkontIdKupca()) > 0) {
			view.showOwnerInfoView(saldkont.getSaldkontIdKupca());
		}
	}
	
	@Subscribe
	public void handleEvent(ShowPaymentSystemResponseEvent event) {
		view.closeWindow();
		VPaymentResponse paymentResponseFilterData = new VPaymentResponse();
		// The payment response was loaded in the constructor. This button is only shown when it
		// exists, so its ID is available here.
		paymentResponseFilterData.setId(paymentResponse.getId());
		view.showPaymentResponseManagerView(paymentResponseFilterData);
	}
	
	@Subscribe
	public void handleEvent(SendToFiscalServerEvent event) {
		view.closeWindow();
		tryToFiscalizeSaldkont();
	}

	/**
	 * The notice and the FiscalizationSuccessEvent are posted only when callFiscalizationServer
	 * returns without throwing.
	 */
	private void tryToFiscalizeSaldkont() {
		try {
			callFiscalizationServer();
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new FiscalizationSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	private void callFiscalizationServer() throws IrmException {
		// Reads the record again from the view, so a fiscalization done after the menu opened is
		// seen here and the record is not sent twice.
		VSaldkont saldkontCurrent = getEjbProxy().getUtils().findEntity(VSaldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
		if(saldkontCurrent.isFiscalized()){
			view.closeWindow();
			view.showWarning(getMarinaProxy().getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		} else {
			getEjbProxy().getSaldkont().sendInvoiceAndClosingsToFiscalization(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		}
	}
	
	@Subscribe
	public void handleEvent(SendAllToFiscalServerEvent event) {
		view.closeWindow();
		// Sends every invoice with the same IdBatch as this record; the button is shown only when
		// IdBatch is set.
		getEjbProxy().getSaldkont().tryToSendInvoicesToFiscalizationForIdBatch(getMarinaProxy(), saldkontSelected.getIdBatch());
	}
	
	@Subscribe
	public void handleEvent(SendEInvoiceEvent event) {
		view.closeWindow();
		try {
			// The send happens only while CROATIA_E_INVOICES is on. Any exception, checked or not,
			// is shown as an error.
			if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES)) {
				getEjbProxy().getCroatiaEInvoiceSender().sendCroatianEInvoice(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
			}
		} catch (Exception e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(SendToSapEvent event) {
		view.closeWindow();
		try {
			Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
			// The SAP period starts and ends on the record's date. The loaded entity is passed in
			// to limit the export to it.
			getEjbProxy().getSapDataSender().sendDataToSapInPeriod(getProxy().getMarinaProxy(), saldkontViewSelected.getSaldkontDatum(), saldkontViewSelected.getSaldkontDatum(), false, saldkont, false);
		} catch (Exception e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(SendToNavEvent event) {
		view.closeWindow();
		try {
			Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
			// Loads the entity fresh and hands it to the external-system sender; any exception
			// message is shown as an error.
			getEjbProxy().getSaldkont().sendInvoiceToExternalSystem(getProxy().getMarinaProxy(), saldkont);
		} catch (Exception e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(SendToBookeepingEvent event) {
		view.closeWindow();
		try {
			Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
			// Sends the freshly loaded entity through the API exporter with the two extra
			// arguments left null.
			getEjbProxy().getApi().sendDataToExternalSystem(getProxy().getMarinaProxy(), saldkont, null, null);
		} catch (Exception e) {
			view.showError(e.getMessage());
		}
	}

	@Subscribe
	public void handleEvent(SendToFobKeyEvent event) {
		view.closeWindow();
		try {
			Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
			// The tag reader call returns false on failure. That gives a translated error, while
			// success gives the completion notice.
			if(!getEjbProxy().getPlusMarineTagReaderCaller().sendInvoiceCreditToTagReader(getMarinaProxy(), saldkont)) {
				view.showError(getMarinaProxy().getTranslation("ERROR_WRITNING_DATA_TO_FOB_KEY_CHECK_READER"));
			} else {
				view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			}
		} catch (Exception e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(ShowSaldkontCloseViewEvent event) {
		view.closeWindow();
		VSaldkont saldkontParamData = getSaldkontParamDataForSaldkontClose();
		view.showSaldkontCloseView(saldkontParamData);
	}

	/**
	 * Prepares the close view with this record on the matching side. An invoice by type and amount
	 * goes to invoices; a payment goes to payments. A deposit payment is left out when
	 * EXCLUDE_DEPOSITS_FROM_CLOSING is on. Any other record is on neither side, and only the
	 * owner, type and deposit filter carry over.
	 */
	private VSaldkont getSaldkontParamDataForSaldkontClose() {
		VSaldkont saldkontParamData = new VSaldkont();
		saldkontParamData.setSaldkontIdKupca(saldkontViewSelected.getSaldkontIdKupca());
		saldkontParamData.setSaldkontSdkRnTip(saldkontViewSelected.getSaldkontSdkRnTip());
		saldkontParamData.setFilterDeposits(saldkontFilterData.getFilterDeposits());
		if(saldkontViewSelected.isInvoiceBasedOnTypeAndAmount()) {
			saldkontParamData.setInvoices(Arrays.asList(saldkontViewSelected));
		} else if(saldkontViewSelected.isPaymentBasedOnTypeAndAmount()) {
			if(!saldkontViewSelected.isDeposit() || !getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
				saldkontParamData.setPayments(Arrays.asList(saldkontViewSelected));
			}
		}
		return saldkontParamData;
	}
	
	@Subscribe
	public void handleEvent(ShowSaldkontCompensationViewEvent event) {
		view.closeWindow();
		VSaldkont saldkontParamData = getSaldkontParamDataForSaldkontCompensation();
		view.showSaldkontCompensationView(saldkontParamData);
	}

	/**
	 * For compensation, an issued invoice goes to the invoice side and a received invoice to the
	 * payment side, as the counterpart. Records that are not invoices by type and amount leave
	 * both sides empty.
	 */
	private VSaldkont getSaldkontParamDataForSaldkontCompensation() {
		VSaldkont saldkontParamData = new VSaldkont();
		saldkontParamData.setSaldkontIdKupca(saldkontViewSelected.getSaldkontIdKupca());
		if(saldkontViewSelected.isInvoiceBasedOnTypeAndAmount()) {
			if(saldkontViewSelected.getSdkRnType().isIssued()) {
				saldkontParamData.setInvoices(Arrays.asList(saldkontViewSelected));
			} else if(saldkontViewSelected.getSdkRnType().isReceived()) {
				saldkontParamData.setPayments(Arrays.asList(saldkontViewSelected));
			}
		}
		return saldkontParamData;
	}
	
	@Subscribe
	public void handleEvent(PaymentEvent event) {
		view.closeWindow();
		// The marina app opens the full payment form. The portal asks for an amount, prefilled
		// with the outstanding value, and that answer returns as NumberInsertedEvent with
		// PORTAL_PAYMENT_SENDER_ID.
		if(getProxy().isMarinaMaster()) {
			showPaymentFormViewForPayment();
		} else if(getProxy().isMarinaMasterPortal()) {
			view.showSimpleNumberFormView(PORTAL_PAYMENT_SENDER_ID, getProxy().getTranslation("PAYMENT_NS"), getProxy().getTranslation("AMOUNT_NP"),
					saldkontViewSelected.getOutstanding());
		}
	}
	
	private void showPaymentFormViewForPayment() {
		PaymentData paymentData = getCommonPaymentDataForPayments();
		paymentData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(getRecordTypeForPayment().getCode()));
		view.showPaymentFormView(paymentData);
	}
	
	/**
	 * A received invoice is paid with the SUPPLIER_PAYMENT booking type; every other record uses
	 * PAYMENT.
	 */
	private Nknjizba.NknjizbaType getRecordTypeForPayment() {
		if(saldkontViewSelected.isReceivedInvoice()) {
			return Nknjizba.NknjizbaType.SUPPLIER_PAYMENT;
		} else {
			return Nknjizba.NknjizbaType.PAYMENT;
		}
	}
	
	/**
	 * The record is both the original and the record to close. The whole amount and the total
	 * price both start at the outstanding value.
	 */
	private PaymentData getCommonPaymentDataForPayments() {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdSaldkontOrg(saldkontViewSelected.getSaldkontIdSaldkont());
		paymentData.setIdLastnika(saldkontViewSelected.getSaldkontIdKupca());
		paymentData.setIdPlovila(saldkontViewSelected.getSaldkontIdPlovila());
		paymentData.setIdDn(saldkontViewSelected.getSaldkontIdDn());
		paymentData.setNcard(saldkontViewSelected.getSaldkontNcard());
		paymentData.setIdSaldkontToClose(saldkontViewSelected.getSaldkontIdSaldkont());
		paymentData.setWholeAmount(getOutstandingValue());
		paymentData.setTotalPrice(getOutstandingValue());
		return paymentData;
	}
	
	/**
	 * In a two-currency setup, outstanding is Znesek minus Porabljeno; for example 100 minus 30
	 * gives 70. Otherwise the row's own outstanding value is used.
	 */
	private BigDecimal getOutstandingValue() {
		if(getEjbProxy().getSettings().isTwoCurrencySystem(false)) {
			return NumberUtils.subtract(saldkontViewSelected.getSaldkontZnesek(), saldkontViewSelected.getSaldkontPorabljeno());
		} else {
			return saldkontViewSelected.getOutstanding();
		}
	}
	
	@Subscribe
	public void handleEvent(NumberInsertedEvent event) {
		if(StringUtils.areTrimmedStrEql(event.getId(), PORTAL_PAYMENT_SENDER_ID)) {
			doActionOnPortalPaymentConfirmation(event.getNumber());
		}
	}

	/**
	 * Without a preferred card, the owner is sent through a payment link instead. The card lookup
	 * uses the owner only, with no boat.
	 */
	private void doActionOnPortalPaymentConfirmation(BigDecimal amount) {
		VKupciCreditCard ownerCreditCard = getEjbProxy().getOwnerCreditCard().getFirstPreferredCreditCardForOwnerAndBoat(getMarinaProxy(), saldkontViewSelected.getSaldkontIdKupca(), null, true);
		if(Objects.nonNull(ownerCreditCard)) {
			tryToCreateCreditCardPaymentForSelectedInvoice(ownerCreditCard, amount);
		} else {
			createPaymentLinkForSelectedInvoiceAndRedirect(amount);
		}
	}
	
	/**
	 * On success a PaymentSuccessEvent goes to the global bus; check failures show as warnings,
	 * other service errors as errors.
	 */
	private void tryToCreateCreditCardPaymentForSelectedInvoice(VKupciCreditCard ownerCreditCard, BigDecimal amount) {
		try {
			getEjbProxy().getInvoicePayment().createCreditCardPayment(getMarinaProxy(), saldkontSelected, ownerCreditCard, amount);
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new PaymentSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	private void createPaymentLinkForSelectedInvoiceAndRedirect(BigDecimal amount) {
		try {
			createPaymentLinkForSelectedSaldkontAndRedirect(amount);
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * A login token and its cookies are written before the link is created. A custom-form payment
	 * system replaces the current page with the returned HTML. Any other system redirects to the
	 * link URL, and only that branch passes the entered amount. A null link or blank content
	 * leaves the page as it is.
	 */
	private void createPaymentLinkForSelectedSaldkontAndRedirect(BigDecimal amount) throws IrmException {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(getProxy().getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		generateLoginTokenForOwnerAndSaveItToCookie();
		if(defaultPaymentSystem.isCustomForm()) {
			PaymentLink paymentLink = getProxy().getEjbProxy().getPaymentLink().createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(getMarinaProxy(),
					PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION.getAction(),
					PaymentLink.RequestType.INVOICE.getCode(), saldkontViewSelected.getSaldkontIdHash(), null);
			if(Objects.nonNull(paymentLink) && StringUtils.isNotBlank(paymentLink.getPageContent())) {
				view.replaceCurrentPageWithNewHtmlContent(paymentLink.getPageContent());
			}
		} else {
			PaymentLink paymentLink = getEjbProxy().getPaymentLink().createPaymentLinkFromActionAndHash(getMarinaProxy(),
					PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION.getAction(),
					PaymentLink.RequestType.INVOICE.getCode(), saldkontViewSelected.getSaldkontIdHash(), null, amount, true);
			if(Objects.nonNull(paymentLink) && StringUtils.isNotBlank(paymentLink.getLink())) {
				view.redirectToUrl(paymentLink.getLink());
			}
		}
	}

	/**
	 * A new login token is generated for the logged-in Kupci. Its username and token are then
	 * stored in the USERNAME_PORTAL and LOGIN_TOKEN_PORTAL cookies.
	 */
	private void generateLoginTokenForOwnerAndSaveItToCookie() {
		getEjbProxy().getOwnerCredential().generateNewLoginTokenForOwner(getProxy().getKupci());
		view.setValueToCookie("USERNAME_PORTAL", getProxy().getKupci().getUporabniskoIme());
		view.setValueToCookie("LOGIN_TOKEN_PORTAL", getProxy().getKupci().getLoginToken());
	}

	@Subscribe
	public void handleEvent(DirectDebitPaymentEvent event) {
		view.closeWindow();
		PaymentData directDebitData = getCommonPaymentDataForPayments();
		// A direct debit uses the DIRECT_DEBIT booking type and today's database date as its
		// payment date.
		directDebitData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.DIRECT_DEBIT.getCode()));
		directDebitData.setPaymentDate(getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		directDebitData.setTotalPrice(getOutstandingValue());
		view.showPaymentFormView(directDebitData);
	}
	
	@Subscribe
	public void handleEvent(RepaymentEvent event) {
		view.closeWindow();
		PaymentData repaymentPaymentData = getCommonPaymentDataForPayments();
		repaymentPaymentData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.REPAYMENT.getCode()));
		// Repayment is only offered on a negative outstanding amount. The form gets its absolute
		// value, so -50 becomes 50.
		repaymentPaymentData.setWholeAmount(NumberUtils.absoluteValue(getOutstandingValue()));
		view.showPaymentFormView(repaymentPaymentData);
	}
	
	@Subscribe
	public void handleEvent(ReversalEvent event) {
		view.closeWindow();
		showSaldkontReversalFormView(false);
	}
	
	@Subscribe
	public void handleEvent(CreditNoteEvent event) {
		// A credit note is refused while a reversal, credit note or partial credit note already
		// exists. In that case the window stays open behind the error.
		if(getEjbProxy().getSaldkont().hasSaldkontReversalOrCreditNoteOrPartialCreditNote(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont())) {
			view.showError(new StringBuilder(String.valueOf(getProxy().getTranslation("CANCELLATION_NS"))).append(" ").append(getProxy().getTranslation("ALLREADY_EXISTS_V")).toString());
		} else {
			view.closeWindow();
			showSaldkontReversalFormView(true);
		}
	}
	
	private void showSaldkontReversalFormView(boolean creditNote) {
		Saldkont saldkontReversalParam = getSaldkontReversalParam(creditNote);
		view.showSaldkontReversalFormView(saldkontReversalParam);
	}

	/**
	 * The date is copied only when the record is dated after the database's today, so a
	 * future-dated record gets a reversal on its own date. Otherwise the date stays unset.
	 */
	private Saldkont getSaldkontReversalParam(boolean creditNote) {
		Saldkont saldkontReversalParam = new Saldkont();
		saldkontReversalParam.setIdSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		saldkontReversalParam.setCreditNote(creditNote);
		if(saldkontViewSelected.getSaldkontDatum().isAfter(getEjbProxy().getUtils().getCurrentDBLocalDate())) {
			saldkontReversalParam.setDatum(DateUtils.convertLocalDateToDate(saldkontViewSelected.getSaldkontDatum()));
		}
		saldkontReversalParam.setVrstaRacuna(saldkontViewSelected.getSaldkontVrstaRacuna());
		return saldkontReversalParam;
	}
	
	/**
	 * The service builds the credit note data from RECORD_CREDIT and the prepared parameters
	 * before the credit note view opens.
	 */
	@Subscribe
	public void handleEvent(PartialCreditNoteEvent event) {
		view.closeWindow();
		PaymentData paymentData = getEjbProxy().getSaldkont().getPaymentDataForForInvoice(getMarinaProxy(), Nknjizba.NknjizbaType.RECORD_CREDIT, getPaymentParamDataForCreditNote());
		view.showCreditNoteView(paymentData);
	}

	/**
	 * Outstanding is ZaPlacilo minus Porabljeno; for example 200 minus 50 gives 150. The credit
	 * note is linked back through reversal code CREDIT and the record's ID. Service detail lines
	 * are included as well.
	 */
	private PaymentData getPaymentParamDataForCreditNote() {
		PaymentData paramData = new PaymentData();
		paramData.setIdLastnika(saldkontViewSelected.getSaldkontIdKupca());
		paramData.setIdPlovila(saldkontViewSelected.getSaldkontIdPlovila());
		paramData.setIdDn(saldkontViewSelected.getSaldkontIdDn());
		paramData.setNcard(saldkontViewSelected.getSaldkontNcard());
		paramData.setIdSaldkontToClose(saldkontViewSelected.getSaldkontIdSaldkont());
		paramData.setWholeAmount(saldkontViewSelected.getSaldkontZaPlacilo());
		paramData.setOutstandingAmount(NumberUtils.subtract(saldkontViewSelected.getSaldkontZaPlacilo(), saldkontViewSelected.getSaldkontPorabljeno()));
		paramData.setAddServiceToBeInvoicedDataDetails(true);
		paramData.setProfitCenterCode(saldkontViewSelected.getProfitCenter());
		paramData.setReversalCode(Storno.CREDIT.getCode());
		paramData.setReversalNumber(saldkontViewSelected.getSaldkontIdSaldkont());
		return paramData;
	}
	
	@Subscribe
	public void handleEvent(DepositRefundCreditNoteEvent event) {
		view.closeWindow();
		// Saving the caller event marks the flow, so later success events can tell which action
		// they answer.
		assignCallerEvent(event);
		view.showDepositRefundFormView(saldkontViewSelected.getSaldkontIdSaldkont());
	}
	
	@Subscribe
	public void handleEvent(DepositRefundPaymentEvent event) {
		view.closeWindow();
		// With this caller event saved, the PaymentSuccessEvent handler creates the closing credit
		// note once the refund payment is saved.
		assignCallerEvent(event);
		showPaymentFormForCreditNoteRefundFromDeposit(saldkontSelected);
	}
	
	/**
	 * When the owner has a pay-to-refund account, the refund becomes an ACCOUNT_REFUND booking on
	 * that account's cards, with PAYMENT as the original record type. Otherwise it stays a plain
	 * PAYMENT refund.
	 */
	private void showPaymentFormForCreditNoteRefundFromDeposit(Saldkont deposit) {
		PaymentData creditNoteRefundData = getPaymentDataForCreditNoteRefundFromDeposit(deposit);
		VRacuniKupcev payToRefundAccount = getEjbProxy().getOwnerAccount().getPayToRefundAccountForOwner(getMarinaProxy(), creditNoteRefundData.getIdLastnika());
		if(Objects.nonNull(payToRefundAccount)) {
			creditNoteRefundData.setRecordTypeOrg(Nknjizba.NknjizbaType.PAYMENT.getCode());
			creditNoteRefundData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.ACCOUNT_REFUND.getCode()));
			creditNoteRefundData.setIdCards(payToRefundAccount.getIdCards());
		}
		view.showPaymentFormView(creditNoteRefundData);
	}
	
	/**
	 * The original is the deposit's generating record when IdSaldkontGen resolves to one,
	 * otherwise the deposit itself. The amount is the absolute outstanding value, flagged for
	 * negation.
	 */
	private PaymentData getPaymentDataForCreditNoteRefundFromDeposit(Saldkont deposit) {
		Saldkont originalPayment = getEjbProxy().getUtils().findEntity(Saldkont.class, deposit.getIdSaldkontGen());
		PaymentData paymentData = new PaymentData();
		paymentData.setIdSaldkontOrg(Objects.nonNull(originalPayment) ? originalPayment.getIdSaldkont() : deposit.getIdSaldkont());
		paymentData.setIdLastnika(deposit.getIdKupca());
		paymentData.setIdPlovila(deposit.getIdPlovila());
		paymentData.setIdDn(deposit.getIdDn());
		paymentData.setNcard(deposit.getNcard());
		paymentData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.PAYMENT.getCode()));
		paymentData.setWholeAmount(deposit.getOutstandingAmountAbsolute());
		paymentData.setNegateAmount(true);
		return paymentData;
	}
	
	@Subscribe
	public void handleEvent(PaymentSuccessEvent event) {
		// isAssignableFrom on the saved event's class is true when that class is
		// DepositRefundPaymentEvent or one of its supertypes. In that case the new payment is
		// loaded by the ID in the event and the deposit flow is finished. The event is forwarded
		// to the global bus in every case.
		if(callerEvent != null && callerEvent.getClass().isAssignableFrom(DepositRefundPaymentEvent.class)) {
			Saldkont paymentRefund = getEjbProxy().getUtils().findEntity(Saldkont.class, event.getPaymentData().getIdSaldkont());
			refundDepositAndCreateCreditNoteAndCloseItWithPaymentRefund(paymentRefund);
		}
		getGlobalEventBus().post(event);
	}

	private void refundDepositAndCreateCreditNoteAndCloseItWithPaymentRefund(Saldkont paymentRefund) {
		try {
			tryToRefundDepositAndCreateCreditNoteAndCloseItWithPaymentRefund(paymentRefund);
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * The deposit service creates the credit note for the selected deposit and closes it with the
	 * given refund payment in a single call.
	 */
	private void tryToRefundDepositAndCreateCreditNoteAndCloseItWithPaymentRefund(Saldkont paymentRefund) throws IrmException {
		PaymentData creditNoteData = getPaymentDataForDepositRefundCreditNote();
		getEjbProxy().getDeposit().createCreditNoteWithRefundForDepositAndCloseItWithPaymentRefund(
				getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont(), creditNoteData, paymentRefund);
	}

	/**
	 * The credit note is dated with the database's today. It carries the row's outstanding amount
	 * as both the whole and the domestic amount, with a fixed comment.
	 */
	private PaymentData getPaymentDataForDepositRefundCreditNote() {
		PaymentData creditNoteData = new PaymentData();
		creditNoteData.setDate(getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		creditNoteData.setWholeAmount(saldkontViewSelected.getOutstandingAmount());
		creditNoteData.setWholeAmountDomestic(saldkontViewSelected.getOutstandingAmount());
		creditNoteData.setComment("Deposit refund");
		return creditNoteData;
	}
	
	@Subscribe
	public void handleEvent(CreditNoteRefundEvent event) {
		view.closeWindow();
		assignCallerEvent(event);
		PaymentData creditNoteRefundData = getPaymentDataForCreditNoteRefund(saldkontSelected);
		view.showPaymentFormView(creditNoteRefundData);
	}
	
	/**
	 * The refund points back to the credit note's original payment when the service finds one, and
	 * otherwise to the credit note. It closes the credit note with its absolute outstanding
	 * amount, flagged for negation.
	 */
	private PaymentData getPaymentDataForCreditNoteRefund(Saldkont creditNote) {
		Saldkont originalPayment = getEjbProxy().getSaldkont().getOriginalPaymentForCreditNote(creditNote.getIdSaldkont());
		PaymentData paymentData = new PaymentData();
		paymentData.setIdSaldkontOrg(Objects.nonNull(originalPayment) ? originalPayment.getIdSaldkont() : creditNote.getIdSaldkont());
		paymentData.setIdLastnika(creditNote.getIdKupca());
		paymentData.setIdPlovila(creditNote.getIdPlovila());
		paymentData.setIdDn(creditNote.getIdDn());
		paymentData.setNcard(creditNote.getNcard());
		paymentData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.PAYMENT.getCode()));
		paymentData.setIdSaldkontToClose(creditNote.getIdSaldkont());
		paymentData.setWholeAmount(creditNote.getOutstandingAmountAbsolute());
		paymentData.setNegateAmount(true);
		return paymentData;
	}
	
	@Subscribe
	public void handleEvent(CreditNoteWriteOffEvent event) {
		view.closeWindow();
		assignCallerEvent(event);
		showServiceManagerViewWithImmediateServiceInsert();
	}

	/**
	 * Opens the service manager and at once triggers its insert on the returned presenter. The new
	 * service form then opens with the filter below already applied.
	 */
	private void showServiceManagerViewWithImmediateServiceInsert() {
		ServiceManagerPresenter serviceManager = showServiceManagerView();
		serviceManager.handleEvent(new InsertServiceEvent());
	}

	private ServiceManagerPresenter showServiceManagerView() {
		return view.showServiceManagerView(getServiceFilterData());
	}
	
	/**
	 * The filter covers the record's owner and IdPlovila, shows only services not yet invoiced,
	 * and is limited to 15 rows. Card values are added only when the record has an Ncard.
	 */
	private VStoritve getServiceFilterData() {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdLastnika(saldkontViewSelected.getSaldkontIdKupca());
		storitveFilterData.setIdPlovila(saldkontViewSelected.getSaldkontIdPlovila());
		storitveFilterData.setmStoritveInvoiced(false);
		storitveFilterData.setNumberOfRows(15);
		if(saldkontViewSelected.getSaldkontNcard() != null) {
			assignCardValuesToServiceFilterData(storitveFilterData, saldkontViewSelected.getSaldkontNcard());
		}
		return storitveFilterData;
	}
	
	/**
	 * The card ID is always set. A missing card or card type stops before the write-off service
	 * lookup. That service code and filter are applied only in the credit note write-off flow.
	 */
	private void assignCardValuesToServiceFilterData(VStoritve storitveFilterData, Long ncardId) {
		storitveFilterData.setNcard(ncardId);
		Ncard ncard = getEjbProxy().getUtils().findEntity(Ncard.class, ncardId);
		if(ncard == null) {
			return;
		}
		NcardType cardType = getEjbProxy().getUtils().findEntity(NcardType.class, ncard.getNcardType());
		if(cardType == null) {
			return;
		}
		if(callerEvent != null && callerEvent.getClass().isAssignableFrom(CreditNoteWriteOffEvent.class)) {
			MNnstomar writeOffServiceCode = getEjbProxy().getUtils().findEntity(MNnstomar.class, cardType.getWriteOffService());
			storitveFilterData.setNnstomarFilter(writeOffServiceCode == null ? null : writeOffServiceCode.getFilter());
			storitveFilterData.setStoritev(writeOffServiceCode == null ? null : writeOffServiceCode.getSifra());
		}
	}
	
	@Subscribe
	public void handleEvent(InvoiceServicesSuccessEvent event) {
		// In the write-off flow, the invoice just created from the inserted services is used to
		// write off the selected credit note; the event is forwarded either way.
		if(callerEvent != null && callerEvent.getClass().isAssignableFrom(CreditNoteWriteOffEvent.class)) {
			writeOffCreditNote(event.getIdSaldkont());
		}
		getGlobalEventBus().post(event);
	}

	@Subscribe
	public void handleEvent(SaldkontWriteToDBSuccessEvent event) {
		// What the forms opened from here write is told to the list of records, as a payment is.
		getGlobalEventBus().post(event);
	}
	
	private void writeOffCreditNote(Long idSaldkont) {
		try {
			// Pairs the selected credit note's ID with the newly created invoice's ID.
			getEjbProxy().getSaldkont().writeOffCreditNote(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont(), idSaldkont);
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(AdvancePaymentFullRefundEvent event) {
		// When no question was needed, the refund runs at once. Otherwise the YES answer in the
		// dialog handler runs it. The menu window is not closed by this handler.
		boolean advancePaymentFullRefundConfirmationDialogShowed = showAdvancePaymentFullRefundQuestionBeforeConfirmationIfNeeded();
		if(!advancePaymentFullRefundConfirmationDialogShowed) {
			doActionOnAdvancePaymentFullRefundConfirmation();
		}
	}

	/**
	 * A question is needed only when a default payment system is configured and the first Money
	 * row of the record was paid through that system. A missing row or an empty setting skips it.
	 */
	private boolean showAdvancePaymentFullRefundQuestionBeforeConfirmationIfNeeded() {
		Money moneyTransaction = getEjbProxy().getSaldkont().getFirstMoneyByIdSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		if(StringUtils.isBlank(getEjbProxy().getSettings().getDefaultPaymentSystem(false))
				|| Objects.isNull(moneyTransaction) || !moneyTransaction.wasPaymentOnPaymentSystemPeformed()) {
			return false;
		} else {
			view.showQuestion(ADVANCE_PAYMENT_CREDIT_CARD_REFUND_SENDER_ID, createCreditCardRefundQuestion());
			return true;
		}
	}
	
	/**
	 * Formats the absolute outstanding amount for the user's locale and appends the record
	 * currency, or nothing if none is set. The amount goes into the refund warning, which is
	 * joined to the confirmation text by an HTML line break.
	 */
	private String createCreditCardRefundQuestion() {
		String amountFormatted = FormatUtils.formatNumberByLocale(NumberUtils.absoluteValue(saldkontViewSelected.getOutstanding()), getProxy().getLocale());
		String amountCurrencyStr = new StringBuilder(String.valueOf(amountFormatted)).append(" ").append(StringUtils.emptyIfNull(saldkontViewSelected.getSaldkontValutaRn())).toString();
		return new StringBuilder(String.valueOf(getProxy().getTranslation("CREDIT_CARD_WILL_BE_REFUNDED_FOR_AMOUNT", amountCurrencyStr)))
				.append("<br />").append(getProxy().getTranslation("ARE_YOU_SURE_YOU_WANT_TO_DO_THIS_ACTION")).toString();
	}
	
	/**
	 * Only the YES button acts. Any other button, or a sender ID not listed here, is ignored.
	 */
	@Subscribe
	public void handleEvent(DialogButtonClickedEvent event) {
		if(StringUtils.areTrimmedStrEql(event.getSenderID(), ADVANCE_PAYMENT_CREDIT_CARD_REFUND_SENDER_ID)) {
			if(event.getDialogButtonType() == DialogButtonType.YES) {
				doActionOnAdvancePaymentFullRefundConfirmation();
			}
		} else if(StringUtils.areTrimmedStrEql(event.getSenderID(), DELETE_LAST_INVOICE_CONFIRMATION_SENDER_ID)) {
			if(event.getDialogButtonType() == DialogButtonType.YES) {
				doActionOnDeleteLastInvoiceConfirmation();
			}
		} else if(StringUtils.areTrimmedStrEql(event.getSenderID(), EDIT_INVOICE_CONFIRMATION_SENDER_ID)) {
			if(event.getDialogButtonType() == DialogButtonType.YES) {
				doActionOnEditInvoiceConfirmation();
			}
		} else if(StringUtils.areTrimmedStrEql(event.getSenderID(), EDIT_PAYMENT_CONFIRMATION_SENDER_ID)) {
			if(event.getDialogButtonType() == DialogButtonType.YES) {
				doActionOnEditPaymentConfirmation();
			}
		} else if(StringUtils.areTrimmedStrEql(event.getSenderID(), RECALCULATE_SUBLEASE_CONFIRMATION_SENDER_ID)) {
			if(event.getDialogButtonType() == DialogButtonType.YES) {
				tryToCreateRecalculateSublease();
			}
		}
	}
	
	/**
	 * On success the refund posts AdvancePaymentFullRefundSuccessEvent; check failures show as
	 * warnings, other service errors as errors.
	 */
	private void doActionOnAdvancePaymentFullRefundConfirmation() {
		try {
			getEjbProxy().getSaldkont().refundAdvancePaymentFull(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new AdvancePaymentFullRefundSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(AdvancePaymentRefundEvent event) {
		view.closeWindow();
		PaymentData advancePaymentRefundData = getCommonPaymentDataForPayments();
		advancePaymentRefundData.setIsRefund(true);
		// An ADVANCE_TRANSFER record is refunded with PREPAYMENT_RETURN and any other advance type
		// with RECORD_RETURN. Both are marked as negated refunds.
		if(Nknjizba.NknjizbaType.fromCode(saldkontViewSelected.getSaldkontVrstaRacuna()) == Nknjizba.NknjizbaType.ADVANCE_TRANSFER) {  
			advancePaymentRefundData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.PREPAYMENT_RETURN.getCode()));
		} else {
			advancePaymentRefundData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.RECORD_RETURN.getCode()));
		}
		advancePaymentRefundData.setNegateAmount(true);
		advancePaymentRefundData.setIdDavek(getIdDavekForPrepayment());
		view.showPaymentFormView(advancePaymentRefundData);
	}
	
	/**
	 * The tax comes from the first detail line only. It is returned only when that line has an
	 * IdDavek and the SDavek entity exists; otherwise it is null.
	 */
	private Long getIdDavekForPrepayment() {
		List<RacunData> details = getEjbProxy().getInvoiceData().getRacunDataByIdSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		if(Utils.isNullOrEmpty(details)){
			return null;
		}
		RacunData detail = details.get(0);
		SDavek defaultTax = Objects.nonNull(detail.getIdDavek()) ? getEjbProxy().getUtils().findEntity(SDavek.class, detail.getIdDavek()) : null;
		return Objects.nonNull(defaultTax) ? defaultTax.getIdDavek() : null;
	}
	
	@Subscribe
	public void handleEvent(PaymentRefundEvent event) {
		view.closeWindow();
		PaymentData paymentRefundData = getCommonPaymentDataForPayments();
		paymentRefundData.setIsRefund(true);
		// The refund keeps the record's own type. When the record has an exchange, the card IDs of
		// its first Money row are copied into the form.
		paymentRefundData.setNknjizba(getEjbProxy().getKnjizba().getNknjizbaIdBySaldkont(saldkontViewSelected.getSaldkontVrstaRacuna()));
		paymentRefundData.setNegateAmount(true);
		if(Objects.nonNull(saldkontViewSelected.getSaldkontIdExchange())) {
			List<Money> payments = getEjbProxy().getMoney().getMoneyByIdMenjave(saldkontViewSelected.getSaldkontIdExchange());
			if(Utils.isNotNullOrEmpty(payments)) {
				paymentRefundData.setIdCards(payments.get(0).getIdCards());
			}
		}
		view.showPaymentFormView(paymentRefundData);
	}
	
	@Subscribe
	public void handleEvent(MinorAdjustmentEvent event) {
		view.closeWindow();
		tryToCreateMinorAdjustment();
	}
	
	/**
	 * After the adjustment is created, SaldkontWriteToDBSuccessEvent lets the global listeners
	 * refresh.
	 */
	private void tryToCreateMinorAdjustment() {
		try {
			getEjbProxy().getSaldkont().createMinorAdjustment(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(RecalculateSubleaseEvent event) {
		view.closeWindow();
		// The recalculation itself waits for the YES answer under
		// RECALCULATE_SUBLEASE_CONFIRMATION_SENDER_ID.
		view.showQuestion(RECALCULATE_SUBLEASE_CONFIRMATION_SENDER_ID, getMarinaProxy().getTranslation("WOULD_YOU_REALLY_LIKE_TO_PERFORM_THIS_OPERATION"));
	}
	
	private void tryToCreateRecalculateSublease() {
		try {
			// The sublease service recalculates the received invoice of the sublease owner linked
			// to the selected record.
			getEjbProxy().getBerthSublease().recalculateSubleaseOwnerReceivedInvoice(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(EditSaldkontEvent event) {
		view.closeWindow();
		// Reloads the entity so the form edits its current state rather than the list row.
		Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
		view.showSaldkontFormView(saldkont);
	}
	
	@Subscribe
	public void handleEvent(EditInvoiceClausesEvent event) {
		view.closeWindow();
		List<Nnklavzula> usedClauses = getEjbProxy().getSaldkont().getInvoiceClauses(saldkontViewSelected.getSaldkontIdSaldkont());
		view.showClauseSelectionView(usedClauses);
	}
	
	@Subscribe
	public void handleEvent(ClauseSelectionSuccessEvent event) {
		view.closeWindow();
		List<Nnklavzula> usedClauses = event.getClauses();
		// Replaces the record's clauses with the selection returned by the clause view.
		getEjbProxy().getSaldkont().updateSaldkontClauses(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont(), usedClauses);
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}
	
	@Subscribe
	public void handleEvent(EditInvoiceEvent event) {
		// Each owner has at most one SaldkontEdit at a time. Another invoice already open for
		// editing blocks this one with a warning. If this invoice is the one open, the question is
		// skipped and editing resumes directly. If there is none, the checks run and then the
		// question is asked. A false check result returns silently with the menu open.
		SaldkontEdit edit = getEjbProxy().getSaldkontEdit().getSaldontEditForOwner(saldkontViewSelected.getSaldkontIdKupca());
		if(Objects.nonNull(edit) && !edit.getIdSaldkont().equals(saldkontViewSelected.getSaldkontIdSaldkont())) {
			view.closeWindow();
			view.showWarning(getMarinaProxy().getTranslation("ONLY_ONE_INVOICE_CAN_BE_EDITED_AT_THE_SAME_TIME"));			
		} else {
			if(Objects.isNull(edit)) {
				Saldkont invoice = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
				try {
					if(!getEjbProxy().getSaldkont().performChecksBeforeInvoiceEdit(getMarinaProxy(), invoice)) {
						return;
					}
				} catch (Exception e) {
					view.closeWindow();
					view.showWarning(e.getMessage());
					return;
				}
				view.showQuestion(EDIT_INVOICE_CONFIRMATION_SENDER_ID, getMarinaProxy().getTranslation("WOULD_YOU_REALLY_LIKE_TO_PERFORM_THIS_OPERATION"));
			} else {
				doActionOnEditInvoiceConfirmation();
			}
		}
	}
	
	private void doActionOnEditInvoiceConfirmation() {
		view.closeWindow();
		showServiceManagerViewForEditInvoice();
	}
	
	/**
	 * Reuses the record's existing SaldkontEdit or creates one. Its ID is attached to the service
	 * data, and this class is passed as the caller of the service view.
	 */
	private void showServiceManagerViewForEditInvoice() {
		Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
		SaldkontEdit edit = getEjbProxy().getSaldkontEdit().getSaldkontEditForSaldkont(saldkontViewSelected.getSaldkontIdSaldkont());
		if(Objects.isNull(edit)) {
			edit = getEjbProxy().getSaldkontEdit().createInvoiceForEditing(getMarinaProxy(), saldkont);
		}
		PaymentData editInvoiceData = getEjbProxy().getSaldkont().getPaymentDataForEditInvoice(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		editInvoiceData.setIdSaldkontEdit(edit.getIdSaldkontEdit());
		view.showInvoiceServiceView(this.getClass(), editInvoiceData);
	}
	
	@Subscribe
	public void handleEvent(EditPaymentEvent event) {
		view.closeWindow();
		showPaymentFormViewForEditInvoice();
	}
	
	/**
	 * Runs the same pre-edit checks as invoices. An exception closes the menu and shows its
	 * message as a warning; a false result returns silently.
	 */
	private void showPaymentFormViewForEditInvoice() {
		Saldkont payment = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontViewSelected.getSaldkontIdSaldkont());
		try {
			if(!getEjbProxy().getSaldkont().performChecksBeforeInvoiceEdit(getMarinaProxy(), payment)) {
				return;
			}
		} catch (Exception e) {
			view.closeWindow();
			view.showWarning(e.getMessage());
			return;
		}
		view.showQuestion(EDIT_PAYMENT_CONFIRMATION_SENDER_ID, getMarinaProxy().getTranslation("WOULD_YOU_REALLY_LIKE_TO_PERFORM_THIS_OPERATION"));
	}
	
	private void doActionOnEditPaymentConfirmation() {
		view.closeWindow();
		// The payment form opens with data the service prepares for editing this payment.
		PaymentData editInvoiceData = getEjbProxy().getSaldkont().getPaymentDataForEditPayment(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
		view.showPaymentFormView(editInvoiceData);
	}
	
	@Subscribe
	public void handleEvent(DeleteSaldkontEvent event) {
		// Deletion waits for the YES answer under DELETE_LAST_INVOICE_CONFIRMATION_SENDER_ID.
		view.showQuestion(DELETE_LAST_INVOICE_CONFIRMATION_SENDER_ID, getProxy().getTranslation("WOULD_YOU_REALLY_LIKE_TO_PERFORM_THIS_OPERATION"));
	}
	
	private void doActionOnDeleteLastInvoiceConfirmation() {
		view.closeWindow();
		try {
			// Only a CheckException is caught here; success posts DeleteSaldkontSuccessEvent after
			// the notice.
			getEjbProxy().getSaldkont().deleteLastInvoice(getMarinaProxy(), saldkontViewSelected.getSaldkontIdSaldkont());
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new DeleteSaldkontSuccessEvent());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(CopySaldkontEvent event) {
		// The copy data is built before the window closes. When the copy has no known owner, the
		// owner manager opens straight away on the new entry form.
		PaymentData paymentData = getPaymentDataForCopyTransactionEntry();
		view.closeWindow();
		TransactionEntryFormPresenter transactionEntryFormPresenter = view.showTransactionEntryFormView(paymentData);
		if(!paymentData.isOwnerKnown()) {
			transactionEntryFormPresenter.showOwnerManagerView();
		}
	}
	
	/**
	 * Copies header fields from the entity, including the record type as both the current and the
	 * original type. Each detail line is rebuilt from the RacunData rows and marked as deletable
	 * and editable. Bookkeeping lines are rebuilt from the record's SaldkontKnjizbe rows.
	 */
	private PaymentData getPaymentDataForCopyTransactionEntry() {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(saldkontSelected.getIdKupca());
		paymentData.setIdPlovila(saldkontSelected.getIdPlovila());
		paymentData.setIdDn(saldkontSelected.getIdDn());
		paymentData.setNcard(saldkontSelected.getNcard());
		paymentData.setDate(saldkontSelected.getDatum());
		paymentData.setWholeAmount(saldkontSelected.getZaPlacilo());
		paymentData.setRecordType(saldkontSelected.getVrstaRacuna());
		paymentData.setRecordTypeOrg(saldkontSelected.getVrstaRacuna());
		paymentData.setDistributedType(saldkontSelected.getSdkRnTip());
		paymentData.setTransactionKind(saldkontSelected.getSdkRnPl());
		paymentData.setOriginalDate(saldkontSelected.getDatumOrg());
		paymentData.setMaturityDate(saldkontSelected.getDatumValutacije());
		paymentData.setSklic(saldkontSelected.getSklic());
		paymentData.setPaymentTax(StringUtils.emptyIfNull(saldkontSelected.getPaymentTax()).equals(YesNoKey.YES.sloVal()));
		paymentData.setComment(saldkontSelected.getKomentar());
		paymentData.setDocumentNumber(saldkontSelected.getNRacuna());
		paymentData.setSklic(saldkontSelected.getSklic());
		paymentData.setReferenceNumber(saldkontSelected.getnListine());
		paymentData.setInvoiceCurrency(saldkontSelected.getValutaRn());
		
		List<RacunData> details = getEjbProxy().getInvoiceData().getRacunDataByIdSaldkont(saldkontSelected.getIdSaldkont());
		List<PaymentData> paymentDataDetails = getEjbProxy().getInvoiceData().getInvoiceDataDetailsFromRacunDataList(paymentData, details);
		for (PaymentData pd : paymentDataDetails) {
			pd.setCanBeDeleted(true);
			pd.setCanBeEdited(true);
		}
		paymentData.setInvoiceDataDetails(paymentDataDetails);
		List<SaldkontKnjizbe> knjizbe = getEjbProxy().getKnjizba().getSaldkontKnjizbaListFromSaldkont(saldkontSelected.getIdSaldkont());
		List<PaymentData> records = getEjbProxy().getKnjizba().getPaymentDataBookeepingDetailsFromSaldkontKnjizbeList(knjizbe);
		paymentData.setBookkeepingDetails(records);
		
		return paymentData;
	}
	
	@Subscribe
	public void handleEvent(ShowActManagerViewEvent event) {
		view.closeWindow();
		// The action log filter takes the table name from the event and this record's ID as text.
		view.showActManagerView(new VAct(event.getTableName(), saldkontSelected.getIdSaldkont().toString()));
	}
	
	@Subscribe
	public void handleEvent(ShowDocumentNotesManagerViewEvent event) {
		view.closeWindow();
		// Notes are filtered by both the record ID and its IdKupca.
		VKupcibelezke kupcibelezkeFilterData = new VKupcibelezke();
		kupcibelezkeFilterData.setIdSaldkont(saldkontSelected.getIdSaldkont());
		kupcibelezkeFilterData.setIdkupca(saldkontSelected.getIdKupca());
		view.showDocumentNotesManagerView(kupcibelezkeFilterData);
	}
	
	@Subscribe
	public void handleEvent(TransferRecordToNewOwnerEvent event) {
		// The caller event must be set before the selection view opens. Selection results are
		// acted on only while it names a transfer flow.
		assignCallerEvent(event);
		view.closeWindow();
		view.showOwnerSelectFormView(new Kupci()).showOwnerSearchView();
	}
	
	@Subscribe
	public void handleEvent(OwnerSelectSuccessEvent event) {
		// Owner transfer keeps the record's IdPlovila and takes the newly selected owner.
		doActionOnBoatOwnerSelection(saldkontSelected.getIdPlovila(), event.getIdKupca());
	}
	
	@Subscribe
	public void handleEvent(TransferRecordToNewBoatEvent event) {
		assignCallerEvent(event);
		view.closeWindow();
		view.showVesselSelectFormView(new VPlovila()).showVesselSearchView();
	}
	
	@Subscribe
	public void handleEvent(VesselSelectSuccessEvent event) {
		// Boat transfer keeps the record's owner and takes the newly selected IdPlovila.
		doActionOnBoatOwnerSelection(event.getIdPlovila(), saldkontSelected.getIdKupca());
	}
	
	/**
	 * Both selection results share one service call. It runs only after a transfer event started
	 * the flow, so the same selection events are ignored in any other flow.
	 */
	private void doActionOnBoatOwnerSelection(Long idPlovila, Long idLastnika) {
		if(callerEvent != null && (callerEvent.getClass().isAssignableFrom(TransferRecordToNewOwnerEvent.class) || callerEvent.getClass().isAssignableFrom(TransferRecordToNewBoatEvent.class))) {
			transferRecordToNewBoatOwner(idPlovila, idLastnika);
		}
	}
	
	private void transferRecordToNewBoatOwner(Long idPlovila, Long idLastnika) {
		try {
			// On success SaldkontWriteToDBSuccessEvent is posted; only a CheckException is caught,
			// and it is shown as an error.
			getEjbProxy().getSaldkont().transferRecordToBoatOwner(getMarinaProxy(), saldkontSelected.getIdSaldkont(), idPlovila, idLastnika);
			getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent());
		} catch (CheckException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(ButtonFileDownloadClickedEvent event) {
		// Only the download button tagged with CREATE_CROATIA_EINVOICE_SENDER_ID starts the
		// export.
		if(event.getId().equals(CREATE_CROATIA_EINVOICE_SENDER_ID)) {
			view.closeWindow();
			tryToExportCroatiaEInvoice();
		}
	}

	private void tryToExportCroatiaEInvoice() {
		try {
			// The service returns the e-invoice XML as text. It is offered for download as
			// EInvoice.xml after a completion notice.
			String xmlString = getEjbProxy().getInvoiceExport().createCroatianEInvoiceFromSaldkont(getMarinaProxy(), saldkontSelected);
			FileByteData fileData = null;
			fileData = new FileByteData("EInvoice.xml", xmlString.getBytes());
			if(Objects.isNull(fileData)) {
				return;
			} else {
				view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
				view.showFileDownloadView(fileData);
			}
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(ReversalAllEvent event) {
		view.closeWindow();
		// The reverse-all action itself is left to global listeners; this handler only closes the
		// menu and forwards the event.
		getGlobalEventBus().post(event);
	}
	
	@Subscribe
	public void handleEvent(BookkeepingOfRecordEvent event) {
		view.closeWindow();
		try {
			// The record must pass the bookkeeping check before records are generated. A failed
			// check throws and is shown, so nothing is generated.
			Saldkont saldkont = getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontSelected.getIdSaldkont());
			getEjbProxy().getBookkeeping().checkSaldkontCanBeRecorded(getMarinaProxy(), saldkont);
			getEjbProxy().getBookkeeping().generateRecordsForSaldkontOnline(getMarinaProxy(), saldkontSelected.getIdSaldkont(), null);
			// Waits three seconds on the handling thread before opening the records view. An
			// interrupt ends the wait early and restores the thread's interrupt flag.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			view.showRecordsView(saldkontSelected.getIdSaldkont());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(ShowRecordsEvent event) {
		view.closeWindow();
		view.showRecordsView(saldkontSelected.getIdSaldkont());
	}
	
	@Subscribe
	public void handleEvent(ShowFbOrderEvent event) {
		view.closeWindow();
		view.showFbOrderFormView(getEjbProxy().getUtils().findEntity(FbOrder.class, saldkontSelected.getIdFbOrder()));
	}
	
	@Subscribe
	public void handleEvent(ChangeSaldkontLocationEvent event) {
		// Offers active Nnlocation entries, those whose akt equals the English yes value, ordered
		// by opis. The record's current location is preselected.
		List<Nnlocation> locations = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Nnlocation.class, "akt", YesNoKey.YES.engVal(), "opis");
		view.closeWindow();
		view.showLocationSelectionFormView(locations, saldkontSelected.getNnlocationId());
	}
	
	@Subscribe
	public void handleEvent(WriteOffInvoiceEvent event) {
		// The date form defaults to the database's today. Its answer returns as DateInsertedEvent
		// under WRITE_OFF_SENDER_ID.
		view.showSimpleDateFormView(WRITE_OFF_SENDER_ID, getMarinaProxy().getTranslation("WRITE_OFF_INVOICE"), getMarinaProxy().getTranslation("WRITE_OFF_DATE"),
				getEjbProxy().getUtils().getCurrentDBLocalDate());
	}
	
	@Subscribe
	public void handleEvent(DateInsertedEvent event) {
		if(StringUtils.areTrimmedStrEql(event.getId(), WRITE_OFF_SENDER_ID)) {
			tryToWriteOffInvoiceDocument(event.getDate());
		}
	}
	
	/**
	 * The chosen date becomes the write-off date of the record created from the selected invoice.
	 * Success posts SaldkontWriteToDBSuccessEvent; service errors are shown.
	 */
	private void tryToWriteOffInvoiceDocument(LocalDate date) {
		try {
			view.closeWindow();
			getEjbProxy().getSaldkont().getWriteoffSaldkontFromSaldkont(getMarinaProxy(), saldkontSelected, "", DateUtils.convertLocalDateToDate(date));
			getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}
	
	/**
	 * Clears the record's export number so it can be exported again. The button is shown only when
	 * that number is set.
	 */
	@Subscribe
	public void handleEvent(EnableRecordExportEvent event) {
		if(Objects.nonNull(saldkontSelected)) {
			view.closeWindow();
			getEjbProxy().getSaldkont().emptySaldkontExportNr(getMarinaProxy(), saldkontSelected.getIdSaldkont());
			getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent());
		}
	}
}
