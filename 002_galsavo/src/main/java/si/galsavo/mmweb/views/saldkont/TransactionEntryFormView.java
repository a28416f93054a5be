package si.galsavo.mmweb.views.saldkont;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.views.base.BaseView;

/** The entry of a transaction of the statement of account: its owner, date, amount and comment. */
public interface TransactionEntryFormView extends BaseView {

	void init(PaymentData paymentData);
	void setOwnerName(String ownerName);
	void showOwnerSearchView(Kupci kupciFilterData);
	void closeOwnerSearchView();
	void showWarning(String warning);
	void showNotification(String notification);
	void closeView();
}
