package si.galsavo.mmportal.views.main;

import java.time.LocalDate;
import java.util.Map;

import si.galsavo.mmweb.views.base.BaseView;

/**
 * A page of the portal that a link opens in place of the login: captioned fields with a confirm,
 * or content to show. The presenter reads the fields by the ids it gave them.
 */
public interface PortalPageView extends BaseView {

	void addSectionCaption(String caption);
	void addTextField(String id, String caption, String value);
	void addDateField(String id, String caption, LocalDate value);
	void addHtmlContent(String html);
	void addConfirmButton(String caption);
	void setConfirmButtonVisible(boolean visible);
	/** The values as the owner left them: text as String, dates as LocalDate; a field left empty gives null. */
	Map<String, Object> getFieldValues();
	void showWarning(String warning);
	void showInfo(String info);
}
