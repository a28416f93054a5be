/*
 * Holds a caption and a value of any type, both changeable through setters.
 */
package si.galsavo.common.data;

import java.io.Serializable;

/** A choice of a selection list: the caption shown and the value stored. */
public class NameValueData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These constants match the bean property names of getName and getValue, for code that refers
	 * to the properties by name.
	 */
	public static final String NAME = "name";
	public static final String VALUE = "value";

	private String name;
	private Object value;

	public NameValueData() {
	}

	public NameValueData(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Converting the object to text shows the caption, or null when no caption is set.
		return name;
	}
}
