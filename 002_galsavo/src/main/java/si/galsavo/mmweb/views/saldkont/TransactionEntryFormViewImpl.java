/*
 * Builds the window where a transaction's date, amount and comment are bound by property name to
 * the PaymentData given to init, beside a label with the owner's name. The owner search button,
 * and the owner search window it leads to, work through the presenter's bus.
 * TransactionEntryFormPresenter listens on that bus, calls back through the view interface, and
 * closes the search window once an owner is picked.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.Button;
import com.vaadin.ui.DateField;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

import java.util.Objects;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;

/** Window with the transaction's fields; the owner is chosen in the owner search. */
public class TransactionEntryFormViewImpl extends BaseViewWindowImpl implements TransactionEntryFormView {

	private static final long serialVersionUID = 1L;

	/**
	 * The label exists from construction, so setOwnerName works at any time; the presenter first
	 * calls it after init.
	 */
	private final Label ownerLabel = new Label();
	/**
	 * Stays null until the first owner search opens, and holds only the latest one.
	 */
	private Window ownerSearchView;

	public TransactionEntryFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 500);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(PaymentData paymentData) {
		BeanFieldGroup<PaymentData> form = getProxy().getWebUtilityManager().createFormForBean(PaymentData.class, paymentData);
		TextField amountField = new TextField(getProxy().getTranslation("AMOUNT_NP"));
		// An empty amount or comment shows as a blank field rather than the text "null".
		amountField.setNullRepresentation("");
		TextArea commentField = new TextArea(getProxy().getTranslation("COMMENT_NS"));
		commentField.setNullRepresentation("");
		// The date field is not kept in a variable; the layout below reads it back from the form
		// with getField("date").
		form.bind(new DateField(getProxy().getTranslation("DATE_NS")), "date");
		form.bind(amountField, "wholeAmount");
		form.bind(commentField, "comment");
		ownerLabel.setCaption(getProxy().getTranslation("OWNER_NS"));
		Button ownerSearchButton = new Button(getProxy().getTranslation("SEARCH_V"),
				event -> getPresenterEventBus().post(new OwnerEvents.ShowOwnerSearchViewEvent(null)));
		FormLayout content = new FormLayout(new HorizontalLayout(ownerLabel, ownerSearchButton), form.getField("date"), amountField, commentField);
		getLayout().addComponents(content, new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
	}

	@Override
	public void setOwnerName(String ownerName) {
		ownerLabel.setValue(ownerName);
	}

	@Override
	public void showOwnerSearchView(Kupci kupciFilterData) {
		// The search window gets the presenter's bus, where a click on an owner row reaches the
		// presenter.
		ownerSearchView = getProxy().getViewShower().showOwnerSearchView(getPresenterEventBus(), kupciFilterData);
	}

	@Override
	public void closeOwnerSearchView() {
		// Guards against closing before any search was opened.
		if (Objects.nonNull(ownerSearchView)) {
			ownerSearchView.close();
		}
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void closeView() {
		close();
	}
}
