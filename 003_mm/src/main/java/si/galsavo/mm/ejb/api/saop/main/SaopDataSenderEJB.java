/*
 * The one-argument sendSaldkont is the entry point: it sends the document's own entries and then,
 * for an invoice by post or a register invoice transaction, each prepayment closing, every one
 * through the three-argument overload. That overload picks the entries and the link table by
 * whether a SaldkontZap id is given, stops at links already OK, stores the JSON from getJournal on
 * the link, checks that debit and credit agree, posts, then marks the link OK and sets export
 * numbers on the entries and on the document or closing. Failures inside the send end as an ERROR
 * link and a log line, not as an exception to the caller.
 */
package si.galsavo.mm.ejb.api.saop.main;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.accounting.AccountingSystemClient;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Sends a document's general ledger entries to SAOP as one journal (temeljnica) to the URL in the
 * setting SaopServerUrl: the document's own entries, or those of one prepayment closing. The
 * journal must balance; sent entries are marked exported, and each send is tracked in an
 * ImportLinks row.
 */
@Stateless
@LocalBean
public class SaopDataSenderEJB implements SaopDataSenderEJBLocal {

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
	private SaldkontEJBLocal saldkontEJB;

	@Override
	public List<String> getExportRecordTypesList() {
		// The record types come from the bookkeeping bean, the same source the SAP sender uses.
		return knjizbaEJB.getAllExportRecordTypes();
	}

	/**
	 * An invoice takes the closings of its prepayments along.
	 */
	@Override
	public void sendSaldkont(MarinaProxy marinaProxy, Long idSaldkont) {
		// A null id, or a lookup that yields null, ends the call with nothing sent or logged.
		Saldkont saldkont = Objects.isNull(idSaldkont) ? null : utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		// The document's own journal goes first; the null SaldkontZap id selects the SALDKONT link
		// and all of the document's entries.
		sendSaldkont(marinaProxy, saldkont, null);
		// Only invoices by post or register invoice transactions have prepayment closings sent;
		// other documents stop after their own journal.
		if (saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()) {
			for (SaldkontZap zap : em.createNamedQuery("SaldkontZap.getPrepaymentClosingsByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont).getResultList()) {
				// Each closing is sent with the prepayment's Saldkont, found by getIdPlSaldkont,
				// but keyed by the closing id, so its journal carries the prepayment's number and
				// type.
				sendSaldkont(marinaProxy, utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont()), zap.getIdSaldkontZap());
			}
		}
	}

	@Override
	public void sendSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap) {
		// id and table together key the link: document 1200 alone gives SALDKONT with 1200,
		// closing 88 gives SALDKONT_ZAP with 88.
		Long id = Objects.isNull(idSaldkontZap) ? saldkont.getIdSaldkont() : idSaldkontZap;
		String table = (Objects.isNull(idSaldkontZap) ? ImportLinks.LinkTableType.SALDKONT : ImportLinks.LinkTableType.SALDKONT_ZAP).getCode();
		// Without a closing id the entries are read with the document id as both idsaldkont and
		// idmaster; with one, only PREPAYMENT_CLOSING entries whose master is the closing id.
		List<Knjizbe> entries = Objects.isNull(idSaldkontZap)
				? em.createNamedQuery(Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER, Knjizbe.class).setParameter("idsaldkont", id)
						.setParameter("idmaster", id).getResultList()
				: em.createNamedQuery(Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER_AND_TIPKNJ, Knjizbe.class).setParameter("idmaster", id)
						.setParameter("tipknj", Knjizbe.TipKnjType.PREPAYMENT_CLOSING.getCode()).getResultList();
		// With no entries there is nothing to send: no link row is requested and nothing is
		// logged.
		if (Utils.isNullOrEmpty(entries)) {
			return;
		}
		try {
			ImportLinks link = importLinksEJB.getOrInsertImportLinksRecord(table, id.toString(), id, null,
					ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());
			if (ImportLinks.LinkStatusType.OK.getCode().equals(link.getStatus())) {
				return;
			}
			// The JSON is stored before the balance check, so an unbalanced journal is still on
			// record with its link.
			String json = RestUtils.getJsonFromObject(getJournal(saldkont, entries));
			importLinksEJB.updateImportLinksData(link.getIdImportLinks(), json);
			try {
				// Balance is debit minus credit in domestic amounts, nulls as zero; debits 100.00
				// against credits 99.99 leave 0.01, which reaches the limit and is rejected, while
				// 0.005 passes.
				BigDecimal balance = entries.stream().map(k -> NumberUtils.subtract(NumberUtils.zeroIfNull(k.getBzneseksit()),
						NumberUtils.zeroIfNull(k.getDzneseksit()))).reduce(BigDecimal.ZERO, BigDecimal::add);
				if (balance.abs().compareTo(new BigDecimal("0.01")) >= 0) {
					// Thrown as IOException so an imbalance takes the same ERROR path as a failed
					// request, before anything is posted.
					throw new IOException("The journal does not balance by " + balance);
				}
				String answer = new AccountingSystemClient(settingsEJB.getMarinaNastavitev("SaopServerUrl")).send("/temeljnice", "application/json", json);
				// After a successful post the answer is appended to the stored JSON after a line
				// separator, keeping request and reply together.
				importLinksEJB.updateImportLinksData(link.getIdImportLinks(), json + System.lineSeparator() + answer);
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), id.toString(), ImportLinks.LinkStatusType.OK.getCode(), saldkont.getNRacuna());
				// Export numbers are set only after a successful post: first on the entries, then
				// on the document or the closing, matching the key chosen above.
				knjizbaEJB.updateKnjizbeExportNr(marinaProxy, entries, 1L);
				if (Objects.isNull(idSaldkontZap)) {
					saldkontEJB.updateSaldkontExportNr(marinaProxy, saldkont.getIdSaldkont(), 1L);
				} else {
					saldkontEJB.updateSaldkontZapExportNr(marinaProxy, idSaldkontZap, 1L);
				}
			} catch (IOException | RuntimeException e) {
				// On failure the link goes to ERROR with the message, so a later call for the same
				// key builds and sends again.
				importLinksEJB.updateImportLinksExtKey(link.getIdImportLinks(), id.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				Logger.log("SAOP: " + saldkont.getNRacuna() + ": " + e.getMessage());
			}
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * The partner and its tax number are null when the document has no customer; the partner falls
	 * back to the customer id as text when intCode is missing.
	 */
	private Map<String, Object> getJournal(Saldkont saldkont, List<Knjizbe> entries) {
		Map<String, Object> journal = new LinkedHashMap<>();
		journal.put("dokument", saldkont.getNRacuna());
		journal.put("vrsta", saldkont.getVrstaRacuna());
		journal.put("datum", DateUtils.convertDateToLocalDate(saldkont.getDatum()).toString());
		Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		journal.put("partner", Objects.isNull(kupci) ? null : Objects.nonNull(kupci.getIntCode()) ? kupci.getIntCode() : String.valueOf(saldkont.getIdKupca()));
		journal.put("partnerDavcna", Objects.isNull(kupci) ? null : kupci.getDavcnaStevilkaBrezZnakov());
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Knjizbe knjizba : entries) {
			// Each account id is resolved to its Sifkont oznaka; an entry without an account, or
			// one whose lookup yields null, sends konto as null.
			Sifkont konto = Objects.isNull(knjizba.getKonto()) ? null : utilsEJB.findEntity(Sifkont.class, knjizba.getKonto());
			Map<String, Object> line = new LinkedHashMap<>();
			line.put("konto", Objects.isNull(konto) ? null : konto.getOznaka());
			// breme and dobro are the domestic amounts the balance check sums; bremeValuta and
			// dobroValuta hold the amounts in the entry's currency.
			line.put("breme", knjizba.getBzneseksit());
			line.put("dobro", knjizba.getDzneseksit());
			line.put("valuta", knjizba.getValuta());
			line.put("bremeValuta", knjizba.getBznesek());
			line.put("dobroValuta", knjizba.getDznesek());
			// Posting and value dates are sent as ISO dates, or null when the entry lacks them.
			line.put("datumKnjizbe", Objects.isNull(knjizba.getDatumk()) ? null : DateUtils.convertDateToLocalDate(knjizba.getDatumk()).toString());
			line.put("datumValute", Objects.isNull(knjizba.getDatumv()) ? null : DateUtils.convertDateToLocalDate(knjizba.getDatumv()).toString());
			line.put("stroskovnoMesto", knjizba.getProfitCenter());
			line.put("opis", knjizba.getTekst());
			lines.add(line);
		}
		journal.put("postavke", lines);
		return journal;
	}
}
