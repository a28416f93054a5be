package si.galsavo.mmweb.views.saldkont;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

/** The owner's records that a payment transaction of a payment system may pay. */
public interface PaymentTransactionInternalView extends BaseView {

	SaldkontTablePresenter addSaldkontTable(ProxyData proxyData, VSaldkont saldkontFilterData);
	void showWarning(String warning);
	void showNotification(String notification);
	void closeView();
}
