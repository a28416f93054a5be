/*
 * Maps the CODE_LIST table, whose rows are typed code values, each with an ACT flag, an optional
 * nnlocationId and a description. It declares two named queries that list the active rows of one
 * type, ordered by description; the second also narrows by location.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CODE_LIST")
@NamedQueries({
	// Only rows whose ACT is exactly 'Y' are returned. The :idType parameter is compared with a
	// String property, so it must be passed as a String.
	@NamedQuery(name = "CodeList.getAllActiveByType", query = "SELECT C FROM CodeList C WHERE C.idType = :idType AND C.act = 'Y' ORDER BY C.description"),
	@NamedQuery(name = "CodeList.getAllActiveByTypeAndLocation", query = "SELECT C FROM CodeList C WHERE C.idType = :idType AND C.act = 'Y' AND (C.nnlocationId IS NULL OR C.nnlocationId = :nnlocationId) ORDER BY C.description")
})
public class CodeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCodeList;
	private String idType;
	private String act;
	// A null nnlocationId makes a row match every location in getAllActiveByTypeAndLocation. For
	// example, with :nnlocationId 5, rows holding 5 or null come back and a row holding 7 does
	// not.
	private Long nnlocationId;
	private String description;

	@Id
	@SequenceGenerator(name = "CODE_LIST_IDCODELIST_GENERATOR", sequenceName = "CODE_LIST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CODE_LIST_IDCODELIST_GENERATOR")
	@Column(name = "ID_CODE_LIST")
	public Long getIdCodeList() {
		return idCodeList;
	}

	public void setIdCodeList(Long idCodeList) {
		this.idCodeList = idCodeList;
	}

	@Column(name = "ID_TYPE")
	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
