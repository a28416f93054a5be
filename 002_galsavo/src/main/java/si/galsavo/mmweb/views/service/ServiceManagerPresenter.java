/*
 * Drives the services window. The constructor sets the caption, points the lazy table at the
 * service count and page queries, and loads the first page. Both queries use the shared filter
 * object. An InsertServiceEvent fills and shows the entry row with the active service codes. A
 * confirm click checks the code and quantity, then builds an MStoritve from the filter's owner and
 * vessel, the session's location and the database's current date, prices it, and stores it through
 * the server's check. When invoiceEnteredServices is set, the stored service is invoiced at once
 * and the result is posted on the global bus.
 */
package si.galsavo.mmweb.views.service;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Arrays;
import java.util.Objects;

import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.InvoiceEvents.InvoiceServicesSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SaldkontWriteToDBSuccessEvent;
import si.galsavo.mmweb.events.main.ServiceEvents.InsertServiceEvent;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/**
 * The services that the filter finds. A new service is entered for the filter's owner and vessel,
 * on today's date, and checked and priced as every service is.
 */
public class ServiceManagerPresenter extends BasePresenter {

	private final ServiceManagerView view;
	private final VStoritve serviceFilterData;
	private final LazyCustomTable<VStoritve> table;
	/**
	 * False until setInvoiceEnteredServices turns it on; it is read afresh on every confirm click.
	 */
	private boolean invoiceEnteredServices;

	public ServiceManagerPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ServiceManagerView view,
			VStoritve serviceFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.serviceFilterData = serviceFilterData;
		view.setViewCaption(getProxy().getTranslation("SERVICES_NS"));
		table = view.getLazyCustomTable();
		// The lambdas hold the filter object itself, not a copy, so each later search reads
		// whatever the filter holds at that moment.
		table.setDataSource(() -> getEjbProxy().getServices().getMStoritveFilterResultsCount(getMarinaProxy(), serviceFilterData),
				(first, count, sortStates) -> getEjbProxy().getServices().getMStoritveResultList(getMarinaProxy(), first, count, serviceFilterData,
						sortStates));
		// Loads page one as soon as the presenter exists, so the window never opens on an empty
		// table.
		table.goToFirstPageAndSearch();
	}

	/**
	 * Opened to invoice, as a record's options open it, each service entered is invoiced by post at
	 * once to the filter's owner and vessel; the window that opened it hears of the invoice.
	 */
	public void setInvoiceEnteredServices(boolean invoiceEnteredServices) {
		this.invoiceEnteredServices = invoiceEnteredServices;
	}

	@Subscribe
	public void handleEvent(InsertServiceEvent event) {
		// The code list is fetched anew on every insert request, so codes made active in the
		// meantime appear the next time.
		view.showServiceEntry(getEjbProxy().getServiceCode().getAllActiveServiceCodes());
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		// Both inputs are required: a blank or null code, or a null quantity, shows the warning
		// and returns before anything is built, stored or searched again.
		if (StringUtils.isBlank(view.getEnteredServiceCode()) || Objects.isNull(view.getEnteredQuantity())) {
			view.showWarning(getProxy().getTranslation("VALUE_MUST_BE_INSERTED"));
			return;
		}
		MStoritve service = new MStoritve();
		service.setStoritev(view.getEnteredServiceCode());
		service.setKolicina(view.getEnteredQuantity());
		service.setIdLastnika(serviceFilterData.getIdLastnika());
		service.setIdPlovila(serviceFilterData.getIdPlovila());
		service.setNnlocationId(getProxy().getLocationId());
		// The date comes from the database rather than the web server's clock, without a time
		// part.
		service.setDatum(getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		getEjbProxy().getServices().calculateZnesekForService(getMarinaProxy(), service);
		try {
			// An IrmException from either the check and insert or the invoicing skips the success
			// notice, and its message is shown as the warning instead.
			getEjbProxy().getServices().checkAndInsertOrUpdateMStoritve(getMarinaProxy(), service, null, new UserDecisions());
			// Runs only after the insert call returned without an exception, so only a stored
			// service is invoiced.
			if (invoiceEnteredServices) {
				invoiceService(service);
			}
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		} catch (IrmException e) {
			view.showWarning(e.getMessage());
		}
		// Runs on success and on failure alike, so the table is reloaded after every confirm that
		// got past the input check.
		table.search();
	}

	/**
	 * Invoices just this one service as a by-post record for the filter's owner, vessel and card.
	 */
	private void invoiceService(MStoritve service) throws IrmException {
		PaymentData invoiceParamData = new PaymentData();
		invoiceParamData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		invoiceParamData.setIdLastnika(serviceFilterData.getIdLastnika());
		invoiceParamData.setIdPlovila(serviceFilterData.getIdPlovila());
		invoiceParamData.setNcard(serviceFilterData.getNcard());
		Saldkont invoice = getEjbProxy().getSaldkont().createInvoiceFromPaymentDataAndServices(getMarinaProxy(), invoiceParamData, Arrays.asList(service), false);
		// Two events go out in order: first the new invoice's id, then the invoice entity itself.
		getGlobalEventBus().post(new InvoiceServicesSuccessEvent(invoice.getIdSaldkont()));
		getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent().setEntity(invoice));
	}
}
