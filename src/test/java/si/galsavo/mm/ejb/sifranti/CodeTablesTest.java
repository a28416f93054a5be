/*
 * Tests the code-table services: currency rounding, country and company lookups, duplicate checks
 * for vessels and owners, batch records, form-field checks on vessels, and one country row
 * inserted, edited and deleted through the codebook form. The form test wires a
 * CodebookFormPresenter to a stub view and a Guava EventBus. It posts the same button events the
 * form would send, then reads the database and the stub's recorded error and close flag. Guava
 * posts synchronously, so the save or delete is done by the time post returns.
 */
package si.galsavo.mm.ejb.sifranti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.OperationType;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.codelist.CodebookFormPresenter;
import si.galsavo.mmweb.views.codelist.CodebookFormView;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;

class CodeTablesTest extends EjbTest {

	@EJB private CurrencyEJBLocal currencyEJB;
	@EJB private CountryEJBLocal countryEJB;
	@EJB private CompanyEJBLocal companyEJB;
	@EJB private PlovilaEJBLocal plovilaEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private BatchEJBLocal batchEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private SifrantiEJBLocal sifrantiEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	/** Home amounts round to the home currency's cents, foreign ones to the foreign currency's own digits. */
	@Test
	void currencyRoundsByHomeAndForeignCurrency() {
		Param param = new Param();
		param.setId(1L);
		param.setDomacavaluta("EUR");
		utilsEJB.insertEntity(marinaProxy, param);
		// JPY is set as the foreign currency so that foreign rounding uses its digit count.
		settingsEJB.addOrUpdateSetting(marinaProxy, "TujaValuta", "JPY", false);
		// 2.345 must round to 2.35, which is half-up to two places (half-even would give 2.34).
		// assertEquals on BigDecimal also demands scale 2.
		assertEquals(new BigDecimal("2.35"), currencyEJB.roundAmountForHomeCurrency(new BigDecimal("2.345")));
		// 12.5 must become 13 with scale 0: half-up again, with no decimals.
		assertEquals(new BigDecimal("13"), currencyEJB.roundAmountForForeignCurrency(new BigDecimal("12.5")));
		// The home currency match ignores case.
		assertTrue(currencyEJB.isHomeCurrency("eur"));
		assertFalse(currencyEJB.isHomeCurrency("JPY"));
	}

	/** A country is found by the mark outside systems send, else by its code; a location's own company wins over the marina's. */
	@Test
	void countryAndCompanyLookups() {
		Nndrzave country = new Nndrzave();
		country.setSifra("T1");
		country.setOznaka("TQ");
		utilsEJB.insertEntity(marinaProxy, country);
		// The lower-case "tq" must match the mark TQ, and "T1" must match by code when no mark
		// does.
		assertEquals("T1", countryEJB.getCountryByCountryCode("tq").getSifra());
		assertEquals("T1", countryEJB.getCountryByCountryCode("T1").getSifra());
		Nnfirma marina = company("Marina");
		Nnfirma own = company("Location");
		Nnlocation location = new Nnlocation();
		location.setNnfirmaId(own.getId());
		utilsEJB.insertEntity(marinaProxy, location);
		// The location points at the second company, so that company is returned rather than the
		// first.
		assertEquals(own.getId(), companyEJB.getCompany(location.getId()).getId());
		// With no location, the lookup must give the marina's company.
		assertEquals(marina.getId(), companyEJB.getCompany(null).getId());
	}

	/** The questionnaire's checks: an existing vessel or owner is returned instead of a new row. */
	@Test
	void duplicateCheckFindsVesselAndOwner() {
		Plovila existing = new Plovila();
		existing.setIme("Sea Star");
		existing.setRegistrskaN("KP-77");
		plovilaEJB.insertPlovila(marinaProxy, existing);
		Plovila boat = new Plovila();
		// The name differs only in case and surrounding spaces, and the registration is the same.
		// The check on "ime, registrskaN" must therefore return the existing vessel.
		boat.setIme(" sea star ");
		boat.setRegistrskaN("KP-77");
		assertEquals(existing.getId(), plovilaEJB.insertBoatWithDuplicateCheck(marinaProxy, duplicateCheck("ime, registrskaN"), boat, null).getId());
		// A null id on the submitted vessel shows that it was never inserted.
		assertNull(boat.getId());
		Kupci owner = new Kupci();
		owner.setPriimek("Dupont");
		owner.setIme("Ana");
		kupciEJB.insertKupci(marinaProxy, owner);
		Kupci again = new Kupci();
		again.setPriimek("DUPONT");
		// Only case differs in the checked surname and name. The email is not among the checked
		// properties, so it does not stop the match.
		again.setIme("ana");
		again.setEmail("ana@example.com");
		assertEquals(owner.getId(), kupciEJB.insertOwnerWithDuplicateCheck(marinaProxy, duplicateCheck("priimek, ime"), again).getId());
		assertNull(again.getId());
	}

	/** A bank feed file is read once: its batch marks the name as taken for that type only. */
	@Test
	void batchMarksFileAsImported() {
		Batch batch = new Batch();
		batch.setFileName("feed-1.csv");
		batch.setVrsta(Batch.BatchType.BANK_FEED.getCode());
		batchEJB.insertBatch(marinaProxy, batch);
		assertTrue(batchEJB.doesAnyBatchExistByFileNameAndType("feed-1.csv", Batch.BatchType.BANK_FEED.getCode()));
		// The same file name under another batch type must still count as not yet imported.
		assertFalse(batchEJB.doesAnyBatchExistByFileNameAndType("feed-1.csv", Batch.BatchType.INVOICE.getCode()));
	}

	/** With form field properties a vessel is saved only when the enabled fields of its own table are filled. */
	@Test
	void formFieldPropertiesRequireOwnTableFields() throws IrmException {
		Plovila boat = new Plovila();
		boat.setIme("Named");
		// The KUPCI row is ignored for a vessel, and registrskaN is disabled with "N". So a vessel
		// with only a name must be saved.
		List<FormFieldProperty> properties = Arrays.asList(field("PLOVILA", "ime", "Y"), field("KUPCI", "email", "Y"), field("PLOVILA", "registrskaN", "N"));
		plovilaEJB.checkAndInsertOrUpdatePlovila(marinaProxy, boat, null, null, OperationType.INSERT, properties);
		assertNotNull(boat.getId());
		Plovila unregistered = new Plovila();
		unregistered.setIme("Named too");
		// Once registrskaN is enabled, a vessel missing its registration must be rejected with
		// CheckException.
		assertThrows(CheckException.class, () -> plovilaEJB.checkAndInsertOrUpdatePlovila(marinaProxy, unregistered, null, null, OperationType.INSERT,
				Collections.singletonList(field("PLOVILA", "registrskaN", "Y"))));
	}

	/** One code table through the hub's form: a row inserted, edited and deleted as the codebook form does it. */
	@Test
	void codeTableRowThroughCodebookForm() {
		Nndrzave country = new Nndrzave();
		country.setSifra("H1");
		country.setOpis("Harbourland");
		// true makes the presenter insert the row. The later edit and delete pass false, as for an
		// existing row.
		submit(country, true, new ButtonConfirmClickedEvent());
		assertEquals("Harbourland", utilsEJB.findEntity(Nndrzave.class, "H1").getOpis());
		Nndrzave edited = utilsEJB.findEntity(Nndrzave.class, "H1");
		edited.setOpis("Harbour Land");
		submit(edited, false, new ButtonConfirmClickedEvent());
		assertEquals("Harbour Land", utilsEJB.findEntity(Nndrzave.class, "H1").getOpis());
		// The deleted row must no longer be found by its code H1.
		submit(edited, false, new ButtonDeleteClickedEvent());
		assertNull(utilsEJB.findEntity(Nndrzave.class, "H1"));
	}

	/**
	 * Each submit builds a fresh presenter and buses. The presenter is not kept: its subscriptions
	 * on formEventBus are what handle the posted button. Afterwards the stub view must show no
	 * warning or error and must have been closed.
	 */
	private void submit(Nndrzave record, boolean insert, Object button) {
		EventBus formEventBus = new EventBus();
		FormView view = new FormView();
		// The server finds the bean in the module's namespace; here the container's own reference stands in.
		EjbProxy ejbProxy = new EjbProxy() {
			@Override
			public SifrantiEJBLocal getSifranti() {
				return sifrantiEJB;
			}
		};
		ProxyData proxy = new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
		// The form fields come from the record's own getCodebookFields, and the map of data
		// sources is empty.
		new CodebookFormPresenter<>(new EventBus(), formEventBus, proxy, Nndrzave.class, view, "Countries", record, insert, record.getCodebookFields(), new HashMap<>());
		formEventBus.post(button);
		assertNull(view.error);
		assertTrue(view.closed);
	}

	/**
	 * A stub view that records only the outcome. Warnings and errors both land in error, closeView
	 * sets closed, and every other callback does nothing.
	 */
	private static class FormView implements CodebookFormView<Nndrzave> {
		String error;
		boolean closed;

		public void setViewCaption(String caption) {}
		public void init(Class<Nndrzave> c, Nndrzave r, Map<String, ListDataSource<?>> d, List<CodebookField> f) {}
		public void setFieldInputRequiredById(String id) {}
		public void setFieldVisibleById(String id, boolean visible) {}
		public void setDeleteButtonVisible(boolean visible) {}
		public void showNotification(String notification) {}
		public void showWarning(String warning) { error = warning; }
		public void showError(String error) { this.error = error; }
		public void closeView() { closed = true; }
	}

	/**
	 * Stores a duplicate-check row whose internal description lists the compared properties,
	 * separated by commas. Its generated id is returned for the insert calls.
	 * insertInactiveDuplicate is "N".
	 */
	private Long duplicateCheck(String properties) {
		DuplicateCheck check = new DuplicateCheck();
		check.setInternalDescription(properties);
		check.setInsertInactiveDuplicate("N");
		utilsEJB.insertEntity(marinaProxy, check);
		return check.getIdDuplicateCheck();
	}

	private Nnfirma company(String name) {
		Nnfirma firma = new Nnfirma();
		firma.setFirma(name);
		utilsEJB.insertEntity(marinaProxy, firma);
		return firma;
	}

	/**
	 * These properties are only built in memory and handed to the check, never inserted.
	 */
	private static FormFieldProperty field(String table, String property, String enabled) {
		FormFieldProperty field = new FormFieldProperty();
		field.setTableName(table);
		field.setPropertyName(property);
		field.setEnabled(enabled);
		return field;
	}
}
