/*
 * Builds the reservation window in init. The window holds a form bound to the Rezervac with a
 * field for each name in FIELDS, a waitlist button, and delete, cancel and confirm buttons, all
 * given the presenter bus. setDeleteButtonVisible and refreshFields use what init creates, so they
 * need it to have run. Each waitlist picker gets its own new bus.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.FormLayout;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.uiutils.button.TableButton;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/** Window with the reservation's dates, berth, vessel and guest, and the waitlist to take them from. */
public class ReservationFormViewImpl extends BaseViewWindowImpl implements ReservationFormView {

	private static final long serialVersionUID = 1L;

	/**
	 * The order of the form's rows; a property not listed gets no field.
	 */
	private static final String[] FIELDS = { Rezervac.DATUM_REZERVACIJE, Rezervac.DATUM_DO, Rezervac.STATUS_REZERVAC, Rezervac.TIP_REZERVAC,
			Rezervac.PRIVEZ, Rezervac.PLOVILO, Rezervac.DOLZINA, Rezervac.PRIIMEK, Rezervac.NAZIV, Rezervac.EMAIL, Rezervac.TELEFON, Rezervac.KOMENTAR };

	private BeanFieldGroup<Rezervac> form;
	private CommonButtonsLayout commonButtonsLayout;

	public ReservationFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 600);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(Rezervac rezervac, Map<String, ListDataSource<?>> dataSourceMap) {
		form = getProxy().getWebUtilityManager().createFormForBean(Rezervac.class, rezervac);
		FieldCreator<Rezervac> fieldCreator = new FieldCreator<>(Rezervac.class, form, dataSourceMap, getPresenterEventBus(), rezervac,
				getProxy().getFieldCreatorProxyData());
		FormLayout content = new FormLayout();
		for (String propertyId : FIELDS) {
			content.addComponent(fieldCreator.createComponentByPropertyID(propertyId));
		}
		// The waitlist button is built with a WaitlistEvent and the presenter bus, where the form
		// presenter handles that event by opening the picker.
		content.addComponent(new TableButton(getPresenterEventBus(), getProxy().getTranslation("WAITLIST_NS"), new ReservationEvents.WaitlistEvent()));
		// The button layout is kept so the delete button can be found by type later.
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale(), CommonButtonType.DELETE, CommonButtonType.CANCEL,
				CommonButtonType.CONFIRM);
		getLayout().addComponents(content, commonButtonsLayout);
	}

	@Override
	public void setDeleteButtonVisible(boolean visible) {
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setVisible(visible);
	}

	@Override
	public void refreshFields() {
		// Binding the same bean again makes the fields read values that were written into it
		// directly, such as the owner and vessel taken from the waitlist.
		form.setItemDataSource(form.getItemDataSource().getBean());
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

	@Override
	public WaitlistManagerPresenter showWaitlistManagerView(ProxyData proxyData, VWaitlist waitlistFilterData, VWaitlist waitlistParamData) {
		// A new bus for each picker keeps its inner events apart. The presenter bus goes in as its
		// outer bus, so what the picker posts there reaches the form presenter.
		EventBus localEventBus = new EventBus();
		return new WaitlistManagerPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistManagerViewImpl(localEventBus, getProxy()),
				waitlistFilterData, waitlistParamData);
	}
}
