/*
 * Maps one row of M_NNCENMAR through JPA property access on the getters. A row holds a BigDecimal
 * cena, a valuta string and the two DATE columns datumOd and datumDo. The class has no named
 * queries or derived methods, so every lookup is done elsewhere.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "M_NNCENMAR")
public class MNncenmar implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNncenmar;
	// A price row: the gross price of a service, narrowed by category, time category and location.
	private String storitev;
	private String kat;
	private String timekat;
	private Long nnlocationId;
	/**
	 * BigDecimal keeps the column's exact decimal value. Compare prices with compareTo, because
	 * equals also compares scale: 10.0 and 10.00 are unequal under equals, while compareTo returns
	 * 0.
	 */
	private BigDecimal cena;
	private String valuta;
	private String komentar;
	private Date datumOd;
	private Date datumDo;

	/**
	 * allocationSize 1 makes each insert take the next M_NNCENMAR_SEQ value directly. idMNncenmar
	 * is null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "M_NNCENMAR_IDMNNCENMAR_GENERATOR", sequenceName = "M_NNCENMAR_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNCENMAR_IDMNNCENMAR_GENERATOR")
	@Column(name = "ID_MNNCENMAR")
	public Long getIdMNncenmar() {
		return idMNncenmar;
	}

	public void setIdMNncenmar(Long idMNncenmar) {
		this.idMNncenmar = idMNncenmar;
	}

	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	@Column(name = "KAT")
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	@Column(name = "TIMEKAT")
	public String getTimekat() {
		return timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "CENA")
	public BigDecimal getCena() {
		return cena;
	}

	public void setCena(BigDecimal cena) {
		this.cena = cena;
	}

	@Column(name = "VALUTA")
	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "DATUM_OD")
	@Temporal(TemporalType.DATE)
	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name = "DATUM_DO")
	@Temporal(TemporalType.DATE)
	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}
}
