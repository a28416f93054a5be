/*
 * Runs business beans inside the embedded container that EjbTest starts, on one in-memory database
 * per test class. The tests cover settings read from defaults, from stored rows and from
 * per-location rows, and the refusal when no licence is stored. They also cover counters per year
 * and per location, the action log read through VAct, alarms that are raised only when a check is
 * active, and active locations per user. Each test works on its own setting names and codes,
 * because its first reads expect untouched state.
 */
package si.galsavo.mm.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Act;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.SNastavitve;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

class CoreBeansTest extends EjbTest {

	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private ActEJBLocal actEJB;
	@EJB private AlarmEJBLocal alarmEJB;
	@EJB private SKljuciEJBLocal sKljuciEJB;
	@EJB private LocationEJBLocal locationEJB;
	@EJB private PlovilaEJBLocal plovilaEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	/**
	 * No location is set on this proxy, unlike the location proxies built in the tests, so it acts
	 * as the marina-wide caller.
	 */
	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	/**
	 * Inserts a location whose code and description are both sifra, with akt "Y" or "N". The
	 * returned entity carries the id assigned by the insert.
	 */
	private Nnlocation location(String sifra, String akt) {
		Nnlocation location = new Nnlocation();
		location.setSifra(sifra);
		location.setOpis(sifra);
		location.setAkt(akt);
		utilsEJB.insertEntity(proxy, location);
		return location;
	}

	@Test
	void settingReadsDefaultThenStoredValueAndLocationRowWins() {
		SNastavitveNaziv naziv = SNastavitveNaziv.AUTO_SERVICE_UPDATE_ON_RESERVATION_CHANGE;
		// With nothing stored the setting reads false, even though true is passed.
		assertFalse(settingsEJB.isAutoServiceUpdateOnReservationChange(true));
		settingsEJB.updateSetting(proxy, naziv.getName(), true);
		assertTrue(settingsEJB.isAutoServiceUpdateOnReservationChange(true));

		MarinaProxy locationProxy = new MarinaProxy("test", Locale.ENGLISH);
		locationProxy.setLocationId(location("S15", "Y").getId());
		// A MARINA row keyed by this location's id holds "N". The location caller reads that row,
		// while the marina-wide caller still sees the stored true.
		utilsEJB.insertEntity(proxy, new SNastavitve("MARINA", locationProxy.getLocationId().toString(), naziv.getName(), "N"));
		assertFalse(settingsEJB.getMarinaMarinaBooleanSetting(locationProxy, naziv, true));
		assertTrue(settingsEJB.getMarinaMarinaBooleanSetting(proxy, naziv, true));
	}

	@Test
	void storedTextIsConvertedToBooleanAndNumber() {
		SNastavitveNaziv attempts = SNastavitveNaziv.PORTAL_MAX_INVALID_LOGIN_ATTEMPTS;
		// The integer setting reads 3 before anything is stored. Once the text "7" is stored, both
		// the integer and the long read return 7.
		assertEquals(3, settingsEJB.getMarinaMarinaIntegerSetting(attempts, true));
		settingsEJB.addOrUpdateSetting(proxy, attempts.getName(), "7", false);
		assertEquals(7, settingsEJB.getMarinaMarinaIntegerSetting(attempts, true));
		assertEquals(7L, settingsEJB.getMarinaMarinaLongSetting(attempts, true));

		SNastavitveNaziv check = SNastavitveNaziv.ONE_RESERVATION_PER_BERTH_IN_DATE_RANGE_CHECK;
		// Each of "Y", "D", "1" and "true" reads as true.
		for (String yes : new String[] { "Y", "D", "1", "true" }) {
			settingsEJB.addOrUpdateSetting(proxy, check.getName(), yes, false);
			assertTrue(settingsEJB.getMarinaMarinaBooleanSetting(check, true), yes);
		}
		settingsEJB.updateSetting(proxy, check.getName(), false);
		assertFalse(settingsEJB.getMarinaMarinaBooleanSetting(check, true));
	}

	@Test
	void licenceCountStaysClosedWithoutValidLicence() {
		// A made-up licence key is refused with IrmException and leaves no licence count stored.
		assertThrows(IrmException.class, () -> settingsEJB.setNumberOfLicenses(proxy, "MM-0001-ABCD", "Marina d.o.o."));
		assertNull(settingsEJB.getNumberOfLicenses(true));
		/* No licence is stored, so the vessel check refuses rather than letting vessels in unlimited. */
		assertThrows(EJBException.class, () -> plovilaEJB.checkLicensedNumberOfVessels(proxy));
	}

	@Test
	void counterGivesSuccessiveNumbersPerYearAndLocation() {
		Date date = DateUtils.convertLocalDateToDate(LocalDate.of(2025, 3, 1));
		// The first 2025 number for T15 formats as R2025-1. A false flag returns the next value,
		// 2, without using it up, because the following true call also gets 2. A date in 2026
		// starts again at 1.
		assertEquals("R2025-1", sKljuciEJB.getCounterOnDate(proxy, "T15", date, true, "R").getCounterFormattedValue());
		assertEquals(2L, sKljuciEJB.getCounterOnDate(proxy, "T15", date, false, "R").getCounterValue());
		assertEquals(2L, sKljuciEJB.getCounterOnDate(proxy, "T15", date, true, "R").getCounterValue());
		assertEquals(1L, sKljuciEJB.getCounterOnDate(proxy, "T15", DateUtils.convertLocalDateToDate(LocalDate.of(2026, 1, 5)), true, "R").getCounterValue());

		// With LOCATION_NUMBERING on, a location caller starts its own sequence at 1. The
		// marina-wide caller continues from 2 to 3.
		settingsEJB.updateSetting(proxy, SNastavitveNaziv.LOCATION_NUMBERING.getName(), true);
		MarinaProxy locationProxy = new MarinaProxy("test", Locale.ENGLISH);
		locationProxy.setLocationId(location("K15", "Y").getId());
		assertEquals(1L, sKljuciEJB.getAndIncrementLocationCounterOnDate(locationProxy, "T15", date, "R").getCounterValue());
		assertEquals(3L, sKljuciEJB.getAndIncrementLocationCounterOnDate(proxy, "T15", date, "R").getCounterValue());
	}

	@Test
	void actionsOnRowAreListedInActView() {
		Nnlocation location = location("A15", "Y");
		actEJB.writeTableAction(proxy, ActSfact.PRINT, location.getId(), "NNLOCATION", "printed");
		String key = location.getId().toString();
		// Each view row with this key is read back as its Act entity. The extra key filter keeps
		// out rows of other locations.
		List<Act> acts = utilsEJB.getCommonFilterResultList(-1, -1, VAct.class, new VAct("NNLOCATION", key), "idAct", Long.class, null).stream()
				.filter(v -> key.equals(v.getTableKey())).map(v -> utilsEJB.findEntity(Act.class, v.getIdAct())).collect(Collectors.toList());
		assertEquals("I,P", acts.stream().map(Act::getSfact).sorted().collect(Collectors.joining(",")));
		assertTrue(acts.stream().allMatch(a -> "test".equals(a.getNuser())));
		assertTrue(acts.stream().anyMatch(a -> "printed".equals(a.getActCnt())));
	}

	@Test
	void alarmIsRaisedOnlyByActiveCheckAndFoundByTableAndId() {
		// No AlarmCheck for CONTACT_US exists yet, so this insert raises no alarm.
		alarmEJB.insertAlarm(proxy, AlarmCheck.AlarmCheckType.CONTACT_US, Nnalarm.AlarmType.USER_MESSAGE, "CONTACT_ENQUIRY", "15", null, null);
		assertFalse(alarmEJB.checkIfAlarmExistsByTableAndId(proxy, "CONTACT_ENQUIRY", 15L));

		AlarmCheck check = new AlarmCheck();
		check.setSifra(AlarmCheck.AlarmCheckType.CONTACT_US.getCode());
		check.setActive("Y");
		utilsEJB.insertEntity(proxy, check);
		// Once an active check is stored, the same insert raises an alarm. It is found under id 15
		// but not 16; the id is passed as text and looked up as a number.
		alarmEJB.insertAlarm(proxy, AlarmCheck.AlarmCheckType.CONTACT_US, Nnalarm.AlarmType.USER_MESSAGE, "CONTACT_ENQUIRY", "15", null, null);
		assertTrue(alarmEJB.checkIfAlarmExistsByTableAndId(proxy, "CONTACT_ENQUIRY", 15L));
		assertFalse(alarmEJB.checkIfAlarmExistsByTableAndId(proxy, "CONTACT_ENQUIRY", 16L));
	}

	@Test
	void userGetsActiveLocationsOnly() {
		Nuser nuser = new Nuser();
		nuser.setNuser("T15USER");
		utilsEJB.insertEntity(proxy, nuser);
		Nnlocation active = location("L15", "Y");
		Nnlocation inactive = location("X15", "N");
		// The inactive location X15 must be missing from the user's list, while L15 must be
		// present.
		List<Long> ids = locationEJB.getActiveLocationsForUser(nuser).stream().map(Nnlocation::getId).collect(Collectors.toList());
		assertTrue(ids.contains(active.getId()));
		assertFalse(ids.contains(inactive.getId()));
	}
}
