/*
 * Sends one Saldkont's e-invoice to the exchange and tracks it in an ImportLinks row that both
 * methods share. sendCroatianEInvoice saves the XML on the row and posts it. It then stores the
 * returned document id as the row's external key with status sent, or sets status error with the
 * exception text. updateSentInvoicesStatus later polls the exchange for each sent row by that
 * external key.
 */
package si.galsavo.mm.ejb.saldkont.invoice;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.accounting.AccountingSystemClient;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceExportEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Sends an invoice's UBL e-invoice to the Croatian e-invoice exchange at the URL in the setting
 * CroatiaEInvoiceServerUrl and follows its delivery: the exchange answers with a document id and
 * later reports the document delivered or rejected. Each invoice's state is kept in an
 * ImportLinks row of the E_INVOICE table (sent, ok or error).
 */
@Stateless
@LocalBean
public class CroatiaEInvoiceSenderEJB implements CroatiaEInvoiceSenderEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private InvoiceExportEJBLocal invoiceExportEJB;

	@Override
	public void sendCroatianEInvoice(MarinaProxy marinaProxy, Long idSaldkont) {
		// A null id or an unknown invoice ends the call without touching any ImportLinks row.
		Saldkont saldkont = Objects.isNull(idSaldkont) ? null : utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		try {
			// The row is keyed by table code and the id as text, so repeated calls for one invoice
			// reuse a single row.
			ImportLinks link = importLinksEJB.getOrInsertImportLinksRecord(ImportLinks.LinkTableType.E_INVOICE.getCode(), idSaldkont.toString(), idSaldkont,
					null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());
			// Rows already sent or confirmed are left alone; any other status, such as error, goes
			// on to be sent.
			if (ImportLinks.LinkStatusType.OK.getCode().equals(link.getStatus()) || ImportLinks.LinkStatusType.SEND.getCode().equals(link.getStatus())) {
				return;
			}
			String xml = invoiceExportEJB.createCroatianEInvoiceFromSaldkont(marinaProxy, saldkont);
			// The XML is saved before the send, so the row holds the payload even when the send
			// fails.
			importLinksEJB.updateImportLinksData(link.getIdImportLinks(), xml);
			try {
				String documentId = getValue(client().send("/documents", "application/xml", xml), "id");
				// Without an id in the answer, the invoice id becomes the external key, and the
				// status poll then uses it in its URL.
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), Objects.isNull(documentId) ? idSaldkont.toString() : documentId,
						ImportLinks.LinkStatusType.SEND.getCode(), saldkont.getNRacuna());
			} catch (IOException | RuntimeException e) {
				// I/O and runtime failures mark the row as error, with the exception message in
				// place of the invoice number.
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				Logger.log("E-invoice " + saldkont.getNRacuna() + ": " + e.getMessage());
			}
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * Asks the exchange about every e-invoice still in the sent state; delivered ones become ok,
	 * rejected ones error with the exchange's reason, and the rest stay sent.
	 */
	@Override
	public void updateSentInvoicesStatus(MarinaProxy marinaProxy) {
		List<ImportLinks> links = em.createQuery("SELECT L FROM ImportLinks L WHERE L.tableName = :table AND L.status = :sent", ImportLinks.class)
				.setParameter("table", ImportLinks.LinkTableType.E_INVOICE.getCode()).setParameter("sent", ImportLinks.LinkStatusType.SEND.getCode())
				.getResultList();
		for (ImportLinks link : links) {
			// Each row has its own try, so a failing poll leaves that row sent for the next run
			// and the loop goes on.
			try {
				String answer = client().get("/documents/" + link.getExtKey() + "/status");
				String status = getValue(answer, "status");
				// Matching ignores case; any other answer, or none, keeps the row sent.
				if ("DELIVERED".equalsIgnoreCase(status) || "ACCEPTED".equalsIgnoreCase(status)) {
					importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), link.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), link.getDocumentNumber());
				} else if ("REJECTED".equalsIgnoreCase(status) || "ERROR".equalsIgnoreCase(status)) {
					// With no message in the answer, String.valueOf stores the text null.
					importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), link.getExtKey(), ImportLinks.LinkStatusType.ERROR.getCode(),
							String.valueOf(getValue(answer, "message")));
				}
			} catch (IOException | RuntimeException e) {
				Logger.log("E-invoice status " + link.getDocumentNumber() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * A new client is built per call from the URL setting as read then.
	 */
	private AccountingSystemClient client() {
		return new AccountingSystemClient(settingsEJB.getMarinaNastavitev("CroatiaEInvoiceServerUrl"));
	}

	private static String getValue(String json, String key) {
		@SuppressWarnings("unchecked")
		Map<String, Object> answer = RestUtils.getObjectFromJson(json, Map.class);
		Object value = Objects.isNull(answer) ? null : answer.get(key);
		// Numbers are cut to whole values, so 42.0 becomes 42 and 7.9 becomes 7; other values use
		// toString.
		return Objects.isNull(value) ? null : value instanceof Number ? String.valueOf(((Number) value).longValue()) : value.toString();
	}
}
