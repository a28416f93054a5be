/*
 * Defines what the quick-options presenter asks of its window: show messages, close, show or hide
 * each option, attach a file to download, and open owner views.
 */
package si.galsavo.mmweb.views.importlinks;

import si.galsavo.mmweb.views.base.BaseView;

/** The options offered on one row of the data exchange links. */
public interface ImportLinksQuickOptionsView extends BaseView {

	void showWarning(String warning);
	void showError(String error);
	void showNotification(String notification);
	void closeView();
	void setResendButtonVisible(boolean visible);
	void setConfirmButtonVisible(boolean visible);
	void setSetOkButtonVisible(boolean visible);
	void setSetErrorButtonVisible(boolean visible);
	void setDataExchangeButtonVisible(boolean visible);
	void setSendDataButtonVisible(boolean visible);
	void setCheckDataButtonVisible(boolean visible);
	void setDownloadDataButtonVisible(boolean visible);
	/**
	 * The bytes become the file the download button hands out under fileName.
	 */
	void setDownloadDataResource(byte[] data, String fileName);
	void showOwnerInfoView(Long idKupca);
	void showVesselOwnerInfoView(Long idPlovila);
}
