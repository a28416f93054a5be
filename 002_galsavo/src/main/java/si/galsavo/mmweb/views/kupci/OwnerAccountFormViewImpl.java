/*
 * Builds the owner-account window by hand in init. A form binds each field to a property of the
 * account, and each field change posts a FormFieldValueChangedEvent with that property's id to the
 * presenter bus. The constructor creates nothing, so every setter and field action needs init to
 * have run first. Text fields hold account strings, and the checkboxes store "Y" or "N". Below the
 * fields sit the direct-debit authorization button and the delete, cancel and confirm buttons. The
 * presenter shows or hides, enables or disables these parts, and can replace the authorization
 * button with a read-only checkbox.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Button;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.TextField;

import java.util.Map;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;
import si.galsavo.webcommon.uiutils.button.TableButton;
import si.galsavo.webcommon.uiutils.common.BasicCheckBox;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;

/**
 * Window with the fields of one owner account. The account has no form annotations, so the fields
 * are built here; each change goes straight to the account and is posted to the presenter.
 */
public class OwnerAccountFormViewImpl extends BaseViewWindowImpl implements OwnerAccountFormView {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until init; every field is bound through it.
	 */
	private BeanFieldGroup<RacuniKupcev> form;
	private FormLayout content;
	private BasicComboBox idCardsField;
	private TextField stRacunaField;
	private TextField opisField;
	private TextField bankaField;
	private BasicCheckBox preferredField;
	private BasicCheckBox subleaseField;
	private BasicCheckBox directDebitField;
	private Button directDebitAuthButton;
	private CommonButtonsLayout commonButtonsLayout;

	public OwnerAccountFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		// Only the window itself is set up here; fields and buttons come from init.
		super(presenterEventBus, proxy, true);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(RacuniKupcev racuniKupcev, Map<String, ListDataSource<?>> dataSourceMap) {
		// The form wraps the given account, so bound fields read and write that object.
		form = getProxy().getWebUtilityManager().createFormForBean(RacuniKupcev.class, racuniKupcev);
		idCardsField = new BasicComboBox(getProxy().getTranslation("PAYMENT_TYPE"), "idCards");
		// The map must have an "idCards" entry, since its list and bean class fill the
		// payment-type combo box.
		setPaymentTypes(dataSourceMap.get("idCards"));
		stRacunaField = new TextField(getProxy().getTranslation("ACCOUNT_NS"));
		opisField = new TextField(getProxy().getTranslation("DESCRIPTION"));
		bankaField = new TextField(getProxy().getTranslation("BANK"));
		preferredField = createCheckBox("PREFERRED");
		subleaseField = createCheckBox("SUBLEASE");
		directDebitField = createCheckBox("DIRECT_DEBIT");
		// content and form must both exist before the bind calls, because bind uses both.
		content = new FormLayout();
		// Fields appear in the order they are bound.
		bind(idCardsField, "idCards");
		bind(stRacunaField, "stRacuna");
		bind(opisField, "opis");
		bind(bankaField, "banka");
		bind(preferredField, "preferred");
		bind(subleaseField, "sublease");
		bind(directDebitField, "directDebit");
		// Added after the fields, so the authorization button sits below them.
		directDebitAuthButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("DIRECT_DEBIT_AUTHORIZATION"),
				new OwnerAccountEvents.DirectDebitAuthorizationEvent());
		content.addComponent(directDebitAuthButton);
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale(), CommonButtonType.DELETE,
				CommonButtonType.CANCEL, CommonButtonType.CONFIRM);
		// The buttons layout is placed under the form content.
		getLayout().addComponents(content, commonButtonsLayout);
	}

	private <T> void setPaymentTypes(ListDataSource<T> paymentTypes) {
		idCardsField.setContainerFromDataSourceList(paymentTypes.getDataList(), paymentTypes.getBeanClass(), String.class, "idCards");
	}

	private BasicCheckBox createCheckBox(String captionKey) {
		// The checkbox stores strings: ticked writes "Y" into the account property, unticked
		// writes "N".
		return new BasicCheckBox(getProxy().getTranslation(captionKey), String.class, "Y", "N");
	}

	private void bind(Field<?> field, String propertyId) {
		// An account property holding null shows as an empty box instead of the text "null".
		if (field instanceof TextField) {
			((TextField) field).setNullRepresentation("");
		}
		((AbstractField<?>) field).setImmediate(true);
		form.bind(field, propertyId);
		// The event carries the property id, for example "opis", so the presenter knows which
		// field changed.
		field.addValueChangeListener(event -> getPresenterEventBus().post(new FormFieldValueChangedEvent(propertyId)));
		// Every bound field is added to the form content.
		content.addComponent(field);
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void showInfo(String info) {
		getProxy().getWindowManager().showInfo(getPresenterEventBus(), info);
	}

	@Override
	public void showQuestion(String questionSenderId, String question, FileByteData fileToDownload) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), questionSenderId, question, fileToDownload);
	}

	@Override
	public void closeView() {
		close();
	}

	/** An authorized direct debit is shown as a ticked field that can no longer be changed. */
	@Override
	public void replaceDirectDebitAuthButtonWithField() {
		BasicCheckBox directDebitAuthField = createCheckBox("DIRECT_DEBIT_AUTHORIZATION");
		// The checkbox shows the account's directDebitAuth value. It gets no change listener, so
		// it posts nothing.
		form.bind(directDebitAuthField, "directDebitAuth");
		directDebitAuthField.setEnabled(false);
		// The replacement keeps the button's place in the form.
		content.replaceComponent(directDebitAuthButton, directDebitAuthField);
	}

	@Override
	public void setStRacunaFieldInputRequired() {
		getProxy().getWebUtilityManager().markInputRequiredForComponent(stRacunaField);
	}

	@Override
	public void setOpisFieldInputRequired() {
		getProxy().getWebUtilityManager().markInputRequiredForComponent(opisField);
	}

	@Override
	public void setBankaFieldInputRequired() {
		getProxy().getWebUtilityManager().markInputRequiredForComponent(bankaField);
	}

	@Override
	public void setSubleaseFieldEnabled(boolean enabled) {
		subleaseField.setEnabled(enabled);
	}

	@Override
	public void setDirectDebitFieldEnabled(boolean enabled) {
		directDebitField.setEnabled(enabled);
	}

	@Override
	public void setDeleteButtonEnabled(boolean enabled) {
		// The delete button is looked up by type from the common buttons layout.
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setEnabled(enabled);
	}

	@Override
	public void setIdCardsFieldVisible(boolean visible) {
		idCardsField.setVisible(visible);
	}

	@Override
	public void setStRacunaFieldVisible(boolean visible) {
		stRacunaField.setVisible(visible);
	}

	@Override
	public void setOpisFieldVisible(boolean visible) {
		opisField.setVisible(visible);
	}

	@Override
	public void setBankaFieldVisible(boolean visible) {
		bankaField.setVisible(visible);
	}

	/** The account holds no bank abbreviation of its own, so there is no field to show. */
	@Override
	public void setBankAbbreviationFieldVisible(boolean visible) {
	}

	/** The account holds no BIC of its own, so there is no field to show. */
	@Override
	public void setBicFieldVisible(boolean visible) {
	}

	/** The footer is the back office's cancel; the confirm stays, also on the owner's direct-debit setup. */
	@Override
	public void setFooterLayoutVisible(boolean visible) {
		// Only the cancel button is hidden; the delete and confirm buttons are left as they are.
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.CANCEL).setVisible(visible);
	}

	@Override
	public void setPreferredFieldVisible(boolean visible) {
		preferredField.setVisible(visible);
	}

	@Override
	public void setSubleaseFieldVisible(boolean visible) {
		subleaseField.setVisible(visible);
	}

	@Override
	public void setDirectDebitFieldVisible(boolean visible) {
		directDebitField.setVisible(visible);
	}

	@Override
	public void setDirectDebitAuthButtonVisible(boolean visible) {
		directDebitAuthButton.setVisible(visible);
	}

	@Override
	public void setDeleteButtonVisible(boolean visible) {
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setVisible(visible);
	}

	/**
	 * The field bound to the id is cast to BasicCheckBox, so the id must name one of the checkbox
	 * properties bound in init.
	 */
	@Override
	public void setCheckboxFieldValueById(String id, Boolean value) {
		((BasicCheckBox) form.getField(id)).setComponentValue(value);
	}
}
