/*
 * Contract of the reservation form. init binds the reservation and its dropdown sources, and the
 * other methods set delete visibility, show messages, close the view and open a waitlist picker,
 * whose presenter is returned so the caller can adjust its view.
 */
package si.galsavo.mmweb.views.rezervac;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

/** The form of one reservation. */
public interface ReservationFormView extends BaseView {

	void init(Rezervac rezervac, Map<String, ListDataSource<?>> dataSourceMap);
	void setDeleteButtonVisible(boolean visible);
	/** Shows the values written into the reservation since init. */
	void refreshFields();
	void showWarning(String warning);
	void showNotification(String notification);
	void closeView();
	WaitlistManagerPresenter showWaitlistManagerView(ProxyData proxyData, VWaitlist waitlistFilterData, VWaitlist waitlistParamData);
}
