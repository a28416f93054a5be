/*
 * Maps the NNVALUTE table to a JPA entity keyed by the string column OZNAKA instead of a sifra,
 * with annotations on the getters so access goes through the properties. The descriptor names
 * aktivna as its active column, and the transient ValueNameRetrievable getters expose oznaka as
 * value, opis as name and interniOpis as internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Currencies, keyed by their mark.
 */
@Entity
@Table(name = "NNVALUTE")
@EntityDescriptor(idColumnName = Nnvalute.OZNAKA, idColumnClass = String.class, descriptionColumnName = Nnvalute.OPIS, activeColumnName = Nnvalute.AKTIVNA)
public class Nnvalute implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String OZNAKA = "oznaka";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String AKTIVNA = "aktivna";

	private String oznaka;
	private String opis;
	private String interniOpis;
	/**
	 * Kept as text with no values defined in this class, unlike the checkbox-mapped flags
	 * elsewhere.
	 */
	private String aktivna;

	/**
	 * No generator is declared, so oznaka must be set by the caller before a new currency is
	 * saved.
	 */
	@Id
	@Column(name = "OZNAKA")
	public String getOznaka() {
		return oznaka;
	}

	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "AKTIVNA")
	public String getAktivna() {
		return aktivna;
	}

	public void setAktivna(String aktivna) {
		this.aktivna = aktivna;
	}

	@Override
	@Transient
	public Object getValue() {
		return oznaka;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
