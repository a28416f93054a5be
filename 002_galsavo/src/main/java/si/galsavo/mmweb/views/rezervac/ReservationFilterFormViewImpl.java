/*
 * Lays out the timeline filter as one row. It has four fields bound to the VRezervac filter, two
 * bound to the Nnprivez filter, a text field for the row count and the search buttons. Nothing is
 * built until init, which the presenter calls once after setting its defaults, and
 * setDatumRezervacijeFieldValue needs the form made there. The field creators and the search
 * buttons are given the presenter bus.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.ObjectProperty;
import com.vaadin.ui.Field;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

import java.util.Date;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

/** The timeline's filter fields in one row, with the search button at its end. */
public class ReservationFilterFormViewImpl extends HorizontalLayout implements ReservationFilterFormView {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	/**
	 * Set in init and kept only so the date field can be reached later; the Nnprivez form is not
	 * kept in a field.
	 */
	private BeanFieldGroup<VRezervac> rezervacFilterForm;

	public ReservationFilterFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		setSpacing(true);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, ReservationFilterFormPresenter.CommonBindData commonBindData,
			Map<String, ListDataSource<?>> dataSourceMap) {
		rezervacFilterForm = proxy.getWebUtilityManager().createFormForBean(VRezervac.class, rezervacFilterData);
		FieldCreator<VRezervac> rezervacFieldCreator = new FieldCreator<>(VRezervac.class, rezervacFilterForm, dataSourceMap, presenterEventBus,
				rezervacFilterData, proxy.getFieldCreatorProxyData());
		FieldCreator<Nnprivez> nnprivezFieldCreator = new FieldCreator<>(Nnprivez.class,
				proxy.getWebUtilityManager().createFormForBean(Nnprivez.class, nnprivezFilterData), dataSourceMap, presenterEventBus,
				nnprivezFilterData, proxy.getFieldCreatorProxyData());
		// The row count is not a bean property. Its field therefore wraps the starting value in
		// its own ObjectProperty, and commonBindData changes only through the listener, which
		// writes each converted value back.
		TextField numberOfRecordsField = new TextField(proxy.getTranslation("NUMBER_OF_RECORDS"),
				new ObjectProperty<>(commonBindData.getNumberOfRecords(), Integer.class));
		numberOfRecordsField.addValueChangeListener(event -> commonBindData.setNumberOfRecords((Integer) numberOfRecordsField.getConvertedValue()));
		// The components appear in the row in this order, from the first day to the search buttons
		// at the end.
		addComponents(rezervacFieldCreator.createComponentByPropertyID(VRezervac.RD_DATE_FROM),
				rezervacFieldCreator.createComponentByPropertyID(VRezervac.NUMBER_OF_DAYS),
				rezervacFieldCreator.createComponentByPropertyID(VRezervac.TIME_UNIT),
				rezervacFieldCreator.createComponentByPropertyID(VRezervac.PLOVILO),
				nnprivezFieldCreator.createComponentByPropertyID(Nnprivez.KATEGORIJA),
				nnprivezFieldCreator.createComponentByPropertyID(Nnprivez.OBJEKT), numberOfRecordsField,
				new SearchButtonsLayout(presenterEventBus, proxy.getLocale()));
	}

	/**
	 * Needs init to have run, since the form is created there.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setDatumRezervacijeFieldValue(Date dateFrom) {
		((Field<Date>) rezervacFilterForm.getField(VRezervac.RD_DATE_FROM)).setValue(dateFrom);
	}

	@Override
	public void showWarning(String warning) {
		proxy.getWindowManager().showWarning(presenterEventBus, warning);
	}
}
