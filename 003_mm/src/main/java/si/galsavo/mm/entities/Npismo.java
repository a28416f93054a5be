/*
 * Maps the NPISMO table with property access, holding a string key sifra, the text opis and the
 * type npismoType. Unlike the code tables, it has no EntityDescriptor and does not implement
 * ValueNameRetrievable.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A letter template.
 */
@Entity
@Table(name = "NPISMO")
@NamedQueries({
	// The query binds :npismoType and has no ORDER BY, so the database decides the order of the
	// rows.
	@NamedQuery(name = "Npismo.getAllByNpismoType", query = "SELECT N FROM Npismo N WHERE N.npismoType = :npismoType")
})
public class Npismo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sifra;
	private String opis;
	private String npismoType;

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

	@Column(name = "NPISMO_TYPE")
	public String getNpismoType() {
		return npismoType;
	}

	public void setNpismoType(String npismoType) {
		this.npismoType = npismoType;
	}
}
