/*
 * Declares what the berth presenter can do to its form. It can build the form from the berth and
 * select lists, mark, caption, enable or hide fields by property id, show messages, refresh the
 * attachments table and open the sublease manager. Fields are named by the same id strings the
 * presenter uses as data source keys.
 */
package si.galsavo.mmweb.views.nnprivez;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mmweb.views.base.BaseView;

/** The berth form, on a desktop window or a mobile page. init runs before any field is set. */
public interface BerthFormView extends BaseView {

	void init(Nnprivez nnprivez, Map<String, ListDataSource<?>> dataSourceMap);
	void showWarning(String warning);
	void showError(String error);
	void showNotification(String notification);
	void closeView();
	void setFieldInputRequiredById(String id);
	void setFieldCaptionById(String id, String caption);
	void setFieldEnabledById(String id, boolean enabled);
	void setFieldVisibleById(String id, boolean visible);
	void setBerthSubleasesButtonEnabled(boolean enabled);
	void setBerthSubleasesButtonVisible(boolean visible);
	void setTextFieldConvertedValueById(String id, Object value);
	void setCheckboxFieldValueById(String id, Boolean value);
	void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled);
	/**
	 * The two-argument overload has no squared flag.
	 */
	void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled, boolean squared);
	void updateAttachmentsTable(List<Nnpriklj> prikljucki);
	void showBerthSubleaseManagerView(VBerthSublease berthSubleaseFilterData);
}
