package si.galsavo.mmweb.views.najave;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The crane plans of a day, and the form of a new plan. */
public interface CranePlanningView extends BaseView {

	LazyCustomTable<VNajave> getLazyCustomTable();
	void showCranePlanForm(Najave najave, Map<String, ListDataSource<?>> dataSourceMap);
	void closeCranePlanForm();
	void showWarning(String warning);
	void showNotification(String notification);

	/** The user asks for a new crane plan. */
	public static class InsertCranePlanEvent {
	}
}
