/*
 * JPA entity for REST_DATA_SET, where each row describes a resource by name with a view name,
 * query text, a parameter string and an include-null-values setting, all stored as strings. Two
 * named queries return every row sorted by resource name or the rows with a given name. Mapping
 * annotations sit on the getters, and the two @Transient properties, a QueryDB and a list of
 * parameter names, live only in memory and start as null.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "REST_DATA_SET")
@NamedQueries({
	// Nothing in this mapping makes resourceName unique, so the second query can match zero, one
	// or several rows.
	@NamedQuery(name = RestDataSet.QUERY_NAME_GET_ALL, query = "SELECT R FROM RestDataSet R "
			+ "ORDER BY R.resourceName ASC"),
	@NamedQuery(name = RestDataSet.QUERY_NAME_FIND_BY_RESOURCE_NAME, query = "SELECT R FROM RestDataSet R "
			+ "WHERE R.resourceName = :resourceName")
})
public class RestDataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String QUERY_NAME_GET_ALL = "RestDataSet.getAll";
	public static final String QUERY_NAME_FIND_BY_RESOURCE_NAME = "RestDataSet.findByResourceName";
	
	// Property names as strings, matching the getters; the last two name transient properties with
	// no column.
	public static final String ID = "id";
	public static final String RESOURCE_NAME = "resourceName";
	public static final String DESCRIPTION = "description";
	public static final String VIEW_NAME = "viewName";
	public static final String QUERY_TEXT = "queryText";
	public static final String PARAMS = "params";
	public static final String INCLUDE_NULL_VALUES = "includeNullValues";
	public static final String REPORT_QUERY = "reportQuery";
	public static final String REPORT_QUERY_PARAMETERS = "reportQueryParameters";


	private Long id;

	private String resourceName;
	
	private String description;

	private String viewName;

	private String queryText;
	
    // Both are kept as raw strings; any parsing is left to the code that reads them.
    private String params;
    private String includeNullValues;
    
    private QueryDB reportQuery = null;
    private List<String> reportQueryParameters = null;
    

	// Maps to column REST_DATA_SET_ID rather than a name from the property; allocationSize=1 takes
	// one sequence value per insert.
	@Id
	@SequenceGenerator(name="REST_DATA_SET_ID_GENERATOR", sequenceName = "REST_DATA_SET_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="REST_DATA_SET_ID_GENERATOR")
    @Column(name = "REST_DATA_SET_ID")
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "RESOURCE_NAME")
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	// No @Column here, yet with getter-based access JPA still maps description, to a column named
	// after the property by default.
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "VIEW_NAME")
	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	@Column(name = "QUERY_TEXT")
	public String getQueryText() {
		return queryText;
	}

	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	@Column(name = "PARAMS")
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	@Column(name = "INCLUDE_NULL_VALUES")
	public String getIncludeNullValues() {
		return includeNullValues;
	}

	public void setIncludeNullValues(String includeNullValues) {
		this.includeNullValues = includeNullValues;
	}

	// Not persisted; it stays null after loading until calling code sets it.
	@Transient
	public QueryDB getReportQuery() {
		return reportQuery;
	}


	public void setReportQuery(QueryDB reportQuery) {
		this.reportQuery = reportQuery;
	}

	@Transient
	public List<String> getReportQueryParameters() {
		return reportQueryParameters;
	}


	public void setReportQueryParameters(List<String> reportQueryParameters) {
		this.reportQueryParameters = reportQueryParameters;
	}
	
}
