/*
 * Maps one row of PREVOD_ORG, an original text stored under a name within a translated form.
 * idPrevoda points at the PrevodForme key, and the generated ID_PREVOD_ORG is what each PrevodData
 * translation stores, so an original is fetched by form and name first and its translations by its
 * own id.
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

/**
 * An original text of a translated form; its translations are PrevodData rows.
 */
@Entity
@Table(name = "PREVOD_ORG")
@NamedQueries({
	// Form id and name together pick the original; nothing in the mapping makes that pair unique,
	// so the result is a list.
	@NamedQuery(name = "PrevodOrg.getByIdPrevodaAndName", query = "SELECT P FROM PrevodOrg P WHERE P.idPrevoda = :idPrevoda AND P.name = :name")
})
public class PrevodOrg implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PREVOD_ORG_IDPREVODORG_GENERATOR", sequenceName = "PREVOD_ORG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PREVOD_ORG_IDPREVODORG_GENERATOR")
	@Column(name = "ID_PREVOD_ORG")
	private Long idPrevodOrg;
	@Column(name = "ID_PREVODA")
	private Long idPrevoda;
	@Column(name = "NAME")
	private String name;
	// The untranslated text; name is the key it is looked up by, not the text itself.
	@Column(name = "ORGTEXT")
	private String orgtext;

	public Long getIdPrevodOrg() {
		return idPrevodOrg;
	}

	public void setIdPrevodOrg(Long idPrevodOrg) {
		this.idPrevodOrg = idPrevodOrg;
	}

	public Long getIdPrevoda() {
		return idPrevoda;
	}

	public void setIdPrevoda(Long idPrevoda) {
		this.idPrevoda = idPrevoda;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgtext() {
		return orgtext;
	}

	public void setOrgtext(String orgtext) {
		this.orgtext = orgtext;
	}
}
