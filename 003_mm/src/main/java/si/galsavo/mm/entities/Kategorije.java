package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "KATEGORIJE")
public class Kategorije implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKategorije;
	private Long idKategorija;

	@Id
	@SequenceGenerator(name = "KATEGORIJE_IDKATEGORIJE_GENERATOR", sequenceName = "KATEGORIJE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KATEGORIJE_IDKATEGORIJE_GENERATOR")
	@Column(name = "ID_KATEGORIJE")
	public Long getIdKategorije() {
		return idKategorije;
	}

	public void setIdKategorije(Long idKategorije) {
		this.idKategorije = idKategorije;
	}

	@Column(name = "ID_KATEGORIJA")
	public Long getIdKategorija() {
		return idKategorija;
	}

	public void setIdKategorija(Long idKategorija) {
		this.idKategorija = idKategorija;
	}
}
