/*
 * Maps table S_GRUPE, keyed by an assigned text id. It holds a name, an account (konto) and a
 * rounding setting kept as text. As a ValueNameRetrievable it offers idGrupa as the value and
 * naziv as both the name and the internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * An article group with its account and price rounding.
 */
@Entity
@Table(name = "S_GRUPE")
public class SGrupe implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator: the caller sets the id before persist, and a second row with the same id fails
	 * on the primary key.
	 */
	@Id
	@Column(name = "ID_GRUPA")
	private String idGrupa;
	@Column(name = "NAZIV")
	private String naziv;
	@Column(name = "KONTO")
	private String konto;
	/**
	 * Kept as text. This class neither parses nor applies it.
	 */
	@Column(name = "ROUNDING")
	private String rounding;

	/**
	 * Returns the group code.
	 */
	public Object getValue() {
		return idGrupa;
	}

	public String getName() {
		return naziv;
	}

	public String getInternalDesc() {
		return naziv;
	}

	public String getIdGrupa() {
		return idGrupa;
	}

	public void setIdGrupa(String idGrupa) {
		this.idGrupa = idGrupa;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	public String getRounding() {
		return rounding;
	}

	public void setRounding(String rounding) {
		this.rounding = rounding;
	}
}
