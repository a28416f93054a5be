/*
 * Exercises MarinaRest on deployed beans through four entry points. post takes a form-style query,
 * postJava a JSON command, postMwResponse a payment reply, and postMarina a BaseRequest, which
 * command builds. Each test seeds rows with the EJBs, makes one call and checks the effect in the
 * database or in the returned Data. The owner, boat and invoice helpers insert ready-made rows for
 * the commands to act on.
 */
package si.galsavo.mmrest.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import si.galsavo.common.enums.Const;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNncenmar;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.util.RestConverter;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/** MarinaRest's posts and one command of each group of its bus, on the real beans. */
class MarinaRestCommandsTest extends EjbTest {

	@EJB private MarinaRest marinaRest;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;
	@EJB private AlarmEJBLocal alarmEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void formPostStoresTheQuestionnaireAnswerOfTheOwner() {
		Kupci owner = owner("Form");
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.setCode("Q30");
		questionnaire.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, questionnaire);
		// Status 200 is not enough on its own; an answer row must also link this questionnaire to
		// this owner.
		assertEquals(200, marinaRest.post("action=QUESTIONNAIRE_POST&code=Q30&ownerHash=" + owner.getIdHash(), null).getStatus());
		assertTrue(utilsEJB.getAllEntriesForEntity(QuestionnaireAnswerMaster.class).stream()
				.anyMatch(m -> questionnaire.getId().equals(m.getIdQuestionnaire()) && owner.getId().equals(m.getIdLastnika())));
	}

	@Test
	void javaPostOfATagMovementRaisesTheVesselsAlarm() {
		AlarmCheck check = new AlarmCheck();
		check.setSifra(AlarmCheck.AlarmCheckType.VESSEL_RECEIVE.getCode());
		check.setActive("Y");
		utilsEJB.insertEntity(marinaProxy, check);
		Plovila boat = boat();
		// The tag number is set after the insert, so updateEntity is what stores it. The JSON's
		// intParam1 of 730 has to match it for the movement to be tied to this boat.
		boat.setRfid("730");
		utilsEJB.updateEntity(marinaProxy, boat);
		assertEquals(200, marinaRest.postJava("{\"command\":\"TAG_MOVEMENT\",\"intParam1\":730,\"strParam1\":\"GATE IN\"}").getStatus());
		assertTrue(alarmEJB.checkIfAlarmExistsByTableAndId(marinaProxy, "PLOVILA", boat.getId()));
	}

	@Test
	void merchantWarriorDeclineMarksThePaymentLinkFailed() {
		// The setting is switched on before the reply is posted; with it on, the reply with
		// response code 5 must leave the link in ERROR and keep its message.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL.getName(), true);
		PaymentLink link = new PaymentLink();
		link.setUniqueCode("PL30");
		link.setStatus(PaymentLink.PaymentLinkStatus.CREATED.getCode());
		utilsEJB.insertEntity(marinaProxy, link);
		marinaRest.postMwResponse("responseCode=5&responseMessage=Declined&custom1=PL30");
		PaymentLink answered = utilsEJB.findEntity(PaymentLink.class, link.getId());
		assertEquals(PaymentLink.PaymentLinkStatus.ERROR.getCode(), answered.getStatus());
		assertTrue(answered.getResponseMessage().contains("Declined"));
	}

	@Test
	void usersChangedPasswordNeedsNoChange() throws Exception {
		Nuser user = new Nuser();
		user.setNuser("T30");
		utilsEJB.insertEntity(marinaProxy, user);
		// command always sends user T30 in JsonData, so the PWDCHANGE below changes the password
		// of the user just inserted, after which the same question answers "ok".
		assertEquals("change", command("USERMUSTCHANGEPASSWORD", "\"param1\":\"T30\""));
		command("PWDCHANGE", "\"param1\":\"Jadro123\"");
		assertEquals("ok", command("USERMUSTCHANGEPASSWORD", "\"param1\":\"T30\""));
	}

	@Test
	void receivedBoatGetsAReservationOnTheBerth() throws Exception {
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza("M30");
		utilsEJB.insertEntity(marinaProxy, berth);
		PlovilaMovementData move = new PlovilaMovementData();
		move.setIdPlovila(boat().getId());
		move.setDateFrom(new Date());
		// Three days after now: 3 × 86,400,000 = 259,200,000 ms.
		move.setDateTo(new Date(System.currentTimeMillis() + 3 * 86400000L));
		move.setPrivezi(nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(Arrays.asList(berth.getIdPrivez())));
		// The inner convert gives the movement's JSON, and the outer one turns that text into a
		// quoted JSON string. param1 therefore carries JSON as text, as param3 does for the import
		// lines.
		command("RECIEVEBOAT", "\"param1\":" + RestConverter.convert(RestConverter.convert(move)));
		assertTrue(utilsEJB.getAllEntriesForEntity(Rezervac.class).stream().anyMatch(r -> move.getIdPlovila().equals(r.getIdPlovila())
				&& berth.getIdPrivez().equals(r.getIdPrivez())));
	}

	@Test
	void membershipChangeMakesTheOwnerAMember() throws Exception {
		Nnvrskup type = new Nnvrskup();
		type.setSifra("M30");
		type.setYc("Y");
		utilsEJB.insertEntity(marinaProxy, type);
		Kupci owner = owner("Member");
		// numberid names the owner and param1 the membership type inserted above with its yc flag
		// set.
		command("CHANGEMEMBERSHIP", "\"numberid\":" + owner.getId() + ",\"param1\":\"M30\"");
		assertTrue(kupciEJB.isKupecInKupciVrsta(owner.getId(), "M30"));
		assertNotNull(utilsEJB.findEntity(Kupci.class, owner.getId()).getStartYcMembership());
	}

	@Test
	void priceOfAServiceComesFromThePriceList() throws Exception {
		Param param = new Param();
		param.setId(1L);
		param.setDomacavaluta("EUR");
		utilsEJB.insertEntity(marinaProxy, param);
		MNnstomar type = new MNnstomar();
		type.setSifra("P30");
		// Worked number: a list price of 122 with a tax rate of 22 must give a net of 122 / 1.22 =
		// 100 in the home currency set on Param.
		type.setDavek(new BigDecimal("22"));
		utilsEJB.insertEntity(marinaProxy, type);
		MNncenmar row = new MNncenmar();
		row.setStoritev("P30");
		row.setCena(new BigDecimal("122"));
		utilsEJB.insertEntity(marinaProxy, row);
		PlovilaMovementData period = new PlovilaMovementData();
		period.setDateFrom(new Date());
		String price = command("GETPRICE", "\"stringid\":\"P30\",\"param5\":" + RestConverter.convert(RestConverter.convert(period)));
		// compareTo ignores scale, so 100 and 100.00 both pass.
		assertEquals(0, new BigDecimal("100").compareTo(JsonParser.parseString(price).getAsJsonObject().get("netoDomaca").getAsBigDecimal()));
	}

	@Test
	void cancelledInvoiceIsReversed() throws Exception {
		Nknjizba documentType = new Nknjizba();
		// The document type's saldkont value POS matches the invoice type that invoice sets.
		documentType.setSaldkont("POS");
		utilsEJB.insertEntity(marinaProxy, documentType);
		Saldkont invoice = invoice(owner("Cancel"));
		command("CANCEL_SALDKONT", "\"numberid\":" + invoice.getIdSaldkont() + ",\"param1\":\"N\",\"param2\":\"wrong berth\"");
		assertNotNull(utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont()).getStorno());
	}

	@Test
	void paymentCodeIsPrintedOnTheInvoice() throws Exception {
		// The setting is added before the command runs; the command must then store a picture on
		// the invoice.
		settingsEJB.addOrUpdateSetting(marinaProxy, "PAYMENT_BARCODE_IBAN", "SI56 0123 4567 8901 234", false);
		Saldkont invoice = invoice(owner("Barcode"));
		command("SALDKONT_PAYMENT_CODE", "\"numberid\":" + invoice.getIdSaldkont());
		assertNotNull(utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont()).getGovermentPicture());
	}

	@Test
	void clientsExportHoldsTheOwner() throws Exception {
		owner("Exported");
		// The export is text with a Name element that starts with the owner's surname.
		assertTrue(command("EOL_CLIENT", "\"param1\":\"\"").contains("<Name>Exported"));
	}

	@Test
	void importedLinesBecomeRows() throws Exception {
		// A header naming the columns, then two rows, joined by Const.LINE_SEPARATOR; param2 names
		// the table the rows go into.
		String lines = String.join(Const.LINE_SEPARATOR, "sifra;opis", "X1;Xanadu", "X2;Xylos");
		command("IMPORT_DATA", "\"param2\":\"NNDRZAVE\",\"param3\":" + RestConverter.convert(lines));
		assertEquals("Xylos", utilsEJB.findEntity(Nndrzave.class, "X2").getOpis());
	}

	/** Posts the command to the bus as the back office does and gives back its answer. */
	private String command(String command, String data) throws Exception {
		BaseRequest request = new BaseRequest();
		request.Command = command;
		// data is spliced in after the fixed language and user keys, so it must be one or more
		// comma-separated "key":value members without braces. For example, command("X",
		// "\"numberid\":5") sends {"language":"ENG","user":"T30","numberid":5}.
		request.JsonData = "{\"language\":\"ENG\",\"user\":\"T30\"," + data + "}";
		// The entity is the answer's JSON text. An answer with Errors set fails the test with its
		// ErrorMessage, so callers only ever get Data from a successful command.
		BaseResponse answer = RestConverter.jsonToClass((String) marinaRest.postMarina(request).getEntity(), BaseResponse.class);
		assertFalse(answer.Errors, answer.ErrorMessage);
		return answer.Data;
	}

	/**
	 * Stored through the customer bean's own insert, not the generic insertEntity used for the
	 * other rows.
	 */
	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		kupciEJB.insertKupci(marinaProxy, owner);
		return owner;
	}

	/**
	 * Each call adds a new owner with the surname Boat and a boat named Galeb belonging to it.
	 */
	private Plovila boat() {
		Plovila boat = new Plovila();
		boat.setIme("Galeb");
		boat.setIdLastnika(owner("Boat").getId());
		utilsEJB.insertEntity(marinaProxy, boat);
		return boat;
	}

	/**
	 * An issued invoice of type POS for 50.00 EUR, with equal amount, counter value and amount
	 * due; every call gives it number R30.
	 */
	private Saldkont invoice(Kupci owner) {
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner.getId());
		invoice.setNRacuna("R30");
		invoice.setVrstaRacuna("POS");
		invoice.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		invoice.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		invoice.setDatum(new Date());
		invoice.setZnesek(new BigDecimal("50.00"));
		invoice.setProtivrednost(new BigDecimal("50.00"));
		invoice.setZaPlacilo(new BigDecimal("50.00"));
		invoice.setValutaRn("EUR");
		utilsEJB.insertEntity(marinaProxy, invoice);
		return invoice;
	}
}
