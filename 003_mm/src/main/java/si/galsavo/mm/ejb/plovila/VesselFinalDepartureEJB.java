/*
 * The record of a vessel's final departure. The movement itself is the departure event written
 * by VesselMovementEJB (idDogodka); the chosen departure reasons, with the date and whether the
 * departure was made or only planned, are kept as a note on the vessel, as there is no table of
 * their own for them.
 */
package si.galsavo.mm.ejb.plovila;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.NnfinalDepartureStatus;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class VesselFinalDepartureEJB implements VesselFinalDepartureEJBLocal {

	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * The free-text reason is left out when the departure note of the reservation already holds
	 * it (setting WriteFinalDepartureToBoatNote); nothing is written when nothing is left.
	 */
	@Override
	public void insertFinalDepartureEventWithReasonsForBoat(MarinaProxy marinaProxy, Plovila plovilo, LocalDate date, Long idDogodka, String reason,
			NnfinalDepartureStatus.FinalDepartureStatus status, List<NndepartureReason> reasons) {
		String reasonList = Utils.isNullOrEmpty(reasons) ? null : reasons.stream().map(NndepartureReason::getOpis).filter(StringUtils::isNotBlank).collect(Collectors.joining(", "));
		String freeText = settingsEJB.isWriteFinalDepartureToBoatNote(false) ? null : reason;
		if(StringUtils.isBlank(reasonList) && StringUtils.isBlank(freeText)) {
			return;
		}
		StringBuilder note = new StringBuilder(marinaProxy.getTranslation(status == NnfinalDepartureStatus.FinalDepartureStatus.COMPLETED ? "FINAL_DEPARTURE_ON" : "PLANNED_FINAL_DEPARTURE_ON",
				utilsEJB.getFormattedDateValueFromUserOrProxy(marinaProxy, date)));
		if(StringUtils.isNotBlank(reasonList)) {
			note.append("\n").append(marinaProxy.getTranslation("REASON_FOR_DEPARTURE")).append(": ").append(reasonList);
		}
		if(StringUtils.isNotBlank(freeText)) {
			note.append("\n").append(freeText);
		}
		vesselNoteEJB.insertNote(marinaProxy, plovilo.getId(), note.toString());
	}
}
