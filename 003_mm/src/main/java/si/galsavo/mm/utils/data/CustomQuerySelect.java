/*
 * Holds the result of a custom query as rows, each row a list of named cells.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

public class CustomQuerySelect implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the list is stored and returned as is, not copied.
	 */
	private List<List<CustomQueryColumn>> resultList;

	public List<List<CustomQueryColumn>> getResultList() {
		return resultList;
	}

	public void setResultList(List<List<CustomQueryColumn>> resultList) {
		this.resultList = resultList;
	}
}
