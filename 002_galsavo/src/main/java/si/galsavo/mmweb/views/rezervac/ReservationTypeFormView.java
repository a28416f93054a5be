/*
 * Lists the operations a reservation type presenter calls on its window: binding the entity,
 * marking and locking fields, showing messages and the terms file id, and opening the file
 * manager.
 */
package si.galsavo.mmweb.views.rezervac;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mmweb.views.base.BaseView;

/** The form of a reservation type, with the file of its terms. */
public interface ReservationTypeFormView extends BaseView {

	void init(NtipRezervac ntipRezervac, Map<String, ListDataSource<?>> dataSourceMap);
	void showWarning(String warning);
	void showError(String error);
	void showNotification(String notification);
	void closeView();
	void setSifraFieldInputRequired();
	void setOpisFieldInputRequired();
	void setSifraFieldEnabled(boolean enabled);
	void setDeleteButtonEnabled(boolean enabled);
	void setDeleteButtonVisible(boolean visible);
	/**
	 * The id arrives as text; null empties the field.
	 */
	void setTermsFileIdFieldValue(String termsFileId);
	void setTermsFieldValue(String terms);
	void showFileDataManagerView(boolean showConfirmSelectionOption, FileData fileDataFilterData);
}
