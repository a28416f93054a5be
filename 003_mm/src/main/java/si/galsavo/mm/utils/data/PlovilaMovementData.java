/*
 * Carries the input of one boat movement: boat and owner ids, the reservations involved, the date
 * range, the berth list, ports, move type, sublease values and departure reasons. It is a plain
 * serializable bean with no checks. Every field stays null until something sets it, and lists are
 * stored and returned as the same references.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.NndepartureReason;

public class PlovilaMovementData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * End of the movement period, with its time of day kept; getDateToCalc gives the same day
	 * without the time.
	 */
	private Date dateTo;
	private Long idPogodbe;
	private Date cancellationDate;
	private Long idRezervacije;
	private String comment;
	private Date dateFrom;
	private BigDecimal kolicina;
	private Long firstIdPrivezFromBerths;
	private Long idPlovila;
	/**
	 * Held as a Boolean wrapper, so it has three states: true, false and null. Unboxing it while
	 * it is null throws NullPointerException.
	 */
	private Boolean updateServices;
	/**
	 * The list is kept by reference. Later edits to the list passed to setPrivezi, or to the list
	 * returned by getPrivezi, change this object's berths.
	 */
	private List<NnprivezPlovilaMovementData> privezi;
	private Long idRezervacFrom;
	private Long idLastnika;
	private String lastPort;
	private String nextPort;
	private Long idRezervacToReverse;
	private Long idPlovila2;
	private String moveType;
	private String sublease;
	private String subleasePayment;
	private List<NndepartureReason> departureReasons;

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public Date getCancellationDate() {
		return cancellationDate;
	}

	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	public String getComment() {
		return comment;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public Long getFirstIdPrivezFromBerths() {
		return firstIdPrivezFromBerths;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Boolean getUpdateServices() {
		return updateServices;
	}

	/*
	 * The reservation rows count whole days, so the movement's days are its dates without the time.
	 */
	public Date getDateFromCalc() {
		return DateUtils.getDateWithoutTime(dateFrom);
	}

	/**
	 * Truncates the end the same way as the start. A movement from 08:00 on one day to 18:00 on
	 * the next yields two dates one day apart with no time part, so day counts do not depend on
	 * the hours.
	 */
	public Date getDateToCalc() {
		return DateUtils.getDateWithoutTime(dateTo);
	}

	public List<NnprivezPlovilaMovementData> getPrivezi() {
		return privezi;
	}

	public void setPrivezi(List<NnprivezPlovilaMovementData> privezi) {
		this.privezi = privezi;
	}

	public Long getIdRezervacFrom() {
		return idRezervacFrom;
	}

	public void setIdRezervacFrom(Long idRezervacFrom) {
		this.idRezervacFrom = idRezervacFrom;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getLastPort() {
		return lastPort;
	}

	public String getNextPort() {
		return nextPort;
	}

	public Long getIdRezervacToReverse() {
		return idRezervacToReverse;
	}

	public Long getIdPlovila2() {
		return idPlovila2;
	}

	public String getMoveType() {
		return moveType;
	}

	public String getSublease() {
		return sublease;
	}

	public String getSubleasePayment() {
		return subleasePayment;
	}

	public List<NndepartureReason> getDepartureReasons() {
		return departureReasons;
	}
}
