/*
 * Maps the NNVRSKUP table as a JPA entity with property access, keyed by sifra, with opis as the
 * description and active named to EntityDescriptor as the activity column. Two named queries fetch
 * rows by vrsta or by the yc and active flags, and both order the result by opis. The @Transient
 * methods expose sifra, opis and interniOpis through ValueNameRetrievable.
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
 * Owner type.
 */
@Entity
@Table(name = "NNVRSKUP")
@EntityDescriptor(idColumnName = Nnvrskup.SIFRA, idColumnClass = String.class, descriptionColumnName = Nnvrskup.OPIS, activeColumnName = Nnvrskup.ACTIVE)
@NamedQueries({
	// The first query needs :vrsta bound by the caller. The second query takes no parameter and
	// compares yc and active with the literal 'Y', so it leaves out any row that holds null or
	// another value in either column.
	@NamedQuery(name = "Nnvrskup.getAllByVrsta", query = "SELECT N FROM Nnvrskup N WHERE N.vrsta = :vrsta ORDER BY N.opis"),
	@NamedQuery(name = "Nnvrskup.getAllByYc", query = "SELECT N FROM Nnvrskup N WHERE N.yc = 'Y' AND N.active = 'Y' ORDER BY N.opis")
})
public class Nnvrskup implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	// ACTIVE names the property that EntityDescriptor treats as the activity column. The vrsta and
	// yc columns are mapped but have no constant of their own.
	public static final String ACTIVE = "active";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String active;
	private String vrsta;
	private String yc;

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

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// "Y" for a yacht club type.
	@Column(name = "YC")
	public String getYc() {
		return yc;
	}

	public void setYc(String yc) {
		this.yc = yc;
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
