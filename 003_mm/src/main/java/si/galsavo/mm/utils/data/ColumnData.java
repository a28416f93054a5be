package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ColumnData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	private String methodName;

	public String getColumnName() {
		return columnName;
	}

	public String getMethodName() {
		return methodName;
	}
}
