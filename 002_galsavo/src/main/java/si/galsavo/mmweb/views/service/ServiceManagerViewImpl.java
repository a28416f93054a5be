/*
 * Implements ServiceManagerView as a window that places a hidden entry row above a paged services
 * table keyed by idStoritve. The entry row holds a service-code combo box, a quantity field that
 * starts at one, and a confirm button. The presenter fills and reveals the row, and reads the code
 * and quantity back when confirm is clicked. Warnings and notices go through the window manager.
 */
package si.galsavo.mmweb.views.service;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.util.converter.StringToBigDecimalConverter;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

import java.math.BigDecimal;
import java.util.List;

import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;

/** Window with the services table; the entry row above it shows when a service is to be entered. */
public class ServiceManagerViewImpl extends BaseViewWindowImpl implements ServiceManagerView {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VStoritve> lazyCustomTable;
	private final BasicComboBox serviceCodeField;
	private final TextField quantityField;
	private final HorizontalLayout entryLayout;

	public ServiceManagerViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1000);
		serviceCodeField = new BasicComboBox(proxy.getTranslation("SERVICE_NS"), "sifra");
		quantityField = new TextField(proxy.getTranslation("QUANTITY_NS"));
		// With the converter in place, getEnteredQuantity returns a BigDecimal rather than the
		// typed text, and the field starts at one.
		quantityField.setConverter(new StringToBigDecimalConverter());
		quantityField.setConvertedValue(BigDecimal.ONE);
		// The confirm button is given the presenter's bus, the same bus the table gets.
		entryLayout = new HorizontalLayout(serviceCodeField, quantityField, new CommonButtonsLayout(presenterEventBus, proxy.getLocale(),
				CommonButtonType.CONFIRM));
		entryLayout.setSpacing(true);
		// The row stays hidden until showServiceEntry runs; nothing in this class hides it again.
		entryLayout.setVisible(false);
		lazyCustomTable = new LazyCustomTable<>(presenterEventBus, proxy.getTableProxyData(), VStoritve.class, "idStoritve", null);
		getLayout().addComponents(entryLayout, lazyCustomTable);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public LazyCustomTable<VStoritve> getLazyCustomTable() {
		return lazyCustomTable;
	}

	@Override
	public void showServiceEntry(List<MNnstomar> serviceCodes) {
		// The combo box is refilled on every call from the list passed in, its items keyed by the
		// sifra property.
		serviceCodeField.setContainerFromDataSourceList(serviceCodes, MNnstomar.class, String.class, "sifra");
		entryLayout.setVisible(true);
		serviceCodeField.focus();
	}

	@Override
	public String getEnteredServiceCode() {
		// Null when no code is chosen, which the presenter's blank check treats as missing input.
		return (String) serviceCodeField.getValue();
	}

	@Override
	public BigDecimal getEnteredQuantity() {
		// Null when the field is empty or its text cannot be converted, which the presenter
		// rejects.
		return (BigDecimal) quantityField.getConvertedValue();
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}
}
