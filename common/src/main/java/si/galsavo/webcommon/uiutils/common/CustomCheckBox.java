package si.galsavo.webcommon.uiutils.common;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;

/**
 * A BasicCheckBox with a text beside it, as the settings form shows an explanation next to a flag.
 * The field's value is the bound flag value.
 */
public class CustomCheckBox extends CustomField<Object> {

	private static final long serialVersionUID = 1L;

	private final BasicCheckBox checkBox;
	private final Label label = new Label();
	private final Class<?> modelClass;

	public CustomCheckBox(String caption, Class<?> modelClass, Object trueValue, Object falseValue) {
		setCaption(caption);
		this.modelClass = modelClass;
		checkBox = new BasicCheckBox(null, modelClass, trueValue, falseValue);
		checkBox.addValueChangeListener(event -> setValue(checkBox.getConvertedValue()));
	}

	@Override
	protected Component initContent() {
		HorizontalLayout layout = new HorizontalLayout(checkBox, label);
		layout.setSpacing(true);
		return layout;
	}

	@Override
	protected void setInternalValue(Object newValue) {
		super.setInternalValue(newValue);
		checkBox.setConvertedValue(newValue);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<Object> getType() {
		return (Class<Object>) modelClass;
	}

	public String getLabelValue() {
		return label.getValue();
	}

	public void setLabelValue(String value) {
		label.setValue(value);
	}
}
