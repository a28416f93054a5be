/*
 * Shows beans of one class in a Vaadin Table. The constructor builds columns from the class's
 * TablePropertiesSets annotation, TableContainerHelper loads beans as rows, and
 * formatPropertyValue renders cells by value type and column settings. A shared map from item id
 * to bean lets the listeners post the bean itself on the Guava EventBus for selection and clicks,
 * and post the column id for header clicks. columns holds the visible order and columnProperties
 * holds the annotation of each annotated column. Changing the property set rebuilds both and
 * carries other columns over.
 */
package si.galsavo.webcommon.components.base;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ClassUtils;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.event.MouseEvents.ClickEvent;
import com.vaadin.ui.Table;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.webcommon.events.base.TableHeaderClickEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;
import si.galsavo.webcommon.events.base.TableSelectionChangedEvent;
import si.galsavo.webcommon.utils.base.TableExtraColumn;
import si.galsavo.webcommon.utils.base.TablePropertyParams;
import si.galsavo.webcommon.utils.base.TableProxyData;

/**
 * A table of beans whose columns come from the TableProperties of the bean class, in the set of
 * the given id (or the "default" one). Selection, row clicks and header clicks are posted as events.
 * Rows are identified by the bean's idPropertyId.
 */
public class CustomTable<T> extends Table {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_SET_ID = "default";

	private final Class<T> beanClass;
	private final String idPropertyId;
	private final TableProxyData proxyData;
	/**
	 * Maps each shown row's item id to its bean. Only TableContainerHelper fills it, and it is
	 * cleared together with the items.
	 */
	private final Map<Object, T> beans = new HashMap<>();
	/**
	 * Holds annotated columns only. Extra and run-time columns are absent, which is how
	 * updateTablePropertySetId tells them apart and why they get no per-column formatting.
	 */
	private final Map<Object, TableProperties> columnProperties = new HashMap<>();
	private final List<Object> columns = new ArrayList<>();
	private final TableContainerHelper tcHelper = new TableContainerHelper();

	public CustomTable(EventBus eventBus, TableProxyData proxyData, Class<T> beanClass, String idPropertyId, String tablePropertySetId) {
		this.beanClass = beanClass;
		this.idPropertyId = idPropertyId;
		this.proxyData = proxyData;
		setSelectable(true);
		setImmediate(true);
		addColumnsFromAnnotations(tablePropertySetId);
		// getValue is the selected item id, so with nothing selected the event carries a null
		// bean.
		addValueChangeListener(event -> eventBus.post(new TableSelectionChangedEvent(beanClass, beans.get(getValue()))));
		// Every button except the right one, the middle included, posts a left-click event.
		addItemClickListener(event -> eventBus.post(event.getButton() == ClickEvent.BUTTON_RIGHT
				? new TableRightClickEvent(beanClass, beans.get(event.getItemId()))
				: new TableLeftClickEvent(beanClass, beans.get(event.getItemId()))));
		addHeaderClickListener(event -> eventBus.post(new TableHeaderClickEvent(event.getPropertyId())));
	}

	private void addColumnsFromAnnotations(String tablePropertySetId) {
		TablePropertiesSets sets = beanClass.getAnnotation(TablePropertiesSets.class);
		if (Objects.isNull(sets)) {
			return;
		}
		List<TablePropertiesSet> allSets = new ArrayList<>(Arrays.asList(sets.value()));
		allSets.addAll(Arrays.asList(sets.tablePropertiesSets()));
		// The requested set wins, otherwise the "default" set, otherwise no columns are added.
		// Sets from value() are searched before those from tablePropertiesSets().
		TablePropertiesSet set = allSets.stream().filter(s -> s.id().equals(tablePropertySetId)).findFirst()
				.orElse(allSets.stream().filter(s -> s.id().equals(DEFAULT_SET_ID)).findFirst().orElse(null));
		if (Objects.isNull(set)) {
			return;
		}
		// Internal users don't see columns marked NON_INTERNAL, other users don't see INTERNAL
		// ones, and any other usage type is shown to everyone.
		UsageType hiddenUsage = proxyData.isInternalUser() ? UsageType.NON_INTERNAL : UsageType.INTERNAL;
		Arrays.stream(set.tableProperties()).filter(properties -> properties.visible() && properties.usageType() != hiddenUsage)
				.sorted(Comparator.comparingInt(TableProperties::position)).forEach(properties -> {
					// The column type is the getter's return type with primitives boxed, so int
					// becomes Integer; without a getter the column is typed Object.
					Method getter = Utils.getMethodFromClassByPropertyName(beanClass, properties.propertyId(), true);
					addContainerProperty(properties.propertyId(),
							Objects.isNull(getter) ? Object.class : ClassUtils.primitiveToWrapper(getter.getReturnType()), null);
					setColumnHeader(properties.propertyId(), proxyData.getTranslation(properties.captionKey())
							+ (StringUtils.isBlank(properties.captionKey1()) ? "" : " " + proxyData.getTranslation(properties.captionKey1())));
					setColumnAlignment(properties.propertyId(), properties.alignment() == Alignment.RIGHT ? Align.RIGHT
							: properties.alignment() == Alignment.CENTER ? Align.CENTER : Align.LEFT);
					// A zero or negative width leaves the column at Vaadin's own sizing.
					if (properties.widthPoints() > 0) {
						setColumnWidth(properties.propertyId(), properties.widthPoints());
					}
					columnProperties.put(properties.propertyId(), properties);
					columns.add(properties.propertyId());
				});
		setVisibleColumns(columns.toArray());
	}

	public void addExtraColumns(TableExtraColumn... extraColumns) {
		for (TableExtraColumn extraColumn : extraColumns) {
			// Generated columns have no annotation, so they get an empty header and no entry in
			// columnProperties.
			addGeneratedColumn(extraColumn.getPropertyId(), extraColumn.getColumnGenerator());
			setColumnHeader(extraColumn.getPropertyId(), "");
			columns.add(extraColumn.getPropertyId());
		}
		setVisibleColumns(columns.toArray());
	}

	/** Columns known only at run time, shown in the order of the map */
	public void updateTableProperties(Map<String, TablePropertyParams> tablePropertyParamsMap) {
		// This replaces the whole visible order, extra columns included. A property already in the
		// container keeps its earlier type, and columnProperties is left as it is, so annotation
		// formatting still applies to matching ids.
		columns.clear();
		tablePropertyParamsMap.forEach((propertyId, params) -> {
			if (!getContainerPropertyIds().contains(propertyId)) {
				addContainerProperty(propertyId, params.getType(), null);
			}
			setColumnHeader(propertyId, params.getCaption());
			columns.add(propertyId);
		});
		setVisibleColumns(columns.toArray());
	}

	/** Shows the columns of another property set of the bean class; the rows shown are filled again for them. */
	public void updateTablePropertySetId(String tablePropertySetId) {
		// The beans are captured in item order before the rebuild and loaded again afterwards, so
		// the new columns receive values.
		List<T> data = getItemIds().stream().map(beans::get).collect(Collectors.toList());
		// Columns with no annotation, generated or run-time ones, are kept and placed after the
		// new set.
		List<Object> extraColumns = columns.stream().filter(column -> !columnProperties.containsKey(column)).collect(Collectors.toList());
		columns.clear();
		columnProperties.clear();
		addColumnsFromAnnotations(tablePropertySetId);
		columns.addAll(extraColumns);
		setVisibleColumns(columns.toArray());
		tcHelper.updateData(data);
	}

	public TableContainerHelper getTcHelper() {
		return tcHelper;
	}

	@Override
	protected String formatPropertyValue(Object rowId, Object colId, Property<?> property) {
		Object value = property.getValue();
		TableProperties properties = columnProperties.get(colId);
		boolean timeVisible = Objects.nonNull(properties) && properties.timeVisible();
		// java.time values become Date so that one locale-aware path formats every date.
		if (value instanceof LocalDate) {
			value = DateUtils.convertLocalDateToDate((LocalDate) value);
		} else if (value instanceof LocalDateTime) {
			value = DateUtils.convertLocalDateTimeToDate((LocalDateTime) value);
		}
		if (value instanceof Date) {
			// timeVisible comes from the annotation, so columns without one show the date only.
			return timeVisible ? FormatUtils.formatDateAndTimeByLocale((Date) value, proxyData.getLocale())
					: FormatUtils.formatDateByLocale((Date) value, proxyData.getLocale());
		}
		// A BigDecimal uses the column's pattern only when one is set; otherwise it falls to the
		// general number branch.
		if (value instanceof BigDecimal && Objects.nonNull(properties) && StringUtils.isNotBlank(properties.format())) {
			return FormatUtils.formatNumberByPatternAndLocale((BigDecimal) value, properties.format(), proxyData.getLocale());
		}
		// Long values skip locale formatting and get Table's default rendering.
		if (value instanceof Number && !(value instanceof Long)) {
			return FormatUtils.formatNumberByLocale((Number) value, proxyData.getLocale());
		}
		String text = super.formatPropertyValue(rowId, colId, property);
		// Shortening applies only to this default path; dates and numbers returned earlier are
		// never shortened.
		return Objects.nonNull(properties) && properties.maxStringLength() > 0 ? StringUtils.shortenLongString(text, properties.maxStringLength()) : text;
	}

	/** Fills the table with beans, reading each column's value from the bean's getter. */
	public class TableContainerHelper implements Serializable {

		private static final long serialVersionUID = 1L;

		public void updateData(List<T> data) {
			// Rows and the bean map are cleared together, so events never carry a bean from an
			// earlier load.
			removeAllItems();
			beans.clear();
			if (Objects.isNull(data)) {
				return;
			}
			for (T bean : data) {
				// Without idPropertyId the bean itself is the item id and relies on its equals and
				// hashCode; otherwise the value of the id property's getter is used.
				Object itemId = StringUtils.isBlank(idPropertyId) ? bean
						: Utils.getValueFromObjectWithMethod(bean, Utils.getMethodFromClassByPropertyName(beanClass, idPropertyId, true).getName());
				Item item = addItem(itemId);
				// addItem returns null for an id already present, so a later bean with the same id
				// is skipped and the first one kept.
				if (Objects.isNull(item)) {
					continue;
				}
				beans.put(itemId, bean);
				// Only annotated columns are filled here; columns added by updateTableProperties
				// stay empty.
				for (Object propertyId : columnProperties.keySet()) {
					Method getter = Utils.getMethodFromClassByPropertyName(beanClass, (String) propertyId, true);
					if (Objects.nonNull(getter)) {
						setPropertyValue(item.getItemProperty(propertyId), Utils.getValueFromObjectWithMethod(bean, getter.getName()));
					}
				}
			}
		}

		/**
		 * Property<?> can't accept a value without this cast, and the value must match the type
		 * the column was declared with.
		 */
		@SuppressWarnings("unchecked")
		private void setPropertyValue(Property<?> property, Object value) {
			((Property<Object>) property).setValue(value);
		}
	}
}
