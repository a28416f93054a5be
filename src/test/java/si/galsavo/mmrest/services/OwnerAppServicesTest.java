/*
 * Calls the owner app's REST resources directly as EJBs against seeded rows, and reads their
 * answers as the client would. json writes each Response entity with the test's copy of the app
 * mapper and parses it back into a tree. Request data is read from JSON by the same mapper or set
 * on the data classes. Effects are checked by reading rows through UtilsEJBLocal, with empty HTTP
 * headers put on the thread before each test. insertOwner, boat, category, season, book and
 * service build the owners, boats, price categories and crane bookings the tests share.
 */
package si.galsavo.mmrest.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.Locale;

import javax.ejb.EJB;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Response;

import org.apache.openejb.rest.ThreadLocalContextManager;
import org.jboss.resteasy.plugins.providers.RegisterBuiltin;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInputImpl;
import org.jboss.resteasy.specimpl.ResteasyHttpHeaders;
import org.jboss.resteasy.spi.ResteasyProviderFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.api.common.data.CharterReservation;
import si.galsavo.mm.api.common.data.CranePlan;
import si.galsavo.mm.api.common.data.DefaultLocation;
import si.galsavo.mm.api.common.data.MenuOrderData;
import si.galsavo.mm.ejb.TranslationEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.Insurance;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNncenmar;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Menu;
import si.galsavo.mm.entities.Nndvigal;
import si.galsavo.mm.entities.Nstanje;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Pregledi;
import si.galsavo.mm.entities.PrevodData;
import si.galsavo.mm.entities.PrevodOrg;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.utils.data.CodelistData;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmrest.mymarina.util.ApiDataMapperProvider;

/** The owner app's calls, made on the REST resources as JAX-RS makes them, JSON through the app's mapper. */
class OwnerAppServicesTest extends EjbTest {

	@EJB
	private CustomerService customerService;
	@EJB
	private FilesService filesService;
	@EJB
	private BoatFilesService boatFilesService;
	@EJB
	private CharterService charterService;
	@EJB
	private CranePlanService cranePlanService;
	@EJB
	private MenuService menuService;
	@EJB
	private MarinaService marinaService;
	@EJB
	private BoatReviewsService boatReviewsService;
	@EJB
	private InsuranceService insuranceService;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private TranslationEJBLocal translationEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * Passed to every insert and to the direct bean calls; its English locale is what the last
	 * translation check relies on.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	/* The server's mapper writes java.time values by its JSR-310 module; here they are written as text. */
	private final ObjectMapper mapper = new ApiDataMapperProvider().getContext(Object.class).copy()
			.registerModule(new SimpleModule().addSerializer(Temporal.class, ToStringSerializer.instance));

	/**
	 * Inserted through the generic insertEntity as an active owner whose email is the name plus
	 * the marina domain, so the password test can find the owner by that address.
	 */
	private Kupci insertOwner(String name) {
		Kupci kupec = new Kupci();
		kupec.setPriimek(name);
		kupec.setEmail(name + "@marina.si");
		kupec.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, kupec);
		return kupec;
	}

	/* The services read the request's languages, as JAX-RS hands them in. */
	@BeforeEach
	void request() {
		// The map is empty, so no header at all reaches the services, languages included.
		ThreadLocalContextManager.HTTP_HEADERS.set(new ResteasyHttpHeaders(new MultivaluedHashMap<>()));
	}

	/**
	 * Writes the entity and reads it back, so assertions see the field names and java.time text
	 * the JSON carries, not the Java objects.
	 */
	private JsonNode json(Response response) throws Exception {
		return mapper.readTree(mapper.writeValueAsString(response.getEntity()));
	}

	@Test
	void listsAndOtherDataAreWrittenByTheirFields() throws Exception {
		CodelistData code = new CodelistData();
		code.setStringId("EUR");
		code.setDescription("Euro");
		// A fresh provider context for ArrayList, without the test's Temporal serializer, must
		// still write each element's fields by name.
		String written = new ApiDataMapperProvider().getContext(java.util.ArrayList.class).writeValueAsString(new java.util.ArrayList<>(Arrays.asList(code)));
		assertTrue(written.contains("\"stringId\":\"EUR\"") && written.contains("\"description\":\"Euro\""), written);
	}

	@Test
	void defaultLocationIsSetForTheOwner() throws Exception {
		Kupci kupec = insertOwner("Location");
		Nnlocation location = new Nnlocation();
		utilsEJB.insertEntity(marinaProxy, location);
		// ownerId is sent as a JSON string, while locationId is a number.
		DefaultLocation data = mapper.readValue("{\"ownerId\":\"" + kupec.getId() + "\",\"locationId\":" + location.getId() + "}", DefaultLocation.class);
		assertEquals(200, customerService.setDefaultLocation(data).getStatus());
		// The default location is expected on the owner's first Enquiry row; get(0) throws if no
		// row was written.
		Enquiry enquiry = utilsEJB.getAllEntriesForEntityByIds(Enquiry.class, "idKupca", Arrays.asList(kupec.getId())).get(0);
		assertEquals(location.getId(), enquiry.getBoatLocationId());
	}

	@Test
	void uploadedFilesDownloadByteForByte() throws Exception {
		Kupci kupec = insertOwner("Files");
		Plovila boat = new Plovila();
		boat.setIdLastnika(kupec.getId());
		utilsEJB.insertEntity(marinaProxy, boat);
		// Seven fixed bytes, including a zero and a negative byte, must come back equal byte for
		// byte.
		byte[] content = { 37, 80, 68, 70, 0, -1, 10 };
		assertEquals(200, filesService.uploadCustomerFile(form(content), "a.pdf", "OTH", null, kupec.getId()).getStatus());
		assertEquals(200, filesService.uploadBoatFile(form(content), "b.pdf", null, boat.getId()).getStatus());

		Long ownerFileId = utilsEJB.getAllEntriesForEntityByIds(DatotekeKupcev.class, "idKupca", Arrays.asList(kupec.getId())).get(0).getIdDatotekeKupcev();
		assertArrayEquals(content, (byte[]) filesService.downloadFile(ownerFileId, kupec.getId(), null).getEntity());
		// Boat files are looked up by their id field, which holds the boat's id.
		Long boatFileId = utilsEJB.getAllEntriesForEntityByIds(DatotekePlovil.class, "id", Arrays.asList(boat.getId())).get(0).getIdDatotekePlovil();
		assertEquals(200, boatFilesService.downloadBoatFile(boatFileId).getStatus());
		// The list shows b.pdf, the name given to uploadBoatFile, not the a.pdf in the form part's
		// header.
		assertEquals("b.pdf", json(boatFilesService.listBoatFiles(boat.getId(), null, null, null)).get(0).get("fileName").asText());
	}

	/**
	 * Builds a one-part multipart body by hand around the content and parses it with a fresh
	 * provider factory that holds the built-in providers. With 7 content bytes the body is head,
	 * then those 7 bytes, then tail, copied in that order. The content must not contain CRLF
	 * followed by "--xyz", or the part would end early.
	 */
	private MultipartFormDataInputImpl form(byte[] content) throws Exception {
		String boundary = "xyz";
		ResteasyProviderFactory providers = ResteasyProviderFactory.newInstance();
		RegisterBuiltin.register(providers);
		MultipartFormDataInputImpl form = new MultipartFormDataInputImpl(MediaType.valueOf("multipart/form-data; boundary=" + boundary), providers);
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.pdf\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
		byte[] body = new byte[head.length + content.length + tail.length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(content, 0, body, head.length, content.length);
		System.arraycopy(tail, 0, body, head.length + content.length, tail.length);
		form.parse(new ByteArrayInputStream(body));
		return form;
	}

	@Test
	void boatReviewsShowTheirPortalStates() throws Exception {
		Kupci kupec = insertOwner("Reviewed");
		// The state is flagged for the portal, and the review must show its description rather
		// than its code.
		Nstanje clean = new Nstanje();
		clean.setSifra("CLEAN");
		clean.setOpis("Hull clean");
		clean.setPortal("Y");
		utilsEJB.insertEntity(marinaProxy, clean);
		Pregledi review = new Pregledi();
		// Boat id 31 is only a reference on the review; no boat row is inserted.
		review.setIdPlovila(31L);
		review.setIdLastnika(kupec.getId());
		review.setDatum(LocalDateTime.now());
		review.setOpis("Spring check");
		review.setNstanje("CLEAN");
		review.setActive("Y");
		utilsEJB.insertEntity(marinaProxy, review);
		JsonNode reviews = json(boatReviewsService.getBoatReviews(31L, kupec.getId(), null));
		assertEquals("Spring check", reviews.get(0).get("description").asText());
		assertEquals("Hull clean", reviews.get(0).get("state").asText());
	}

	@Test
	void insuranceIsReadBack() throws Exception {
		Insurance insurance = new Insurance();
		insurance.setIdPlovila(32L);
		insurance.setCompany("Triglav");
		insurance.setExpiryDate(LocalDate.of(2031, 3, 1));
		utilsEJB.insertEntity(marinaProxy, insurance);
		// expiryDate comes back as ISO text because the test mapper writes Temporal values with
		// toString.
		JsonNode read = json(insuranceService.getInsurance(insurance.getIdInsurance()));
		assertEquals("Triglav", read.get("company").asText());
		assertEquals("2031-03-01", read.get("expiryDate").asText());
	}

	@Test
	void activeMenusOfTheDayAreListed() throws Exception {
		Menu lunch = new Menu();
		lunch.setMenuName("Lunch");
		lunch.setAct("Y");
		// Lunch is active and started yesterday; Old is inactive and has no start date, and only
		// one menu is expected.
		lunch.setDateFrom(LocalDate.now().minusDays(1));
		utilsEJB.insertEntity(marinaProxy, lunch);
		Menu old = new Menu();
		old.setMenuName("Old");
		old.setAct("N");
		utilsEJB.insertEntity(marinaProxy, old);
		JsonNode menus = json(menuService.listMenus(null));
		assertEquals(1, menus.size());
		assertEquals("Lunch", menus.get(0).get("menuName").asText());
	}

	@Test
	void charterBoatsOfTheLocationAreOffered() throws Exception {
		Plovila boat = new Plovila();
		boat.setIme("Charter One");
		// Only the charter location id links the boat to the filter; location 5 is not inserted as
		// a row.
		boat.setCharterNnlocationId(5L);
		utilsEJB.insertEntity(marinaProxy, boat);
		CharterReservation filter = new CharterReservation();
		filter.setLocationId(5L);
		filter.setDateFrom(LocalDateTime.of(2031, 7, 1, 10, 0));
		filter.setDateTo(LocalDateTime.of(2031, 7, 8, 10, 0));
		Response response = charterService.listCharterBoats(filter);
		// The raw entity is the failure message, so an answer that is not the expected list shows
		// what came back.
		assertEquals("Charter One", json(response).get(0).get("name").asText(), String.valueOf(response.getEntity()));
	}

	@Test
	void translationsComeFromTheTranslationTables() throws Exception {
		PrevodOrg org = new PrevodOrg();
		org.setName("HARBOUR_TEST");
		org.setOrgtext("Harbour");
		utilsEJB.insertEntity(marinaProxy, org);
		PrevodData slovene = new PrevodData();
		slovene.setIdPrevodOrg(org.getIdPrevodOrg());
		slovene.setName("HARBOUR_TEST");
		slovene.setKodaJezika("SLO");
		slovene.setTransltext("Pristanišče");
		utilsEJB.insertEntity(marinaProxy, slovene);
		// Locale sl_SI must map to the row's SLO language code; this answer is read before the
		// load below.
		assertEquals("Pristanišče", json(marinaService.getTranslations("sl_SI")).get(0).get("value").asText());
		// Placed before the proxy lookups, which must see the row just inserted.
		translationEJB.checkAndLoadTranslations();
		assertEquals("Pristanišče", new MarinaProxy("test", new Locale("sl", "SI")).getTranslation("HARBOUR_TEST"));
		// The English locale has no row, so the key itself comes back, not the original text.
		assertEquals("HARBOUR_TEST", marinaProxy.getTranslation("HARBOUR_TEST"));
	}

	@Test
	void charterReservationIsBookedForTheBoat() throws Exception {
		Kupci kupec = insertOwner("Charter");
		CharterReservation data = new CharterReservation();
		data.setCustomerId(kupec.getId());
		// Boat 77 is never inserted; the test only checks that the reservation carries that id.
		data.setBoatId(77L);
		data.setDateFrom(LocalDateTime.of(2030, 6, 1, 10, 0));
		data.setDateTo(LocalDateTime.of(2030, 6, 8, 10, 0));
		Response response = charterService.postCharterReservation(data);
		assertEquals(200, response.getStatus(), String.valueOf(response.getEntity()));
		assertEquals(Long.valueOf(77), utilsEJB.findEntity(Rezervacije.class, json(response).get("id").asLong()).getIdplovila());
	}

	/**
	 * Worked example: the boat's length of 11.5 is past category S's upper bound of 10 and inside
	 * M, which starts at 10 with no upper bound. WASH is therefore priced by the M row at 80, and
	 * the booking day, inside WINTER's range, is stored as the time category.
	 */
	@Test
	void craneBookingPricesItsAdditionalServiceByTheBoatsCategory() throws Exception {
		Kupci kupec = insertOwner("Crane");
		Plovila boat = new Plovila();
		boat.setIdLastnika(kupec.getId());
		boat.setDolzina(new BigDecimal("11.5"));
		utilsEJB.insertEntity(marinaProxy, boat);
		MNnstomar wash = new MNnstomar();
		wash.setSifra("WASH");
		wash.setKat("LEN");
		wash.setTimekat("SEASON");
		utilsEJB.insertEntity(marinaProxy, wash);
		category("LEN", "S", BigDecimal.ZERO, BigDecimal.TEN, null, null);
		category("LEN", "M", BigDecimal.TEN, null, null, null);
		category("SEASON", "WINTER", null, null, "1.1.YEAR", "31.3.YEAR");
		MNncenmar price = new MNncenmar();
		price.setStoritev("WASH");
		price.setKat("M");
		price.setCena(new BigDecimal("80"));
		utilsEJB.insertEntity(marinaProxy, price);
		// The additional service is named only by its id, WASH.
		CranePlan plan = mapper.readValue("{\"craneCode\":\"C1\",\"serviceCode\":\"LIFT\",\"additionalServices\":[{\"id\":\"WASH\"}]}", CranePlan.class);
		plan.setCustomerId(kupec.getId());
		plan.setBoatId(boat.getId());
		plan.setDate(LocalDate.of(2031, 2, 3));
		Response response = cranePlanService.postCranePlan(plan);
		assertEquals(200, response.getStatus(), String.valueOf(response.getEntity()));
		// The id in the answer is the idNajave of the service rows the booking created; the first
		// of them must be the WASH line.
		MStoritve service = utilsEJB.getAllEntriesForEntityByIds(MStoritve.class, "idNajave", Arrays.asList(json(response).get("id").asLong())).get(0);
		assertEquals("M", service.getKat());
		assertEquals("WINTER", service.getTimekat());
		assertEquals(0, new BigDecimal("80").compareTo(service.getBrutoCena()));
	}

	/**
	 * Stores a level-1 category in the given group, with either a numeric range or text date
	 * bounds; the pair the caller does not need is left null.
	 */
	private void category(String sklop, String sifra, BigDecimal from, BigDecimal to, String datumOd, String datumDo) {
		MNnkateg category = new MNnkateg();
		category.setSifraSklopa(sklop);
		category.setSifra(sifra);
		category.setRangeFrom(from);
		category.setRangeTo(to);
		category.setDatumOd(datumOd);
		category.setDatumDo(datumDo);
		category.setNivo(1);
		utilsEJB.insertEntity(marinaProxy, category);
	}

	@Test
	void menuOrderKeepsItsMenusAndQuantities() throws Exception {
		// customerId is a JSON string and the detail ids are numbers. Menu 3 and customer 5 are
		// never inserted; the order is only checked to come back as it was sent.
		MenuOrderData order = mapper.readValue("{\"customerId\":\"5\",\"comment\":\"Lunch\",\"orderDetails\":[{\"menuId\":3,\"quantity\":2}]}", MenuOrderData.class);
		Response response = menuService.postMenuOrder(order);
		assertEquals(200, response.getStatus());
		// Reads the order back by the id the post answered with.
		JsonNode stored = json(menuService.getMenuOrder(json(response).get("id").asLong()));
		assertEquals("Lunch", stored.get("comment").asText());
		assertEquals(3, stored.get("orderDetails").get(0).get("menuId").asLong());
		assertEquals(2, stored.get("orderDetails").get(0).get("quantity").asInt());
	}

	@Test
	void contactMessageIsStored() throws Exception {
		Kupci kupec = insertOwner("Contact");
		ContactData data = mapper.readValue("{\"idKupca\":" + kupec.getId() + ",\"subject\":\"Water\",\"message\":\"No water on pier B\"}", ContactData.class);
		assertEquals(200, marinaService.contactUs(data).getStatus());
		ContactEnquiry enquiry = utilsEJB.getAllEntriesForEntityByIds(ContactEnquiry.class, "idKupca", Arrays.asList(kupec.getId())).get(0);
		assertEquals("Water", enquiry.getSubject());
		assertEquals("No water on pier B", enquiry.getMessage());
	}

	@Test
	void homeCurrencyOwnerGetsRateOne() {
		// Param row 1 sets EUR as the home currency; an owner who pays in EUR must then get a rate
		// of 1 on a new service.
		Param param = new Param();
		param.setId(1L);
		param.setDomacavaluta("EUR");
		utilsEJB.insertEntity(marinaProxy, param);
		Kupci kupec = insertOwner("Home");
		kupec.setValutaPlacila("EUR");
		utilsEJB.updateEntity(marinaProxy, kupec);
		MStoritve service = new MStoritve();
		service.setIdLastnika(kupec.getId());
		// Called on the bean directly, not through a resource; it sets currency and rate on the
		// service object it is given.
		servicesEJB.setDefaultCurrencyAndRateForService(marinaProxy, service);
		assertEquals(0, BigDecimal.ONE.compareTo(service.getTecajp()));
		assertEquals("EUR", service.getValuta());
	}

	@Test
	void temporaryPasswordIsWrittenIntoTheEmail() {
		Kupci kupec = insertOwner("Forgetful");
		EmailTemplate template = new EmailTemplate();
		template.setType("TPE");
		template.setAct("Y");
		template.setSender("office@marina.si");
		template.setReceiver("forgetful@marina.si");
		template.setSubject("Password");
		// The placeholder must be replaced whole: the check wants exactly 10 characters after the
		// label, none of them '#'.
		template.setContent("Your password: ##TEMPORARY_PASSWORD###");
		utilsEJB.insertEntity(marinaProxy, template);
		// The owner is found by the address insertOwner wrote, and the email row by the owner's id
		// as referenceId.
		assertEquals(200, customerService.postTempPasswordForCustomer("Forgetful@marina.si").getStatus());
		Email email = utilsEJB.getAllEntriesForEntityByIds(Email.class, "referenceId", Arrays.asList(kupec.getId())).get(0);
		assertTrue(email.getTekst().matches("Your password: [^#]{10}"), email.getTekst());
	}

	/**
	 * Each call adds a new owner, always named Crane35, and one boat for that owner.
	 */
	private Plovila boat() {
		Kupci kupec = insertOwner("Crane35");
		Plovila boat = new Plovila();
		boat.setIdLastnika(kupec.getId());
		utilsEJB.insertEntity(marinaProxy, boat);
		return boat;
	}

	/**
	 * Books the crane for a one-hour slot from the given time, with planner type D and one
	 * additional service; any status other than 200 fails with the JSON answer as the message.
	 */
	private Response book(Plovila boat, String crane, LocalDateTime from, String additionalService) throws Exception {
		CranePlan plan = mapper.readValue("{\"craneCode\":\"" + crane + "\",\"serviceCode\":\"LIFT\",\"typeId\":\"D\",\"additionalServices\":[{\"id\":\"" + additionalService + "\"}]}", CranePlan.class);
		plan.setCustomerId(boat.getIdLastnika());
		plan.setBoatId(boat.getId());
		plan.setDate(from.toLocalDate());
		plan.setDateTimeFrom(from);
		plan.setDateTimeTo(from.plusHours(1));
		Response response = cranePlanService.postCranePlan(plan);
		assertEquals(200, response.getStatus(), json(response).toString());
		return response;
	}

	@Test
	void bookedCraneSlotIsNoLongerFree() throws Exception {
		Nndvigal crane = new Nndvigal();
		crane.setSifra("C35");
		crane.setPlannerType("D");
		utilsEJB.insertEntity(marinaProxy, crane);
		Plovila boat = boat();
		book(boat, "C35", LocalDateTime.of(2031, 3, 4, 10, 0), "NONE");
		CranePlan asked = new CranePlan();
		asked.setBoatId(boat.getId());
		asked.setTypeId("D");
		asked.setDate(LocalDate.of(2031, 3, 4));
		String free = json(cranePlanService.listAvailableCraneTimes(asked)).toString();
		assertTrue(free.contains("\"timeFrom\":\"09:00\""), free);
		assertFalse(free.contains("\"timeFrom\":\"10:00\""), free);
	}

	@Test
	void craneServicesArePricedByTheirSeason() throws Exception {
		MNnstomar wash = new MNnstomar();
		wash.setSifra("WASH35");
		wash.setTimekat("SEASON35");
		utilsEJB.insertEntity(marinaProxy, wash);
		season("WINTER", "1.1.YEAR", "31.3.YEAR", "70");
		season("SUMMER", "1.6.YEAR", "31.8.YEAR", "90");
		Plovila boat = boat();
		Response january = book(boat, "C36", LocalDateTime.of(2031, 1, 20, 9, 0), "WASH35");
		Response july = book(boat, "C36", LocalDateTime.of(2031, 7, 20, 9, 0), "WASH35");
		assertEquals(0, new BigDecimal("70").compareTo(service(january).getBrutoCena()));
		assertEquals("SUMMER", service(july).getTimekat());
		assertEquals(0, new BigDecimal("90").compareTo(service(july).getBrutoCena()));
	}

	/**
	 * Adds a season category under SEASON35, and a WASH35 price tied to it by time category.
	 */
	private void season(String sifra, String from, String to, String cena) {
		category("SEASON35", sifra, null, null, from, to);
		MNncenmar price = new MNncenmar();
		price.setStoritev("WASH35");
		price.setTimekat(sifra);
		price.setCena(new BigDecimal(cena));
		utilsEJB.insertEntity(marinaProxy, price);
	}

	/**
	 * The first service row of the booking, found through the booking's id as idNajave.
	 */
	private MStoritve service(Response booking) throws Exception {
		return utilsEJB.getAllEntriesForEntityByIds(MStoritve.class, "idNajave", Arrays.asList(json(booking).get("id").asLong())).get(0);
	}

	@Test
	void marinaFilesAnswerTheirData() throws Exception {
		FileData file = new FileData();
		file.setType("RULES");
		file.setAct("Y");
		file.setFileName("rules.pdf");
		file.setDescription("Marina rules");
		// The test mapper writes created with toString, which leaves out seconds when they are
		// zero.
		file.setDateCreated(LocalDateTime.of(2026, 5, 4, 8, 30));
		utilsEJB.insertEntity(marinaProxy, file);
		JsonNode read = json(marinaService.getMarinaFiles(null, "RULES")).get(0);
		assertEquals(file.getIdFileData().longValue(), read.get("fileId").asLong());
		assertEquals("rules.pdf", read.get("fileName").asText());
		assertEquals("Marina rules", read.get("comment").asText());
		assertEquals("2026-05-04T08:30", read.get("created").asText());
	}
}
