package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_NNKATEG")
public class MNnkateg implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnkateg;
	private String vrsta;
	private String sifraSklopa;
	private String sifra;
	private String autoCreateMethod;
	private String opis;
	private Date datumOd;
	private Date datumDo;

	@Id
	@SequenceGenerator(name = "M_NNKATEG_IDMNNKATEG_GENERATOR", sequenceName = "M_NNKATEG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNKATEG_IDMNNKATEG_GENERATOR")
	@Column(name = "ID_MNNKATEG")
	public Long getIdMNnkateg() {
		return idMNnkateg;
	}

	public void setIdMNnkateg(Long idMNnkateg) {
		this.idMNnkateg = idMNnkateg;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "SIFRA_SKLOPA")
	public String getSifraSklopa() {
		return sifraSklopa;
	}

	public void setSifraSklopa(String sifraSklopa) {
		this.sifraSklopa = sifraSklopa;
	}

	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "AUTO_CREATE_METHOD")
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}

	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "DATUM_OD")
	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name = "DATUM_DO")
	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}
}
