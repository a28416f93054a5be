/*
 * Manages reservations (Rezervac) and their dated detail rows (RezervacDetail). It works out which
 * berths a checked-in boat should move to. It fills a reservation-name template from a reservation
 * view. It checks future reservations or open contracts for gaps in detail coverage and can repair
 * them by trimming, removing and creating detail rows. It also builds date ranges whose times come
 * from a stored reservation or from marina settings. The check and repair methods walk the detail
 * rows in the order rezdetEJB returns them, keeping a "covered up to" date and comparing each
 * row's start against a cursor. Data is read and changed through em directly and through the
 * injected beans.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselOrderEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VPlovilaOrder;
import si.galsavo.mm.entities.VPlovilabelezke;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used for named queries, finds and removals; setter calls on entities returned by its queries
	 * change managed JPA entities, so the repair methods persist trims without any explicit merge.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private VesselOrderEJBLocal vesselOrderEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerBalanceEJB;
	
	
	
	// Start REZERVAC
	@Override
	public List<Long> getMovementBerthsForBoat(MarinaProxy marinaProxy, Long idPlovila) {
		// The result is never null. It holds the contract's berth ids only when all of these hold:
		// exactly one check-in reservation is found, it is a contract reservation, the detail
		// count from tomorrow is zero, and it is not already on its contract berths. Every other
		// case gives an empty list.
		List<Long> idPrivezList = new ArrayList<>();
		Rezervac checkinRezervac = null;
		try {
			checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila, false);
		} catch (CheckException e) {
			// A CheckException is treated as having no check-in reservation, so the caller gets an
			// empty list instead of an exception.
			checkinRezervac = null;
		}
		if(checkinRezervac == null) {
			return idPrivezList;
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Tomorrow is today's database date at midnight plus one day; it is the date-from argument
		// for the detail count below.
		Date tommorow = Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1);
		if(isContractReservation(checkinRezervac) && 0 == rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(checkinRezervac.getId(), tommorow)
				&& !isContractRezervacCurrentlyOnContractBerths(checkinRezervac)) {
			List<Privezi> contractBerths = priveziEJB.getAllPriveziByIdPogodbe(checkinRezervac.getIdPogodbe());
			// If the contract has no berths, control falls through to the final return, which
			// gives the still-empty list.
			if(!Utils.isNullOrEmpty(contractBerths)) {
				for(Privezi privez : contractBerths) {
					idPrivezList.add(privez.getIdPrivez());
				}
				return idPrivezList;
			}
		} 
		return idPrivezList;
	}
	
	/**
	 * Builds a display name by substituting each tag code in the instruction with the matching
	 * field of the view, one tag after another. Numbers and dates are formatted with the marina
	 * locale. A blank instruction skips templating and returns just the boat name.
	 */
	@Override
	public String generateReservationNameFromInstruction(MarinaProxy marinaProxy, VRezervac rezervac,
			String reservationNameBuildInstruction, List<VPlovilabelezke> vesselNotes, List<VPlovilaOrder> vesselOrders) {
		if(StringUtils.isBlank(reservationNameBuildInstruction)) {
			return rezervac.getPlovilo();
		}
		String reservationName = new String(reservationNameBuildInstruction);
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_NAME.getCode(), rezervac.getPlovilo());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TYPE.getCode(), rezervac.getTipPlovilaLong());
		reservationName = StringUtils.replaceStringWithNumber(reservationName, Plovila.PlovilaInstructionTag.BOAT_LENGTH.getCode(), rezervac.getDolzina(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithNumber(reservationName, Plovila.PlovilaInstructionTag.BOAT_WIDTH.getCode(), rezervac.getSirina(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_REG_NUM.getCode(), rezervac.getRegistrskaN());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_FLAG.getCode(), rezervac.getNzastavaLong());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_MANUFACTURER.getCode(), rezervac.getProizvajalec());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_CONTRACT_LOCATION.getCode(), rezervac.getPogodbaObjekt());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_CONTRACT_BERTH.getCode(), rezervac.getPogodbaNPriveza());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TEMPORARY_LOCATION.getCode(), rezervac.getRdObjekt());
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_TEMPORARY_BERTH.getCode(), rezervac.getRdNPriveza());
		reservationName = StringUtils.replaceStringWithDate(reservationName, Plovila.PlovilaInstructionTag.BOAT_INSURANCE_DATE.getCode(), rezervac.getDatumZavarovanje(), marinaProxy.getLocale());
		// Only the first note in the list fills the last-note tag; a null or empty list puts an
		// empty string in its place.
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_LAST_NOTE.getCode(), Utils.isNullOrEmpty(vesselNotes) ? "" : vesselNotes.get(0).getBelezka());
		// The orders text is built by vesselOrderEJB only when there are orders, otherwise the tag
		// becomes an empty string.
		reservationName = StringUtils.replaceString(reservationName, Plovila.PlovilaInstructionTag.BOAT_ORDERS.getCode(), Utils.isNullOrEmpty(vesselOrders) ? "" : vesselOrderEJB.getVesselOrdersInString(vesselOrders));
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_NAME.getCode(), rezervac.getIme());
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_SURNAME.getCode(), rezervac.getPriimek());
		reservationName = StringUtils.replaceString(reservationName, Kupci.KupciInstructionTag.OWNER_MOBILE_PHONE.getCode(), rezervac.getTelex());
		// The balance is computed only when the tag is present, so templates without it never call
		// ownerBalanceEJB. A reservation without a balance object passes null to the number
		// replacement.
		if(reservationName.contains(Kupci.KupciInstructionTag.OWNER_BALANCE.getCode())) {
			reservationName = StringUtils.replaceStringWithNumber(reservationName, Kupci.KupciInstructionTag.OWNER_BALANCE.getCode(),     
					Objects.nonNull(rezervac.getOwnerBalance()) ? ownerBalanceEJB.getFinalOwnerBalance(rezervac.getOwnerBalance().getBalance()) : null, marinaProxy.getLocale());
		}
		// Start and end are used twice: as locale-formatted dates here and as times in the next
		// two replacements.
		reservationName = StringUtils.replaceStringWithDate(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_DATE_FROM.getCode(), rezervac.getrDateFrom(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithDate(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_DATE_TO.getCode(), rezervac.getrDateTo(), marinaProxy.getLocale());
		reservationName = StringUtils.replaceStringWithTime(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_TIME_FROM.getCode(), rezervac.getrDateFrom());
		reservationName = StringUtils.replaceStringWithTime(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_TIME_TO.getCode(), rezervac.getrDateTo());
		reservationName = StringUtils.replaceString(reservationName, Rezervac.RezervacInstructionTag.RESERVATION_COMMENT.getCode(), rezervac.getKomentar());
		return reservationName;
	}

	
	
	//PRIVEZI detail
	@Override
	public void checkAndRepairReservations(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate) {
		// The query is chosen by precedence: a boat id wins over an owner id, and with both null
		// all future reservations from fromDate are taken. Every result is repaired, whatever its
		// status.
		List<Rezervac> rezervacije;
		if(idPlovila != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdPlovilaAndDate", Rezervac.class)
					.setParameter("idPlovila", idPlovila).setParameter("date", fromDate).getResultList();
		}else if(idLastnika != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdLastnikaAndDate", Rezervac.class)
					.setParameter("idLastnika", idLastnika).setParameter("date", fromDate).getResultList();
		}else {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByDate", Rezervac.class)
					.setParameter("date", fromDate).getResultList();
		}
		
		for (Rezervac rezervac : rezervacije) {
			checkAndRepairReservationDetails(marinaProxy, rezervac);
		}
	}

	@Override
	public void listReservationsWithErrors(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate) {
		List<Rezervac> rezervacije;
		if(idPlovila != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdPlovilaAndDate", Rezervac.class)
					.setParameter("idPlovila", idPlovila).setParameter("date", fromDate).getResultList();
		}else if(idLastnika != null) {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByIdLastnikaAndDate", Rezervac.class)
					.setParameter("idLastnika", idLastnika).setParameter("date", fromDate).getResultList();
		}else {
			rezervacije = em.createNamedQuery("Rezervac.getFutureRezervacByDate", Rezervac.class)
					.setParameter("date", fromDate).getResultList();
		}
		// Only reservations with a status above zero are checked. This variant only logs
		// reservation ids and changes nothing.
		for (Rezervac rezervac : rezervacije) {
			if (rezervac.getStatusRezervac().intValue()>0 && hasReservationMissingDetails(marinaProxy, rezervac)) {
					Logger.log("Reservation with missing details: " + rezervac.getId().toString());
			}
		}
	}

	@Override
	public void checkActiveContractsReservations(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, Date fromDate,
			boolean repair) {
		// Same precedence as the reservation scans: boat id, then owner id, then all open or
		// active contracts. No date filter applies here.
		List<MPogodbe> pogodbe;
		if (idPlovila != null) {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActiveByIdPlovila", MPogodbe.class)
					.setParameter("idPlovila", idPlovila).getResultList();
		} else if (idLastnika != null) {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActiveByIdLastnika", MPogodbe.class)
					.setParameter("idLastnika", idLastnika).getResultList();
		} else {
			pogodbe = em.createNamedQuery("MPogodbe.getAllOpenOrActive", MPogodbe.class).getResultList();
		}
		for (MPogodbe pogodba : pogodbe) {
			List<Rezervac> rezervacije = em.createNamedQuery("Rezervac.getActiveByIdPogodbe", Rezervac.class)
					.setParameter("idPogodbe", pogodba.getIdPogodbe()).getResultList();
			// A contract with no active reservation is logged and skipped, so the loop below never
			// sees an empty list.
			if (rezervacije.size()==0) {
				Logger.log("Pogodba nima rezervacije: " + pogodba.getIdPogodbe().toString());
				continue;
			}
			// Only the first reservation in query order is checked. Each further one logs the
			// duplicate message, so three active reservations give one check and two log lines.
			int i = 1;
			for (Rezervac rezervac : rezervacije) {
				if (i == 1) {
					if (hasReservationMissingDetails(marinaProxy, rezervac)) {
						// The repair flag only decides whether repair runs; the missing-details
						// line is logged either way.
						if (repair) {
							Logger.log("Reservation with missing details: " + rezervac.getId().toString());
							checkAndRepairReservationDetails(marinaProxy, rezervac);
						} else {
							Logger.log("Reservation with missing details: " + rezervac.getId().toString());
						}
					}
				} else {
					Logger.log("Pogodba ima več kot eno rezervacijo: " + pogodba.getIdPogodbe().toString());
				}
				i++;
			}
		}
	}

	public void checkAndRepairContract(MarinaProxy marinaProxy, Long idPogodbe) {

		MPogodbe pogodba = em.find(MPogodbe.class, idPogodbe);
		if (pogodba == null) {
			return;
		}

		List<Rezervac> rezervacije = em.createNamedQuery("Rezervac.getByIdPogodbe", Rezervac.class)
				.setParameter("idPogodbe", idPogodbe).getResultList();
		if (rezervacije.size() > 0) {
			int i = 1;
			for (Rezervac rez : rezervacije) {
				if (i == 1) {
					checkAndRepairReservationDetails(marinaProxy, rez);
				} else {
					Logger.log("Pogodba ima več kot eno rezervacijo: " + idPogodbe.toString());
				}
				i++;
			}
		}
	}

	/**
	 * Read-only twin of the repair walk; it returns on the first gap found. Example: a reservation
	 * from the 1st to the 10th with details 1–5 and 7–10. The first detail starts on the cursor,
	 * so coverage runs to the 5th. The second has a new period, so the cursor moves to the 5th;
	 * the 7th is after it and not after the 10th, so the result is true.
	 */
	public boolean hasReservationMissingDetails(MarinaProxy marinaProxy, Rezervac rezervac) {
		Date fromDate = rezervac.getDatumRezervacije();
		Date toDate = rezervac.getDatumDo();

		Date datum = rezervac.getDatumRezervacije();
		Date pokritoDoDatuma = datum;

		Date lastFrom = null;
		Date lastTo = null;

		List<RezervacDetail> rdlist = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		for (RezervacDetail rd : rdlist) {
			Date rdFrom = rd.getDatumOd();
			Date rdTo = rd.getDatumDo();

			// ce se obdobje detajla razlikuje od prejsnjega, nadaljujemo od pokritega datuma
			if (lastFrom != null && lastTo != null && (lastFrom != rdFrom || lastTo != rdTo)) {
				datum = pokritoDoDatuma;
			}

			// A detail that starts after the reservation end is not counted as a gap, and it does
			// not move coverage.
			if (rd.getDatumOd().after(datum)) {
				// vrzel med pokritim obdobjem in zacetkom detajla
				if (!rd.getDatumOd().after(toDate)) {
					return true;
				}
			} else if (rd.getDatumOd().before(datum)) {
				if (!rd.getDatumDo().before(fromDate)) {
					rd.getDatumDo().after(toDate);
					pokritoDoDatuma = rd.getDatumDo();
				}
			} else {
				rd.getDatumDo().after(toDate);
				pokritoDoDatuma = rd.getDatumDo();
			}

			lastFrom = rdFrom;
			lastTo = rdTo;
			rd.getDatumOd();
			rd.getDatumDo();
		}

		// With no detail rows, coverage stays at the reservation start, so any reservation whose
		// end is later reports missing details.
		datum = pokritoDoDatuma;
		if (datum.before(toDate)) {
			return true;
		}
		return false;
	}

	/**
	 * New rows go to the contract's berths when there is a contract id, else to the boat's
	 * temporary berths, else to the reservation's single berth. With none of these ids, privezi
	 * stays null: gaps are then not filled, but trimming and removal still run.
	 */
	public void checkAndRepairReservationDetails(MarinaProxy marinaProxy, Rezervac rezervac) {

		// privezi, za katere se ustvarijo manjkajoci detajli
		List<Privezi> privezi = null;
		if (rezervac.getIdPogodbe() != null) {
			privezi = em.createNamedQuery("Privezi.getAllByIdPogodbeAndNullIdPlovil", Privezi.class)
					.setParameter("idPogodbe", rezervac.getIdPogodbe()).getResultList();
		} else if (rezervac.getIdPlovila() != null) {
			privezi = em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
					.setParameter("idPlovila", rezervac.getIdPlovila()).getResultList();
		} else if (rezervac.getIdPrivez() != null) {
			privezi = new ArrayList<Privezi>();
			privezi.add(em.find(Privezi.class, rezervac.getIdPrivez()));
		}

		Date fromDate = rezervac.getDatumRezervacije();
		Date toDate = rezervac.getDatumDo();

		Date datum = rezervac.getDatumRezervacije();
		Date pokritoDoDatuma = datum;

		Date lastFrom = null;
		Date lastTo = null;

		List<RezervacDetail> rdlist = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		for (RezervacDetail rd : rdlist) {
			Date rdFrom = rd.getDatumOd();
			Date rdTo = rd.getDatumDo();

			// ce se obdobje detajla razlikuje od prejsnjega, nadaljujemo od pokritega datuma
			if (lastFrom != null && lastTo != null) {
				if (lastFrom == rdFrom && lastTo == rdTo) {
				} else {
					datum = pokritoDoDatuma;
				}

			}

			// A detail starting after the cursor is removed if it lies wholly beyond the
			// reservation end. Otherwise the gap is filled with one row per berth, from the
			// reservation start (not the cursor) to this detail's start, using the reservation's
			// status.
			if (rd.getDatumOd().after(datum)) {
				if (rd.getDatumOd().after(toDate)) {
					// detajl je izven obdobja rezervacije
					em.remove(rd);
				} else {
					// zapolni vrzel od zacetka rezervacije do zacetka detajla
					if (privezi != null) {
						for (Privezi privez : privezi) {
							rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
									privez.getIdPrivez(), fromDate, rd.getDatumOd(), rezervac.getStatusRezervac());
						}
					}
					// Clamps the end so no detail runs past the reservation. For example, a detail
					// 7–12 on a reservation ending on the 10th becomes 7–10.
					if (rd.getDatumDo().after(toDate)) {
						rd.setDatumDo(toDate);
					}
					pokritoDoDatuma = rd.getDatumDo();
				}
			} else if (rd.getDatumOd().before(datum)) {
				// A detail that began before the cursor is removed if it ended before the
				// reservation start. Otherwise it is moved to begin at the reservation start, so
				// with a reservation 5–10 a detail 3–12 becomes 5–10.
				if (rd.getDatumDo().before(fromDate)) {
					// detajl se konca pred zacetkom rezervacije
					em.remove(rd);

				} else {
					if (rd.getDatumDo().after(toDate)) {
						rd.setDatumDo(toDate);
					}

					rd.setDatumOd(fromDate);
					pokritoDoDatuma = rd.getDatumDo();

				}
			} else {
				if (rd.getDatumDo().after(toDate)) {
					rd.setDatumDo(toDate);
				}
				pokritoDoDatuma = rd.getDatumDo();
			}

			lastFrom = rdFrom;
			lastTo = rdTo;
			if (rd.getDatumOd() == rd.getDatumDo()) {
				em.remove(rd);
			}
		}

		// Tail fill: if coverage ends before the reservation end, one row per berth is created
		// from the covered date to the end. Coverage up to the 8th on a reservation ending the
		// 10th adds rows 8–10.
		datum = pokritoDoDatuma;
		if (datum.before(toDate)) {
			// dopolni detajle od pokritega datuma do konca rezervacije
			if (privezi != null) {
				for (Privezi privez : privezi) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							privez.getIdPrivez(), datum, rezervac.getDatumDo(), rezervac.getStatusRezervac());
				}
			}
		}

	}

	/**
	 * The short overload never subtracts a day from the checkout-based end date.
	 */
	@Override
	public RangeData getDateRangeDataForReservation(Long idRezervac, Date dateFrom, Date dateTo) {
		return getDateRangeDataForReservation(idRezervac, dateFrom, dateTo, false);
	}

	@Override
	public RangeData getDateRangeDataForReservation(Long idRezervac, Date dateFrom, Date dateTo,
			boolean subtractOneDayFromDateToCheckinTimes) {
		// Both inputs are cut to midnight before any time of day is applied, so the times passed
		// in by the caller are ignored.
		dateFrom = Utils.truncDate(dateFrom);
		dateTo = Utils.truncDate(dateTo);
		RangeData rangeData = new RangeData();
		boolean datesFromCheckinOutTimes = settingsEJB.isRezervacDatesFromCheckinCheckoutTimes(false);
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		// Without a stored reservation, times come from settings. If the check-in/check-out
		// setting is on, its times are used; otherwise the default reservation times are used. A
		// blank default leaves that bound at midnight.
		if (rezervac == null) {
			if (datesFromCheckinOutTimes) {
				return getRangeDataFromCheckinCheckoutTimes(dateFrom, dateTo, subtractOneDayFromDateToCheckinTimes);
			} else {
				String defaultTimeFrom = settingsEJB
						.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_FROM);
				String defaultTimeTo = settingsEJB
						.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_TO);
				if (StringUtils.isNotBlank(defaultTimeFrom)) {
					rangeData.setDateFrom(Utils.setTimeValueToCurrentDateFromTimeString(dateFrom, defaultTimeFrom, true));
				} else {
					rangeData.setDateFrom(dateFrom);
				}
				if (StringUtils.isNotBlank(defaultTimeTo)) {
					rangeData.setDateTo(Utils.setTimeValueToCurrentDateFromTimeString(dateTo, defaultTimeTo, true));
				} else {
					rangeData.setDateTo(dateTo);
				}
			}
		} else {
			// For an existing reservation, each bound is rebuilt from the given day and the
			// reservation's stored start or end through Utils.setTimeToDateFromDate; the settings
			// above play no part.
			Date newDateFrom = Utils.setTimeToDateFromDate(dateFrom, rezervac.getDatumRezervacije());
			rangeData.setDateFrom(newDateFrom);
			Date newDateTo = Utils.setTimeToDateFromDate(dateTo, rezervac.getDatumDo());
			rangeData.setDateTo(newDateTo);
		}

		return rangeData;
	}

	@Override
	public RangeData getRangeDataFromCheckinCheckoutTimes(Date dateFrom, Date dateTo) {
		// This public overload defaults to subtracting a day, unlike
		// getDateRangeDataForReservation.
		return getRangeDataFromCheckinCheckoutTimes(dateFrom, dateTo, true);
	}

	private RangeData getRangeDataFromCheckinCheckoutTimes(Date dateFrom, Date dateTo,
			boolean subtractOneDayFromDateTo) {
		// Starts from the untouched inputs, so when the setting is off the caller gets back
		// exactly what it passed, not truncated.
		RangeData rangeData = new RangeData(dateFrom, dateTo);
		boolean datesFromCheckinOutTimes = settingsEJB.isRezervacDatesFromCheckinCheckoutTimes(false);
		if (datesFromCheckinOutTimes) {
			dateFrom = Utils.truncDate(dateFrom);
			dateTo = Utils.truncDate(dateTo);

			String checkinTime = settingsEJB.getCheckinTime(false);
			String checkoutTime = settingsEJB.getFreeBerthTime(false);
			Date newDateFrom = Utils.setTimeValueToCurrentDateFromTimeString(dateFrom, checkinTime, true);
			// If the check-in time cannot be applied (null result), the truncated start date is
			// kept.
			rangeData.setDateFrom(newDateFrom == null ? dateFrom : newDateFrom);
			if (subtractOneDayFromDateTo) {
				// Stepping back one second from the truncated end lands on the previous calendar
				// day, where the checkout time is then set. An end on the 10th with a 12:00
				// checkout becomes the 9th at 12:00. A null or midnight result falls back to the
				// truncated end.
				Date dateToMinusOneDay = Utils.addSecondsToCurrentDateAndReturnNewDate(dateTo, -1);
				Date newDateTo = Utils.setTimeValueToCurrentDateFromTimeString(dateToMinusOneDay, checkoutTime, true);
				rangeData.setDateTo(newDateTo == null || Utils.isMidnight(newDateTo) ? dateTo : newDateTo);
			} else {
				Date newDateTo = Utils.setTimeValueToCurrentDateFromTimeString(dateTo, checkoutTime, true);
				rangeData.setDateTo(newDateTo == null ? dateTo : newDateTo);
			}
		}
		return rangeData;
	}

}
