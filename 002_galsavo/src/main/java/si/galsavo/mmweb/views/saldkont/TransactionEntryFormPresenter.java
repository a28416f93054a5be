package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.math.BigDecimal;
import java.util.Objects;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.InvoiceEvents.PaymentSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SaldkontWriteToDBSuccessEvent;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/**
 * The entry of a transaction, such as the copy of a record. The owner is taken from the owner
 * search; the transaction is checked and written as every record of the statement of account is.
 */
public class TransactionEntryFormPresenter extends BasePresenter {

	private final TransactionEntryFormView view;
	private final PaymentData paymentData;

	public TransactionEntryFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, TransactionEntryFormView view,
			PaymentData paymentData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.paymentData = paymentData;
		// A transaction is dated today unless its caller dated it, as an invoice's credit note is.
		if (Objects.isNull(paymentData.getDate())) {
			paymentData.setDate(getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		}
		view.setViewCaption(getProxy().getTranslation("TRANSACTION_NS"));
		view.init(paymentData);
		if (paymentData.isOwnerKnown()) {
			Kupci owner = getEjbProxy().getUtils().findEntity(Kupci.class, paymentData.getIdLastnika());
			view.setOwnerName(Objects.isNull(owner) ? null : owner.getName());
		}
	}

	public void showOwnerManagerView() {
		view.showOwnerSearchView(new Kupci());
	}

	@Subscribe
	public void handleEvent(OwnerEvents.ShowOwnerSearchViewEvent event) {
		showOwnerManagerView();
	}

	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		if (event.getSelectedBean() instanceof Kupci) {
			Kupci owner = (Kupci) event.getSelectedBean();
			paymentData.setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails(owner.getId());
			view.setOwnerName(owner.getName());
			view.closeOwnerSearchView();
		}
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		// A payment names its record type by its id and is booked with its type's code.
		if (Objects.isNull(paymentData.getRecordType()) && Objects.nonNull(paymentData.getNknjizba())) {
			paymentData.setRecordType(getEjbProxy().getUtils().findEntity(Nknjizba.class, paymentData.getNknjizba()).getSaldkont());
		}
		// A refund is entered as the amount paid out and booked as money going out.
		BigDecimal enteredAmount = paymentData.getWholeAmount();
		if (paymentData.isNegateAmount() || paymentData.isRefund()) {
			paymentData.setWholeAmount(NumberUtils.negate(enteredAmount));
		}
		Saldkont saldkont;
		try {
			saldkont = getEjbProxy().getSaldkont().checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(getMarinaProxy(), paymentData);
		} catch (IrmException e) {
			paymentData.setWholeAmount(enteredAmount);
			view.showWarning(e.getMessage());
			return;
		}
		paymentData.setIdSaldkont(saldkont.getIdSaldkont());
		getGlobalEventBus().post(new PaymentSuccessEvent(paymentData));
		getGlobalEventBus().post(new SaldkontWriteToDBSuccessEvent().setEntity(saldkont));
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		view.closeView();
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();
	}
}
