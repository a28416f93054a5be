/*
 * JPA entity over table M_STORITVE_INCOME: each row is income for one datum, with bruto, znesek
 * and their full variants, a berth share in brutoBerth and znesekBerth, and keys such as idPrivez,
 * idLastnik, idPlovila, idRacunData, idStoritve and idVps. Named queries fetch rows by a single
 * key, project distinct (idStoritve, idVps, idRacunData) triples for an idPlovila or idLastnik
 * over a period, and bulk-rewrite the berth share for one datum and idPrivez. The sublease update
 * scales values already stored, so it has to run after the update that sets them for the same
 * datum and berth.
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

/**
 * The bulk UPDATE queries below go straight to the database, so MStoritveIncome objects already
 * loaded in the persistence context keep their old brutoBerth and znesekBerth until they are
 * refreshed.
 */
@Entity
@Table(name = "M_STORITVE_INCOME")
@NamedQueries({
	// Each findBy query binds :id and returns whole entities. The period queries return DISTINCT
	// IncomeData triples, so many dates sharing idStoritve, idVps and idRacunData collapse to one
	// result, and BETWEEN includes both bounds. The berth updates split on the sign of bruto: rows
	// with bruto >= 0 get one pair of amounts, rows with bruto < 0 get the storno pair, and a null
	// bruto matches neither. The sublease update multiplies the stored values: brutoBerth 200 with
	// lastnikLeaseProcent 40 becomes 200 * 40 / 100 = 80, and running it twice would give 32.
	@NamedQuery(name = "MStoritveIncome.findByIdRacunData", query = "SELECT M FROM MStoritveIncome M WHERE M.idRacunData = :id"),
	@NamedQuery(name = "MStoritveIncome.findByIdStoritve", query = "SELECT M FROM MStoritveIncome M WHERE M.idStoritve = :id"),
	@NamedQuery(name = "MStoritveIncome.findByIdVps", query = "SELECT M FROM MStoritveIncome M WHERE M.idVps = :id"),
	@NamedQuery(name = "MStoritveIncome.findByIdPlovilaAndPeriod", query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.IncomeData(M.idStoritve, M.idVps, M.idRacunData) FROM MStoritveIncome M WHERE M.idPlovila = :id AND M.datum BETWEEN :dateFrom AND :dateTo"),
	@NamedQuery(name = "MStoritveIncome.findByIdLastnikAndPeriod", query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.IncomeData(M.idStoritve, M.idVps, M.idRacunData) FROM MStoritveIncome M WHERE M.idLastnik = :id AND M.datum BETWEEN :dateFrom AND :dateTo"),
	@NamedQuery(name = "MStoritveIncome.updateBerthIncome", query = "UPDATE MStoritveIncome M SET M.brutoBerth = :znesek, M.znesekBerth = :neto WHERE M.datum = :datum AND M.idPrivez = :idprivez AND M.bruto >= 0"),
	@NamedQuery(name = "MStoritveIncome.updateBerthIncomeStorno", query = "UPDATE MStoritveIncome M SET M.brutoBerth = :znesek, M.znesekBerth = :neto WHERE M.datum = :datum AND M.idPrivez = :idprivez AND M.bruto < 0"),
	@NamedQuery(name = "MStoritveIncome.updateBerthIncomeSublease", query = "UPDATE MStoritveIncome M SET M.brutoBerth = M.brutoBerth * M.lastnikLeaseProcent / 100, M.znesekBerth = M.znesekBerth * M.lastnikLeaseProcent / 100 WHERE M.datum = :datum AND M.idPrivez = :idprivez AND M.berthSublease = 'Y'")
})
public class MStoritveIncome implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMStoritveIncome;
	private Long idPrivez;
	// Mapped as DATE, so only the day is kept; the berth updates match datum by equality and the
	// period queries use BETWEEN.
	private Date datum;
	// Only the exact value 'Y' selects a row for the sublease scaling.
	private String berthSublease;
	// Read as a percentage: the sublease update divides by 100, and a null value turns both scaled
	// amounts into null.
	private BigDecimal lastnikLeaseProcent;
	private BigDecimal incomeBerthFactor;
	// Its sign decides which of the two berth updates touches the row.
	private BigDecimal bruto;
	private BigDecimal brutoFull;
	// Written from :znesek by the berth updates and later scaled by the sublease update.
	private BigDecimal brutoBerth;
	// Written from :neto alongside brutoBerth and scaled the same way.
	private BigDecimal znesekBerth;
	private Long idRacunData;
	private Long idRezervacije;
	private BigDecimal znesek;
	private Long idLastnik;
	private Long idObracuna;
	private Long idPlovila;
	private Long idPogodbe;
	private Long idStoritve;
	private Long idVps;
	private BigDecimal znesekFull;
	private Long idBerthOwnerType;

	// With allocationSize 1, each insert draws one value from M_STORITVE_INCOME_SEQ; the key is
	// null until the entity is persisted.
	@Id
	@SequenceGenerator(name = "M_STORITVE_INCOME_IDMSTORITVEINCOME_GENERATOR", sequenceName = "M_STORITVE_INCOME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STORITVE_INCOME_IDMSTORITVEINCOME_GENERATOR")
	@Column(name = "ID_MSTORITVE_INCOME")
	public Long getIdMStoritveIncome() {
		return idMStoritveIncome;
	}

	public void setIdMStoritveIncome(Long idMStoritveIncome) {
		this.idMStoritveIncome = idMStoritveIncome;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM")
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	@Column(name = "BERTH_SUBLEASE")
	public String getBerthSublease() {
		return berthSublease;
	}

	public void setBerthSublease(String berthSublease) {
		this.berthSublease = berthSublease;
	}

	@Column(name = "LASTNIK_LEASE_PROCENT")
	public BigDecimal getLastnikLeaseProcent() {
		return lastnikLeaseProcent;
	}

	public void setLastnikLeaseProcent(BigDecimal lastnikLeaseProcent) {
		this.lastnikLeaseProcent = lastnikLeaseProcent;
	}

	@Column(name = "INCOME_BERTH_FACTOR")
	public BigDecimal getIncomeBerthFactor() {
		return incomeBerthFactor;
	}

	public void setIncomeBerthFactor(BigDecimal incomeBerthFactor) {
		this.incomeBerthFactor = incomeBerthFactor;
	}

	@Column(name = "BRUTO")
	public BigDecimal getBruto() {
		return bruto;
	}

	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}

	@Column(name = "BRUTO_FULL")
	public BigDecimal getBrutoFull() {
		return brutoFull;
	}

	public void setBrutoFull(BigDecimal brutoFull) {
		this.brutoFull = brutoFull;
	}

	@Column(name = "BRUTO_BERTH")
	public BigDecimal getBrutoBerth() {
		return brutoBerth;
	}

	public void setBrutoBerth(BigDecimal brutoBerth) {
		this.brutoBerth = brutoBerth;
	}

	@Column(name = "ZNESEK_BERTH")
	public BigDecimal getZnesekBerth() {
		return znesekBerth;
	}

	public void setZnesekBerth(BigDecimal znesekBerth) {
		this.znesekBerth = znesekBerth;
	}

	@Column(name = "ID_RACUN_DATA")
	public Long getIdRacunData() {
		return idRacunData;
	}

	public void setIdRacunData(Long idRacunData) {
		this.idRacunData = idRacunData;
	}

	@Column(name = "ID_REZERVACIJE")
	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	@Column(name = "ZNESEK")
	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name = "ID_LASTNIK")
	public Long getIdLastnik() {
		return idLastnik;
	}

	public void setIdLastnik(Long idLastnik) {
		this.idLastnik = idLastnik;
	}

	@Column(name = "ID_OBRACUNA")
	public Long getIdObracuna() {
		return idObracuna;
	}

	public void setIdObracuna(Long idObracuna) {
		this.idObracuna = idObracuna;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	@Column(name = "ID_VPS")
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	@Column(name = "ZNESEK_FULL")
	public BigDecimal getZnesekFull() {
		return znesekFull;
	}

	public void setZnesekFull(BigDecimal znesekFull) {
		this.znesekFull = znesekFull;
	}

	@Column(name = "ID_BERTH_OWNER_TYPE")
	public Long getIdBerthOwnerType() {
		return idBerthOwnerType;
	}

	public void setIdBerthOwnerType(Long idBerthOwnerType) {
		this.idBerthOwnerType = idBerthOwnerType;
	}
}
