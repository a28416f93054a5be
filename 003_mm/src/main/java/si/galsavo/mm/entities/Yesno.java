/*
 * JPA entity for the YESNO table. SIFRA is the primary-key column and OPIS is the only other
 * mapped column. The accessors do nothing but read and write those two fields.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The yes/no values of the old screens.
 */
@Entity
@Table(name = "YESNO")
public class Yesno implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA")
	private String sifra;
	@Column(name = "OPIS")
	private String opis;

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
