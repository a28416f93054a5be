/*
 * Defines what the owner-account presenter asks of its window. It binds an account along with its
 * payment-type list, and shows warnings, errors, info and questions. It marks required fields, and
 * shows, hides, enables or disables each field and button. It also swaps the direct-debit
 * authorization button for a read-only field.
 */
package si.galsavo.mmweb.views.kupci;

import java.util.Map;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mmweb.views.base.BaseView;

/** The form of one owner account. init binds the account before any field is changed. */
public interface OwnerAccountFormView extends BaseView {

	void init(RacuniKupcev racuniKupcev, Map<String, ListDataSource<?>> dataSourceMap);
	void showWarning(String warning);
	void showError(String error);
	void showNotification(String notification);
	void showInfo(String info);
	/**
	 * The questionSenderId goes with the question; the file, when given, is offered together with
	 * it.
	 */
	void showQuestion(String questionSenderId, String question, FileByteData fileToDownload);
	void closeView();
	/**
	 * Puts a disabled checkbox bound to the account's authorization in the place of the button.
	 */
	void replaceDirectDebitAuthButtonWithField();
	void setStRacunaFieldInputRequired();
	void setOpisFieldInputRequired();
	void setBankaFieldInputRequired();
	void setSubleaseFieldEnabled(boolean enabled);
	void setDirectDebitFieldEnabled(boolean enabled);
	void setDeleteButtonEnabled(boolean enabled);
	void setIdCardsFieldVisible(boolean visible);
	void setStRacunaFieldVisible(boolean visible);
	void setOpisFieldVisible(boolean visible);
	void setBankaFieldVisible(boolean visible);
	void setBankAbbreviationFieldVisible(boolean visible);
	void setBicFieldVisible(boolean visible);
	void setFooterLayoutVisible(boolean visible);
	void setPreferredFieldVisible(boolean visible);
	void setSubleaseFieldVisible(boolean visible);
	void setDirectDebitFieldVisible(boolean visible);
	void setDirectDebitAuthButtonVisible(boolean visible);
	void setDeleteButtonVisible(boolean visible);
	/**
	 * The id has to be an account property bound to a checkbox.
	 */
	void setCheckboxFieldValueById(String id, Boolean value);
}
