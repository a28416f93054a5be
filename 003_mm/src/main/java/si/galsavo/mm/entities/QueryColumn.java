/*
 * Describes one result column of a stored query: the owning query id, a column name and type, a
 * sort position and an act marker. It is a plain JPA entity with accessors only.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A result column of a stored query (QueryDB) with its data type.
 */
@Entity
@Table(name = "QUERY_COLUMN")
public class QueryColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from QUERY_COLUMN_SEQ, one value per insert because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "QUERY_COLUMN_IDQUERYCOLUMN_GENERATOR", sequenceName = "QUERY_COLUMN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUERY_COLUMN_IDQUERYCOLUMN_GENERATOR")
	@Column(name = "ID_QUERY_COLUMN")
	private Long idQueryColumn;
	/**
	 * Plain id of the owning query; there is no mapped relation, so deleting the query does not
	 * remove these rows through this entity.
	 */
	@Column(name = "ID_QUERY")
	private Long idQuery;
	@Column(name = "NAME")
	private String name;
	@Column(name = "TYPE")
	private String type;
	/**
	 * Position among the query's columns. It is a nullable Integer, and duplicates are not
	 * prevented here.
	 */
	@Column(name = "SORT")
	private Integer sort;
	/**
	 * Stored as a String and not interpreted in this class.
	 */
	@Column(name = "ACT")
	private String act;

	public Long getIdQueryColumn() {
		return idQueryColumn;
	}

	public void setIdQueryColumn(Long idQueryColumn) {
		this.idQueryColumn = idQueryColumn;
	}

	public Long getIdQuery() {
		return idQuery;
	}

	public void setIdQuery(Long idQuery) {
		this.idQuery = idQuery;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
