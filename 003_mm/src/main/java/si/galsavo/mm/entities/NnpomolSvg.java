/*
 * Maps NNPOMOL_SVG rows by the string sifra alone, so loading one yields only its key and no other
 * drawing data.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Drawing of a pier on the marina graphics.
 */
@Entity
@Table(name = "NNPOMOL_SVG")
public class NnpomolSvg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sifra;

	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}
}
