/*
 * Exercises owner (Kupci) and staff user (Nuser) account handling through the injected beans,
 * inside the container that EjbTest provides. Most tests create an owner with insertOwner, call
 * one bean, then read the row again with reload so the assertions see what the bean stored. The
 * tests cover lookup by username and by email, password rules, hashing, lockout, temporary
 * passwords, contact enquiries, loyalty days from a reservation, and approval of a membership
 * application. Some tests change settings through settingsEJB before the checked calls, and their
 * assertions depend on those values.
 */
package si.galsavo.mm.ejb.kupci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;
import si.galsavo.mm.ejb.membership.ApplicationFormEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.user.UserCredentialEJB;
import si.galsavo.mm.ejb.user.UserCredentialEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ApplicationForm;
import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.AppFormStatusChangeCheckData;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mm.utils.data.MarinaProxy;

class OwnersAndUsersTest extends EjbTest {

	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private OwnerCredentialEJBLocal ownerCredentialEJB;
	@EJB
	private UserCredentialEJBLocal userCredentialEJB;
	@EJB
	private ContactEJBLocal contactEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private ApplicationFormEJBLocal applicationFormEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Shared proxy with acting username "test" and English locale, used for owner calls; the user
	 * password test builds its own proxy that carries the Nuser.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	/**
	 * Builds an active owner whose email is the username plus a fixed domain, then inserts it
	 * through kupciEJB so the bean's own insert logic runs; the returned object carries the
	 * generated id that later lookups and reload rely on.
	 */
	private Kupci insertOwner(String username) {
		Kupci kupec = new Kupci();
		kupec.setIme("Ana");
		kupec.setPriimek("Novak");
		kupec.setUporabniskoIme(username);
		kupec.setEmail(username + "@marina.si");
		kupec.setAct("Y");
		kupciEJB.insertKupci(marinaProxy, kupec);
		return kupec;
	}

	/**
	 * Finds the owner again by id, so assertions check stored state such as the hashed password or
	 * the active flag.
	 */
	private Kupci reload(Kupci kupec) {
		return utilsEJB.findEntity(Kupci.class, kupec.getId());
	}

	@Test
	void insertsOwnerAndFindsItAgain() {
		Kupci kupec = insertOwner("findme");
		assertNotNull(kupec.getId());
		// The username is given padded with spaces and in upper case, so the lookup passes only if
		// it trims and ignores case.
		assertEquals(kupec.getId(), kupciEJB.getByUporabniskoIme(" FINDME ").getId());
		assertEquals(kupec.getId(), kupciEJB.getByEmail("findme@marina.si").getId());
		// Nothing in insertOwner sets aktiven, so the value 1 comes from insertKupci itself.
		assertEquals(Integer.valueOf(1), reload(kupec).getAktiven());
	}

	@Test
	void ownerPasswordIsStoredHashedAndLocksAfterConfiguredFailures() throws Exception {
		Kupci kupec = insertOwner("sailor");
		// The first rejected password is three characters long and the second has no digit; each
		// must raise CheckException.
		assertThrows(CheckException.class, () -> ownerCredentialEJB.savePasswordForKupec(marinaProxy, kupec, "ab1"));
		assertThrows(CheckException.class, () -> ownerCredentialEJB.savePasswordForKupec(marinaProxy, kupec, "nodigits"));
		ownerCredentialEJB.savePasswordForKupec(marinaProxy, kupec, "Sidro2024");
		// The stored value must not contain the plain text, so the password is transformed before
		// it is saved.
		assertFalse(reload(kupec).getPassword().contains("Sidro2024"));
		assertTrue(ownerCredentialEJB.checkKupecHaveInternetPasswordSet(marinaProxy, reload(kupec)));
		// A password that differs by one character gives null, while the correct one returns the
		// same owner.
		assertNull(ownerCredentialEJB.login(marinaProxy, "sailor", "Sidro2025"));
		assertEquals(kupec.getId(), ownerCredentialEJB.login(marinaProxy, "sailor", "Sidro2024").getId());

		// With the limit set to 2, two wrong attempts lock the account, so the third call fails
		// even with the correct password.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.PORTAL_MAX_INVALID_LOGIN_ATTEMPTS.getName(), 2);
		assertNull(ownerCredentialEJB.login(marinaProxy, "sailor", "wrong"));
		assertNull(ownerCredentialEJB.login(marinaProxy, "sailor", "wrong"));
		assertNull(ownerCredentialEJB.login(marinaProxy, "sailor", "Sidro2024"));
	}

	@Test
	void temporaryPasswordIsHashedAndExpires() {
		Kupci kupec = insertOwner("skipper");
		ownerCredentialEJB.createTemporaryPasswordForKupec(marinaProxy, kupec);
		assertNotNull(reload(kupec).getTemporaryPasswordDate());
		// The plain temporary value is never returned, so only its stored shape is checked:
		// splitting on '$' must give three parts.
		assertEquals(3, reload(kupec).getTemporaryPassword().split("\\$").length);

		// The stored hash is replaced with the hash of a known password and stamped with the
		// database's current time, so the check can be run with a known value.
		Kupci stored = reload(kupec);
		stored.setTemporaryPassword(UserCredentialEJB.hashPassword("Zacasno1"));
		stored.setTemporaryPasswordDate(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, stored);
		assertTrue(ownerCredentialEJB.checkIfTemporaryPasswordForKupecIsValid(marinaProxy, "skipper@marina.si", "Zacasno1"));
		assertFalse(ownerCredentialEJB.checkIfTemporaryPasswordForKupecIsValid(marinaProxy, "skipper@marina.si", "Zacasno2"));
		// Older than TEMP_PASSWORD_EXPIRES (60 minutes unless set).
		stored.setTemporaryPasswordDate(utilsEJB.getCurrentDBLocalDateTime().minusMinutes(61));
		// A stamp 61 minutes old is one minute past the expiry, so the same correct password is
		// now refused.
		utilsEJB.updateEntity(marinaProxy, stored);
		assertFalse(ownerCredentialEJB.checkIfTemporaryPasswordForKupecIsValid(marinaProxy, "skipper@marina.si", "Zacasno1"));
	}

	@Test
	void userPasswordFollowsRulesAndHistory() {
		// A bare staff user row and a proxy carrying that Nuser, which the user credential calls
		// receive.
		Nuser nuser = new Nuser();
		nuser.setNuser("T16USER");
		utilsEJB.insertEntity(marinaProxy, nuser);
		MarinaProxy userProxy = new MarinaProxy("T16USER", Locale.ENGLISH);
		userProxy.setNuser(nuser);
		// The user bean signals a short or digit-less password with EJBException, not the
		// CheckException the owner bean uses.
		assertThrows(EJBException.class, () -> userCredentialEJB.checkIfPasswordIsValid(userProxy, "ab1"));
		assertThrows(EJBException.class, () -> userCredentialEJB.checkIfPasswordIsValid(userProxy, "nodigits"));
		// A user with no password yet must change it; once a password is set, the flag clears.
		assertTrue(userCredentialEJB.checkIfUserMustChangePassword(userProxy, null));
		assertTrue(userCredentialEJB.setNewPasswordForUser(userProxy, "Jadro123"));
		// The comparison is done in upper case, so it shows that the plain text is absent in any
		// letter case.
		assertFalse(utilsEJB.findEntity(Nuser.class, "T16USER").getPassword().toUpperCase().contains("JADRO123"));
		assertFalse(userCredentialEJB.checkIfUserMustChangePassword(userProxy, null));
		assertTrue(userCredentialEJB.setNewPasswordForUser(userProxy, "Veter456"));
		// Setting the current password again returns false, and so does the earlier password
		// written in lower case.
		assertFalse(userCredentialEJB.setNewPasswordForUser(userProxy, "Veter456"));
		assertFalse(userCredentialEJB.setNewPasswordForUser(userProxy, "jadro123"));

		// Six failed-attempt increments are enough to lock the user; resetting returns true and
		// unlocks.
		for (int i = 0; i < 6; i++) {
			userCredentialEJB.increaseUsersIlegalPasswordLockingCounter(userProxy, "T16USER");
		}
		assertTrue(userCredentialEJB.checkIfUserIsLocked(userProxy, "T16USER"));
		assertTrue(userCredentialEJB.resetUsersLockCount(userProxy, "T16USER"));
		assertFalse(userCredentialEJB.checkIfUserIsLocked(userProxy, "T16USER"));
	}

	@Test
	void contactUsRequestCreatesEnquiry() {
		Kupci kupec = insertOwner("contact");
		// The ContactData is built from JSON that holds only the owner id.
		contactEJB.performActionsOnContactUsRequest(marinaProxy, utilsEJB.getObjectFromJson("{\"idKupca\":" + kupec.getId() + "}", ContactData.class));
		// Exactly one enquiry must reference the owner, and peek checks that each match has a
		// creation date.
		assertEquals(1, utilsEJB.getAllEntriesForEntity(ContactEnquiry.class).stream().filter(e -> kupec.getId().equals(e.getIdKupca()))
				.peek(e -> assertNotNull(e.getDateCreated())).collect(Collectors.toList()).size());
	}

	@Test
	void loyaltyCountsReservationDays() {
		Kupci kupec = insertOwner("loyal");
		Rezervac rezervac = new Rezervac();
		rezervac.setIdLastnika(kupec.getId());
		rezervac.setReservationNumber("T16-1");
		rezervac.setDatumRezervacije(DateUtils.convertLocalDateToDate(LocalDate.of(2025, 6, 1)));
		rezervac.setDatumDo(DateUtils.convertLocalDateToDate(LocalDate.of(2025, 6, 11)));
		// Loyalty is enabled before insertRezervac, since the assertions read loyalty rows written
		// for this reservation.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.LOYALTY.getName(), true);
		rezervacEJB.insertRezervac(marinaProxy, rezervac);
		// The end date is ten days after the start, so the sum is 10; after moving the end to
		// three days after the start, the sum must be 3, so the update replaces the earlier
		// quantity instead of adding to it.
		assertEquals(0, BigDecimal.TEN.compareTo(loyaltyDays(rezervac)));
		rezervac.setDatumDo(DateUtils.convertLocalDateToDate(LocalDate.of(2025, 6, 4)));
		rezervacEJB.updateRezervac(marinaProxy, rezervac);
		assertEquals(0, BigDecimal.valueOf(3).compareTo(loyaltyDays(rezervac)));
	}

	/**
	 * Sums loyaltyQuantity over the Loyalty rows of this reservation, using a query built from
	 * select, from and where fragments with a named id parameter.
	 */
	private BigDecimal loyaltyDays(Rezervac rezervac) {
		return utilsEJB.getSumFromTable("L.loyaltyQuantity", "Loyalty L", "L.idReservation = :id", new String[] { "id" }, new Object[] { rezervac.getId() }, BigDecimal.class);
	}

	@Test
	void approvedApplicationFormMakesOwnerMember() throws Exception {
		Kupci kupec = insertOwner("applicant");
		// The application row is inserted with native SQL and a fixed id that the calls below use;
		// the owner's id is selected by username, and the status starts as 'N'.
		utilsEJB.executeCustomUpdateOrInsertQuery("INSERT INTO APPLICATION_FORM (ID, ID_KUPCA, MEMBERSHIP_TYPE, STATUS) SELECT 16001, ID, 'YC', 'N' FROM KUPCI WHERE UPORABNISKO_IME = 'applicant'");
		// The new status is passed padded and in lower case, yet "A" is stored; approval also puts
		// the owner into the form's membership type.
		applicationFormEJB.changeApplicationFormStatus(marinaProxy, 16001L, " a ", new AppFormStatusChangeCheckData());
		assertEquals("A", utilsEJB.findEntity(ApplicationForm.class, 16001L).getStatus());
		assertTrue(kupciEJB.isKupecInKupciVrsta(kupec.getId(), "YC"));
		// An id with no application row ends in EJBException.
		assertThrows(EJBException.class, () -> applicationFormEJB.changeApplicationFormStatus(marinaProxy, 16999L, "A", new AppFormStatusChangeCheckData()));
	}
}
