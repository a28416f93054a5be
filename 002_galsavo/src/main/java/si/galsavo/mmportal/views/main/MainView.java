package si.galsavo.mmportal.views.main;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.saldkont.SaldkontTablePresenter;

/** The logged-in owner's page: the balance and the owner's invoices and payments. */
public interface MainView extends BaseView {

	void setOwnerBalance(String balance);
	SaldkontTablePresenter addSaldkontTable(ProxyData proxy, VSaldkont saldkontFilterData);
}
