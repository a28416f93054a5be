/*
 * Maps EXCHANGE rows as a JPA entity with property access and declares one named query that
 * fetches every row for a given ID_SALDKONT. The key comes from EXCHANGE_SEQ on persist. The
 * ID_SALDKONT, ID_KUPCA and IDTRANSDET columns are plain Long values with no mapped association.
 * Rows are therefore found by these ids through queries such as the named one, not by navigating
 * from another entity.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "EXCHANGE")
@NamedQueries({
	// Callers run it by this name and must bind the parameter idSaldkont. Binding null returns no
	// rows, because an equality test against null is not true in JPQL.
	@NamedQuery(name = "Exchange.getAllByIdSaldkont", query = "SELECT E FROM Exchange E WHERE E.idSaldkont = :idSaldkont")
})
public class Exchange implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idSaldkont;
	private String nIzmene;
	private Long idKupca;
	private String storno;
	private Long idtransdet;
	private Date datum;
	private String nListica;
	// BigDecimal keeps the amount exact, with no binary floating-point rounding; its scale on
	// reload depends on the column definition.
	private BigDecimal zaPlacilo;
	private String nRacuna;

	// allocationSize = 1 keeps each new id equal to the next EXCHANGE_SEQ value, with no block
	// cached in memory.
	@Id
	@SequenceGenerator(name = "EXCHANGE_ID_GENERATOR", sequenceName = "EXCHANGE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EXCHANGE_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	@Column(name = "N_IZMENE")
	public String getNIzmene() {
		return nIzmene;
	}

	public void setNIzmene(String nIzmene) {
		this.nIzmene = nIzmene;
	}

	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "STORNO")
	public String getStorno() {
		return storno;
	}

	public void setStorno(String storno) {
		this.storno = storno;
	}

	@Column(name = "IDTRANSDET")
	public Long getIdtransdet() {
		return idtransdet;
	}

	public void setIdtransdet(Long idtransdet) {
		this.idtransdet = idtransdet;
	}

	// TemporalType.DATE stores only the calendar date, so any time of day in the Date is dropped
	// on write and does not come back on read.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM")
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	@Column(name = "N_LISTICA")
	public String getNListica() {
		return nListica;
	}

	public void setNListica(String nListica) {
		this.nListica = nListica;
	}

	@Column(name = "ZA_PLACILO")
	public BigDecimal getZaPlacilo() {
		return zaPlacilo;
	}

	public void setZaPlacilo(BigDecimal zaPlacilo) {
		this.zaPlacilo = zaPlacilo;
	}

	@Column(name = "N_RACUNA")
	public String getNRacuna() {
		return nRacuna;
	}

	public void setNRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}
}
