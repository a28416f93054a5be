/*
 * Maps rows of TAX_OFFICE to a codebook entry keyed by sifra, with opis as its text; getValue
 * yields the key, and both getName and getInternalDesc yield opis, so any list built from these
 * entries shows opis and stores sifra.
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
 * Tax offices, a codebook.
 */
@Entity
@Table(name = "TAX_OFFICE")
public class TaxOffice implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA")
	private String sifra;
	@Column(name = "OPIS")
	private String opis;

	/**
	 * Builds a new fixed-size list on each call, with sifra before opis; the two entries differ
	 * only in their first flag.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("sifra", true, true, false), new CodebookField("opis", false, true, false));
	}

	public Object getValue() {
		return sifra;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
