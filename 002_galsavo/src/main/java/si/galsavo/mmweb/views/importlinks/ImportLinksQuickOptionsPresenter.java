/*
 * Drives a quick-options popup for one selected import-link row. On construction it sets the
 * caption and decides which action buttons the view shows. That choice depends on the row's
 * status, direction and linked table type, together with settings and user rights. It also
 * prepares a downloadable copy of the stored payload. Each @Subscribe handler closes the view,
 * checks the row's status again, and calls the import-links, export or API services. On success it
 * posts an event on the global bus so other listeners can refresh. Service errors are caught and
 * shown in the view, except the unknown-table case of the owner handler, which has no try block.
 */
package si.galsavo.mmweb.views.importlinks;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDate;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.ImportLinks.LinkStatusType;
import si.galsavo.mm.entities.ImportLinks.LinkTableType;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.DataImportEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.payment.utils.StringUtils;

public class ImportLinksQuickOptionsPresenter extends BasePresenter {
	
	private ImportLinksQuickOptionsView view;
	
	/**
	 * The view row whose table name, intId, status and direction drive every button and handler
	 * decision; it is set once and never reloaded, so handlers see the status as it was when the
	 * popup opened.
	 */
	private VImportLinks importLinksSelected;
	/**
	 * Stays null when the stored ImportLinks entity has no data, in which case the download button
	 * remains hidden.
	 */
	private FileByteData downloadData = null;
	
	public ImportLinksQuickOptionsPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ImportLinksQuickOptionsView view, VImportLinks importLinksSelected) {
    	super(globalEventBus, presenterEventBus, proxy, view);
    	this.view = view;
    	this.importLinksSelected = importLinksSelected;
        // Visibility is computed once here, so a status change made by a handler is not reflected
        // until a new presenter is built.
        init();
    }
    
    private void init() {
		view.setViewCaption(getProxy().getTranslation("OPTION_NP") + " - " + getProxy().getTranslation("DATA_EXCHANGE"));
		setFieldsVisibility();
		// Must run after setFieldsVisibility, which hides the download button unconditionally;
		// this call turns it back on only when a payload exists, and swapping the order would
		// always hide it.
		setDownloadDataButton();
	}
    
    private void setFieldsVisibility() {
    	// Resend is offered for outbound rows in ERROR or SEND only when the NAV data-exchange
    	// setting is on, which defaults to false.
    	view.setResendButtonVisible((getStatus().equals(LinkStatusType.ERROR.getCode()) || getStatus().equals(LinkStatusType.SEND.getCode()))
				&& getDirection().equals(ImportLinks.LinkDirectionType.OUTBOUND.getCode())
				&& getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false));
    	// Confirm needs an inbound ERROR row, the NAV setting, and a user name equal to INFO
    	// ignoring case, so for example "info" also qualifies.
    	view.setConfirmButtonVisible(getStatus().equals(LinkStatusType.ERROR.getCode()) && getDirection().equals(ImportLinks.LinkDirectionType.INBOUND.getCode())
				&& getProxy().getUser().toUpperCase().equals("INFO") && getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false));
    	// Set OK and Set Error mirror each other: one appears for ERROR rows, the other for OK
    	// rows, and both require the CONFIRM_IMPORT_LINKS right.
    	view.setSetOkButtonVisible(getStatus().equals(LinkStatusType.ERROR.getCode()) && getProxy().getMarinaProxy().doesUserHaveRight(RightsPravica.CONFIRM_IMPORT_LINKS));
    	view.setSetErrorButtonVisible(getStatus().equals(LinkStatusType.OK.getCode()) && getProxy().getMarinaProxy().doesUserHaveRight(RightsPravica.CONFIRM_IMPORT_LINKS));
    	
    	view.setDataExchangeButtonVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)
    										|| getEjbProxy().getImportLinks().isOnlineDataExchange());
    	LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
    	// Because && binds tighter than ||, this reads as E_INVOICE OR (data-exchange customer
    	// type or online exchange) AND table in SALDKONT, SALDKONT_ZAP or EXCHANGE; for example a
    	// KUPCI row with online exchange on gets no button, while an E_INVOICE row always does.
    	view.setSendDataButtonVisible(linkTable == LinkTableType.E_INVOICE
					    			|| (ExportCustomerType.fromCode(getEjbProxy().getSettings().getExportCustomers(true)).isDataExchange()
										|| getEjbProxy().getImportLinks().isOnlineDataExchange())
    								&& (linkTable == LinkTableType.SALDKONT || linkTable == LinkTableType.SALDKONT_ZAP || linkTable == LinkTableType.EXCHANGE));
    	// Check is offered only for E_INVOICE rows when the Croatian e-invoice setting is on.
    	view.setCheckDataButtonVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES) && linkTable == LinkTableType.E_INVOICE);
    	view.setDownloadDataButtonVisible(false);
	}
    
    /**
     * Null direction or status becomes an empty string so the equals calls in setFieldsVisibility
     * cannot throw; the event handlers read getStatus() from the row directly instead.
     */
    private String getDirection() {
    	return StringUtils.emptyIfNull(importLinksSelected.getDirection());
    }
    
    private String getStatus() {
    	return StringUtils.emptyIfNull(importLinksSelected.getStatus());
    }
	
	private void setDownloadDataButton() {
		// The payload is read from the full ImportLinks entity found by the row's id rather than
		// from the view row.
		ImportLinks importLinks = (ImportLinks) getEjbProxy().getUtils().findEntity(ImportLinks.class, importLinksSelected.getIdImportLinks());
		if (Objects.nonNull(importLinks.getData())) {
			// String.getBytes encodes with the platform default charset, and the file is always
			// named data.txt.
			downloadData = new FileByteData("data.txt", importLinks.getData().getBytes());
			view.setDownloadDataResource(downloadData.getFileData(), "data.txt");
			view.setDownloadDataButtonVisible(true);
		}
	}
    
    @Subscribe
    public void handleEvent(DataImportEvents.SendInvoiceEvent event) {
    	view.closeView();
    	try {
    		// Sending is blocked for OK rows, and for SEND rows unless the table is E_INVOICE; for
    		// example SEND on SALDKONT shows the warning, while SEND on E_INVOICE is resent.
    		if (!importLinksSelected.getStatus().equals(LinkStatusType.OK.getCode()) 
    				&& (!importLinksSelected.getStatus().equals(LinkStatusType.SEND.getCode()) || importLinksSelected.getTableName().equals(LinkTableType.E_INVOICE.getCode()))) {
	    		// intId is the key of the row in the table named by the link, so its meaning
	    		// changes with the branch below.
	    		Long id = importLinksSelected.getIntId();
	    		if (LinkTableType.fromCode(importLinksSelected.getTableName()) == LinkTableType.SALDKONT_ZAP) {
	    			SaldkontZap saldkontZap = (SaldkontZap)getEjbProxy().getUtils().findEntity(SaldkontZap.class, id);
	    			if (Objects.nonNull(saldkontZap)) {
	    				// An entry is sent under its parent invoice id with its own id as the
	    				// third argument; if the entry is not found nothing is sent, yet success
	    				// is still posted.
	    				getEjbProxy().getImportLinks().sendInvoice(getMarinaProxy(), saldkontZap.getIdPlSaldkont(), id, null);
	    			}
	    		} else if (LinkTableType.fromCode(importLinksSelected.getTableName()) == LinkTableType.E_INVOICE) {
	    			getEjbProxy().getImportLinks().sendEInvoice(getMarinaProxy(), id);
	    		} else if (LinkTableType.fromCode(importLinksSelected.getTableName()) == LinkTableType.EXCHANGE) {
	    			Exchange exchange = (Exchange)getEjbProxy().getUtils().findEntity(Exchange.class, id);
	    			// An exchange is sent under the invoice id it refers to, with the exchange id
	    			// passed as the last argument.
	    			getEjbProxy().getImportLinks().sendInvoice(getMarinaProxy(), exchange.getIdSaldkont(), null, id);
	    		} else {
	    			// Any other table treats intId itself as the invoice id.
	    			getEjbProxy().getImportLinks().sendInvoice(getMarinaProxy(), id, null, null);
	    		}
	    		getGlobalEventBus().post(new DataImportEvents.SuccessImportLinksEvent());
    		} else {
    			view.showWarning("Invoice was allready sent!");
    		}
    	} catch (Exception e) {
    		view.showError("Error sending document to NAV, error message : " + e.getMessage());
    	}
    }
    
    @Subscribe
    public void handleEvent(DataImportEvents.ConfirmImportLinksEvent event) {
    	view.closeView();
    	try {
    		// Confirm is allowed only when the row is neither OK nor SEND.
    		if (!importLinksSelected.getStatus().equals(LinkStatusType.OK.getCode()) && !importLinksSelected.getStatus().equals(LinkStatusType.SEND.getCode())) {
    			getEjbProxy().getImportLinks().confirmImportLinks(importLinksSelected);
    			getGlobalEventBus().post(new DataImportEvents.SuccessImportLinksEvent());
    		} else {
    			view.showWarning("Record is not in status Error!");
    		}
    	} catch (Exception e) {
    		view.showError("Error confirming record, error message : " + e.getMessage());
    	}
    }
    
    @Subscribe
    public void handleEvent(DataImportEvents.OkImportLinksEvent event) {
    	view.closeView();
    	try {
    		// Uses the same status gate as confirm but marks the record OK through
    		// updateImportLinksToOk.
    		if (!importLinksSelected.getStatus().equals(LinkStatusType.OK.getCode()) && !importLinksSelected.getStatus().equals(LinkStatusType.SEND.getCode())) {
    			getEjbProxy().getImportLinks().updateImportLinksToOk(importLinksSelected);
    			getGlobalEventBus().post(new DataImportEvents.SuccessImportLinksEvent());
    		} else {
    			view.showWarning("Record is not in status Error!");
    		}
    	} catch (Exception e) {
    		view.showError("Error confirming record, error message : " + e.getMessage());
    	}
    }
    
    @Subscribe
    public void handleEvent(DataImportEvents.ErrorImportLinksEvent event) {
    	view.closeView();
    	try {
    		// The inverse gate: only rows currently in OK can be moved back to error.
    		if (!importLinksSelected.getStatus().equals(LinkStatusType.OK.getCode())) {
    			view.showWarning("Record is not in status OK!");
    		} else {
    			getEjbProxy().getImportLinks().updateImportLinksToError(getMarinaProxy(), importLinksSelected);
    			getGlobalEventBus().post(new DataImportEvents.SuccessImportLinksEvent());
    		}
    	} catch (Exception e) {
    		view.showError("Error confirming record, error message : " + e.getMessage());
    	}
    }
    
    @Subscribe
    public void handleEvent(DataImportEvents.ImportLinksDataExchangeEvent event) {
    	view.closeView();
    	// The NAV block and the online block below are independent, so both can run for one event.
    	if (getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE, false)) {
	    	try {
	    		if (Objects.nonNull(importLinksSelected) && Objects.nonNull(importLinksSelected.getIdImportLinks())) {
	    			// Resets this record's count before fetching, and only when the popup has a
	    			// row with an id.
	    			getEjbProxy().getImportLinks().resetImportLinksCount(importLinksSelected.getIdImportLinks());
	    		}
	    		// getNavReceipt returns the number of records transferred, which is reported in
	    		// the notification.
	    		Long zapisov = getEjbProxy().getImportLinks().getNavReceipt();
	    		view.showNotification("NAV outbox processed succesfully, " + zapisov.toString() +" transfered.");
	    	} catch (Exception e) {
	    		view.showError("Error sending document to NAV, error message : " + e.getMessage());
	    	}
    	} 
    	if (getEjbProxy().getImportLinks().isOnlineDataExchange()) {
    		// The customer export type picks which external API payments are pulled from; other
    		// types call nothing but still show the success notification.
    		ExportCustomerType exportCustomerType = ExportCustomerType.fromCode(getEjbProxy().getSettings().getExportCustomers(true));
    		try {
    			switch (exportCustomerType) {
    				case XERO_API:
    					getEjbProxy().getXeroApi().getPaymentsFromXero(getMarinaProxy());
    				case D365_API:
    					getEjbProxy().getD365Api().getPaymentsFromD365(getMarinaProxy());
    					break;
    			default:
    				break;
    			}
    			view.showNotification("Payments processed succesfully.");
    		} catch (Exception e) {
    			e.printStackTrace();
    			view.showError(e.getMessage());
    		}
    	}
    }
    
    @Subscribe
    public void handleEvent(DataImportEvents.OpenOwnerEvent event) throws IrmException {
    	view.closeView();
    	
    	// UNKNOWN throws IrmException outside any try block, so it leaves this handler instead of
    	// being shown in the view.
    	LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
    	Long idPlovila = null;
    	Long idKupca = null;
    	
    	switch (linkTable) {
	    	case UNKNOWN:
	    		throw new IrmException("Internal error: link table not found " + importLinksSelected.getTableDescription() + "!");
	        case SALDKONT:
	        // E_INVOICE rows point at an invoice just as SALDKONT rows do.
	        case E_INVOICE:
	        	Saldkont saldkont = (Saldkont)getEjbProxy().getUtils().findEntity(Saldkont.class, importLinksSelected.getIntId());
	        	if (Objects.nonNull(saldkont)) {
	        		idKupca = saldkont.getIdKupca();
	        		idPlovila = saldkont.getIdPlovila();
	        	}
	        	break;
	        case SALDKONT_ZAP:
	        	SaldkontZap saldkontZap = (SaldkontZap)getEjbProxy().getUtils().findEntity(SaldkontZap.class, importLinksSelected.getIntId());
	        	if (Objects.nonNull(saldkontZap)) {
	        		// An entry resolves to its invoice through getIdSaldkont to find customer and
	        		// vessel.
	        		Saldkont saldkontAko = (Saldkont)getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
	        		if (Objects.nonNull(saldkontAko)) {
	        			idKupca = saldkontAko.getIdKupca();
	            		idPlovila = saldkontAko.getIdPlovila();
	        		}
	        	}
	            break;
	        case S_DOKUMENT:
	        	SDokument dokument = (SDokument)getEjbProxy().getUtils().findEntity(SDokument.class, importLinksSelected.getIntId());
	        	if (Objects.nonNull(dokument)) {
	        		// A document yields only the owner id, so the owner view is opened, never the
	        		// vessel view.
	        		idKupca = dokument.getIdLastnika();
	        	}
	            break;
	        case KUPCI:
	        	// For KUPCI the link's intId is the customer id itself, with no lookup.
	        	idKupca = importLinksSelected.getIntId();
	            break;
	        case EXCHANGE:
	        	Exchange exchange = (Exchange)getEjbProxy().getUtils().findEntity(Exchange.class, importLinksSelected.getIntId());
	        	if (Objects.nonNull(exchange)) {
	        		Saldkont esaldkont = (Saldkont)getEjbProxy().getUtils().findEntity(Saldkont.class, exchange.getIdSaldkont());
	        		if (Objects.nonNull(esaldkont)) {
	        			idKupca = esaldkont.getIdKupca();
	            		idPlovila = esaldkont.getIdPlovila();
	        		}
	        	}
	            break;
	        default:
	    		break;
		}
    	// When no entity was found, both ids are null and no view is opened.
    	showVesselOwnerOrOwnerInfoView(idKupca, idPlovila);
    }
    
	private void showVesselOwnerOrOwnerInfoView(Long idKupca, Long idPlovila) {
		// A vessel id of 0 counts as no vessel; for example idPlovila 0 with idKupca 5 opens owner
		// info for 5.
		if (Objects.nonNull(idPlovila) && !idPlovila.equals(0L)) {
			view.showVesselOwnerInfoView(idPlovila);
		} else if (Objects.nonNull(idKupca)) {
			view.showOwnerInfoView(idKupca);
		}
	}
	
	@Subscribe
	public void handleEvent(DataImportEvents.SendDataEvent event) throws InternalNRException {
		view.closeView();
		
		LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
    	
    	try {
    		// Each branch fills the invoice and its date and, where relevant, the entry or
    		// exchange id; the routing after the switch uses these values.
    		LocalDate date = null;
    		Saldkont saldkont = null;
    		SaldkontZap saldkontZap = null;
    		Long idSaldkontZap = null;
    		Long idExchange = null;
	    	switch (linkTable) {
		        case SALDKONT:
		        	saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, importLinksSelected.getIntId());
		        	if (Objects.nonNull(saldkont)) {
		        		date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		        	}
		        	break;
		        case SALDKONT_ZAP:
		        	saldkontZap = (SaldkontZap) getEjbProxy().getUtils().findEntity(SaldkontZap.class, importLinksSelected.getIntId());
		        	// The entry's own id is kept so the send carries it alongside the parent
		        	// invoice.
		        	idSaldkontZap = saldkontZap.getIdSaldkontZap();
		        	saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		        	if (Objects.nonNull(saldkont)) {
		        		date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		        	}
		        	break;
		        case S_DOKUMENT:
		        	SDokument dokument = (SDokument) getEjbProxy().getUtils().findEntity(SDokument.class, importLinksSelected.getIntId());
		        	if (Objects.nonNull(dokument)) {
		        		date = dokument.getDatum();
		        	}
		        	break;
		        case EXCHANGE:
		        	Exchange exchange = (Exchange)getEjbProxy().getUtils().findEntity(Exchange.class, importLinksSelected.getIntId());
		        	if (Objects.nonNull(exchange)) {
		        		idExchange = exchange.getId();
		        		saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, exchange.getIdSaldkont());
		        		if (Objects.nonNull(saldkont)) {
		        			date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		        		}
		        	}
		        	break;
		        case E_INVOICE:
		        	saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, importLinksSelected.getIntId());
		        	if (Objects.nonNull(saldkont)) {
		        		date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		        	}
		        	break;
		        default:
		        	date = null;
		        	break;
			}
	    	
			// For SAP the same date is passed as start and end of the period, so only that one day
			// is sent together with the invoice; the date stays null when no entity was found.
			if (ExportCustomerType.fromCode(getEjbProxy().getSettings().getExportCustomers(true)) == ExportCustomerType.SAP) {
				getEjbProxy().getSapDataSender().sendDataToSapInPeriod(getProxy().getMarinaProxy(), date, date, false, saldkont, false);
	    	} else if (Objects.nonNull(saldkont) && linkTable != LinkTableType.E_INVOICE) {
	    		if (Objects.nonNull(saldkont) && linkTable != LinkTableType.E_INVOICE) {
	    			getEjbProxy().getImportLinks().sendInvoice(getMarinaProxy(), saldkont.getIdSaldkont(), idSaldkontZap, idExchange);
	    		}
	    		if (Objects.nonNull(saldkont) && linkTable == LinkTableType.E_INVOICE) {
	    			getEjbProxy().getImportLinks().sendEInvoice(getMarinaProxy(), saldkont.getIdSaldkont());
	    		}
	    	} else {
	    		getEjbProxy().getKnjizbaExport().sendDataToExternalSystem(getMarinaProxy(), saldkont, idSaldkontZap, idExchange);
	    	}
	    	
	    	// Success is posted after whichever route ran, and is skipped only when a call throws.
	    	getGlobalEventBus().post(new DataImportEvents.SuccesDataSendEvent());
    	} catch (Exception e) {
    		e.printStackTrace();
    		view.showError("Error sending document to NAV, error message : " + e.getMessage());
    	}
	}
	
	@Subscribe
	public void handleEvent(DataImportEvents.CheckDataEvent event) throws InternalNRException {
		view.closeView();
		
		LinkTableType linkTable = LinkTableType.fromCode(importLinksSelected.getTableName());
    	
    	try {
    		Saldkont saldkont = null;
	    	switch (linkTable) {
		        case E_INVOICE:
		        	// Only E_INVOICE rows load an invoice; for other tables saldkont stays null
		        	// and nothing is checked.
		        	saldkont = (Saldkont) getEjbProxy().getUtils().findEntity(Saldkont.class, importLinksSelected.getIntId());
		        	break;
		        default:
		        	break;
			}
	    	
	    	if (Objects.nonNull(saldkont) && linkTable == LinkTableType.E_INVOICE) {
	    		// The call takes only the marina proxy, so it refreshes the status of sent
	    		// invoices in general rather than this one invoice.
	    		getEjbProxy().getCroatiaEInvoiceSender().updateSentInvoicesStatus(getMarinaProxy());
	    	}
	    	
	    	// Posted even when no check ran, because non-E_INVOICE rows skip the call without
	    	// error.
	    	getGlobalEventBus().post(new DataImportEvents.SuccesDataSendEvent());
	    	
    	} catch (Exception e) {
    		e.printStackTrace();
    		view.showError("Error checkinh document, error message : " + e.getMessage());
    	}
	}
}
