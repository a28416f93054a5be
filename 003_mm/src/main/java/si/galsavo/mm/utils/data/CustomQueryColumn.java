/*
 * One named cell of a custom query result row. The value is an untyped Object, so readers cast it
 * to the column's real type.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CustomQueryColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object columnValue;
	private String columnName;

	/**
	 * Arguments come name first, then value.
	 */
	public CustomQueryColumn(String columnName, Object columnValue) {
		this.columnName = columnName;
		this.columnValue = columnValue;
	}

	public Object getColumnValue() {
		return columnValue;
	}

	public String getColumnName() {
		return columnName;
	}
}
