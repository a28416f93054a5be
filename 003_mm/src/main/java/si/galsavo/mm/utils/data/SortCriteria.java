/*
 * Carries two sort strings, sortWithOrderByAndId and commaSeparatedColumns, each set through its
 * own setter. Nothing keeps them in step, and both are null until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class SortCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sortWithOrderByAndId;
	private String commaSeparatedColumns;

	public String getSortWithOrderByAndId() {
		return sortWithOrderByAndId;
	}

	public void setSortWithOrderByAndId(String sortWithOrderByAndId) {
		this.sortWithOrderByAndId = sortWithOrderByAndId;
	}

	public String getCommaSeparatedColumns() {
		return commaSeparatedColumns;
	}

	public void setCommaSeparatedColumns(String commaSeparatedColumns) {
		this.commaSeparatedColumns = commaSeparatedColumns;
	}
}
