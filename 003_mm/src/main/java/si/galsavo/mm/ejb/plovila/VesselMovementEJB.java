/*
 * Carries out a vessel's movements once their day has come: the temporary Privezi rows say where
 * the vessel lies, the vessel's current-berth fields show it, and arrivals, temporary exits and
 * final departures are recorded as events.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.dogodki.DogodkiEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;

/**
 * Reached through its no-interface view, as it implements no local interface. Each public method
 * loads the vessel by id and rewrites its temporary berth rows or current fields; four of the six
 * also record an event through DogodkiEJBLocal.
 */
@Stateless
@LocalBean
public class VesselMovementEJB {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private DogodkiEJBLocal dogodkiEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;

	public Long recieveVessel(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths,
			String lastPort, String nextPort) {
		// idPlovila must name an existing vessel, because the result is used without a null check.
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		// The ports are set on the entity before placeVesselOnBerths, so its updateEntity saves
		// them together with the berth fields.
		plovilo.setLastPort(lastPort);
		plovilo.setNextPort(nextPort);
		placeVesselOnBerths(marinaProxy, plovilo, dateFrom, dateTo, berths);
		// Returns the id that insertDogodki gives the receiving event.
		return insertEvent(marinaProxy, NdogodekType.RECEIVING, plovilo, dateFrom);
	}

	public void moveVessel(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) {
		// This is the same placement as receiving, but without ports and without an event.
		placeVesselOnBerths(marinaProxy, utilsEJB.findEntity(Plovila.class, idPlovila), dateFrom, dateTo, berths);
	}

	/**
	 * The vessel comes back from a temporary exit, so its contract berths stop being subleased.
	 */
	public void makeContractVesselReturn(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		placeVesselOnBerths(marinaProxy, plovilo, dateFrom, dateTo, berths);
		// The sublease mark is cleared from the arrival date onward.
		berthSubleaseEJB.unmarkContractBerthsForBoatAsSubleased(marinaProxy, idPlovila, DateUtils.convertDateToLocalDate(dateFrom));
		// Records a receiving event like recieveVessel, but its id is not returned.
		insertEvent(marinaProxy, NdogodekType.RECEIVING, plovilo, dateFrom);
	}

	/**
	 * The vessel leaves its berths and shows the exit mark; a subleased exit lends its contract
	 * berths out for the period.
	 */
	public void moveContractVesselOnTemporaryExit(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, boolean sublease, String subleasePayment) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		// The temporary rows go first; the current berth is then set to the value
		// settingsEJB.getIzhod(false) returns, not cleared.
		removeVesselFromBerths(marinaProxy, plovilo);
		plovilo.setTrenutnaNPriveza(settingsEJB.getIzhod(false));
		plovilo.setTrenutnoOd(dateFrom);
		plovilo.setTrenutnoDo(dateTo);
		utilsEJB.updateEntity(marinaProxy, plovilo);
		// Only a subleased exit marks the contract berths, over dateFrom to dateTo with the given
		// payment.
		if(sublease) {
			berthSubleaseEJB.markContractBerthsForBoatAsSubleased(marinaProxy, idPlovila, DateUtils.convertDateToLocalDate(dateFrom),
					DateUtils.convertDateToLocalDate(dateTo), subleasePayment);
		}
		insertEvent(marinaProxy, NdogodekType.TEMPORARY_EXIT, plovilo, dateFrom);
	}

	public void makeVesselCancelRecieve(MarinaProxy marinaProxy, Long idPlovila, Date dateTo, String comment) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		// No event is recorded here. The note is added only for a non-blank comment.
		leaveMarina(marinaProxy, plovilo, dateTo);
		if(StringUtils.isNotBlank(comment)) {
			vesselNoteEJB.insertNote(marinaProxy, idPlovila, comment);
		}
	}

	public Long makeVesselFinalDeparture(MarinaProxy marinaProxy, Long idPlovila, Date departureDate, String reason) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		// The reason goes to the departure event and, by setting, to the vessel's note, both
		// written by the caller.
		leaveMarina(marinaProxy, plovilo, departureDate);
		// Returns the id of the final-departure event.
		return insertEvent(marinaProxy, NdogodekType.FINAL_DEPARTURE, plovilo, departureDate);
	}

	private void leaveMarina(MarinaProxy marinaProxy, Plovila plovilo, Date dateTo) {
		// Both current berth fields are cleared and the end date is set, while trenutnoOd keeps
		// its earlier value.
		removeVesselFromBerths(marinaProxy, plovilo);
		plovilo.setTrenutnaNPriveza(null);
		plovilo.setTrenutniObjektPriveza(null);
		plovilo.setTrenutnoDo(dateTo);
		utilsEJB.updateEntity(marinaProxy, plovilo);
	}

	/**
	 * The first berth is the one shown on the vessel; all of them are taken whole.
	 */
	private void placeVesselOnBerths(MarinaProxy marinaProxy, Plovila plovilo, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) {
		// The vessel's temporary Privezi rows are deleted before the new ones are inserted. berths
		// must be non-null here, though it may be empty.
		removeVesselFromBerths(marinaProxy, plovilo);
		// Duplicate berth ids give one row each: for example, ids 5, 5 and 7 give rows for 5 and
		// 7.
		for(Long idPrivez : berths.stream().map(NnprivezPlovilaMovementData::getIdPrivez).distinct().collect(Collectors.toList())) {
			Privezi privezi = new Privezi();
			privezi.setIdPrivez(idPrivez);
			privezi.setIdPlovila(plovilo.getId());
			// Each row claims the whole berth, with both halves set to false.
			privezi.setCelPrivez(Boolean.TRUE);
			privezi.setDel1(Boolean.FALSE);
			privezi.setDel2(Boolean.FALSE);
			utilsEJB.insertEntity(marinaProxy, privezi);
		}
		// With an empty list, no rows are inserted and the current berth fields keep their
		// previous values; only the dates change.
		if(!Utils.isNullOrEmpty(berths)) {
			// The shown berth is the first entry as passed, taken before duplicates are dropped.
			plovilo.setTrenutnaNPriveza(berths.get(0).getnPriveza());
			plovilo.setTrenutniObjektPriveza(berths.get(0).getObjekt());
		}
		plovilo.setTrenutnoOd(dateFrom);
		plovilo.setTrenutnoDo(dateTo);
		utilsEJB.updateEntity(marinaProxy, plovilo);
	}

	private void removeVesselFromBerths(MarinaProxy marinaProxy, Plovila plovilo) {
		// Deletes every row that the named temporary-berth query returns for this vessel.
		utilsEJB.deleteEntities(marinaProxy, em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
				.setParameter("idPlovila", plovilo.getId()).getResultList());
	}

	private Long insertEvent(MarinaProxy marinaProxy, NdogodekType type, Plovila plovilo, Date date) {
		// A null date falls back to the current database date, converted to LocalDateTime.
		return dogodkiEJB.insertDogodki(marinaProxy, type, plovilo.getId(), plovilo.getIdLastnika(),
				DateUtils.convertDateToLocalDateTime(Objects.nonNull(date) ? date : utilsEJB.getCurrentDBDate()));
	}
}
