/*
 * Carries the inputs of one quantity selection as a single serializable value: an MNnstomar record
 * or an MStoritve, a date range, the idPlovila, idLastnika, idPrivez, idRezervacije and idPogodbe
 * ids, and the dolzina, sirina and kolicina amounts as BigDecimal. Which fields are filled depends
 * on the constructor used.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;

public class QuantitySelectData implements Serializable {

	private static final long serialVersionUID = 1L;

	private MNnstomar mnnstomar;
	private MStoritve mStoritve;
	private LocalDateTime dateFrom;
	private LocalDateTime dateTo;
	private Long idPlovila;
	private Long idLastnika;
	private Long idPrivez;
	private Long idRezervacije;
	private Long idPogodbe;
	private BigDecimal dolzina;
	private BigDecimal sirina;
	private BigDecimal kolicina;

	public QuantitySelectData() {
	}

	/**
	 * Sets only the MStoritve; every other field, the dates and amounts included, stays null.
	 */
	public QuantitySelectData(MStoritve mStoritve) {
		this.mStoritve = mStoritve;
	}

	/**
	 * Fills everything except the MStoritve, which stays null, so getMStoritve returns null for
	 * objects built this way.
	 */
	public QuantitySelectData(MNnstomar mnnstomar, LocalDateTime dateFrom, LocalDateTime dateTo, Long idPlovila, Long idLastnika, Long idPrivez, Long idRezervacije, Long idPogodbe, BigDecimal dolzina, BigDecimal sirina, BigDecimal kolicina) {
		this.mnnstomar = mnnstomar;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.idPlovila = idPlovila;
		this.idLastnika = idLastnika;
		this.idPrivez = idPrivez;
		this.idRezervacije = idRezervacije;
		this.idPogodbe = idPogodbe;
		this.dolzina = dolzina;
		this.sirina = sirina;
		this.kolicina = kolicina;
	}

	/**
	 * Lets a caller swap the MNnstomar after construction, whichever constructor was used.
	 */
	public void setMnnstomar(MNnstomar mnnstomar) {
		this.mnnstomar = mnnstomar;
	}

	public MStoritve getMStoritve() {
		return mStoritve;
	}

	public MNnstomar getMnnstomar() {
		return mnnstomar;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public BigDecimal getDolzina() {
		return dolzina;
	}

	public BigDecimal getSirina() {
		return sirina;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}
}
