/*
 * Maps NNCERTIFICATE rows to a JPA entity keyed by sifra. One named query lists the active rows of
 * a given tip, sorted by opis. The EntityDescriptor uses the constants below to name sifra as a
 * String id, opis as the description and active as the flag column. The ValueNameRetrievable
 * methods hand the same three values (sifra, opis, interniOpis) to generic code.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Certificates, by the kind of holder they are for.
 */
@Entity
@Table(name = "NNCERTIFICATE")
@EntityDescriptor(idColumnName = Nncertificate.SIFRA, idColumnClass = String.class, descriptionColumnName = Nncertificate.OPIS, activeColumnName = Nncertificate.ACTIVE)
@NamedQueries({
	// Callers must bind :tip. Only rows whose active column equals exactly 'Y' are returned, so a
	// null or any other value keeps a row out of the list.
	@NamedQuery(name = "Nncertificate.getAllActiveByTip", query = "SELECT N FROM Nncertificate N WHERE N.tip = :tip AND N.active = 'Y' ORDER BY N.opis")
})
public class Nncertificate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each value equals the property name derived from its getter (sifra from getSifra), which is
	// what the class annotations reference.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String ACTIVE = "active";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String active;
	private String tip;

	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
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

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Column(name = "TIP")
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	@Transient
	public Object getValue() {
		return sifra;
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
