/*
 * Bundles query definitions, their columns and their parameters into one serializable object so
 * they travel together. Each list is kept as its setter receives it, by reference, and is null
 * until that setter runs. Nothing here checks that the columns and parameters belong to the listed
 * queries.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;

public class QueryTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<QueryDB> queryList;
	private List<QueryColumn> queryColumnList;
	private List<QueryParameter> queryParameterList;

	public List<QueryDB> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<QueryDB> queryList) {
		this.queryList = queryList;
	}

	public List<QueryColumn> getQueryColumnList() {
		return queryColumnList;
	}

	public void setQueryColumnList(List<QueryColumn> queryColumnList) {
		this.queryColumnList = queryColumnList;
	}

	public List<QueryParameter> getQueryParameterList() {
		return queryParameterList;
	}

	public void setQueryParameterList(List<QueryParameter> queryParameterList) {
		this.queryParameterList = queryParameterList;
	}
}
