/*
 * Drives a code-table manager. The constructor settles the field list, the lookup lists and the
 * filter, then initialises the view and loads the rows. updateTable reads every entry of the class
 * through the EJB proxy, sets their calculated fields and keeps only the rows that match the
 * filter values. Insert and edit events open a form on a new or the selected record, sharing one
 * field list and one lookup map; the refresh event reloads. Static helpers derive the codebook
 * fields of a class by reflection, from a getter, from FormPropertiesSets or from JPA annotations.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonRefreshClickedEvent;

/**
 * The manager of one code table: its rows in a table, a new row or the selected one edited in the
 * table's form (CodebookFormPresenter, or the table's own form), which also deletes. The rows are
 * read again whenever a form closes, so a cancelled edit leaves nothing behind.
 */
public class CodebookManagerPresenter<T> extends BasePresenter {

	/**
	 * Posted by the view's insert button; like the edit event below, it carries no data.
	 */
	public static class InsertCodebookRecordEvent {
	}

	public static class EditCodebookRecordEvent {
	}

	private final CodebookManagerViewImpl<T> view;
	private final Class<T> codebookClass;
	private final Supplier<T> recordSupplier;
	private final String caption;
	private final List<CodebookField> codebookFields;
	private final Map<String, ListDataSource<?>> dataSourceMap;
	/**
	 * Maps a property name to the value a row must have; an empty map lets every row through.
	 */
	private final Map<String, Object> filterValues;

	/**
	 * Null codebook fields are read from the entity, and the lookup lists of its combo boxes that
	 * the map lacks are filled with all rows of their entities. The filter record's properties that
	 * differ from a new record's restrict the rows.
	 */
	public CodebookManagerPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, CodebookManagerViewImpl<T> view,
			Class<T> codebookClass, Supplier<T> recordSupplier, String caption, List<CodebookField> codebookFields,
			Map<String, ListDataSource<?>> dataSourceMap, Object filterRecord) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.codebookClass = codebookClass;
		this.recordSupplier = recordSupplier;
		this.caption = caption;
		this.codebookFields = Objects.nonNull(codebookFields) ? codebookFields : getCodebookFields(codebookClass);
		this.dataSourceMap = Objects.nonNull(dataSourceMap) ? dataSourceMap : new HashMap<>();
		this.filterValues = getFilterValues(filterRecord);
		// The map is completed once here and handed to every form opened later, so the lookup
		// lists are read only at construction.
		fillLookupLists();
		view.setViewCaption(caption);
		view.init(codebookClass, this.codebookFields);
		// The first load needs view.init to have built the table.
		updateTable();
	}

	private void fillLookupLists() {
		FormPropertiesSets sets = codebookClass.getAnnotation(FormPropertiesSets.class);
		if (Objects.isNull(sets)) {
			return;
		}
		// Sets from both value and formPropertiesSets are merged. containsKey is checked as each
		// element passes, so the first properties seen for a property id are the ones loaded.
		List<FormPropertiesSet> allSets = new ArrayList<>(Arrays.asList(sets.value()));
		allSets.addAll(Arrays.asList(sets.formPropertiesSets()));
		// Only combo boxes and option groups whose bean class is a JPA entity get a list, and a
		// list the caller supplied is never replaced.
		allSets.stream().flatMap(set -> Arrays.stream(set.formProperties()))
				.filter(properties -> (properties.fieldType() == FieldType.COMBO_BOX || properties.fieldType() == FieldType.OPTION_GROUP)
						&& properties.beanClass().isAnnotationPresent(Entity.class) && !dataSourceMap.containsKey(properties.propertyId()))
				.forEach(properties -> dataSourceMap.put(properties.propertyId(), getAllRows(properties.beanClass())));
	}

	private <B> ListDataSource<B> getAllRows(Class<B> beanClass) {
		// Each lookup list holds every entry of the bean class, unfiltered.
		return new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(beanClass), beanClass);
	}

	public void updateTable() {
		List<T> rows = getEjbProxy().getSifranti().getAllEntries(codebookClass);
		// Calculated fields are set on the whole list before filtering, so a filter on a
		// calculated property compares the computed value.
		getEjbProxy().getSifranti().setCalculatedFieldsForCodebook(rows, codebookClass);
		view.updateTable(rows.stream().filter(this::matchesFilter).collect(Collectors.toList()));
	}

	private boolean matchesFilter(T row) {
		// allMatch over an empty map is true, so with no filter every row passes.
		return filterValues.entrySet().stream().allMatch(entry -> {
			Method getter = Utils.getMethodFromClassByPropertyName(codebookClass, entry.getKey(), true);
			// A filter property that the codebook class has no getter for is ignored. Otherwise
			// the values must be equal, e.g. a filter of 3 keeps only rows whose getter returns 3.
			return Objects.isNull(getter) || Objects.equals(entry.getValue(), Utils.getValueFromObjectWithMethod(row, getter.getName()));
		});
	}

	@Subscribe
	public void handleEvent(InsertCodebookRecordEvent event) {
		// Each insert starts from a fresh record from the supplier and passes insert as true.
		view.showCodebookFormView(getProxy(), codebookClass, caption, recordSupplier.get(), true, codebookFields, dataSourceMap);
	}

	@Subscribe
	public void handleEvent(EditCodebookRecordEvent event) {
		// The table uses rows as their own item ids, so this is the record itself, or null when
		// nothing is selected.
		T selected = view.getSelectedRecord();
		if (Objects.isNull(selected)) {
			view.showWarning(getProxy().getTranslation("NO_ROW_SELECTED"));
		} else {
			view.showCodebookFormView(getProxy(), codebookClass, caption, selected, false, codebookFields, dataSourceMap);
		}
	}

	@Subscribe
	public void handleEvent(ButtonRefreshClickedEvent event) {
		updateTable();
	}

	public static <T> T newInstance(Class<T> beanClass) {
		try {
			// Needs a no-argument constructor; any reflective failure becomes an
			// IllegalArgumentException that names the class.
			return beanClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(beanClass.getName(), e);
		}
	}

	/**
	 * The entity's own getCodebookFields; else the fields of its default form, or its plain columns
	 * (a joined entity has no text field), with a generated id hidden and an entered one required.
	 */
	@SuppressWarnings("unchecked")
	public static List<CodebookField> getCodebookFields(Class<?> codebookClass) {
		// A codebookFields getter takes precedence and is called on a fresh instance, so the class
		// then needs a no-argument constructor.
		Method method = Utils.getMethodFromClassByPropertyName(codebookClass, "codebookFields", true);
		if (Objects.nonNull(method)) {
			return (List<CodebookField>) Utils.getValueFromObjectWithMethod(newInstance(codebookClass), method.getName());
		}
		FormPropertiesSets sets = codebookClass.getAnnotation(FormPropertiesSets.class);
		// Only sets with id "default" count, taken from formPropertiesSets when that array is
		// non-empty, else from value. A class without the annotation starts from an empty list.
		List<String> propertyIds = Objects.isNull(sets) ? new ArrayList<>()
				: Arrays.stream(sets.formPropertiesSets().length > 0 ? sets.formPropertiesSets() : sets.value()).filter(set -> "default".equals(set.id()))
						.flatMap(set -> Arrays.stream(set.formProperties())).map(FormProperties::propertyId).collect(Collectors.toList());
		if (propertyIds.isEmpty()) {
			// Only the class's own declared fields are scanned, not inherited ones, in whatever
			// order getDeclaredFields returns.
			for (Field field : codebookClass.getDeclaredFields()) {
				Method getter = Utils.getMethodFromClassByPropertyName(codebookClass, field.getName(), true);
				// A non-static field counts when @Id or @Column sits on it or on its getter.
				if (!Modifier.isStatic(field.getModifiers()) && (isColumn(field) || isColumn(getter))) {
					propertyIds.add(field.getName());
				}
			}
		}
		List<CodebookField> fields = new ArrayList<>();
		for (String propertyId : propertyIds) {
			boolean idField = hasAnnotation(codebookClass, propertyId, Id.class);
			boolean generated = hasAnnotation(codebookClass, propertyId, GeneratedValue.class);
			// For example, @Id with @GeneratedValue gives an id field that is neither mandatory
			// nor visible. @Id alone gives a mandatory, visible id field, and any other property
			// gives a visible field that is neither.
			fields.add(new CodebookField.Builder(propertyId).setIdField(idField).setMandatory(idField && !generated).setVisible(!generated).build());
		}
		return fields;
	}

	private static boolean isColumn(AnnotatedElement element) {
		return Objects.nonNull(element) && (element.isAnnotationPresent(Id.class) || element.isAnnotationPresent(Column.class));
	}

	private static boolean hasAnnotation(Class<?> beanClass, String propertyId, Class<? extends Annotation> annotation) {
		Method getter = Utils.getMethodFromClassByPropertyName(beanClass, propertyId, true);
		// The getter is checked first, then a declared field of the same name; the annotation on
		// either is enough.
		if (Objects.nonNull(getter) && getter.isAnnotationPresent(annotation)) {
			return true;
		}
		return Arrays.stream(beanClass.getDeclaredFields()).anyMatch(field -> field.getName().equals(propertyId) && field.isAnnotationPresent(annotation));
	}

	/** The simple values in which the filter record differs from a new record of its class. */
	private static Map<String, Object> getFilterValues(Object filterRecord) {
		// A null filter record gives an empty map, so updateTable keeps every row.
		Map<String, Object> values = new HashMap<>();
		if (Objects.isNull(filterRecord)) {
			return values;
		}
		try {
			Object newRecord = newInstance(filterRecord.getClass());
			// Introspection stops at Object, so getClass is not treated as a property.
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(filterRecord.getClass(), Object.class).getPropertyDescriptors()) {
				Method getter = descriptor.getReadMethod();
				Object value = Objects.isNull(getter) ? null : Utils.getValueFromObjectWithMethod(filterRecord, getter.getName());
				// Only simple value types are compared, so collection or entity properties never
				// filter. A null value fails instanceof and is skipped, as is a value equal to a
				// new record's. For example, a type set to 3 where a new record has null yields
				// the entry type=3.
				if ((value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Enum
						|| value instanceof Date || value instanceof Temporal) && !value.equals(Utils.getValueFromObjectWithMethod(newRecord, getter.getName()))) {
					values.put(descriptor.getName(), value);
				}
			}
		} catch (IntrospectionException e) {
			// An introspection failure is logged, and the values collected up to that point are
			// returned.
			Logger.log(e);
		}
		return values;
	}
}
