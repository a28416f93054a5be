/*
 * Maps table S_ENOTE, keyed by a text unit id with no generator, plus a description. It describes
 * its columns through getCodebookFields and serves as a ValueNameRetrievable with idEnota as the
 * value and opis as the name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Measurement units of articles, a codebook.
 */
@Entity
@Table(name = "S_ENOTE")
public class SEnote implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is assigned rather than generated, so it must be set before the row is persisted.
	 */
	@Id
	@Column(name = "ID_ENOTA")
	private String idEnota;
	@Column(name = "OPIS")
	private String opis;

	/**
	 * Builds a new fixed-size list on each call. The strings equal this class's field names, and
	 * the flags go to CodebookField by position.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("idEnota", true, true, false), new CodebookField("opis", false, true, false));
	}

	/**
	 * Returns the unit code itself.
	 */
	public Object getValue() {
		return idEnota;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getIdEnota() {
		return idEnota;
	}

	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
