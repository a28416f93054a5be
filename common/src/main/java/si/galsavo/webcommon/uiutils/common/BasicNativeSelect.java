/*
 * Gives a NativeSelect the same list filling and id lookup as BasicComboBox by delegating to its
 * static helpers, with the id property fixed at construction.
 */
package si.galsavo.webcommon.uiutils.common;

import java.util.List;

import com.vaadin.ui.NativeSelect;

/** A native select over a list of beans, filled as a BasicComboBox. */
public class BasicNativeSelect extends NativeSelect {

	private static final long serialVersionUID = 1L;

	private final String idPropertyId;

	public BasicNativeSelect(String caption, String idPropertyId) {
		super(caption);
		this.idPropertyId = idPropertyId;
	}

	public <B, I> void updateBeanContainer(List<B> beans, Class<B> beanClass, Class<I> idClass) {
		BasicComboBox.fillContainer(this, beans, idPropertyId);
	}

	public void selectValueById(Object id) {
		BasicComboBox.selectValueById(this, id);
	}
}
