/*
 * Tests the statistics income queue, SMS and email templates filled from a stored query, and
 * saving a payment link. The queue test links a service, an income row and a reservation through
 * the same vessel id. It enables income statistics, queues the reservation and expects the
 * calculation to succeed and drop the queue entry. The template test stores a query over two
 * owners, which both template kinds name, and expects one message per owner in the query's order.
 * The link test writes a fresh RSA public key to a temporary file and points the payment settings
 * at it.
 */
package si.galsavo.mm.ejb.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MStoritveIncome;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SmsTemplate;
import si.galsavo.mm.entities.StatisticsBuilder;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.StatisticsBuilderType;
import si.galsavo.mm.utils.data.MarinaProxy;

class IncomeTemplatesAndPayLinksTest extends EjbTest {

	@EJB private StatisticsBuilderEJBLocal statisticsBuilderEJB;
	@EJB private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	/* The container's validation would rename the field StatisticsBuilderEJB.setEjb as if it were a setter, leaving it empty. */
	@Override
	public Properties config() {
		// Starts from the base configuration, so only the validation skip is added.
		Properties properties = super.config();
		properties.put("openejb.validation.skip", "true");
		return properties;
	}

	@Test
	void reservationEntryOfTheIncomeQueueIsCalculatedAndLeavesIt() {
		MStoritve service = new MStoritve();
		// Vessel id 351 is the only link between the service, the income entry and the
		// reservation.
		service.setIdPlovila(351L);
		utilsEJB.insertEntity(proxy, service);
		MStoritveIncome income = new MStoritveIncome();
		income.setIdPlovila(351L);
		income.setIdStoritve(service.getIdStoritve());
		income.setDatum(new Date());
		utilsEJB.insertEntity(proxy, income);
		Rezervac stay = new Rezervac();
		stay.setIdPlovila(351L);
		// 86400000 ms is one day, so the stay runs from yesterday to tomorrow and covers the
		// income dated now.
		stay.setDatumRezervacije(new Date(System.currentTimeMillis() - 86400000L));
		stay.setDatumDo(new Date(System.currentTimeMillis() + 86400000L));
		utilsEJB.insertEntity(proxy, stay);
		settingsEJB.updateSetting(proxy, SNastavitveNaziv.ENABLE_STATISTICS_INCOME.getName(), true);
		statisticsBuilderEJB.addToStatisticsBuilder(proxy, StatisticsBuilderType.REZERVAC.getCode(), stay.getId());
		// Must return true for the queued reservation.
		assertTrue(statisticsBuilderEJB.calculateByTypeAndId(proxy, StatisticsBuilderType.REZERVAC.getCode(), stay.getId()));
		// The queue entry with this builder id must be gone after the calculation.
		assertTrue(utilsEJB.getAllEntriesForEntityByIds(StatisticsBuilder.class, "id.builderId", Arrays.asList(stay.getId())).isEmpty());
	}

	@Test
	void ownerQueryOnKupciIdFillsTheSmsAndTheEmailOfEachOwner() {
		owner("Kos35");
		owner("Novak35");
		QueryDB query = new QueryDB();
		query.setName("T35_OWNERS");
		// ORDER BY PRIIMEK fixes the order in which the messages are expected.
		query.setSql("SELECT ID FROM KUPCI WHERE PRIIMEK IN ('Kos35', 'Novak35') ORDER BY PRIIMEK");
		query.setAct("Y");
		utilsEJB.insertEntity(proxy, query);
		QueryColumn column = new QueryColumn();
		column.setIdQuery(query.getIdQuery());
		column.setType("OID");
		column.setAct("Y");
		utilsEJB.insertEntity(proxy, column);
		SmsTemplate sms = new SmsTemplate();
		// The template's value refers to the stored query by name, and the email template uses the
		// same value.
		sms.setValue("##T35_OWNERS###");
		sms.setContent("Storm");
		utilsEJB.insertEntity(proxy, sms);
		EmailTemplate email = new EmailTemplate();
		email.setValue("##T35_OWNERS###");
		email.setSubject("Storm");
		utilsEJB.insertEntity(proxy, email);
		List<String> owners = Arrays.asList("Kos35", "Novak35");
		// Each message carries one selected owner's surname, so the list must equal the two owners
		// in query order.
		assertEquals(owners, smsTemplateEJB.createSmsMessagesFromSmsTemplate(proxy, sms, null, null).stream().map(s -> s.getKupciPriimek()).collect(Collectors.toList()));
		assertEquals(owners, emailTemplateEJB.getEmailAttachmentsDataListFromEmailTemplates(proxy, Arrays.asList(email), null).stream()
				.map(e -> e.getEmail().getKupciPriimek()).collect(Collectors.toList()));
	}

	@Test
	void vistaMoneyPayLinkIsSaved() throws Exception {
		// A 2048-bit RSA key pair is generated. getEncoded on the public key gives its X.509 DER
		// bytes, which go into a temp file.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		Path key = Files.write(Files.createTempFile("vm35", ".der"), generator.generateKeyPair().getPublic().getEncoded());
		// Payment system "VM" becomes the default, with the key file path and a terminal id as its
		// settings.
		settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.DEFAULT_PAYMENT_SYSTEM.getName(), "VM", false);
		settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.VISTA_MONEY_PUBLIC_KEY_FILE_PATH.getName(), key.toString(), false);
		settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.VISTA_MONEY_TERMINAL_ID.getName(), "T35", false);
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner("Payer35").getId());
		invoice.setIdHash("T35HASH");
		invoice.setZaPlacilo(new BigDecimal("120"));
		invoice.setPorabljeno(BigDecimal.ZERO);
		invoice.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		invoice.setDatum(new Date());
		utilsEJB.insertEntity(proxy, invoice);
		// The link is found through the invoice hash T35HASH for the INVOICE type.
		PaymentLink link = paymentLinkEJB.createPaymentLinkFromActionAndHash(proxy, "ccAuthorizeAndCapture", "INVOICE", "T35HASH", null, null, false);
		// The saved link must be longer than 400 characters.
		assertTrue(utilsEJB.findEntity(PaymentLink.class, link.getId()).getLink().length() > 400);
	}

	/**
	 * Inserts an owner with only a surname and returns it with its generated id.
	 */
	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		utilsEJB.insertEntity(proxy, owner);
		return owner;
	}
}
