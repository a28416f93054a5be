/*
 * Each text export builds a header row and one row a record with String.join, ending every row
 * with CRLF. The EOL branch of the document and client exports hands the dates to RecordsExportXml
 * and returns its XML unchanged. getEntries feeds both the document and the journal export with
 * entries whose rExportNr is still null, chosen either by one saldkont id or by the date range.
 * Only the document export passes its entries to markExported, so the journal and client exports
 * never change export numbers and can be run again with the same result.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.xml.RecordsExportXmlLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Bookkeeping records (Knjizbe) for outside accounting programs: the period's documents, their
 * customers and the general ledger journal as delimited text (the delimiter from the setting
 * KnjizbaExportFileDelimiter), or as eExact XML for the EOL export. Exported records get the next
 * export number, so they are not exported twice.
 */
@Stateless
@LocalBean
public class KnjizbaExportEJB implements KnjizbaExportEJBLocal {

	/**
	 * Row ending for every text export, whatever the delimiter.
	 */
	private static final String NL = "\r\n";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private ApiEJBLocal apiEJB;
	@EJB
	private RecordsExportXmlLocal recordsExportXml;

	/**
	 * A link without a document of its own has nothing to send.
	 */
	@Override
	public void sendDataToExternalSystem(MarinaProxy marinaProxy, Saldkont saldkont, Long idSaldkontZap, Long idExchange) {
		if (Objects.isNull(saldkont)) {
			Logger.log("Nothing to send: the link has no document.");
			return;
		}
		// idSaldkontZap and idExchange are passed through unchanged; only saldkont is checked
		// here.
		apiEJB.sendDataToExternalSystem(marinaProxy, saldkont, idSaldkontZap, idExchange);
	}

	@Override
	public String generateExportStringForUnderlyingDocuments(MarinaProxy marinaProxy, Knjizbe param) {
		// The EOL path skips getEntries and markExported, so no export number is set when
		// exporting this way.
		if (param.getExportCustomerType() == ExportCustomerType.EOL) {
			return recordsExportXml.genEolRecordsXml(param.getExportDateFrom(), param.getExportDateTo(), null);
		}
		// false here: the document export never narrows to deferrals, whatever
		// param.getDeferralsOnly holds.
		List<Knjizbe> entries = getEntries(param, false);
		// Read once, so the header and all rows share one delimiter even if the setting changes
		// during the loop.
		String d = delimiter();
		StringBuilder export = new StringBuilder(String.join(d, "DATE", "DOCUMENT", "TYPE", "ACCOUNT", "DEBIT", "CREDIT", "CURRENCY", "PARTNER",
				"PROFIT_CENTER", "TEXT")).append(NL);
		for (Knjizbe k : entries) {
			// An entry without idSaldkont, or whose Saldkont lookup returns null, gets an empty
			// DOCUMENT column.
			Saldkont saldkont = Objects.isNull(k.getIdSaldkont()) ? null : utilsEJB.findEntity(Saldkont.class, k.getIdSaldkont());
			// Columns follow the header order: Bzneseksit is written as DEBIT and Dzneseksit as
			// CREDIT, each through amount(), so a null prints 0.00.
			export.append(String.join(d, date(k.getDatumk()), Objects.isNull(saldkont) ? "" : text(saldkont.getNRacuna()), text(k.getTipknj()),
					account(k.getKonto()), amount(k.getBzneseksit()), amount(k.getDzneseksit()), text(k.getValuta()),
					Objects.isNull(k.getPartner()) ? "" : String.valueOf(k.getPartner()), text(k.getProfitCenter()), text(k.getTekst()))).append(NL);
		}
		// Marking comes after the text is built, from the same list, so the returned file and the
		// numbered entries match.
		markExported(marinaProxy, param, entries);
		return export.toString();
	}

	@Override
	public String generateExportStringForClients(MarinaProxy marinaProxy, Knjizbe param) {
		if (param.getExportCustomerType() == ExportCustomerType.EOL) {
			// Only the from date goes to the XML generator on this path.
			return recordsExportXml.genEolClientsXml(param.getExportDateFrom());
		}
		// Customers come from any Saldkont dated in the inclusive range, each once thanks to IN,
		// ordered by id; nothing filters on export state, so a customer appears in every export
		// whose period holds one of their documents.
		List<Kupci> customers = em.createQuery("SELECT K FROM Kupci K WHERE K.id IN (SELECT S.idKupca FROM Saldkont S WHERE S.datum >= :od "
				+ "AND S.datum <= :do) ORDER BY K.id", Kupci.class).setParameter("od", param.getExportDateFrom(), TemporalType.DATE)
				.setParameter("do", param.getExportDateTo(), TemporalType.DATE).getResultList();
		String d = delimiter();
		StringBuilder export = new StringBuilder(String.join(d, "CODE", "NAME", "ADDRESS", "POST", "CITY", "COUNTRY", "TAX_NUMBER", "EMAIL")).append(NL);
		for (Kupci k : customers) {
			// CODE falls back to the numeric customer id when intCode is blank.
			export.append(String.join(d, StringUtils.isNotBlank(k.getIntCode()) ? text(k.getIntCode()) : String.valueOf(k.getId()), text(k.getPriimekAndIme()),
					text(k.getNaslov()), text(k.getPosta()), text(k.getMesto()), text(k.getNdrzava()), text(k.getDavcnaStevilkaBrezZnakov()),
					text(k.getEmail()))).append(NL);
		}
		return export.toString();
	}

	/**
	 * The general ledger journal: one line an entry, of one transaction when asked, of deferrals
	 * only when asked.
	 */
	@Override
	public String generateExportStringForJournal(MarinaProxy marinaProxy, Knjizbe param) {
		// Deferrals only applies when getDeferralsOnly is exactly TRUE; null counts as false.
		List<Knjizbe> entries = getEntries(param, Boolean.TRUE.equals(param.getDeferralsOnly()));
		// Only an explicit FALSE for exportToText forces a comma; null or TRUE uses the configured
		// delimiter, e.g. FALSE with setting ';' still gives ','.
		String d = Boolean.FALSE.equals(param.getExportToText()) ? "," : delimiter();
		StringBuilder export = new StringBuilder(String.join(d, "JOURNAL_DATE", "REFERENCE", "ACCOUNT", "DEBIT", "CREDIT", "PROFIT_CENTER", "DESCRIPTION"))
				.append(NL);
		// Running totals over the raw amounts, with nulls as zero, are rounded only in the TOTAL
		// row: two entries of 0.004 each print 0.00 but total 0.01.
		BigDecimal debit = BigDecimal.ZERO;
		BigDecimal credit = BigDecimal.ZERO;
		for (Knjizbe k : entries) {
			debit = debit.add(NumberUtils.zeroIfNull(k.getBzneseksit()));
			credit = credit.add(NumberUtils.zeroIfNull(k.getDzneseksit()));
			export.append(String.join(d, date(k.getDatumk()), String.valueOf(k.getIdmaster()), account(k.getKonto()), amount(k.getBzneseksit()),
					amount(k.getDzneseksit()), text(k.getProfitCenter()), text(k.getTekst()))).append(NL);
		}
		// The TOTAL row keeps the column count: empty date, TOTAL under REFERENCE, empty account,
		// the two sums, then empty profit centre and description.
		return export.append(String.join(d, "", "TOTAL", "", amount(debit), amount(credit), "", "")).append(NL).toString();
	}

	private List<Knjizbe> getEntries(Knjizbe param, boolean deferralsOnly) {
		// Built as text because the filter depends on idSaldkontExport: when it is set, the date
		// range is ignored. Sorting by datumk then ctrl keeps a fixed order within one day.
		String query = "SELECT K FROM Knjizbe K WHERE K.rExportNr IS NULL" + (Objects.nonNull(param.getIdSaldkontExport()) ? " AND K.idSaldkont = :id"
				: " AND K.datumk >= :od AND K.datumk <= :do") + (deferralsOnly ? " AND K.razmejitev IS NOT NULL" : "") + " ORDER BY K.datumk, K.ctrl";
		TypedQuery<Knjizbe> typed = em.createQuery(query, Knjizbe.class);
		// Parameters must match the branch chosen when the query text was built, or the query has
		// an unbound or unknown name.
		if (Objects.nonNull(param.getIdSaldkontExport())) {
			typed.setParameter("id", param.getIdSaldkontExport());
		} else {
			typed.setParameter("od", param.getExportDateFrom(), TemporalType.DATE).setParameter("do", param.getExportDateTo(), TemporalType.DATE);
		}
		return typed.getResultList();
	}

	private void markExported(MarinaProxy marinaProxy, Knjizbe param, List<Knjizbe> entries) {
		// Only an explicit TRUE marks, and an empty list is skipped so no export number is used
		// up.
		if (Boolean.TRUE.equals(param.getMarkExported()) && !entries.isEmpty()) {
			// The next number is one past the largest over all entries; with none yet the max is
			// null, so the first export gets 1.
			Long last = em.createQuery("SELECT MAX(K.rExportNr) FROM Knjizbe K", Long.class).getSingleResult();
			knjizbaEJB.updateKnjizbeExportNr(marinaProxy, entries, NumberUtils.zeroIfNull(last) + 1);
		}
	}

	private String delimiter() {
		String delimiter = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.KNJIZBA_EXPORT_FILE_DELIMITER);
		// A blank setting or TAB in any case, trimmed, gives a tab; any other value is used as is,
		// untrimmed, e.g. ' tab ' gives a tab and ';' stays ';'.
		return StringUtils.isBlank(delimiter) || "TAB".equalsIgnoreCase(delimiter.trim()) ? "\t" : delimiter;
	}

	private String account(Long konto) {
		// The entry holds the account key; the export writes the account's code (oznaka), or empty
		// when the key is null or not found.
		Sifkont sifkont = Objects.isNull(konto) ? null : utilsEJB.findEntity(Sifkont.class, konto);
		return Objects.isNull(sifkont) ? "" : text(sifkont.getOznaka());
	}

	private static String text(String value) {
		// Every text column of the three text exports goes through this one helper, so a change
		// here reaches all of them.
		return StringUtils.emptyIfNullWithNoLineBreaks(value);
	}

	private static String date(Date value) {
		// LocalDate.toString gives the ISO form yyyy-MM-dd; null prints empty.
		return Objects.isNull(value) ? "" : DateUtils.convertDateToLocalDate(value).toString();
	}

	private static String amount(BigDecimal value) {
		// Null prints 0.00; two decimals with HALF_UP, and toPlainString avoids exponent form,
		// e.g. 12.345 gives 12.35 and 1E+3 gives 1000.00.
		return NumberUtils.zeroIfNull(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
