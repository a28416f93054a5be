package si.galsavo.webcommon.uiutils.common;

import java.util.Locale;
import java.util.Objects;

import com.vaadin.data.util.converter.Converter;
import com.vaadin.ui.CheckBox;

/**
 * A check box bound to a flag property that holds two values of its own type, e.g. "Y" and "N";
 * the converter maps them to the check mark.
 */
public class BasicCheckBox extends CheckBox {

	private static final long serialVersionUID = 1L;

	public BasicCheckBox(String caption, Class<?> modelClass, Object trueValue, Object falseValue) {
		super(caption);
		if (!Boolean.class.equals(modelClass)) {
			setConverter(new FlagConverter(modelClass, trueValue, falseValue));
		}
	}

	/** Sets the value also when the box is read-only, as a value computed by the form. */
	public void setComponentValue(Boolean value) {
		boolean readOnly = isReadOnly();
		setReadOnly(false);
		setValue(Boolean.TRUE.equals(value));
		setReadOnly(readOnly);
	}

	/** Between the check mark and a flag value; any value other than the true one is unchecked. */
	static class FlagConverter implements Converter<Boolean, Object> {

		private static final long serialVersionUID = 1L;

		private final Class<?> modelClass;
		private final Object trueValue;
		private final Object falseValue;

		FlagConverter(Class<?> modelClass, Object trueValue, Object falseValue) {
			this.modelClass = modelClass;
			this.trueValue = trueValue;
			this.falseValue = falseValue;
		}

		@Override
		public Object convertToModel(Boolean value, Class<? extends Object> targetType, Locale locale) {
			return Boolean.TRUE.equals(value) ? trueValue : falseValue;
		}

		@Override
		public Boolean convertToPresentation(Object value, Class<? extends Boolean> targetType, Locale locale) {
			return Objects.nonNull(value) && String.valueOf(value).equals(String.valueOf(trueValue));
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class<Object> getModelType() {
			return (Class<Object>) modelClass;
		}

		@Override
		public Class<Boolean> getPresentationType() {
			return Boolean.class;
		}
	}
}
