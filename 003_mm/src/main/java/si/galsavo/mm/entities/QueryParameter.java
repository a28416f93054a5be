/*
 * Describes one parameter of a stored query: owning query id, name, type and act marker. It also
 * defines QueryParameterName, the names that are filled automatically. SPECIAL_PARAMETER_NAMES is
 * built from that enum once, at class initialisation, so callers can test a parameter name against
 * the array.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.utils.StringUtils;

/**
 * A parameter of a stored query (QueryDB), bound by its name.
 */
@Entity
@Table(name = "QUERY_PARAMETER")
public class QueryParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from QUERY_PARAMETER_SEQ, one value per insert because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "QUERY_PARAMETER_IDQUERYPARAMETER_GENERATOR", sequenceName = "QUERY_PARAMETER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUERY_PARAMETER_IDQUERYPARAMETER_GENERATOR")
	@Column(name = "ID_QUERY_PARAMETER")
	private Long idQueryParameter;
	@Column(name = "ID_QUERY")
	private Long idQuery;
	/**
	 * The name the parameter is bound by in the query text; callers compare it with
	 * SPECIAL_PARAMETER_NAMES to see whether it is filled automatically.
	 */
	@Column(name = "NAME")
	private String name;
	@Column(name = "TYPE")
	private String type;
	@Column(name = "ACT")
	private String act;

	// Parameters the template manager fills itself instead of asking for a value.
	public static final String[] SPECIAL_PARAMETER_NAMES = Arrays.stream(QueryParameterName.values()).map(QueryParameterName::getCode).toArray(String[]::new);

	/**
	 * getCode returns the constant name, so SPECIAL_PARAMETER_NAMES currently holds only
	 * "TEMPLATE_LOCATION_ID", and adding a constant adds it there. fromCode scans values() and
	 * compares each with StringUtils.areTrimmedUpperStrEql. It returns the first match, or null
	 * when nothing matches.
	 */
	public enum QueryParameterName {
		TEMPLATE_LOCATION_ID;

		public String getCode() {
			return name();
		}

		public static QueryParameterName fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.name(), code)).findFirst().orElse(null);
		}
	}

	public Long getIdQueryParameter() {
		return idQueryParameter;
	}

	public void setIdQueryParameter(Long idQueryParameter) {
		this.idQueryParameter = idQueryParameter;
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

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
