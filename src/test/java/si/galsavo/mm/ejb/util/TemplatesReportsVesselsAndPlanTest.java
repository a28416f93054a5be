/*
 * Integration checks, run in the EjbTest container, for five features: filling e-mail template
 * tags, saving a batch print with its PDF, the statistics run, merging two vessels and manual
 * service plan changes. Each test inserts its rows through UtilsEJB with one shared MarinaProxy.
 * It then calls one bean method and reads the result back from the database.
 */
package si.galsavo.mm.ejb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.planiranje.ServisPlanEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsBuilderEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MStoritveIncome;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Plovilabelezke;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.ServisPlan;
import si.galsavo.mm.entities.StatisticsBuilder;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;

class TemplatesReportsVesselsAndPlanTest extends EjbTest {

	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB private StatisticsBuilderEJBLocal statisticsBuilderEJB;
	@EJB private PlovilaEJBLocal plovilaEJB;
	@EJB private ServisPlanEJBLocal servisPlanEJB;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	/* The container's validation would rename the field StatisticsBuilderEJB.setEjb as if it were a setter, leaving it empty. */
	@Override
	public Properties config() {
		// The base configuration is kept; only the validation skip is added on top.
		Properties properties = super.config();
		properties.put("openejb.validation.skip", "true");
		return properties;
	}

	@Test
	void emailTemplateTagsGetTheValuesOfTheirQueries() {
		// The query's name is the tag: ##T27_GREETING### in a template is replaced with this
		// query's result.
		QueryDB query = new QueryDB();
		query.setName("T27_GREETING");
		query.setSql("SELECT 'Ana' FROM DUAL");
		query.setAct("Y");
		utilsEJB.insertEntity(proxy, query);
		// The query's one active column, of type S, which the tag reading relies on.
		QueryColumn column = new QueryColumn();
		column.setIdQuery(query.getIdQuery());
		column.setType("S");
		column.setAct("Y");
		utilsEJB.insertEntity(proxy, column);
		EmailTemplate template = new EmailTemplate();
		template.setAct("Y");
		template.setSender("office@marina.test");
		template.setReceiver("owner@marina.test");
		template.setSubject("For ##T27_GREETING###");
		// T27_NONE has no query, so it stays in the text exactly as written, as the last assertion
		// shows.
		template.setContent("Dear ##T27_GREETING###, ##T27_NONE###");
		utilsEJB.insertEntity(proxy, template);
		EmailTemplateData data = new EmailTemplateData();
		data.setIdEmailTemplate(template.getIdEmailTemplate());
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(proxy, data, false);
		// get(0) takes the first e-mail made from this template; this template's id is the only
		// one matched.
		Email email = utilsEJB.getAllEntriesForEntityByIds(Email.class, "idEmailTemplate", Arrays.asList(template.getIdEmailTemplate())).get(0);
		assertEquals("For Ana", email.getZadeva());
		assertEquals("Dear Ana, ##T27_NONE###", email.getTekst());
	}

	/* The report timer's last step; in this container the print server is not bound, so the batch is saved as the timer saves it. */
	@Test
	void reportBatchIsSavedWithItsPdf() {
		BatchPrint batch = new BatchPrint();
		// A 4096-byte array checked below only by its length, so a round trip that cut the blob
		// short would fail.
		batch.setReportPdf(new byte[4096]);
		utilsEJB.insertEntity(proxy, batch, true);
		assertEquals(4096, utilsEJB.getAllEntriesForEntityByIds(BatchPrint.class, "idBatchPrint", Arrays.asList(batch.getIdBatchPrint())).get(0).getReportPdf().length);
	}

	@Test
	void statisticsRunQueuesAnInvoiceWhoseIncomeDiffers() {
		Saldkont invoice = new Saldkont();
		invoice.setDatum(new Date());
		utilsEJB.insertEntity(proxy, invoice);
		RacunData line = new RacunData();
		line.setIdSaldkont(invoice.getIdSaldkont());
		// The line amount is 120 but the income row records a bruto of 100; that difference is
		// what makes the run queue the invoice.
		line.setZnesek(new BigDecimal("120"));
		utilsEJB.insertEntity(proxy, line);
		MStoritveIncome income = new MStoritveIncome();
		income.setIdRacunData(line.getIdRacunData());
		income.setBruto(new BigDecimal("100"));
		utilsEJB.insertEntity(proxy, income);
		statisticsBuilderEJB.insertMissingStatisticsData();
		// The queued row is found by its builder id, which is the invoice's id.
		assertEquals(1, utilsEJB.getAllEntriesForEntityByIds(StatisticsBuilder.class, "id.builderId", Arrays.asList(invoice.getIdSaldkont())).size());
	}

	@Test
	void mergedVesselHandsItsNotesToTheKeptOne() throws Exception {
		Plovila kept = vessel("Galeb");
		// The note belongs to merged, and after the join it must point at kept.
		Plovila merged = vessel("Galeb II");
		Plovilabelezke note = new Plovilabelezke();
		note.setIdPlovila(merged.getId());
		utilsEJB.insertEntity(proxy, note);
		// The first id is the vessel removed, the second the vessel kept, as the two assertions
		// below show.
		plovilaEJB.joinTwoVesselsIntoOne(proxy, merged.getId(), kept.getId());
		// findEntity returns null for the removed vessel, so the merged row is deleted, not just
		// marked.
		assertNull(utilsEJB.findEntity(Plovila.class, merged.getId()));
		assertEquals(kept.getId(), utilsEJB.findEntity(Plovilabelezke.class, note.getId()).getIdPlovila());
	}

	@Test
	void servicePlanChangeIsStoredAndListed() {
		MDeNa workOrder = new MDeNa();
		utilsEJB.insertEntity(proxy, workOrder);
		MStoritve service = new MStoritve();
		service.setIdDn(workOrder.getIdDn());
		service.setStoritev("T27_CRANE");
		utilsEJB.insertEntity(proxy, service);
		ServisPlan change = new ServisPlan();
		change.setIdDn(workOrder.getIdDn());
		change.setIdStoritve(service.getIdStoritve());
		// Local date-times with no zone; getServisParam lists them as od and do in ISO form, e.g.
		// 2026-12-17T08:00.
		change.setDatumOd(LocalDateTime.of(2026, 12, 17, 8, 0));
		change.setDatumDo(LocalDateTime.of(2026, 12, 17, 11, 0));
		servisPlanEJB.mannuallyChangePlan(proxy, change);
		// The plan change is found by the work order id it was stored under.
		assertTrue(servisPlanEJB.getServisParam(workOrder.getIdDn()).contains("\"od\":\"2026-12-17T08:00\",\"do\":\"2026-12-17T11:00\""));
	}

	private Plovila vessel(String ime) {
		Plovila plovila = new Plovila();
		plovila.setIme(ime);
		utilsEJB.insertEntity(proxy, plovila);
		return plovila;
	}
}
