/*
 * One income row tied to a service, sample or invoice line. It carries tax, gross and net amounts
 * with their full and berth parts, plus the date, owner, contract, vessel, billing run,
 * reservation, berth and sublease details. It is mutable: it can be built empty, from its three
 * source ids, or as a copy of another row, and is then filled through setters. Changing a field of
 * a copy leaves the original's field as it was, but mutable objects reached through the fields are
 * shared.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;

public class IncomeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPrivez;
	/**
	 * Amounts are BigDecimal and null until set, so arithmetic on them must allow for null.
	 */
	private BigDecimal davek;
	private BigDecimal bruto;
	private BigDecimal brutoFull;
	private BigDecimal znesek;
	/**
	 * A mutable java.util.Date. The getter, the setter and the copy constructor all pass the same
	 * instance, so changing it through one row changes it in every row that shares it.
	 */
	private Date datum;
	private Long idLastnik;
	private Long idStoritve;
	private Long idVps;
	private Long idPogodbe;
	private Long idPlovila;
	private Long idObracuna;
	private Long idRacunData;
	private Long idRezervacije;
	/**
	 * The class does not fix the scale of this percentage, whether 0 to 100 or 0 to 1.
	 */
	private BigDecimal subleaseOwnerPercentage;
	/**
	 * Entities held alongside the plain ids. idRacunData and racunData are set separately, and
	 * nothing keeps them in step.
	 */
	private RacunData racunData;
	private Saldkont saldkont;
	private BigDecimal brutoBerth;
	private String storitev;
	/**
	 * A String here, unlike the Long ids of the other fields.
	 */
	private String nnlocationId;
	/**
	 * The berth factor and the berth amounts are held separately from the totals; nothing in this
	 * class computes one from another.
	 */
	private BigDecimal incomeBerthFactor;
	private BigDecimal znesekBerth;
	private Long idBerthOwnerType;
	private String berthSublease;
	private BigDecimal znesekFull;

	/**
	 * Every field starts null.
	 */
	public IncomeData() {
	}

	/**
	 * The source of a stored income row: its service, sample or invoice line.
	 */
	public IncomeData(Long idStoritve, Long idVps, Long idRacunData) {
		this.idStoritve = idStoritve;
		this.idVps = idVps;
		this.idRacunData = idRacunData;
	}

	/**
	 * A shallow copy: lists and referenced objects are shared with the original.
	 */
	public IncomeData(IncomeData other) {
		// Copies all 25 fields one by one. A field added to the class must also be added here, or
		// copies silently lose it.
		this.idPrivez = other.idPrivez;
		this.davek = other.davek;
		this.bruto = other.bruto;
		this.brutoFull = other.brutoFull;
		this.znesek = other.znesek;
		this.datum = other.datum;
		this.idLastnik = other.idLastnik;
		this.idStoritve = other.idStoritve;
		this.idVps = other.idVps;
		this.idPogodbe = other.idPogodbe;
		this.idPlovila = other.idPlovila;
		this.idObracuna = other.idObracuna;
		this.idRacunData = other.idRacunData;
		this.idRezervacije = other.idRezervacije;
		this.subleaseOwnerPercentage = other.subleaseOwnerPercentage;
		// Entity references are copied, not cloned, so both rows point to the same RacunData and
		// Saldkont objects.
		this.racunData = other.racunData;
		this.saldkont = other.saldkont;
		this.brutoBerth = other.brutoBerth;
		this.storitev = other.storitev;
		this.nnlocationId = other.nnlocationId;
		this.incomeBerthFactor = other.incomeBerthFactor;
		this.znesekBerth = other.znesekBerth;
		this.idBerthOwnerType = other.idBerthOwnerType;
		this.berthSublease = other.berthSublease;
		this.znesekFull = other.znesekFull;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public BigDecimal getDavek() {
		return davek;
	}

	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}

	public BigDecimal getBruto() {
		return bruto;
	}

	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}

	public BigDecimal getBrutoFull() {
		return brutoFull;
	}

	public void setBrutoFull(BigDecimal brutoFull) {
		this.brutoFull = brutoFull;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public Long getIdLastnik() {
		return idLastnik;
	}

	public void setIdLastnik(Long idLastnik) {
		this.idLastnik = idLastnik;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdObracuna() {
		return idObracuna;
	}

	public void setIdObracuna(Long idObracuna) {
		this.idObracuna = idObracuna;
	}

	public Long getIdRacunData() {
		return idRacunData;
	}

	public void setIdRacunData(Long idRacunData) {
		this.idRacunData = idRacunData;
	}

	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	public BigDecimal getSubleaseOwnerPercentage() {
		return subleaseOwnerPercentage;
	}

	public void setSubleaseOwnerPercentage(BigDecimal subleaseOwnerPercentage) {
		this.subleaseOwnerPercentage = subleaseOwnerPercentage;
	}

	public RacunData getRacunData() {
		return racunData;
	}

	public void setRacunData(RacunData racunData) {
		this.racunData = racunData;
	}

	public Saldkont getSaldkont() {
		return saldkont;
	}

	public void setSaldkont(Saldkont saldkont) {
		this.saldkont = saldkont;
	}

	public BigDecimal getBrutoBerth() {
		return brutoBerth;
	}

	public void setBrutoBerth(BigDecimal brutoBerth) {
		this.brutoBerth = brutoBerth;
	}

	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public String getNnlocationId() {
		return nnlocationId;
	}

	public BigDecimal getIncomeBerthFactor() {
		return incomeBerthFactor;
	}

	public void setIncomeBerthFactor(BigDecimal incomeBerthFactor) {
		this.incomeBerthFactor = incomeBerthFactor;
	}

	public BigDecimal getZnesekBerth() {
		return znesekBerth;
	}

	public void setZnesekBerth(BigDecimal znesekBerth) {
		this.znesekBerth = znesekBerth;
	}

	public Long getIdBerthOwnerType() {
		return idBerthOwnerType;
	}

	public void setIdBerthOwnerType(Long idBerthOwnerType) {
		this.idBerthOwnerType = idBerthOwnerType;
	}

	public String getBerthSublease() {
		return berthSublease;
	}

	public void setBerthSublease(String berthSublease) {
		this.berthSublease = berthSublease;
	}

	public BigDecimal getZnesekFull() {
		return znesekFull;
	}
}
