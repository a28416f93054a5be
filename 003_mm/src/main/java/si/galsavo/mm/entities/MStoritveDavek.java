/*
 * JPA entity over table M_STORITVE_DAVEK: each row holds a stopnja, idDavek, vrsta, znesekOsnove
 * and znesekDavka, plus the idStoritve it belongs to. The single named query loads every row for
 * one idStoritve, and new rows take their key from sequence M_STORITVE_DAVEK_SEQ.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_STORITVE_DAVEK")
@NamedQueries({
	// Rows whose ID_STORITVE is null never match, because SQL equality with null is not true;
	// binding a null :idStoritve likewise yields an empty list.
	@NamedQuery(name = "MStoritveDavek.getAllByIdStoritve", query = "SELECT M FROM MStoritveDavek M WHERE M.idStoritve = :idStoritve")
})
public class MStoritveDavek implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMStoritveDavek;
	private BigDecimal stopnja;
	private Long idDavek;
	private String vrsta;
	private BigDecimal znesekOsnove;
	private BigDecimal znesekDavka;
	private Long idStoritve;

	// With allocationSize 1, every persisted row draws exactly one value from
	// M_STORITVE_DAVEK_SEQ, and the key stays null on a new object until it is persisted.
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
	public BigDecimal getStopnja() {
		return stopnja;
	}

	public void setStopnja(BigDecimal stopnja) {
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
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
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

	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}
}
