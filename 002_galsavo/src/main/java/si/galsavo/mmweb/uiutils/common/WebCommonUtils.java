package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.webcommon.components.base.DualMeasureComponent;

/** Helpers the desktop and mobile views share for the fields they build. */
public final class WebCommonUtils {

	private static final BigDecimal FEET_IN_METER = new BigDecimal("3.28084");

	private WebCommonUtils() {}

	/** A field placed from the form field settings is editable only where the setting enables it. */
	public static void setComponentPropertiesFromFormFieldProperty(Locale locale, WebUtilityManager webUtilityManager,
			Component component, FormFieldProperty formFieldProperty) {
		component.setEnabled(YesNoKey.isEngYes(formFieldProperty.getEnabled()));
	}

	public static void getComponentByIdAndReplaceItWithDualMeasureComponentInGrid(WebUtilityManager webUtilityManager, String id,
			BeanFieldGroup<?> form, ComponentContainer grid, EventBus eventBus, Locale locale, boolean secondaryMeasureComponentEnabled, boolean squared) {
		replaceWithDualMeasureComponent(id, form, grid, locale, secondaryMeasureComponentEnabled, squared);
	}

	public static void getComponentByIdAndReplaceItWithDualMeasureComponentInGroup(String id, BeanFieldGroup<?> form, ComponentContainer group,
			EventBus eventBus, Locale locale, WebUtilityManager webUtilityManager, boolean secondaryMeasureComponentEnabled, boolean squared) {
		replaceWithDualMeasureComponent(id, form, group, locale, secondaryMeasureComponentEnabled, squared);
	}

	/**
	 * The field keeps the measure in metres as the record stores it; beside it a second field shows
	 * it in feet (square feet for an area) and, when enabled, sets the metres from feet typed there.
	 * The field is replaced where it stands, straight in the container or in a row of it.
	 */
	@SuppressWarnings("unchecked")
	private static void replaceWithDualMeasureComponent(String id, BeanFieldGroup<?> form, ComponentContainer container, Locale locale,
			boolean secondaryMeasureComponentEnabled, boolean squared) {
		AbstractField<Object> field = (AbstractField<Object>) form.getField(id);
		BigDecimal factor = squared ? FEET_IN_METER.multiply(FEET_IN_METER) : FEET_IN_METER;
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMaximumFractionDigits(2);
		TextField secondaryField = new TextField();
		secondaryField.setEnabled(secondaryMeasureComponentEnabled);
		boolean[] updating = { false };
		Runnable showSecondary = () -> {
			updating[0] = true;
			Object metres = field.getConvertedValue();
			secondaryField.setValue(metres instanceof Number ? format.format(new BigDecimal(metres.toString()).multiply(factor)) : "");
			updating[0] = false;
		};
		showSecondary.run();
		field.addValueChangeListener(event -> {
			if (!updating[0]) {
				showSecondary.run();
			}
		});
		secondaryField.addValueChangeListener(event -> {
			if (updating[0]) {
				return;
			}
			try {
				BigDecimal feet = new BigDecimal(format.parse(secondaryField.getValue()).toString());
				updating[0] = true;
				field.setConvertedValue(feet.divide(factor, 2, RoundingMode.HALF_UP));
			} catch (ParseException e) {
				field.setConvertedValue(null);
			} finally {
				updating[0] = false;
			}
		});
		ComponentContainer parent = field.getParent() instanceof ComponentContainer ? (ComponentContainer) field.getParent() : container;
		String caption = field.getCaption();
		Label placeholder = new Label();
		parent.replaceComponent(field, placeholder);
		parent.replaceComponent(placeholder, new DualMeasureComponent(caption, field, secondaryField));
	}
}
