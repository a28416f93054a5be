/*
 * Links a column name to a property name and an accessor method name, all fixed at construction.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ColumnData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	private String methodName;
	private String propertyName;

	/**
	 * The arguments come in the order column, property, method. The last two are both Strings, so
	 * swapping them compiles unnoticed.
	 */
	public ColumnData(String columnName, String propertyName, String methodName) {
		this.columnName = columnName;
		this.propertyName = propertyName;
		this.methodName = methodName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getMethodName() {
		return methodName;
	}
}
