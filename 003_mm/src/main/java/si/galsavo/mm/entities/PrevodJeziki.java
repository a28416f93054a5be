/*
 * Maps one row of PREVOD_JEZIKI, a language with a description and an active flag, keyed by its
 * language code. The key has no generator, so it must be set before the row is persisted.
 * getBaseLocaleId converts that code with BaseLocaleID on each call, and because the mapping
 * annotations sit on fields, it and the ValueNameRetrievable methods are not columns.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * The languages the marina works in; the code is an old-style language code.
 */
@Entity
@Table(name = "PREVOD_JEZIKI")
@NamedQueries({
	// Only rows whose ACTIVE is exactly 'Y' are returned, sorted by description.
	@NamedQuery(name = "PrevodJeziki.getAllActive", query = "SELECT P FROM PrevodJeziki P WHERE P.active = 'Y' ORDER BY P.opis")
})
public class PrevodJeziki implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "KODA_JEZIKA")
	private String kodaJezika;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "ACTIVE")
	private String active;

	public BaseLocaleID getBaseLocaleId() {
		return BaseLocaleID.getBaseLocaleFromOldLanguageCode(kodaJezika);
	}

	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("kodaJezika", true, true, false), new CodebookField("opis", false, true, false),
				new CodebookField("active", false, false, false));
	}

	// The code serves as the value and the description as both the name and the internal
	// description.
	public Object getValue() {
		return kodaJezika;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getKodaJezika() {
		return kodaJezika;
	}

	public void setKodaJezika(String kodaJezika) {
		this.kodaJezika = kodaJezika;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
