/*
 * Records one property as reflection found it: the field name, its getter name and return type,
 * the value the getter gave and a column name, all fixed at construction.
 */
package si.galsavo.common.data;

import java.io.Serializable;

/** A bean property read by reflection: its getter, type, value and, for an entity, its column. */
public class ObjectFieldData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldName;
	private final String readMethodName;
	private final Class<?> readMethodReturnType;
	/**
	 * The field is transient, so the value is not serialized and reads as null after
	 * deserialization, while the other fields survive.
	 */
	private final transient Object readMethodValue;
	private final String columnName;

	public ObjectFieldData(String fieldName, String readMethodName, Class<?> readMethodReturnType, Object readMethodValue, String columnName) {
		this.fieldName = fieldName;
		this.readMethodName = readMethodName;
		this.readMethodReturnType = readMethodReturnType;
		this.readMethodValue = readMethodValue;
		this.columnName = columnName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getReadMethodName() {
		return readMethodName;
	}

	public Class<?> getReadMethodReturnType() {
		return readMethodReturnType;
	}

	public Object getReadMethodValue() {
		return readMethodValue;
	}

	public String getColumnName() {
		return columnName;
	}
}
