/*
 * Fills Vaadin selects from bean lists and selects items by id, through static helpers that
 * BasicNativeSelect and FieldCreator also call. fillContainer rebuilds the items, reading each
 * bean's id through its getter by reflection and its caption from the first name interface it
 * implements. It keeps the previous selection only when that id is still among the new items.
 * selectValueById also accepts an id of another type by comparing text forms.
 */
package si.galsavo.webcommon.uiutils.common;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.ComboBox;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.PropertyIDCaptionData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;

/**
 * A combo box over a list of beans: the item id is the bean's idPropertyId (the bean itself when
 * that is blank), the caption its name.
 */
public class BasicComboBox extends ComboBox {

	private static final long serialVersionUID = 1L;

	private String idPropertyId;

	public BasicComboBox(String caption, String idPropertyId) {
		super(caption);
		this.idPropertyId = idPropertyId;
	}

	/**
	 * Replaces the stored idPropertyId, so later updateBeanContainer calls also use the new one,
	 * then refills the items.
	 */
	public <B, I> void setContainerFromDataSourceList(List<B> beans, Class<B> beanClass, Class<I> idClass, String idPropertyId) {
		this.idPropertyId = idPropertyId;
		updateBeanContainer(beans, beanClass, idClass);
	}

	public <B, I> void updateBeanContainer(List<B> beans, Class<B> beanClass, Class<I> idClass) {
		fillContainer(this, beans, idPropertyId);
	}

	public void selectValueById(Object id) {
		selectValueById(this, id);
	}

	/** Keeps the value while it is still among the beans. */
	static void fillContainer(AbstractSelect select, List<?> beans, String idPropertyId) {
		// Read before removeAllItems, which would otherwise drop the current selection.
		Object value = select.getValue();
		select.removeAllItems();
		if (Objects.nonNull(beans)) {
			for (Object bean : beans) {
				Object id = getBeanId(bean, idPropertyId);
				if (Objects.nonNull(id)) {
					select.addItem(id);
					select.setItemCaption(id, getBeanCaption(bean));
				}
			}
		}
		// E.g. a value of 5 stays selected when the new beans hold ids 3 and 5; with only 3 the
		// value becomes null.
		select.setValue(Objects.nonNull(value) && select.containsId(value) ? value : null);
	}

	/** The id may come in another type than the items hold, e.g. a String for a Long id. */
	static void selectValueById(AbstractSelect select, Object id) {
		// E.g. id "7" against a Long item 7: containsId fails, then "7" equals String.valueOf(7L),
		// so 7L is selected; with no match the value becomes null.
		Object itemId = Objects.isNull(id) || select.containsId(id) ? id
				: select.getItemIds().stream().filter(item -> String.valueOf(item).equals(String.valueOf(id))).findFirst().orElse(null);
		select.setValue(itemId);
	}

	static Object getBeanId(Object bean, String idPropertyId) {
		if (Objects.isNull(bean) || StringUtils.isBlank(idPropertyId)) {
			return bean;
		}
		Method getter = Utils.getMethodFromClassByPropertyName(bean.getClass(), idPropertyId, true);
		if (Objects.isNull(getter)) {
			Logger.log("No property " + idPropertyId + " in " + bean.getClass().getName());
			// A null id makes fillContainer skip this bean.
			return null;
		}
		return Utils.getValueFromObjectWithMethod(bean, getter.getName());
	}

	/**
	 * The interfaces are checked in this order; a bean of none of them falls back to
	 * String.valueOf.
	 */
	static String getBeanCaption(Object bean) {
		if (bean instanceof ValueNameRetrievable) {
			return ((ValueNameRetrievable) bean).getName();
		}
		if (bean instanceof NameValueData) {
			return ((NameValueData) bean).getName();
		}
		if (bean instanceof PropertyIDCaptionData) {
			return ((PropertyIDCaptionData) bean).getCaption();
		}
		return String.valueOf(bean);
	}
}
