/*
 * Reads the bean class's FormProperties once at construction into a map keyed by property id. Each
 * requested property id then becomes a Vaadin field chosen by its fieldType, is bound to the
 * BeanFieldGroup and posts a FormFieldValueChangedEvent on every value change. Ids without
 * FormProperties get a plain TextField. Captions come from proxyData translations, select items
 * from the dataSourceMap entry of the same id. Date fields get a converter when the getter returns
 * LocalDate or LocalDateTime, and check box values are typed from the annotation's strings.
 */
package si.galsavo.webcommon.uiutils.common;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Field;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.RichTextArea;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.DateShowType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;
import si.galsavo.webcommon.utils.base.FieldCreatorProxyData;

/**
 * Builds the fields of a form from the FormProperties of the bean class (the "default" set and
 * those on getters) and binds them to the form. Each change the user makes posts a
 * FormFieldValueChangedEvent with the property id. The form holds the bean the fields edit.
 */
public class FieldCreator<T> {

	public static final String DEFAULT_SET_ID = "default";

	private final Class<T> beanClass;
	private final BeanFieldGroup<T> form;
	private final Map<String, ListDataSource<?>> dataSourceMap;
	private final EventBus eventBus;
	private final FieldCreatorProxyData proxyData;
	/**
	 * Kept in insertion order; the first FormProperties found for an id wins, so entries of the
	 * default set take precedence over getter annotations.
	 */
	private final Map<String, FormProperties> formPropertiesMap = new LinkedHashMap<>();
	/**
	 * Read only when a check box is created, so it must be set before creating check box fields.
	 */
	private boolean useNormalCheckboxInsteadOfCustom;

	public FieldCreator(Class<T> beanClass, BeanFieldGroup<T> form, Map<String, ListDataSource<?>> dataSourceMap, EventBus eventBus,
			T bean, FieldCreatorProxyData proxyData) {
		this.beanClass = beanClass;
		this.form = form;
		this.dataSourceMap = dataSourceMap;
		this.eventBus = eventBus;
		this.proxyData = proxyData;
		readFormProperties();
	}

	private void readFormProperties() {
		FormPropertiesSets sets = beanClass.getAnnotation(FormPropertiesSets.class);
		if (Objects.nonNull(sets)) {
			Arrays.stream(sets.value()).forEach(this::addFormPropertiesSet);
			// Both arrays of the container annotation are read, value() first; only a set whose id
			// is "default" contributes.
			Arrays.stream(sets.formPropertiesSets()).forEach(this::addFormPropertiesSet);
		}
		// getMethods returns public methods, inherited ones included, so annotated getters of
		// superclasses count too.
		for (Method method : beanClass.getMethods()) {
			FormProperties properties = method.getAnnotation(FormProperties.class);
			if (Objects.nonNull(properties)) {
				// E.g. getArrivalDate gives arrivalDate and isActive gives active once
				// decapitalized; a non-blank propertyId on the annotation replaces the derived
				// name.
				String name = method.getName().replaceFirst("^(get|is)", "");
				formPropertiesMap.putIfAbsent(StringUtils.isNotBlank(properties.propertyId()) ? properties.propertyId()
						: Introspector.decapitalize(name), properties);
			}
		}
	}

	private void addFormPropertiesSet(FormPropertiesSet set) {
		if (DEFAULT_SET_ID.equals(set.id())) {
			// A propertyId repeated within the default set keeps its first entry.
			Arrays.stream(set.formProperties()).forEach(properties -> formPropertiesMap.putIfAbsent(properties.propertyId(), properties));
		}
	}

	/** A normal check box is a BasicCheckBox, otherwise a CustomCheckBox with a label. */
	public void setUseNormalCheckboxInsteadOfCustom(boolean useNormalCheckboxInsteadOfCustom) {
		this.useNormalCheckboxInsteadOfCustom = useNormalCheckboxInsteadOfCustom;
	}

	public Component createComponentByPropertyID(String propertyId) {
		return createComponentByPropertyID(propertyId, false);
	}

	/** An immediate field sends each change to the server at once, even without a listener of its own. */
	public Component createComponentByPropertyID(String propertyId, boolean immediate) {
		FormProperties properties = formPropertiesMap.get(propertyId);
		// A property with no FormProperties still gets a field, an uncaptioned TextField.
		Field<?> field = Objects.isNull(properties) ? new TextField() : createField(propertyId, properties);
		// Shows a null property as an empty box instead of the text null.
		if (field instanceof AbstractTextField) {
			((AbstractTextField) field).setNullRepresentation("");
		}
		if (immediate) {
			((AbstractField<?>) field).setImmediate(true);
		}
		form.bind(field, propertyId);
		// Added after bind, so loading the bean's value into the field posts nothing; every later
		// value change posts, those set by code included.
		field.addValueChangeListener(event -> eventBus.post(new FormFieldValueChangedEvent(propertyId)));
		return field;
	}

	public Component createDisabledComponentByPropertyID(String propertyId) {
		Component component = createComponentByPropertyID(propertyId);
		// Disabled after binding, so the field still shows the bound value.
		component.setEnabled(false);
		return component;
	}

	public void setInputRequiredForField(Field<?> field) {
		field.setRequired(true);
		field.setRequiredError(proxyData.getTranslation("VALUE_MUST_BE_INSERTED"));
	}

	private Field<?> createField(String propertyId, FormProperties properties) {
		// E.g. with both keys set the caption is the two translations joined by one space; a blank
		// captionKey1 adds nothing.
		String caption = proxyData.getTranslation(properties.captionKey())
				+ (StringUtils.isBlank(properties.captionKey1()) ? "" : " " + proxyData.getTranslation(properties.captionKey1()));
		// Looked up under the same property id as the field; a missing map or entry leaves the
		// select with no items and no value.
		ListDataSource<?> dataSource = Objects.isNull(dataSourceMap) ? null : dataSourceMap.get(propertyId);
		switch (properties.fieldType()) {
		case PASSWORD_FIELD:
			return new PasswordField(caption);
		case TEXT_AREA:
			return new TextArea(caption);
		case RICH_TEXT_AREA:
			return new RichTextArea(caption);
		case CHECK_BOX:
			return createCheckBox(caption, properties);
		case DATE_FIELD:
			return createDateField(caption, propertyId, properties.dateShowType());
		case COMBO_BOX:
			// beanPropertyId names the bean property used as item id, both for the component and
			// for filling it.
			AbstractSelect select = createComboBox(caption, properties.beanPropertyId());
			BasicComboBox.fillContainer(select, Objects.isNull(dataSource) ? null : dataSource.getDataList(), properties.beanPropertyId());
			return select;
		case OPTION_GROUP:
			OptionGroup optionGroup = new OptionGroup(caption);
			optionGroup.setMultiSelect(properties.multiselectable());
			// The horizontal style name lays the options out in a row in the theme.
			if (properties.orientationType() == OrientationType.HORIZONTAL) {
				optionGroup.addStyleName("horizontal");
			}
			BasicComboBox.fillContainer(optionGroup, Objects.isNull(dataSource) ? null : dataSource.getDataList(), properties.beanPropertyId());
			return optionGroup;
		// Any other field type falls back to a captioned TextField.
		default:
			return new TextField(caption);
		}
	}

	/**
	 * Protected so a subclass can supply another select; whatever it returns is filled by
	 * fillContainer.
	 */
	protected AbstractSelect createComboBox(String caption, String idPropertyId) {
		return new BasicComboBox(caption, idPropertyId);
	}

	/** The flag values are given as text and turned into the mapped class, e.g. {"1", "-1"} into integers. */
	private Field<?> createCheckBox(String caption, FormProperties properties) {
		Class<?> modelClass = properties.checkBoxMapClass();
		String[] values = properties.checkBoxTrueAndFalseValue();
		// A missing true value defaults to Boolean.TRUE and a missing false one to Boolean.FALSE,
		// whatever the mapped class; {"Y", "N"} with String stays as text.
		return createCheckBox(caption, modelClass, values.length > 0 ? toModelValue(values[0], modelClass) : Boolean.TRUE,
				values.length > 1 ? toModelValue(values[1], modelClass) : Boolean.FALSE);
	}

	protected Field<?> createCheckBox(String caption, Class<?> modelClass, Object trueValue, Object falseValue) {
		return useNormalCheckboxInsteadOfCustom ? new BasicCheckBox(caption, modelClass, trueValue, falseValue)
				: new CustomCheckBox(caption, modelClass, trueValue, falseValue);
	}

	/**
	 * Integer.valueOf throws NumberFormatException on non-numeric text such as "Y"; any class
	 * other than Integer or Boolean keeps the text as given.
	 */
	private static Object toModelValue(String value, Class<?> modelClass) {
		if (Integer.class.equals(modelClass)) {
			return Integer.valueOf(value);
		}
		return Boolean.class.equals(modelClass) ? Boolean.valueOf(value) : value;
	}

	private DateField createDateField(String caption, String propertyId, DateShowType dateShowType) {
		DateField dateField = new DateField(caption);
		dateField.setLocale(proxyData.getLocale());
		// DATE gives day resolution and every other show type minute; TIME also limits the shown
		// format to hours and minutes.
		dateField.setResolution(dateShowType == DateShowType.DATE ? Resolution.DAY : Resolution.MINUTE);
		if (dateShowType == DateShowType.TIME) {
			dateField.setDateFormat("HH:mm");
		}
		Method getter = Utils.getMethodFromClassByPropertyName(beanClass, propertyId, true);
		// Without a getter the property is taken as a Date and no converter is set.
		Class<?> type = Objects.isNull(getter) ? Date.class : getter.getReturnType();
		if (LocalDate.class.equals(type) || LocalDateTime.class.equals(type)) {
			dateField.setConverter(new LocalDateConverter(type));
		}
		return dateField;
	}

	/** Between the date field's Date and a LocalDate or LocalDateTime property */
	static class LocalDateConverter implements Converter<Date, Object> {

		private static final long serialVersionUID = 1L;

		private final Class<?> modelType;

		LocalDateConverter(Class<?> modelType) {
			this.modelType = modelType;
		}

		@Override
		public Object convertToModel(Date value, Class<? extends Object> targetType, Locale locale) {
			LocalDateTime dateTime = DateUtils.convertDateToLocalDateTime(value);
			// A LocalDate property drops the time part; a null result from DateUtils is returned
			// as null.
			return Objects.isNull(dateTime) || LocalDateTime.class.equals(modelType) ? dateTime : dateTime.toLocalDate();
		}

		@Override
		public Date convertToPresentation(Object value, Class<? extends Date> targetType, Locale locale) {
			// Chosen by the value's runtime class, so anything that is not a LocalDate, null
			// included, goes through the LocalDateTime conversion.
			return value instanceof LocalDate ? DateUtils.convertLocalDateToDate((LocalDate) value)
					: DateUtils.convertLocalDateTimeToDate((LocalDateTime) value);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class<Object> getModelType() {
			return (Class<Object>) modelType;
		}

		@Override
		public Class<Date> getPresentationType() {
			return Date.class;
		}
	}
}
