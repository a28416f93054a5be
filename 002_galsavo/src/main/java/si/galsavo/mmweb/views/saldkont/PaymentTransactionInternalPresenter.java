/*
 * Lets the user pick one statement-of-account record of the transaction's owner and turn the
 * payment transaction into an actual payment against it. The constructor filters the records by
 * the owner's id and searches at once. Table selection events keep the latest pick, and Confirm
 * hands it to the payment service together with the transaction.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Arrays;
import java.util.Objects;

import si.galsavo.mm.entities.VPaymentTransaction;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.TableSelectionChangedEvent;

/**
 * A payment transaction of a payment system, paid into the owner's records: the record selected
 * gets the actual payment. The records' own options open read-only from here.
 */
public class PaymentTransactionInternalPresenter extends BasePresenter {

	private final PaymentTransactionInternalView view;
	private final VPaymentTransaction paymentTransaction;
	private VSaldkont selectedSaldkont;

	public PaymentTransactionInternalPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, PaymentTransactionInternalView view,
			VPaymentTransaction paymentTransaction) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.paymentTransaction = paymentTransaction;
		view.setViewCaption(getProxy().getTranslation("PAYMENT_TRANSACTION"));
		VSaldkont saldkontFilterData = new VSaldkont();
		// Only this owner's records are listed. The caller class is set to this presenter's class
		// for the table to use.
		saldkontFilterData.setSaldkontIdKupca(paymentTransaction.getIdLastnika());
		saldkontFilterData.setCallerClass(getClass());
		view.addSaldkontTable(getProxy(), saldkontFilterData).goToFirstPageAndSearch();
	}

	@Subscribe
	public void handleEvent(TableSelectionChangedEvent event) {
		// Each change overwrites the pick. A cleared selection leaves null, which Confirm refuses
		// with a warning.
		selectedSaldkont = (VSaldkont) event.getSelectedBean();
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		if (Objects.isNull(selectedSaldkont)) {
			view.showWarning(getProxy().getTranslation("NO_RECORD_SELECTED"));
			return;
		}
		try {
			// The single pick is wrapped as a one-item list. If the service raises IrmException,
			// its message shows as a warning and the window stays open for another try.
			getEjbProxy().getPaymentTransaction().createActualPaymentFromPaymentTransactionForSelectedInternalTransactions(getMarinaProxy(),
					paymentTransaction, Arrays.asList(selectedSaldkont), null);
		} catch (IrmException e) {
			view.showWarning(e.getMessage());
			return;
		}
		// On success the window closes; nothing is posted to the outer bus.
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
		view.closeView();
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();
	}
}
