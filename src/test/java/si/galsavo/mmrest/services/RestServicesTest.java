/*
 * Calls each owner-app REST resource directly, with the beans the container injects, and checks
 * the status codes and the fields of the objects they answer. Each test inserts its own rows
 * through the EJBs, then reads them back through a resource. For writes, it checks the stored
 * entity again through utilsEJB. Before every test the thread's JAX-RS headers are replaced by a
 * proxy. The answer helper reads a named field of a response entity by reflection.
 */
package si.galsavo.mmrest.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.openejb.rest.ThreadLocalContextManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.api.common.data.CranePlan;
import si.galsavo.mm.api.common.data.InsuranceData;
import si.galsavo.mm.api.common.data.NotificationData;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCredentialEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RestDataSet;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.MarinaProxy;

/** The owner app's REST services, called as JAX-RS calls them, on the real beans. */
class RestServicesTest extends EjbTest {

	/**
	 * The container injects these: the resources under test, then the EJBs the tests use to insert
	 * and read rows without going through a resource.
	 */
	@EJB private ApplicationService applicationService;
	@EJB private CustomerService customerService;
	@EJB private CustomerBalanceService balanceService;
	@EJB private SoaService soaService;
	@EJB private BoatService boatService;
	@EJB private BerthService berthService;
	@EJB private InsuranceService insuranceService;
	@EJB private FilesService filesService;
	@EJB private CranePlanService cranePlanService;
	@EJB private CharterService charterService;
	@EJB private NotificationService notificationService;
	@EJB private MarinaService marinaService;
	@EJB private DataService dataService;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private OwnerCredentialEJBLocal ownerCredentialEJB;
	@EJB private OwnerFileEJBLocal ownerFileEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	/**
	 * Every EJB write in this class, from inserts to saving a password, takes this one proxy.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	/** The data API reads the data source under its name in WildFly. */
	@Override
	public Properties config() {
		Properties p = super.config();
		p.put("java:jboss/datasources/MarinaDS", "new://Resource?type=DataSource");
		p.put("java:jboss/datasources/MarinaDS.JdbcDriver", "org.h2.Driver");
		// Reuses the JDBC URL the base configuration already holds under marinaDS.JdbcUrl, so both
		// names reach the same H2 database.
		p.put("java:jboss/datasources/MarinaDS.JdbcUrl", p.get("marinaDS.JdbcUrl"));
		return p;
	}

	/** The headers of the call, as JAX-RS hands them to the resource. */
	@BeforeEach
	void acceptLanguage() {
		// The proxy answers every call with a one-element list holding the Slovenian locale, so
		// any list of languages the resource asks the headers for is just sl. It is set before
		// each test because the manager keeps it per thread.
		ThreadLocalContextManager.HTTP_HEADERS.set(jaxRs(HttpHeaders.class, Collections.singletonList(new Locale("sl"))));
	}

	@Test
	void versionNamesTheProduct() throws Exception {
		assertEquals("MarinaMaster", answer(applicationService.getVersion(), "productName"));
	}

	@Test
	void ownerLogsInAndReadsProfileAndDeviceToken() throws Exception {
		Kupci owner = owner("login");
		ownerCredentialEJB.savePasswordForKupec(marinaProxy, owner, "Sidro2024");
		// A wrong password is refused with 403 instead of an empty answer.
		assertEquals(403, customerService.login("login", "Wrong2024").getStatus());
		// A successful login answers a JSON string; only the presence of the new owner's id as a
		// quoted value in it is checked.
		assertTrue(((String) customerService.login("login", "Sidro2024").getEntity()).contains("\"" + owner.getId() + "\""));
		assertEquals("Novak", answer(customerService.getCustomer(owner.getId()), "surname"));
		customerService.deviceRegistrationToken(owner.getId(), "device-1");
		// The token stored for the owner comes back in the message field of the read.
		assertEquals("device-1", answer(customerService.getDeviceRegistrationToken(owner.getId()), "message"));
	}

	@Test
	void balanceOverdueAndStatementShowTheOwnersInvoice() throws Exception {
		Kupci owner = owner("balance");
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner.getId());
		invoice.setNRacuna("R30-1");
		invoice.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		invoice.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		invoice.setDatum(new Date());
		invoice.setZaPlacilo(new BigDecimal("80.00"));
		// Due one day ago: 86400000 ms is 24 × 60 × 60 × 1000, so the invoice is already overdue
		// when the services run.
		invoice.setDatumValutacije(new Date(System.currentTimeMillis() - 86400000L));
		utilsEJB.insertEntity(marinaProxy, invoice);
		// compareTo, not equals, because BigDecimal.equals also compares scale: -80 and -80.00 are
		// equal here but not under equals. The owner owes the whole 80.00, so the balance comes
		// out as its negative.
		assertEquals(0, new BigDecimal("-80").compareTo((BigDecimal) answer(balanceService.getBalance(owner.getId(), null), "balance")));
		assertEquals(0, new BigDecimal("80").compareTo((BigDecimal) answer(customerService.getIsCustomerOverdue(owner.getId()), "amount")));
		// The statement record is fetched by the id the insert left on the invoice object.
		assertEquals("R30-1", answer(soaService.getSoaRecord(invoice.getIdSaldkont()), "number"));
	}

	@Test
	void boatAndItsInsuranceArePostedAndRead() throws Exception {
		Plovila boat = boat(owner("boat"));
		InsuranceData insurance = new InsuranceData();
		insurance.setBoatId(boat.getId());
		insurance.setCompany("Triglav");
		insurance.setPolicyNumber("P-30");
		insurance.setExpiryDate(LocalDate.of(2030, 1, 31));
		// After a 200, the policy number is read back from the boat's own Plovila row, where the
		// posted insurance is expected to be stored.
		assertEquals(200, insuranceService.postInsurance(insurance).getStatus());
		assertEquals("Galeb", answer(boatService.getBoat(boat.getId()), "boatName"));
		assertEquals("P-30", utilsEJB.findEntity(Plovila.class, boat.getId()).getNZavarovalnePolice());
	}

	@Test
	void berthAndLocationAreReadById() throws Exception {
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza("B30");
		berth.setDolzina(new BigDecimal("12"));
		utilsEJB.insertEntity(marinaProxy, berth);
		assertEquals("B30", answer(berthService.getBerth(berth.getIdPrivez()), "name"));
		Nnlocation location = new Nnlocation();
		location.setOpis("North pier");
		utilsEJB.insertEntity(marinaProxy, location);
		assertEquals("North pier", answer(marinaService.getLocation(location.getId()), "description"));
		// -1 is never a generated id here, so the lookup finds nothing and the service answers 404
		// rather than an empty entity.
		assertEquals(404, marinaService.getLocation(-1L).getStatus());
	}

	@Test
	void ownerFileIsDownloaded() throws Exception {
		Kupci owner = owner("files");
		DatotekeKupcev file = new DatotekeKupcev();
		file.setIdKupca(owner.getId());
		file.setImeDatoteke("permit.txt");
		file.setDatoteka("permit".getBytes(StandardCharsets.UTF_8));
		ownerFileEJB.insertDatotekeKupcev(marinaProxy, file);
		// The download's entity is the stored bytes themselves, compared byte by byte with what
		// was inserted; the third argument is null.
		assertArrayEquals("permit".getBytes(StandardCharsets.UTF_8), (byte[]) filesService.downloadFile(file.getIdDatotekeKupcev(), owner.getId(), null).getEntity());
	}

	@Test
	void cranePlanIsBookedCheckedInAndCancelled() throws Exception {
		Plovila boat = boat(owner("crane"));
		CranePlan plan = new CranePlan();
		plan.setCustomerId(boat.getIdLastnika());
		plan.setBoatId(boat.getId());
		// Two days ahead, with the slot from 09:00 to 10:00 on that same day, so the plan lies in
		// the future.
		plan.setDate(LocalDate.now().plusDays(2));
		plan.setCraneCode("C1");
		plan.setServiceCode("LIFT");
		plan.setDateTimeFrom(LocalDate.now().plusDays(2).atTime(9, 0));
		plan.setDateTimeTo(LocalDate.now().plusDays(2).atTime(10, 0));
		// The posted plan's id is the id of a Najave row, which must carry the boat it was booked
		// for.
		Long id = (Long) answer(cranePlanService.postCranePlan(plan), "id");
		assertEquals(boat.getId(), utilsEJB.findEntity(Najave.class, id).getIdPlovila());
		cranePlanService.ownerCheckinCranePlan(id);
		// An owner check-in is stored as Y on the same row.
		assertEquals("Y", utilsEJB.findEntity(Najave.class, id).getOwnerCheckin());
		cranePlanService.cancelCranePlan(id);
		// Cancelling keeps the row and sets its status to the CANCELED code.
		assertEquals(NnajaveStatus.NajaveStatus.CANCELED.getCode(), utilsEJB.findEntity(Najave.class, id).getStatus());
	}

	@Test
	void charterReservationIsReadAndCancelled() throws Exception {
		Rezervacije reservation = new Rezervacije();
		reservation.setIdkupca(owner("charter").getId());
		// Three days ahead at 10:00.
		reservation.setDatumOd(LocalDate.now().plusDays(3).atTime(10, 0));
		utilsEJB.insertEntity(marinaProxy, reservation);
		assertEquals(reservation.getIdkupca(), answer(charterService.getCharterReservation(reservation.getIdRezervacije()), "customerId"));
		charterService.cancelCharterReservation(reservation.getIdRezervacije());
		// The status is stored as a number, so its long value is compared with the enum's code.
		assertEquals(RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode(), utilsEJB.findEntity(Rezervacije.class, reservation.getIdRezervacije()).getStatus().longValue());
	}

	@Test
	void notificationIsReadAndConfirmedOnce() throws Exception {
		Kupci owner = owner("notice");
		Email email = new Email();
		email.setKupciId(owner.getId());
		email.setZadeva("Storm warning");
		utilsEJB.insertEntity(marinaProxy, email);
		assertEquals("Storm warning", answer(notificationService.getNotifiaction(email.getIdEmail(), "EMAILS"), "title"));
		NotificationData confirm = new NotificationData();
		confirm.setNotificationId(email.getIdEmail());
		confirm.setCustomerId(owner.getId());
		// The confirmation names the same message type the read used, by its code.
		confirm.setMessageType(NotificationData.NotificationType.EMAILS.getCode());
		assertEquals(200, notificationService.postNotification(confirm).getStatus());
		// Once confirmed, the same read answers 404: a notification can be read only until it is
		// confirmed.
		assertEquals(404, notificationService.getNotifiaction(email.getIdEmail(), "EMAILS").getStatus());
	}

	@Test
	void dataSetAnswersItsRowsFilteredByTheQuery() throws Exception {
		owner("data");
		RestDataSet dataSet = new RestDataSet();
		dataSet.setResourceName("owners");
		dataSet.setQueryText("SELECT UPORABNISKO_IME FROM KUPCI");
		// Maps the query parameter user, the key the query below sends, onto the column
		// UPORABNISKO_IME with = on strings.
		dataSet.setParams("{\"params\":[{\"paramName\":\"user\",\"columnName\":\"UPORABNISKO_IME\",\"operator\":\"=\",\"dataType\":\"string\"}]}");
		utilsEJB.insertEntity(marinaProxy, dataSet);
		MultivaluedHashMap<String, String> query = new MultivaluedHashMap<>();
		query.add("user", "data");
		// Any call on this UriInfo answers the map, so its query parameters are user=data.
		UriInfo uriInfo = jaxRs(UriInfo.class, query);
		// A wrong token is refused with 401.
		assertEquals(401, dataService.getData("owners", "wrong", uriInfo).getStatus());
		// With user=data, only the row of the owner inserted above is left. It is written as a
		// JSON array under the resource name, and any other owners in KUPCI are filtered out.
		assertEquals("{\"owners\":[{\"UPORABNISKO_IME\":\"data\"}]}", dataService.getData("owners", "YOUR_REST_DATA_API_TOKEN", uriInfo).getEntity().toString());
	}

	/** A field of the answer's data, which JAX-RS writes by its fields. */
	private static Object answer(Response response, String field) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on the entity's own class, not inherited
		// ones, and throws NoSuchFieldException for a wrong name; setAccessible lets it read
		// private fields.
		Field value = response.getEntity().getClass().getDeclaredField(field);
		value.setAccessible(true);
		return value.get(response.getEntity());
	}

	/** What JAX-RS hands the resource: here one answer to any question. */
	private static <T> T jaxRs(Class<T> type, Object answer) {
		// The handler ignores the method and arguments, so every call, even toString or equals,
		// returns the same object. A method whose return type cannot hold it throws
		// ClassCastException.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer));
	}

	/**
	 * The usernames the tests pass are all distinct, so each test finds its own owner; the surname
	 * set here is what the login test reads back.
	 */
	private Kupci owner(String username) {
		Kupci owner = new Kupci();
		owner.setPriimek("Novak");
		owner.setUporabniskoIme(username);
		owner.setEmail(username + "@marina.si");
		owner.setAct("Y");
		kupciEJB.insertKupci(marinaProxy, owner);
		return owner;
	}

	/**
	 * The name set here is what the boat test expects back from getBoat.
	 */
	private Plovila boat(Kupci owner) {
		Plovila boat = new Plovila();
		boat.setIme("Galeb");
		boat.setIdLastnika(owner.getId());
		boat.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, boat);
		return boat;
	}
}
