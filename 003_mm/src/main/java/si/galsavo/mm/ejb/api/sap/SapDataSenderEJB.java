/*
 * Documents reach SAP by two paths: a CDI event after the storing transaction commits, or a direct
 * call of sendDataToSapInPeriod, and the event path also goes through that method, with a one-day
 * period and the event's document. send keeps the document's ImportLinks row: it stops at status
 * OK, stores the JSON from getInvoiceDocument, posts it, then stores request and answer together
 * and sets OK, or sets ERROR and rethrows as IrmException. The period loop catches that per
 * document, logs it and goes on, so one failure does not stop the rest.
 */
package si.galsavo.mm.ejb.api.sap;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.enterprise.event.Observes;
import javax.enterprise.event.TransactionPhase;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.accounting.AccountingSystemClient;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.events.SapInvoiceSendEvent;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Sends documents to SAP as JSON invoices (header, customer and lines) to the URL in the setting
 * SapServerUrl. Each send is tracked in an ImportLinks row; a document SAP has taken (status ok)
 * is not sent again.
 */
@Stateless
@LocalBean
public class SapDataSenderEJB implements SapDataSenderEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;

	@Override
	public List<String> getSapRecordsList() {
		// An empty list of record types means a period run without a given document sends nothing.
		return knjizbaEJB.getAllExportRecordTypes();
	}

	/**
	 * ApiEJB fires the event while the document is being stored, so it is sent once that is
	 * committed.
	 */
	public void onSapInvoiceSend(@Observes(during = TransactionPhase.AFTER_SUCCESS) SapInvoiceSendEvent event) {
		// markExported and timer are both false here, so an event send never sets the export
		// number, and the document is passed in rather than queried.
		Saldkont saldkont = event.getSaldkont();
		LocalDate date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		sendDataToSapInPeriod(event.getMarinaProxy(), date, date, false, saldkont, false);
	}

	/**
	 * One document when it is given, else every document of the export types in the period (the
	 * timer's period includes its last day); with markExported the documents are marked exported.
	 */
	@Override
	public void sendDataToSapInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, boolean markExported, Saldkont saldkont,
			boolean timer) {
		List<Saldkont> records = new ArrayList<>();
		// A given document takes precedence: the dates and record types are then not used.
		if (Objects.nonNull(saldkont)) {
			records.add(saldkont);
		} else if (!getSapRecordsList().isEmpty()) {
			// Timer runs use the query without ORG and pass dateTo plus one day, so a run ending
			// on day D queries up to D+1; other runs pass dateTo unchanged.
			records = em.createNamedQuery(timer ? Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO
					: Saldkont.QUERY_NAME_GET_ALL_BY_DATE_ORG_AND_RECORD_TYPES_WITH_STORNO, Saldkont.class)
					.setParameter("datumOd", DateUtils.convertLocalDateToDate(dateFrom))
					.setParameter("datumDo", DateUtils.convertLocalDateToDate(timer ? dateTo.plusDays(1) : dateTo))
					.setParameter("vrstaRacunaList", getSapRecordsList()).getResultList();
		}
		for (Saldkont record : records) {
			try {
				// send also returns normally for a link already at OK, so such a document is still
				// marked exported below when markExported is set.
				send(record);
				if (markExported) {
					saldkontEJB.updateSaldkontExportNr(marinaProxy, record.getIdSaldkont(), 1L);
				}
			} catch (IrmException e) {
				// The failed document is logged with its invoice number and the loop goes on; send
				// has already set its link to ERROR.
				Logger.log("SAP: " + record.getNRacuna() + ": " + e.getMessage());
			}
		}
	}

	private void send(Saldkont saldkont) throws IrmException {
		Long id = saldkont.getIdSaldkont();
		// The link is keyed by table SALDKONT and the document id as text, as for NetSuite,
		// passing the invoice number.
		ImportLinks link = importLinksEJB.getOrInsertImportLinksRecord(ImportLinks.LinkTableType.SALDKONT.getCode(), id.toString(), id, null,
				ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());
		if (ImportLinks.LinkStatusType.OK.getCode().equals(link.getStatus())) {
			return;
		}
		// The JSON is stored before the request, and replaced by request plus answer only after a
		// successful post.
		String json = RestUtils.getJsonFromObject(getInvoiceDocument(saldkont));
		importLinksEJB.updateImportLinksData(link.getIdImportLinks(), json);
		try {
			String answer = new AccountingSystemClient(settingsEJB.getMarinaNastavitev("SapServerUrl")).send("/invoices", "application/json", json);
			importLinksEJB.updateImportLinksData(link.getIdImportLinks(), json + System.lineSeparator() + answer);
			importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), id.toString(), ImportLinks.LinkStatusType.OK.getCode(), saldkont.getNRacuna());
		} catch (IOException | RuntimeException e) {
			// The link is set to ERROR with the message before the failure is rethrown as
			// IrmException, the type the period loop catches per document.
			importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), id.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
			throw new IrmException(e.getMessage(), e);
		}
	}

	/**
	 * Null values are put into the map as they are here, e.g. dueDate, reversalOf or a
	 * description; only the customer block is left out when no Kupci is found.
	 */
	private Map<String, Object> getInvoiceDocument(Saldkont saldkont) {
		Map<String, Object> document = new LinkedHashMap<>();
		document.put("documentNumber", saldkont.getNRacuna());
		document.put("documentType", saldkont.getVrstaRacuna());
		document.put("documentDate", DateUtils.convertDateToLocalDate(saldkont.getDatum()).toString());
		document.put("dueDate", Objects.isNull(saldkont.getDatumValutacije()) ? null : DateUtils.convertDateToLocalDate(saldkont.getDatumValutacije()).toString());
		document.put("currency", saldkont.getValutaRn());
		document.put("amount", saldkont.getZaPlacilo());
		document.put("reversalOf", saldkont.getStornonr());
		Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		if (Objects.nonNull(kupci)) {
			Map<String, Object> customer = new LinkedHashMap<>();
			// The customer code falls back to the customer id as text when intCode is missing, as
			// in the other senders.
			customer.put("code", Objects.nonNull(kupci.getIntCode()) ? kupci.getIntCode() : String.valueOf(saldkont.getIdKupca()));
			customer.put("name", kupci.getPriimekAndIme());
			customer.put("address", kupci.getNaslov());
			customer.put("postCode", kupci.getPosta());
			customer.put("city", kupci.getMesto());
			customer.put("country", kupci.getNdrzava());
			customer.put("taxNumber", kupci.getDavcnaStevilkaBrezZnakov());
			document.put("customer", customer);
		}
		List<Map<String, Object>> lines = new ArrayList<>();
		for (VRacunData line : invoiceDataEJB.getVRacunDataByIdSaldkont(saldkont.getIdSaldkont())) {
			Map<String, Object> item = new LinkedHashMap<>();
			// The item is the service code when present, else the article id as text; the
			// description may stay null when neither comment nor NnstomarOpis is set.
			item.put("item", Objects.nonNull(line.getStoritveStoritev()) ? line.getStoritveStoritev() : String.valueOf(line.getObracunIdArtikel()));
			item.put("description", Objects.nonNull(line.getKomentar()) ? line.getKomentar() : line.getNnstomarOpis());
			item.put("quantity", line.getKolicina());
			item.put("netPrice", line.getCenabd());
			item.put("discount", line.getPopust());
			item.put("taxCode", line.getDavekExtId());
			item.put("taxRate", line.getDavStopnja());
			item.put("netAmount", line.getNeto());
			item.put("taxAmount", line.getZnDavka());
			// Net, tax and gross amounts are copied from VRacunData as they are; nothing is
			// recomputed or checked against the header amount.
			item.put("grossAmount", line.getZnesek());
			lines.add(item);
		}
		document.put("lines", lines);
		return document;
	}
}
