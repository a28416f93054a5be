/*
 * Maps V_PREVOD_DATA rows to translation entities. Each holds a language code, a name, the
 * translated text and the original text, and it links to its original through idPrevodOrg.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_PREVOD_DATA over PREVOD_DATA, the translations of code list data, with the
 * original text of their PREVOD_ORG row.
 */
@Entity
@Table(name = "V_PREVOD_DATA")
public class VPrevodData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	/**
	 * Several translation rows can share this id, one per language code.
	 */
	@Column(name = "ID_PREVOD_ORG", updatable = false)
	private Long idPrevodOrg;
	@Column(name = "KODA_JEZIKA", updatable = false)
	private String kodaJezika;
	@Column(name = "NAME", updatable = false)
	private String name;
	/**
	 * ORGTEXT and TRANSLTEXT come from separate columns, so each translation row also carries the
	 * text of its original.
	 */
	@Column(name = "ORGTEXT", updatable = false)
	private String orgtext;
	@Column(name = "TRANSLTEXT", updatable = false)
	private String transltext;

	public Long getId() {
		return id;
	}

	public Long getIdPrevodOrg() {
		return idPrevodOrg;
	}

	public String getKodaJezika() {
		return kodaJezika;
	}

	public String getName() {
		return name;
	}

	public String getOrgtext() {
		return orgtext;
	}

	public String getTransltext() {
		return transltext;
	}
}
