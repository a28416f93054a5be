package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_STORITVE_DAVEK")
public class MStoritveDavek implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMStoritveDavek;
	private String stopnja;
	private Long idDavek;
	private BigDecimal vrsta;
	private BigDecimal znesekOsnove;
	private BigDecimal znesekDavka;

	@Id
	@SequenceGenerator(name = "M_STORITVE_DAVEK_IDMSTORITVEDAVEK_GENERATOR", sequenceName = "M_STORITVE_DAVEK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STORITVE_DAVEK_IDMSTORITVEDAVEK_GENERATOR")
	@Column(name = "ID_MSTORITVE_DAVEK")
	public Long getIdMStoritveDavek() {
		return idMStoritveDavek;
	}

	public void setIdMStoritveDavek(Long idMStoritveDavek) {
		this.idMStoritveDavek = idMStoritveDavek;
	}

	@Column(name = "STOPNJA")
	public String getStopnja() {
		return stopnja;
	}

	public void setStopnja(String stopnja) {
		this.stopnja = stopnja;
	}

	@Column(name = "ID_DAVEK")
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	@Column(name = "VRSTA")
	public BigDecimal getVrsta() {
		return vrsta;
	}

	public void setVrsta(BigDecimal vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "ZNESEK_OSNOVE")
	public BigDecimal getZnesekOsnove() {
		return znesekOsnove;
	}

	public void setZnesekOsnove(BigDecimal znesekOsnove) {
		this.znesekOsnove = znesekOsnove;
	}

	@Column(name = "ZNESEK_DAVKA")
	public BigDecimal getZnesekDavka() {
		return znesekDavka;
	}

	public void setZnesekDavka(BigDecimal znesekDavka) {
		this.znesekDavka = znesekDavka;
	}
}
