/*
 * Maps TEMGRU rows to a codebook entry keyed by sifra, with opis as its shown text and kontoSit as
 * one more column; getValue yields sifra, and both getName and getInternalDesc yield opis.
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
 * Income groups of services with their account, a codebook.
 */
@Entity
@Table(name = "TEMGRU")
public class Temgru implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA")
	private String sifra;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "KONTO_SIT")
	private String kontoSit;

	/**
	 * Lists the three fields in a new fixed-size list on each call, sifra first; only sifra has
	 * the first flag true, and only kontoSit has the second flag false.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("sifra", true, true, false), new CodebookField("opis", false, true, false),
				new CodebookField("kontoSit", false, false, false));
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

	public String getKontoSit() {
		return kontoSit;
	}

	public void setKontoSit(String kontoSit) {
		this.kontoSit = kontoSit;
	}
}
