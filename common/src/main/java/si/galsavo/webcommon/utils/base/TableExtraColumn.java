package si.galsavo.webcommon.utils.base;

import java.io.Serializable;

import com.vaadin.ui.Table.ColumnGenerator;

/** A generated column that a generic table adds to the columns of its bean. */
public class TableExtraColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String propertyId;
	private final ColumnGenerator columnGenerator;

	public TableExtraColumn(String propertyId, ColumnGenerator columnGenerator) {
		this.propertyId = propertyId;
		this.columnGenerator = columnGenerator;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public ColumnGenerator getColumnGenerator() {
		return columnGenerator;
	}
}
