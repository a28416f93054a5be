/*
 * Covers document storage, email queuing and sending, timers built from TimerData rows, and the
 * parsing of report SQL and filter tags through the injected beans. The document test points
 * storage at a temporary directory through a config file and a system property, then saves the
 * same bytes with file-system storage off and then on. The mail test queues a message from a
 * template and runs the first-level timer against a local SMTP listener on a free port, which
 * receiveOneMail answers on another thread. The timer and report tests call bean methods directly
 * and compare the returned strings or lists.
 */
package si.galsavo.mm.ejb.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.email.EmailTimerEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.NntimerType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

class ReportsMailTimersTest extends EjbTest {

	@EJB private DocumentFileEJBLocal documentFileEJB;
	@EJB private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB private EmailTimerEJBLocal emailTimerEJB;
	@EJB private TimerEJBLocal timerEJB;
	@EJB private CrystalToolsEJBLocal crystalToolsEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void documentFileIsKeptInTheRowOrSavedToTheFileSystemAndReadBack() throws Exception {
		// Builds a temporary server base directory containing deployments/config.properties, which
		// names a store folder under it. Backslashes are turned into forward slashes, because a
		// backslash in a properties file starts an escape.
		Path server = Files.createTempDirectory("t19");
		Files.createDirectories(server.resolve("deployments"));
		Files.write(server.resolve("deployments/config.properties"), ("FileStoragePath=" + server.resolve("store").toString().replace('\\', '/')).getBytes());
		// The property is cleared in finally, so later tests do not see this directory even if an
		// assertion fails.
		System.setProperty("jboss.server.base.dir", server.toString());
		try {
			saveAndReadBack(server);
		} finally {
			System.clearProperty("jboss.server.base.dir");
		}
	}

	private void saveAndReadBack(Path server) {
		byte[] content = "contract text".getBytes(StandardCharsets.UTF_8);
		// With file-system storage off, the bytes stay in the row and there is no file reference.
		// Separate table names keep each get(0) on its own row.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.USE_FILE_SYSTEM_FOR_FILES.getName(), false);
		documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, "T19_ROW", 1L, "C1", DocumentFile.Type.REPORT, new FileByteData("a.txt", content));
		DocumentFile inRow = documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster("T19_ROW", 1L).get(0);
		assertNull(inRow.getFileReference());
		assertArrayEquals(content, inRow.getFiledata());

		// With it on, the row has no bytes, a file named by the row id appears under the store's
		// DOCUMENT_FILES folder, and getFileData reads the same bytes back.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.USE_FILE_SYSTEM_FOR_FILES.getName(), true);
		documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, "T19_FS", 1L, "C1", DocumentFile.Type.REPORT, new FileByteData("a.txt", content));
		DocumentFile onDisk = documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster("T19_FS", 1L).get(0);
		assertNull(onDisk.getFiledata());
		assertTrue(Files.exists(server.resolve("store/DOCUMENT_FILES/" + onDisk.getIdDocFiles())));
		assertArrayEquals(content, onDisk.getFileData().getFileData());
	}

	@Test
	void emailsQueuedOnUserActionAreSentByTheFirstLevelTimer() throws Exception {
		// The template is active and typed T19, the type the queuing call uses; 1919 becomes the
		// reference id by which the queued email is found.
		EmailTemplate template = new EmailTemplate();
		template.setType("T19");
		template.setAct("Y");
		template.setSender("office@marina.test");
		template.setReceiver("owner@marina.test");
		template.setSubject("Berth T19");
		template.setContent("Welcome");
		emailTemplateEJB.insertEmailTemplate(marinaProxy, template);
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, "T19", 1919L);
		Email queued = utilsEJB.getAllEntriesForEntityByIds(Email.class, "referenceId", Arrays.asList(1919L)).get(0);
		assertEquals(NnemailStatus.EmailStatus.NOT_SENT.getCode(), queued.getStatus());

		// Port 0 lets the system choose a free port, which is then written into the SMTP settings
		// together with no authentication and no delay between mails.
		try (ServerSocket smtp = new ServerSocket(0)) {
			settingsEJB.addOrUpdateSetting(marinaProxy, SNastavitveNaziv.EMAIL_SMTP_HOST.getName(), "localhost", false);
			settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.EMAIL_SMTP_PORT.getName(), smtp.getLocalPort());
			settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.EMAIL_SMTP_AUTH.getName(), false);
			settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.DELAY_AFTER_EACH_EMAIL_SENT.getName(), 0);
			// The listener runs asynchronously because it must answer while the timer call is
			// sending; the result is awaited for at most ten seconds.
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> receiveOneMail(smtp));
			emailTimerEJB.doActionOnFirstLevelTimerExecution(new TimerData());
			assertTrue(received.get(10, TimeUnit.SECONDS).contains("Subject: Berth T19"));
		}
		// After the session, the queued row must be marked as sent.
		Email sent = utilsEJB.findEntity(Email.class, queued.getIdEmail());
		assertEquals(NnemailStatus.EmailStatus.SENT_OK.getCode(), sent.getStatus());
	}

	/* Answers one SMTP session with 250 to every command and gives back the message text. */
	private static String receiveOneMail(ServerSocket server) {
		StringBuilder data = new StringBuilder();
		try (Socket socket = server.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
			// The 220 greeting goes out before any reading, since an SMTP client waits for it
			// before sending commands.
			out.print("220 test\r\n");
			out.flush();
			// Commands are read until QUIT or the end of the stream. After DATA, message lines are
			// collected up to the lone dot, and that DATA command also gets its 250 reply.
			for (String line = in.readLine(); line != null && !line.toUpperCase().startsWith("QUIT"); line = in.readLine()) {
				if (line.toUpperCase().startsWith("DATA")) {
					out.print("354 go\r\n");
					out.flush();
					for (String text = in.readLine(); text != null && !text.equals("."); text = in.readLine()) {
						data.append(text).append('\n');
					}
				}
				out.print("250 ok\r\n");
				out.flush();
			}
			out.print("221 bye\r\n");
		} catch (Exception e) {
			// A failure becomes an unchecked exception, so the future completes exceptionally and
			// get throws.
			throw new IllegalStateException(e);
		}
		return data.toString();
	}

	@Test
	void timerDataRowsBecomeOneEjbTimerPerTimerId() {
		// Two active calendar rows share one timer id, and creation runs twice; the test passes
		// only if neither the duplicate rows nor the second run add a timer.
		for (int i = 0; i < 2; i++) {
			TimerData timerData = new TimerData();
			timerData.setTimerId("T19_TIMER");
			timerData.setAct("Y");
			timerData.setCreatedByUser("Y");
			timerData.setPersistent("N");
			timerData.setType(NntimerType.CALENDAR.getCode());
			timerData.setYear("2099");
			utilsEJB.insertEntity(marinaProxy, timerData);
		}
		timerEJB.checkAndCreateTimersFromTimerData();
		timerEJB.checkAndCreateTimersFromTimerData();
		String timers = timerEJB.getInfoAboutAllActiveTimers("\n");
		// split with limit -1 keeps trailing empty parts, so one occurrence gives two pieces,
		// minus one gives 1, even when the text ends with the marker.
		assertEquals(1, timers.split("Timer info: T19_TIMER,", -1).length - 1, timers);
	}

	@Test
	void userQueryParametersAreParsedFromTheReportSql() {
		// {?OD|D} appears twice but is listed once, in order of first appearance. The part after
		// '|' sets the type: D gives DATE, and no suffix gives STRING.
		List<String> parameters = crystalToolsEJB.getUserQueryParametersFromSqlString(
				"SELECT * FROM RACUNI WHERE DATUM >= {?OD|D} AND KUPEC = {?KUPEC} AND DATUM <= {?OD|D}");
		assertEquals(Arrays.asList("OD|D", "KUPEC"), parameters);
		assertEquals("OD", crystalToolsEJB.getParameterNameFromUserQueryParameter(parameters.get(0)));
		assertEquals(PorocilaPar.TipPodatka.DATE, crystalToolsEJB.getTipPodatkaFromUserQueryParameter(parameters.get(0)));
		assertEquals(PorocilaPar.TipPodatka.STRING, crystalToolsEJB.getTipPodatkaFromUserQueryParameter(parameters.get(1)));
	}

	@Test
	void filterTagsBecomeCrystalLiteralsAndABlankFilterStays() {
		// The expected date is the database's current date minus one day, written as Crystal
		// Date(year,month,day) with no zero padding. #USER# becomes the proxy's username in double
		// quotes.
		LocalDate yesterday = utilsEJB.getCurrentDBLocalDate().minusDays(1);
		assertEquals("{R.DATUM} >= Date(" + yesterday.getYear() + "," + yesterday.getMonthValue() + "," + yesterday.getDayOfMonth()
				+ ") AND {R.USER} = \"test\"", crystalToolsEJB.replaceCrystalReportFilterTagsWithValues(marinaProxy, new Porocila(),
						"{R.DATUM} >= #yesterday# AND {R.USER} = #USER#"));
		// A null filter is returned as null rather than causing a failure.
		assertNull(crystalToolsEJB.replaceCrystalReportFilterTagsWithValues(marinaProxy, new Porocila(), null));
	}
}
