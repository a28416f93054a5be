/*
 * Checks how berthSubleaseEJB turns a customer's invoiced service on a subleased berth into a
 * received invoice for the berth owner, and how that invoice is then booked and reversed. Each
 * test first calls invoicedSubleasedService, which seeds shared reference data once and then
 * inserts a fresh berth, sublease, service, customer invoice and invoice line under its own code.
 * The tests then create the owner's received invoice, find it through the invoice lines that point
 * at the service (receivedInvoice), and assert on its storno code or its booking records. The
 * third test removes the lease owner and expects creation to be refused.
 */
package si.galsavo.mm.ejb.nnprivez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

/** The berth owner's received invoice for a subleased berth's service: made, booked and reversed. */
class SubleaseInvoicesTest extends EjbTest {

	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private BerthSubleaseEJBLocal berthSubleaseEJB;
	@EJB private BookkeepingEJBLocal bookkeepingEJB;

	/**
	 * The acting user is "test"; invoicedSubleasedService creates a Nuser of that name on first
	 * use.
	 */
	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void cancellingReversesTheSubleaseInvoiceAndNotTheCustomersOne() throws Exception {
		MStoritve service = invoicedSubleasedService("C1");
		// After creation and cancellation, the customer's own invoice must keep a null storno,
		// while the received invoice carries the invoice-reversal code.
		berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(proxy, service.getIdStoritve(), false, null);
		berthSubleaseEJB.cancelSubleaseOwnerReceivedInvoicesFromSubleaseService(proxy, service.getIdStoritve(), null);
		// getIdSaldkont is read from the returned service object, where the helper put the
		// customer invoice id.
		assertNull(utilsEJB.findEntity(Saldkont.class, service.getIdSaldkont()).getStorno());
		Saldkont received = receivedInvoice(service);
		assertEquals(Saldkont.Storno.INVOICE_REVERSAL.getCode(), received.getStorno());
	}

	@Test
	void subleaseInvoiceBooksItsExpenseOnTheSubleaseAccount() throws Exception {
		MStoritve service = invoicedSubleasedService("C2");
		berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(proxy, service.getIdStoritve(), false, null);
		Saldkont received = receivedInvoice(service);
		// Booking is generated only for the received invoice.
		bookkeepingEJB.generateRecordsForSaldkont(proxy, received.getIdSaldkont(), null);
		// Looks up the account whose code matches the domestic account set on the sublease record
		// type in the helper.
		Sifkont subleaseAccount = utilsEJB.getAllEntriesForEntity(Sifkont.class).stream().filter(account -> "4650".equals(account.getOznaka())).findFirst().get();
		// Only records of this invoice with a non-zero amount are kept, and the list must contain
		// that one account alone, so exactly one non-zero record is allowed.
		List<Knjizbe> records = utilsEJB.getAllEntriesForEntity(Knjizbe.class).stream()
				.filter(record -> received.getIdSaldkont().equals(record.getIdSaldkont()) && record.getBznesek().signum() != 0).collect(Collectors.toList());
		assertEquals(List.of(subleaseAccount.getCtrl()), records.stream().map(Knjizbe::getKonto).collect(Collectors.toList()));
	}

	@Test
	void serviceWithoutLeaseOwnerWarns() {
		MStoritve service = invoicedSubleasedService("C3");
		// The lease owner is cleared on the stored row, so creation must fail with a message that
		// contains that key.
		service.setIdLastnikLease(null);
		utilsEJB.updateEntity(proxy, service);
		assertTrue(assertThrows(CheckException.class, () -> berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(proxy, service.getIdStoritve(), false, null))
				.getMessage().contains("LEASE_OWNER_FOR_SERVICE_IS_NOT_INSERTED"));
	}

	/** The first received invoice with a line for the service. */
	private Saldkont receivedInvoice(MStoritve service) {
		// Lines are matched by service id and mapped to their invoices, then narrowed to type "P",
		// the type of the sublease record type. The lowest id wins, and get throws if none exists.
		return utilsEJB.getAllEntriesForEntity(RacunData.class).stream().filter(line -> service.getIdStoritve().equals(line.getIdStoritve()))
				.map(line -> utilsEJB.findEntity(Saldkont.class, line.getIdSaldkont())).filter(invoice -> "P".equals(invoice.getSdkRnTip()))
				.min(Comparator.comparing(Saldkont::getIdSaldkont)).get();
	}

	/** A customer's berth service of June on a subleased berth, invoiced for 1220 (1000 and 22 % tax). */
	private MStoritve invoicedSubleasedService(String code) {
		// Reference data outlives a single test, so it is inserted only while the "test" user is
		// missing, and later calls reuse it.
		if (utilsEJB.findEntity(Nuser.class, "test") == null) {
			Nuser user = new Nuser();
			user.setNuser("test");
			user.setnBlagajne(1);
			utilsEJB.insertEntity(proxy, user);
			// Two record types: POS is the one the customer invoice uses, and the other is
			// registered in settings as the type for owner received invoices.
			Nknjizba byPost = new Nknjizba();
			byPost.setSaldkont("POS");
			utilsEJB.insertEntity(proxy, byPost);
			Nknjizba sublease = new Nknjizba();
			sublease.setSaldkont("DSU");
			sublease.setSdkRnTip("P");
			sublease.setSdkRnPl("R");
			sublease.setPkontoDom("4650");
			utilsEJB.insertEntity(proxy, sublease);
			// The setting stores the record type's generated id, which is available only after
			// insertEntity.
			settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.SUBLEASE_OWNER_RECEIVED_INVOICE_RECORD_TYPE.getName(), sublease.getNknjizba().toString(), false);
			// The service code is flagged for sublease, and the service below refers to it by its
			// code.
			MNnstomar berthCode = new MNnstomar();
			berthCode.setSifra("VEZ");
			berthCode.setOpis("Berth");
			berthCode.setSublease("Y");
			utilsEJB.insertEntity(proxy, berthCode);
		}
		Kupci berthOwner = owner("Owner " + code);
		Kupci customer = owner("Customer " + code);
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza(code);
		utilsEJB.insertEntity(proxy, berth);
		// The sublease covers the whole year, so the service's month lies inside it.
		BerthSublease berthSublease = new BerthSublease();
		berthSublease.setIdPrivez(berth.getIdPrivez());
		berthSublease.setIdLastnika(berthOwner.getId_2());
		berthSublease.setDateFrom(LocalDate.of(2026, 1, 1));
		berthSublease.setDateTo(LocalDate.of(2026, 12, 31));
		berthSubleaseEJB.insertBerthSublease(proxy, berthSublease);
		MStoritve service = new MStoritve();
		service.setStoritev("VEZ");
		service.setIdPrivez(berth.getIdPrivez());
		service.setIdLastnika(customer.getId_2());
		// Names the berth owner; serviceWithoutLeaseOwnerWarns clears this field to trigger the
		// refusal.
		service.setIdLastnikLease(berthOwner.getId_2());
		service.setSubleasePayment("TRR");
		service.setDatumOd(DateUtils.convertLocalDateToDate(LocalDate.of(2026, 6, 1)));
		service.setDatumDo(DateUtils.convertLocalDateToDate(LocalDate.of(2026, 6, 30)));
		// One unit at 1000 with 22 tax gives 220 tax and 1220 gross, the amounts used on the
		// invoice and the line below.
		service.setKolicina(BigDecimal.ONE);
		service.setZnesek(new BigDecimal("1000"));
		service.setDavek(new BigDecimal("22"));
		utilsEJB.insertEntity(proxy, service);
		Saldkont invoice = new Saldkont();
		invoice.setVrstaRacuna("POS");
		invoice.setSdkRnTip("I");
		invoice.setSdkRnPl("R");
		invoice.setIdKupca(customer.getId_2());
		invoice.setZnesek(new BigDecimal("1220"));
		invoice.setZaPlacilo(new BigDecimal("1220"));
		invoice.setProtivrednost(new BigDecimal("1220"));
		invoice.setPorabljeno(BigDecimal.ZERO);
		invoice.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		invoice.setDatum(DateUtils.convertLocalDateToDate(LocalDate.of(2026, 6, 1)));
		invoice.setValutaRn("EUR");
		utilsEJB.insertEntity(proxy, invoice);
		RacunData line = new RacunData();
		line.setIdSaldkont(invoice.getIdSaldkont());
		line.setIdStoritve(service.getIdStoritve());
		line.setZnesek(new BigDecimal("1220"));
		line.setNeto(new BigDecimal("1000"));
		line.setZnDavka(new BigDecimal("220"));
		utilsEJB.insertEntity(proxy, line);
		// Set after the insert and not followed by an update here; the tests read it from the
		// returned object.
		service.setIdSaldkont(invoice.getIdSaldkont());
		return service;
	}

	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		utilsEJB.insertEntity(proxy, owner);
		return owner;
	}
}
