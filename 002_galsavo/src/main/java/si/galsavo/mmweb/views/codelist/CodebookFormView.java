/*
 * Declares what a presenter can ask of one codebook record's form: build it once from the record,
 * the lookup lists and the field list, then require or hide fields, show or hide deletion, report
 * messages and close it.
 */
package si.galsavo.mmweb.views.codelist;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.views.base.BaseView;

/** The form of one codebook record. init runs before any field is set. */
public interface CodebookFormView<T> extends BaseView {

	void init(Class<T> targetClass, T codebookRecord, Map<String, ListDataSource<?>> dataSourceMap, List<CodebookField> codebookFields);
	void setFieldInputRequiredById(String id);
	void setFieldVisibleById(String id, boolean visible);
	void setDeleteButtonVisible(boolean visible);
	void showNotification(String notification);
	void showWarning(String warning);
	void showError(String error);
	void closeView();
}
