package si.galsavo.mmweb.views.plovilakupci;

import si.galsavo.mm.entities.VNcard;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The access cards of an owner and vessel. */
public interface CardManagerView extends BaseView {

	LazyCustomTable<VNcard> getLazyCustomTable();
	void showWarning(String warning);
	void showNotification(String notification);
}
