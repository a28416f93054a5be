/*
 * Builds the two portal links: the invoice payment link from the SOA service and the contract
 * signature link from ContractEJB. The tests parse each link's query string to check the action,
 * type and hash it carries. The server address setting is stored once before all tests, so both
 * link builders read the same base address.
 */
package si.galsavo.mmportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.Arrays;
import java.util.Locale;

import javax.ejb.EJB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.URLParamActionType;
import si.galsavo.mm.enums.URLParamType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmrest.services.SoaService;

/** The links to the owner portal carry the action and type that MMPortalUIRequestHandler dispatches on. */
class PortalLinksTest extends EjbTest {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private SoaService soaService;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@BeforeAll
	void serverAddress() {
		// Stored in its own transaction before the tests run; the signature link below must start
		// with this address.
		settingsEJB.setMarinaMarinaSettingInNewTransaction(proxy, SNastavitveNaziv.GLOBAL_APPLICATION_SERVER_ADDRESS, "http://localhost:8080");
	}

	@Test
	void invoicePayLinkOpensThePortalsCardPayment() {
		Saldkont invoice = new Saldkont();
		// the database gives the invoice its hash
		utilsEJB.insertEntity(proxy, invoice);
		// the answer's JSON as the REST client reads it
		URI link = URI.create(new Gson().toJsonTree(soaService.getPaymentLink(invoice.getIdSaldkont()).getEntity()).getAsJsonObject().get("link").getAsString());
		// The payment link uses the path portal, while the signature link below uses portalmobile.
		assertEquals("/MarinaMasterWeb/portal", link.getPath());
		assertEquals(URLParamActionType.CREDIT_CARD_PAYMENT, URLParamActionType.fromCode(param(link, "action")));
		// The hash is compared with the value read back from the database, the one the insert
		// assigned.
		assertEquals(utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont()).getIdHash(), param(link, "hash"));
	}

	@Test
	void contractSignatureLinkOpensThePortalsContractSignature() {
		MPogodbe contract = new MPogodbe();
		// A fixed hash given by the test rather than left to the database.
		contract.setIdHash("SIGN25");
		utilsEJB.insertEntity(proxy, contract);
		// Only the proxy and contract are given; the other arguments are null or false.
		URI link = URI.create(contractEJB.createUrlAddressForContractSignature(proxy, contract, null, false, null));
		assertTrue(link.toString().startsWith("http://localhost:8080/MarinaMasterWeb/portalmobile?"), link.toString());
		assertEquals(URLParamActionType.SIGNATURE, URLParamActionType.fromCode(param(link, "action")));
		assertEquals(URLParamType.CONTRACT, URLParamType.fromCode(param(link, "type")));
	}

	/**
	 * Returns the raw value of the first parameter with this name, or null. Values are not
	 * URL-decoded, and checking for name followed by = keeps "type" from matching a longer name
	 * such as "typeX".
	 */
	private static String param(URI link, String name) {
		return Arrays.stream(link.getQuery().split("&")).filter(p -> p.startsWith(name + "=")).map(p -> p.substring(name.length() + 1))
				.findFirst().orElse(null);
	}
}
