/*
 * Charter reservations (Rezervacije): a customer books a charter vessel for a period. Statuses
 * follow the reservation codes (3 confirmed, -1 cancelled), a vessel takes one active charter at
 * a time, and the price comes from an offer made from the charter offer template.
 */
package si.galsavo.mm.ejb.rezervac;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.LocalTimeNameValueData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRezervacije;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ReservationCharterEJB implements ReservationCharterEJBLocal {

	/**
	 * The overlap and free-vessel queries count only status > 0, so a reservation set to CANCELLED
	 * stops blocking its vessel only while that code is not positive.
	 */
	private static final long CONFIRMED = RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode();
	private static final long CANCELLED = RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode();

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	@Override
	public void cancelCharterReservation(MarinaProxy marinaProxy, Long id) {
		// An unknown id does nothing; the reservation row is kept and only its status changes.
		Rezervacije rezervacije = utilsEJB.findEntity(Rezervacije.class, id);
		if(Objects.nonNull(rezervacije)) {
			rezervacije.setStatus(CANCELLED);
			utilsEJB.updateEntity(marinaProxy, rezervacije);
		}
	}

	@Override
	public void checkAndInsertOrUpdateRezervacije(MarinaProxy marinaProxy, Rezervacije rezervacije) throws CheckException {
		// The checks run before the defaults are filled, so they see the incoming status and
		// location, and a null status becomes CONFIRMED only after the checks pass.
		checkRezervacije(marinaProxy, rezervacije);
		if(Objects.isNull(rezervacije.getStatus())) {
			rezervacije.setStatus(CONFIRMED);
		}
		if(Objects.isNull(rezervacije.getNnlocationId())) {
			// A reservation without a location takes the caller's location.
			rezervacije.setNnlocationId(marinaProxy.getLocationId());
		}
		// A null id means a new row, which is inserted; any other id goes to update.
		if(Objects.isNull(rezervacije.getIdRezervacije())) {
			utilsEJB.insertEntity(marinaProxy, rezervacije, true);
		} else {
			utilsEJB.updateEntity(marinaProxy, rezervacije);
		}
	}

	/**
	 * The vessel, the customer and a forward period are needed, and the vessel must be free.
	 */
	private void checkRezervacije(MarinaProxy marinaProxy, Rezervacije rezervacije) throws CheckException {
		if(Objects.isNull(rezervacije.getIdplovila()) || Objects.isNull(rezervacije.getIdkupca())) {
			// The message names the first missing field, checking the vessel before the customer.
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation(Objects.isNull(rezervacije.getIdplovila()) ? "BOAT_NS" : "OWNER_NS")));
		}
		// An end equal to the start is rejected too, since the end must be strictly after the
		// start.
		if(Objects.isNull(rezervacije.getDatumOd()) || Objects.isNull(rezervacije.getDatumDo()) || !rezervacije.getDatumDo().isAfter(rezervacije.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("DATE_TO"), marinaProxy.getTranslation("DATE_FROM")));
		}
		// Two periods overlap when each starts before the other ends. For example, an existing 1–5
		// and a new 5–8 do not overlap: 1 < 8 holds but 5 > 5 does not. Only active rows count,
		// the reservation's own row is excluded by id, and a new one uses -1 as the excluded id.
		Long overlapping = QueryUtils.countResults(em.createQuery("SELECT COUNT(R) FROM Rezervacije R WHERE R.idplovila = :idplovila AND R.status > 0 AND R.datumOd < :dateTo "
				+ "AND R.datumDo > :dateFrom AND R.idRezervacije <> :id", Long.class).setParameter("idplovila", rezervacije.getIdplovila())
				.setParameter("dateFrom", rezervacije.getDatumOd()).setParameter("dateTo", rezervacije.getDatumDo())
				.setParameter("id", Objects.isNull(rezervacije.getIdRezervacije()) ? -1L : rezervacije.getIdRezervacije()));
		// Any overlapping active reservation of the same vessel blocks the save.
		if(overlapping > 0) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_ALREADY_RESERVED"));
		}
	}

	/**
	 * The offer is only worked out, not saved: its services carry the prices, znesekAvans their
	 * sum and depositServicesValue the deposits within it.
	 */
	@Override
	public MDeNa createCharterOfferFromParameters(MarinaProxy marinaProxy, Long offerTemplateId, Long boatId, Long customerId, LocalDateTime dateFrom, LocalDateTime dateTo) {
		// The reservation object is never persisted here; it only carries the vessel, customer,
		// location, template and period into the offer parameters.
		Rezervacije charter = new Rezervacije();
		charter.setIdplovila(boatId);
		charter.setIdkupca(customerId);
		charter.setNnlocationId(marinaProxy.getLocationId());
		charter.setIdOfferTemplate(offerTemplateId);
		charter.setDatumOd(dateFrom);
		charter.setDatumDo(dateTo);
		MDeNa offer = workOrderTemplateEJB.getOfferParamForTemplateFromCharterReservation(charter);
		List<MStoritve> services = new ArrayList<>();
		// The template is read separately for its service group; a null template id leaves it
		// null, so no services are added.
		WorkOrderTemplate template = Objects.isNull(offerTemplateId) ? null : utilsEJB.findEntity(WorkOrderTemplate.class, offerTemplateId);
		try {
			// The work order built from the template replaces the parameter offer.
			offer = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, offerTemplateId, offer, false);
			if(Objects.nonNull(template) && Objects.nonNull(template.getIdServiceGroupTemplate())) {
				// The services start from the offer's serviceParam, or from a blank MStoritve when
				// the offer has none.
				MStoritve serviceParam = Objects.nonNull(offer.getServiceParam()) ? offer.getServiceParam() : new MStoritve();
				services = servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, template.getIdServiceGroupTemplate(), serviceParam, false, null);
			}
		} catch (IrmException e) {
			// On IrmException the error is logged and the offer goes on with what was built. If
			// the work order failed, that is the parameter offer with no services; if only the
			// services failed, it is the new work order with no services.
			Logger.log(e);
		}
		offer.setServices(services);
		// Null amounts are skipped, so services of 100, null and 50 give 150, and no services give
		// 0.
		offer.setZnesekAvans(services.stream().map(MStoritve::getZnesek).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add));
		workOrderEJB.recalculateWorkOrderValuesFromServicesAndMaterials(offer, services, null, null);
		return offer;
	}

	/**
	 * The invoice itself is rendered where invoices are; the customer gets the charter
	 * reservation e-mail.
	 */
	@Override
	public void createCharterReportsAndSendFeedback(MarinaProxy marinaProxy, Rezervacije charterReservation, Saldkont invoiceByPost) {
		// Without an invoice the reservation is not saved, but the e-mail is queued either way.
		if(Objects.nonNull(invoiceByPost)) {
			charterReservation.setIdSaldkont(invoiceByPost.getIdSaldkont());
			utilsEJB.updateEntity(marinaProxy, charterReservation);
		}
		// The template is chosen by the CHARTER_RESERVATION type code, and the reservation id is
		// passed as its record.
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.CHARTER_RESERVATION.getCode(), charterReservation.getIdRezervacije());
	}

	/**
	 * Charter vessels of the location with no active charter in the period, each with its offer
	 * for the period and its photo.
	 */
	@Override
	public List<VPlovila> getAllFreeCharterBoatsByCharterFilterData(MarinaProxy marinaProxy, VRezervacije charterFilterData) {
		// Without a caller location, charter vessels of every location are listed; with one, only
		// that location's. Vessels with an active reservation overlapping the period, by the same
		// rule as checkRezervacije, are left out.
		TypedQuery<VPlovila> query = em.createQuery("SELECT P FROM VPlovila P WHERE P.charterNnlocationId IS NOT NULL "
				+ (Objects.nonNull(marinaProxy.getLocationId()) ? "AND P.charterNnlocationId = :location " : "")
				+ "AND P.id NOT IN (SELECT R.idplovila FROM Rezervacije R WHERE R.status > 0 AND R.datumOd < :dateTo AND R.datumDo > :dateFrom) ORDER BY P.ime", VPlovila.class)
				.setParameter("dateFrom", charterFilterData.getDateFromFilter()).setParameter("dateTo", charterFilterData.getDateToFilter());
		if(Objects.nonNull(marinaProxy.getLocationId())) {
			// The location is bound only when its condition was added to the query text above.
			query.setParameter("location", marinaProxy.getLocationId());
		}
		List<VPlovila> boats = query.getResultList();
		// Returning early avoids a photo lookup with an empty id list.
		if(boats.isEmpty()) {
			return boats;
		}
		// Photos for all the vessels are fetched in one call and matched to each vessel in memory.
		List<DatotekePlovil> photos = vesselFileEJB.getAllVesselFilesForBoatsByDocumentType(boats.stream().map(VPlovila::getId).collect(Collectors.toList()),
				Nntippriloge.TipPrilogeType.BOAT_PHOTO);
		for(VPlovila boat : boats) {
			// The first matching photo is used, and a vessel with none keeps no photo data.
			photos.stream().filter(p -> NumberUtils.isEqualTo(p.getId(), boat.getId())).findFirst()
					.ifPresent(p -> boat.setBoatPhotoData(new FileByteData(p.getDatoteka(), p.getDokument())));
			// Offers are built only when a template is given, each as a full
			// createCharterOfferFromParameters run for that vessel.
			if(Objects.nonNull(charterFilterData.getIdOfferTemplate())) {
				boat.setOffer(createCharterOfferFromParameters(marinaProxy, charterFilterData.getIdOfferTemplate(), boat.getId(), charterFilterData.getIdkupca(),
						charterFilterData.getDateFromFilter(), charterFilterData.getDateToFilter()));
			}
		}
		return boats;
	}

	@Override
	public String getCharterBoatDescription(MarinaProxy marinaProxy, VPlovila boat) {
		// The parts are type, maker and model, each only when not blank, then the size. For
		// example, 12.50 and 4.00 give "12.5 x 4" followed by the unit abbreviation.
		List<String> parts = new ArrayList<>();
		for(String part : new String[] { boat.getNntipOpis(), boat.getProizvajalec(), boat.getModelOpis() }) {
			if(StringUtils.isNotBlank(part)) {
				parts.add(part);
			}
		}
		if(Objects.nonNull(boat.getDolzina())) {
			// Width appears only next to a length. stripTrailingZeros with toPlainString avoids
			// both trailing zeros and exponent forms, so 10 prints as "10", not "1E+1".
			parts.add(boat.getDolzina().stripTrailingZeros().toPlainString() + (Objects.nonNull(boat.getSirina()) ? " x " + boat.getSirina().stripTrailingZeros().toPlainString() : "")
					+ " " + utilsEJB.getMeasurementUnitAbbreviation());
		}
		// With no parts the result is an empty string.
		return String.join(", ", parts);
	}

	/**
	 * Whole hours from the charter opening hour to the closing hour.
	 */
	@Override
	public List<LocalTimeNameValueData> getCharterSelectionTimes(LocalDate date) {
		// A missing opening setting means hour 0, and a missing closing setting means 23; a larger
		// closing value is capped at 23, since LocalTime.of allows no hour 24.
		int from = NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CHARTER_OPEN_FROM));
		Integer toSetting = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CHARTER_OPEN_TO);
		int to = Objects.isNull(toSetting) ? 23 : Math.min(toSetting, 23);
		List<LocalTimeNameValueData> times = new ArrayList<>();
		// For example, 8 to 10 gives 08:00, 09:00 and 10:00, and an opening hour after the closing
		// hour gives an empty list.
		for(int hour = from; hour <= to; hour++) {
			LocalTime time = LocalTime.of(hour, 0);
			times.add(new LocalTimeNameValueData(String.format("%02d:00", hour), time));
		}
		return times;
	}

	@Override
	public List<VRezervacije> getRezervacijeFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VRezervacije filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// The always-present id test gives the added conditions a WHERE clause to follow with AND.
		StringBuilder sb = new StringBuilder("SELECT R FROM VRezervacije R WHERE R.idRezervacije IS NOT NULL ");
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		addCondition(sb, params, "R.idkupca = :idkupca", "idkupca", filterData.getIdkupca());
		addCondition(sb, params, "R.idplovila = :idplovila", "idplovila", filterData.getIdplovila());
		addCondition(sb, params, "R.status = :status", "status", filterData.getStatus());
		addCondition(sb, params, "R.nnlocationId = :nnlocationId", "nnlocationId", filterData.getNnlocationId());
		// An empty exclude list counts as no filter, which keeps an empty NOT IN out of the query.
		addCondition(sb, params, "R.status NOT IN :statusExcludeList", "statusExcludeList", Utils.isNullOrEmpty(filterData.getStatusExcludeList()) ? null : filterData.getStatusExcludeList());
		// The two period filters select reservations overlapping the range, ending after its start
		// and starting before its end; either bound may be left out.
		addCondition(sb, params, "R.datumDo > :dateFromFilter", "dateFromFilter", filterData.getDateFromFilter());
		addCondition(sb, params, "R.datumOd < :dateToFilter", "dateToFilter", filterData.getDateToFilter());
		LinkedHashMap<String, Boolean> sort = sortFields;
		// Without sort fields, sorting falls back to datumOd with the flag false.
		if(Utils.isNullOrEmpty(sort)) {
			sort = new LinkedHashMap<>();
			sort.put("datumOd", false);
		}
		TypedQuery<VRezervacije> query = em.createQuery(sb.append(QueryUtils.createSortCriteria("R", "idRezervacije", sort)).toString(), VRezervacije.class);
		// Only the parameters collected with their conditions are bound, so the names and the
		// query text always match.
		params.forEach(query::setParameter);
		return QueryUtils.getResultList(query, startPosition, maxResult);
	}

	/**
	 * A null value adds neither a condition nor a parameter, which keeps the query text and the
	 * bindings in step.
	 */
	private void addCondition(StringBuilder sb, LinkedHashMap<String, Object> params, String condition, String name, Object value) {
		if(Objects.nonNull(value)) {
			sb.append("AND ").append(condition).append(" ");
			params.put(name, value);
		}
	}

	@Override
	public void markCharterReservationAsInvoicedFromService(MarinaProxy marinaProxy, MStoritve service) {
		// A service with no charter reservation, or with an unknown one, changes nothing.
		Rezervacije rezervacije = Objects.isNull(service.getIdRezervacijeCharter()) ? null : utilsEJB.findEntity(Rezervacije.class, service.getIdRezervacijeCharter());
		if(Objects.nonNull(rezervacije)) {
			// The service's idSaldkont is copied as it is, null included.
			rezervacije.setIdSaldkont(service.getIdSaldkont());
			utilsEJB.updateEntity(marinaProxy, rezervacije);
		}
	}

	/**
	 * The reservation follows the period of its charter service.
	 */
	@Override
	public void updateCharterReservationFromService(MarinaProxy marinaProxy, Long idRezervacijeCharter, MStoritve mStoritve) {
		// A null id or an unknown reservation does nothing.
		Rezervacije rezervacije = Objects.isNull(idRezervacijeCharter) ? null : utilsEJB.findEntity(Rezervacije.class, idRezervacijeCharter);
		if(Objects.isNull(rezervacije)) {
			return;
		}
		// Each date is copied only when the service has it, so a service with only a start date
		// moves just the start.
		if(Objects.nonNull(mStoritve.getDatumOd())) {
			rezervacije.setDatumOd(DateUtils.convertDateToLocalDateTime(mStoritve.getDatumOd()));
		}
		if(Objects.nonNull(mStoritve.getDatumDo())) {
			rezervacije.setDatumDo(DateUtils.convertDateToLocalDateTime(mStoritve.getDatumDo()));
		}
		utilsEJB.updateEntity(marinaProxy, rezervacije);
	}
}
