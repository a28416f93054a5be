/*
 * Maps one row of PREVOD_DATA, the text of one PrevodOrg original in one language. A lookup runs
 * from form to text to translation: PrevodForme gives ID_PREVODA, PrevodOrg is found by that id
 * and a name, and this row by the original's ID_PREVOD_ORG and a language code that matches the
 * key of PrevodJeziki. ID_PREVODA is also stored here, so the rows of one form can be selected
 * without going through PrevodOrg.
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
 * The translation of an original text (PrevodOrg) into one language.
 */
@Entity
@Table(name = "PREVOD_DATA")
@NamedQueries({
	// Matches on the original and language pair; nothing in the mapping makes that pair unique, so
	// more than one row can match.
	@NamedQuery(name = "PrevodData.getPrevodByIdOrgAndLanguage", query = "SELECT P FROM PrevodData P WHERE P.idPrevodOrg = :idPrevodOrg AND P.kodaJezika = :kodaJezika")
})
public class PrevodData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PREVOD_DATA_ID_GENERATOR", sequenceName = "PREVOD_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PREVOD_DATA_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_PREVOD_ORG")
	private Long idPrevodOrg;
	@Column(name = "ID_PREVODA")
	private Long idPrevoda;
	@Column(name = "KODA_JEZIKA")
	private String kodaJezika;
	@Column(name = "NAME")
	private String name;
	@Column(name = "TRANSLTEXT")
	private String transltext;
	// A flag column held as a String, separate from the translated text itself.
	@Column(name = "TRANSLATED")
	private String translated;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getKodaJezika() {
		return kodaJezika;
	}

	public void setKodaJezika(String kodaJezika) {
		this.kodaJezika = kodaJezika;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTransltext() {
		return transltext;
	}

	public void setTransltext(String transltext) {
		this.transltext = transltext;
	}

	public String getTranslated() {
		return translated;
	}

	public void setTranslated(String translated) {
		this.translated = translated;
	}
}
