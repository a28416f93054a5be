/*
 * Drives the reservation, vessel, crane plan, work order and warehouse beans through small
 * scenarios that run from insert to read-back. The helpers berth and vessel persist rows at once
 * and return their generated ids, while reservation only builds an unsaved confirmed transit
 * reservation with dates counted from today. Each test inserts through one bean and checks the
 * result through another bean or utilsEJB. The overlap test turns the one-reservation-per-berth
 * check on before inserting, and its outcomes depend on that order.
 */
package si.galsavo.mm.ejb.rezervac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseStockEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseTrafficEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

class BerthsAndReservationsTest extends EjbTest {

	@EJB private RezervacEJBLocal rezervacEJB;
	@EJB private RezervacdetailEJBLocal rezervacdetailEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;
	@EJB private PriveziEJBLocal priveziEJB;
	@EJB private PlovilaEJBLocal plovilaEJB;
	@EJB private NajaveEJBLocal najaveEJB;
	@EJB private WorkOrderEJBLocal workOrderEJB;
	@EJB private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB private WarehouseTrafficEJBLocal warehouseTrafficEJB;
	@EJB private WarehouseStockEJBLocal warehouseStockEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void insertsReservationWithDetailAndRefusesOverlapOnBerth() throws Exception {
		Long idPrivez = berth("R1");
		// Enabled before the inserts so that overlapping ranges on one berth are refused.
		settingsEJB.updateSetting(proxy, SNastavitveNaziv.ONE_RESERVATION_PER_BERTH_IN_DATE_RANGE_CHECK.getName(), true);
		Rezervac first = reservation(idPrivez, 10, 15);
		// Days 10 to 15 from today. A detail row is created for the berth, and the header carries
		// the same berth id.
		rezervacEJB.checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(proxy, first, Arrays.asList(idPrivez), new UserDecisions());
		List<RezervacDetail> details = rezervacdetailEJB.getAllRezervacDetailByIdRezervac(first.getId());
		assertEquals(idPrivez, details.get(0).getIdPrivez());
		assertEquals(idPrivez, rezervacEJB.getRezervac(proxy, first.getId()).getIdPrivez());
		// Days 12 to 20 overlap days 10 to 15 and throw CheckException; days 16 to 20 start after
		// the first range ends and insert without error.
		assertThrows(CheckException.class, () -> rezervacEJB.checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(proxy, reservation(idPrivez, 12, 20), Arrays.asList(idPrivez), new UserDecisions()));
		rezervacEJB.checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(proxy, reservation(idPrivez, 16, 20), Arrays.asList(idPrivez), new UserDecisions());
	}

	@Test
	void receivedVesselCountsInMarinaAndLicenceStaysClosed() throws Exception {
		Long idPrivez = berth("R2");
		// The count is taken before receiving, so the assertion checks an increase of exactly one.
		Long inMarina = priveziEJB.countAllVesselsInMarina();
		PlovilaMovementData moveData = new PlovilaMovementData();
		moveData.setIdPlovila(vessel());
		moveData.setDateFrom(new Date());
		moveData.setDateTo(DateUtils.convertLocalDateToDate(LocalDate.now().plusDays(3)));
		// The berth id list is turned into movement data for the chosen berths.
		moveData.setPrivezi(nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(Arrays.asList(idPrivez)));
		Rezervac received = rezervacEJB.recieveBoat(proxy, moveData);
		assertEquals(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode(), received.getStatusRezervac());
		assertEquals(inMarina + 1, priveziEJB.countAllVesselsInMarina().longValue());
		// Receiving the same movement data a second time is refused.
		assertThrows(CheckException.class, () -> rezervacEJB.recieveBoat(proxy, moveData));
		/* No licence is stored, so no count of licensed vessels is known and the check refuses. */
		assertThrows(Exception.class, () -> plovilaEJB.checkLicensedNumberOfVessels(proxy));
	}

	@Test
	void insertsAndListsCranePlan() {
		Long idPlovila = vessel();
		Najave najave = new Najave();
		najave.setIdPlovila(idPlovila);
		najave.setDatumOd(LocalDate.now().plusDays(1).atTime(9, 0));
		Long id = najaveEJB.insertNajave(proxy, najave);
		VNajave filter = new VNajave();
		// The filter holds only the vessel id, and each vessel() call makes a new owner and
		// vessel, so only the inserted entry can match.
		filter.setIdPlovila(idPlovila);
		assertEquals(id, najaveEJB.getVNajaveFilterResultList(proxy, 0, 10, filter, null).get(0).getId());
	}

	@Test
	void createsWorkOrderFromTemplate() throws Exception {
		WorkOrderTemplate template = new WorkOrderTemplate();
		template.setName("Winter storage");
		template.setComment("Wash the hull");
		Long idTemplate = workOrderTemplateEJB.insertWorkOrderTemplate(proxy, template);
		Long idPlovila = vessel();
		// The template has a comment but no services or issues; the stored work order must copy
		// the comment and keep its links to the template and the vessel.
		MDeNa workOrder = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(proxy, idTemplate, idPlovila, null, null, null);
		MDeNa stored = utilsEJB.findEntity(MDeNa.class, workOrder.getIdDn());
		assertEquals("Wash the hull", stored.getKomentar());
		assertEquals(idTemplate, stored.getIdWorkOrderTemplate());
		assertEquals(idPlovila, stored.getIdPlovila());
	}

	@Test
	void warehouseDocumentsMoveStock() {
		SArtikli article = new SArtikli();
		article.setNaziv("Rope");
		utilsEJB.insertEntity(proxy, article);
		// A stock row for the article at W1 exists before any movement.
		SZaloge stock = new SZaloge();
		stock.setIdArtikel(article.getIdArtikel());
		stock.setIdLokacija("W1");
		utilsEJB.insertEntity(proxy, stock);

		// A receipt of 10 units comes in, then the store-article path sells 3 from the same
		// location.
		SDokument receipt = new SDokument();
		receipt.setTip(SDokument.Tip.RECEIPT.getCode());
		receipt.setIdLokacija("W1");
		warehouseDocumentEJB.insertSDokument(proxy, receipt);
		SPromet in = new SPromet();
		in.setIdDokument(receipt.getIdDokument());
		in.setIdArtikel(article.getIdArtikel());
		in.setKolicina(BigDecimal.TEN);
		warehouseTrafficEJB.insertSPromet(proxy, in);

		PaymentData sold = new PaymentData();
		sold.setIdArtikel(article.getIdArtikel());
		sold.setQuantity(new BigDecimal("3"));
		PaymentData invoice = new PaymentData();
		invoice.setLocation("W1");
		invoice.setInvoiceDataDetails(Collections.singletonList(sold));
		warehouseDocumentEJB.insertWarehouseDocumentsAndTrafficForStoreArticles(proxy, invoice);

		LocalDate today = LocalDate.now();
		// Stock is read for the range yesterday to tomorrow: 10 in minus 3 out gives 7. compareTo
		// ignores BigDecimal scale.
		assertEquals(0, new BigDecimal("7").compareTo(warehouseStockEJB.getArticleStockForWarehouseInDateRange("W1", today.minusDays(1), today.plusDays(1)).get(0).getStock()));
	}

	private Long berth(String nPriveza) {
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza(nPriveza);
		berth.setDolzina(new BigDecimal("15"));
		berth.setSirina(new BigDecimal("5"));
		utilsEJB.insertEntity(proxy, berth);
		return berth.getIdPrivez();
	}

	/**
	 * Each call inserts a new owner and a vessel linked to it, so vessels from different calls
	 * never share an owner.
	 */
	private Long vessel() {
		Kupci owner = new Kupci();
		owner.setPriimek("Novak");
		utilsEJB.insertEntity(proxy, owner);
		Plovila plovilo = new Plovila();
		plovilo.setIme("Galeb");
		plovilo.setIdLastnika(owner.getId());
		plovilo.setDolzina(new BigDecimal("10"));
		utilsEJB.insertEntity(proxy, plovilo);
		return plovilo.getId();
	}

	/**
	 * Builds a reservation without saving it; the test's insert call saves it. Day offsets count
	 * from today, so the range always lies in the future.
	 */
	private Rezervac reservation(Long idPrivez, int fromDay, int toDay) {
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPrivez(idPrivez);
		rezervac.setDatumRezervacije(DateUtils.convertLocalDateToDate(LocalDate.now().plusDays(fromDay)));
		rezervac.setDatumDo(DateUtils.convertLocalDateToDate(LocalDate.now().plusDays(toDay)));
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		rezervac.setTipRezervac(RezervacTipRezervac.TRANZIT.getCode());
		rezervac.setVrsta(RezervacVrsta.REZERVACIJA.getCode());
		rezervac.setPriimek("Novak");
		rezervac.setPlovilo("Galeb");
		rezervac.setDolzina(new BigDecimal("10"));
		return rezervac;
	}
}
