/*
 * Maps REZERVACIJE rows: a reservation of a customer's boat at a location for a date-time range,
 * made from an offer template, with a numeric status and an invoice link. The static factory
 * builds a new unsaved row from a CharterReservation request. The getAllByIdSaldkont query finds
 * the reservations tied to one invoice. getAvailableTimeUnits has no tie to any instance and
 * simply passes the call on to TimeUnit.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.mm.api.common.data.CharterReservation;

/**
 * A charter reservation, made through the API from an offer template.
 */
@Entity
@Table(name = "REZERVACIJE")
@NamedQueries({
	// Returns a list, because several reservations may carry the same idSaldkont.
	@NamedQuery(name = "Rezervacije.getAllByIdSaldkont", query = "SELECT R FROM Rezervacije R WHERE R.idSaldkont = :idSaldkont")
})
public class Rezervacije implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "REZERVACIJE_IDREZERVACIJE_GENERATOR", sequenceName = "REZERVACIJE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REZERVACIJE_IDREZERVACIJE_GENERATOR")
	@Column(name = "ID_REZERVACIJE")
	private Long idRezervacije;
	@Column(name = "IDKUPCA")
	private Long idkupca;
	@Column(name = "IDPLOVILA")
	private Long idplovila;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "ID_OFFER_TEMPLATE")
	private Long idOfferTemplate;
	// status is a bare Long; this class defines no meaning for its values and never sets it
	// itself.
	@Column(name = "STATUS")
	private Long status;
	@Column(name = "DATUM_OD")
	private LocalDateTime datumOd;
	@Column(name = "DATUM_DO")
	private LocalDateTime datumDo;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	// Static and independent of any reservation: it returns whatever
	// TimeUnit.getAvailableTimeUnits gives for the locale.
	public static List<NameValueData> getAvailableTimeUnits(Locale locale) {
		return TimeUnit.getAvailableTimeUnits(locale);
	}

	// Only the values the API sends are taken; the id stays empty, so the row is inserted.
	public static Rezervacije createNewObjectFromCharterReservation(CharterReservation charterReservation) {
		// status and idSaldkont stay null here. The dates are LocalDateTime values, which cannot
		// be changed in place, so the new row is not affected by later use of the same request
		// object.
		Rezervacije rezervacije = new Rezervacije();
		rezervacije.nnlocationId = charterReservation.getLocationId();
		rezervacije.idkupca = charterReservation.getCustomerId();
		rezervacije.idplovila = charterReservation.getBoatId();
		rezervacije.datumOd = charterReservation.getDateFrom();
		rezervacije.datumDo = charterReservation.getDateTo();
		rezervacije.idOfferTemplate = charterReservation.getOfferTemplateId();
		return rezervacije;
	}

	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	public Long getIdkupca() {
		return idkupca;
	}

	public void setIdkupca(Long idkupca) {
		this.idkupca = idkupca;
	}

	public Long getIdplovila() {
		return idplovila;
	}

	public void setIdplovila(Long idplovila) {
		this.idplovila = idplovila;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public Long getIdOfferTemplate() {
		return idOfferTemplate;
	}

	public void setIdOfferTemplate(Long idOfferTemplate) {
		this.idOfferTemplate = idOfferTemplate;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public LocalDateTime getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(LocalDateTime datumOd) {
		this.datumOd = datumOd;
	}

	public LocalDateTime getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(LocalDateTime datumDo) {
		this.datumDo = datumDo;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
