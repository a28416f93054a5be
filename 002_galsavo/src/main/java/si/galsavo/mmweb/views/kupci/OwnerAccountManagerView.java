/*
 * Contract the manager presenter uses to drive its window: add the table and buttons, toggle the
 * insert and edit buttons, show messages, questions, the account form and quick options, and
 * close. addOwnerAccountTable returns the table's presenter so the caller can start searches.
 */
package si.galsavo.mmweb.views.kupci;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

public interface OwnerAccountManagerView extends BaseView{

	OwnerAccountTablePresenter addOwnerAccountTable(ProxyData proxy, VRacuniKupcev racuniKupcevFilterData);

	void addButtons();

	void showWarning(String string);

	void showError(String message);

	void closeView();

	void showQuestion(String questionSenderId, String question, FileByteData fileToDownload);

	void setInsertOwnerAccountButtonEnabled(boolean enabled);

	void setEditOwnerAccountButtonEnabled(boolean enabled);

	void showOwnerAccountFormView(RacuniKupcev racuniKupcev);

	void showOwnerAccountQuickOptionsView(VRacuniKupcev bean);

}
