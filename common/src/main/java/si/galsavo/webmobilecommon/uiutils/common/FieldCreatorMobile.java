/*
 * Gives mobile views their own look for two kinds of field and leaves everything else to
 * FieldCreator. It overrides the two protected factory methods that the superclass calls when it
 * builds a field. Selects become native selects, and boolean fields become BasicSwitch, which is a
 * check box styled "switch".
 */
package si.galsavo.webmobilecommon.uiutils.common;

import java.util.Map;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Field;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.webcommon.uiutils.common.BasicNativeSelect;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.FieldCreatorProxyData;

/** The field creator of the mobile views: native selects and switches suit touch screens. */
public class FieldCreatorMobile<T> extends FieldCreator<T> {

	public FieldCreatorMobile(Class<T> beanClass, BeanFieldGroup<T> form, Map<String, ListDataSource<?>> dataSourceMap, EventBus eventBus,
			T bean, FieldCreatorProxyData proxyData) {
		super(beanClass, form, dataSourceMap, eventBus, bean, proxyData);
	}

	@Override
	protected AbstractSelect createComboBox(String caption, String idPropertyId) {
		// The caption and id property pass through unchanged, so only the widget type differs from
		// the desktop select.
		return new BasicNativeSelect(caption, idPropertyId);
	}

	@Override
	protected Field<?> createCheckBox(String caption, Class<?> modelClass, Object trueValue, Object falseValue) {
		// The same model class and true/false values go to the switch that a check box would take,
		// so the bound value maps the same way.
		return new BasicSwitch(caption, modelClass, trueValue, falseValue);
	}
}
