package si.galsavo.mmweb.views.service;

import java.math.BigDecimal;
import java.util.List;

import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The services of an owner and vessel, with a row to enter a new one. */
public interface ServiceManagerView extends BaseView {

	LazyCustomTable<VStoritve> getLazyCustomTable();
	/** Shows the entry row, its service chosen among the given codes. */
	void showServiceEntry(List<MNnstomar> serviceCodes);
	String getEnteredServiceCode();
	BigDecimal getEnteredQuantity();
	void showWarning(String warning);
	void showNotification(String notification);
}
