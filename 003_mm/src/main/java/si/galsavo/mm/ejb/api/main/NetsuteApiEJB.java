/*
 * sendDataToNetsuite drives one send. It loads the Saldkont, gets its outbound ImportLinks row and
 * returns early when that row is already OK. Otherwise getInvoiceRecord turns the document, its
 * customer and its VRacunData lines into nested maps, which are serialized to JSON, stored on the
 * link and posted to the record/v1/invoice path. The link row is the state carried between calls:
 * its status decides whether a later call for the same document builds and posts again.
 */
package si.galsavo.mm.ejb.api.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.accounting.AccountingSystemClient;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Sends a document to NetSuite as an invoice record (customer by external id, lines by item) to
 * the URL in the setting NetsuiteServerUrl; the answer's id becomes the link's external key. A
 * failure is kept on the ImportLinks row and logged, as the send runs after the document is stored.
 */
@Stateless
@LocalBean
public class NetsuteApiEJB implements NetsuteApiEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;

	@Override
	public void sendDataToNetsuite(MarinaProxy marinaProxy, Long idSaldkont) {
		// A null id, or a lookup that yields null, ends the call with nothing written to a link
		// and nothing logged.
		Saldkont saldkont = Objects.isNull(idSaldkont) ? null : utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		try {
			// The link is requested by table SALDKONT with the document id as text and as number,
			// passing the invoice number; its status is what the next check reads.
			ImportLinks link = importLinksEJB.getOrInsertImportLinksRecord(ImportLinks.LinkTableType.SALDKONT.getCode(), idSaldkont.toString(), idSaldkont,
					null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());
			// A link already at status OK stops here; ERROR or any other status leads to a fresh
			// build and send.
			if (ImportLinks.LinkStatusType.OK.getCode().equals(link.getStatus())) {
				return;
			}
			String json = RestUtils.getJsonFromObject(getInvoiceRecord(saldkont));
			// The payload is stored on the link before the request, so it is on record even when
			// the post fails.
			importLinksEJB.updateImportLinksData(link.getIdImportLinks(), json);
			try {
				// Failures of the post and of reading the answer are recorded on the link here; an
				// IrmException from the link calls reaches the outer handler instead, which only
				// logs it.
				String answer = new AccountingSystemClient(settingsEJB.getMarinaNastavitev("NetsuiteServerUrl")).send("/record/v1/invoice",
						"application/json", json);
				@SuppressWarnings("unchecked")
				Map<String, Object> response = RestUtils.getObjectFromJson(answer, Map.class);
				// An answer that parses to null or has no id still counts as success; the document
				// id then becomes the external key.
				Object extId = Objects.isNull(response) ? null : response.get("id");
				// A numeric id is narrowed with longValue, so a parsed 42.0 is stored as "42"
				// rather than "42.0"; any other type is stored through toString.
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), Objects.isNull(extId) ? idSaldkont.toString()
						: extId instanceof Number ? String.valueOf(((Number) extId).longValue()) : extId.toString(),
						ImportLinks.LinkStatusType.OK.getCode(), saldkont.getNRacuna());
			} catch (IOException | RuntimeException e) {
				// On failure the key falls back to the document id, the status becomes ERROR and
				// the exception message goes in place of the invoice number, so the next call
				// sends again.
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				Logger.log("NetSuite: " + saldkont.getNRacuna() + ": " + e.getMessage());
			}
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * Builds the record as LinkedHashMaps so the serializer sees keys in insertion order;
	 * externalId is MM- plus the document id, e.g. MM-1057 for document 1057.
	 */
	private Map<String, Object> getInvoiceRecord(Saldkont saldkont) {
		Map<String, Object> record = new LinkedHashMap<>();
		record.put("externalId", "MM-" + saldkont.getIdSaldkont());
		record.put("tranId", saldkont.getNRacuna());
		record.put("tranDate", DateUtils.convertDateToLocalDate(saldkont.getDatum()).toString());
		// dueDate is left out of the record when the document has none, rather than sent as null.
		if (Objects.nonNull(saldkont.getDatumValutacije())) {
			record.put("dueDate", DateUtils.convertDateToLocalDate(saldkont.getDatumValutacije()).toString());
		}
		// Map.of rejects null values, hence String.valueOf, which turns a missing currency into
		// the text "null".
		record.put("currency", Map.of("refName", String.valueOf(saldkont.getValutaRn())));
		Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		// The customer is referenced by intCode when the Kupci row has one, else by the raw
		// customer id, e.g. idKupca 310 without intCode gives externalId "310".
		record.put("entity", Map.of("externalId", Objects.nonNull(kupci) && Objects.nonNull(kupci.getIntCode()) ? kupci.getIntCode()
				: String.valueOf(saldkont.getIdKupca())));
		record.put("memo", saldkont.getKomentar());
		List<Map<String, Object>> items = new ArrayList<>();
		for (VRacunData line : invoiceDataEJB.getVRacunDataByIdSaldkont(saldkont.getIdSaldkont())) {
			Map<String, Object> item = new LinkedHashMap<>();
			// Each line's item is its service code when present, else the article id as text,
			// again kept non-null for Map.of.
			item.put("item", Map.of("externalId", Objects.nonNull(line.getStoritveStoritev()) ? line.getStoritveStoritev()
					: String.valueOf(line.getObracunIdArtikel())));
			// The line comment wins over the NnstomarOpis text as description.
			item.put("description", Objects.nonNull(line.getKomentar()) ? line.getKomentar() : String.valueOf(line.getNnstomarOpis()));
			item.put("quantity", line.getKolicina());
			item.put("rate", line.getCenabd());
			item.put("amount", line.getNeto());
			item.put("taxRate1", line.getDavStopnja());
			item.put("tax1Amt", line.getZnDavka());
			// taxCode is added only for lines that carry an external tax id.
			if (Objects.nonNull(line.getDavekExtId())) {
				item.put("taxCode", Map.of("id", line.getDavekExtId()));
			}
			items.add(item);
		}
		// The lines are nested under item.items rather than given as a bare list.
		record.put("item", Map.of("items", items));
		return record;
	}
}
