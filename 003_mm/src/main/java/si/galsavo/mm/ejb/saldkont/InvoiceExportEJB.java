/*
 * Marks invoices and bookkeeping entries with an export number by handing them to SaldkontEJB and
 * KnjizbaEJB. It also builds two export texts. One is a delimited, CRLF-ended list of invoices in
 * a period, with sums from InvoiceDataEJB. The other is a UBL e-invoice of one invoice, written
 * into a StringBuilder by small static helpers that skip blank values and escape markup
 * characters. The bean keeps no state of its own beyond its injected collaborators, so the three
 * kinds of call can be made in any order.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Exports of issued invoices: marking them exported, a delimited text list for an outside
 * bookkeeping program, and the UBL 2.1 e-invoice (Croatian CIUS) of one invoice.
 */
@Stateless
@LocalBean
public class InvoiceExportEJB implements InvoiceExportEJBLocal {

	/**
	 * Used only to find the bookkeeping entries to mark and the invoices of the export period.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	@Override
	public void markSaldkontsAsExported(MarinaProxy marinaProxy, Long exportNumber, List<Long> idSaldkontList) {
		// Each id is updated with its own call, in list order; an empty list changes nothing, and
		// a null list throws NullPointerException in the loop.
		for (Long idSaldkont : idSaldkontList) {
			saldkontEJB.updateSaldkontExportNr(marinaProxy, idSaldkont, exportNumber);
		}
	}

	@Override
	public void markKnjizbaAsExportedByIdMasterAndTipknj(MarinaProxy marinaProxy, Long exportNumber, Long idmaster, String tipknj) {
		// Every entry with both the given master id and the given type is loaded, and the whole
		// list is marked with the one export number.
		List<Knjizbe> entries = em.createQuery("SELECT K FROM Knjizbe K WHERE K.idmaster = :idmaster AND K.tipknj = :tipknj", Knjizbe.class)
				.setParameter("idmaster", idmaster).setParameter("tipknj", tipknj).getResultList();
		knjizbaEJB.updateKnjizbeExportNr(marinaProxy, entries, exportNumber);
	}

	/**
	 * One line an invoice of the export record types in the period, with a header line; the
	 * fields are split by the setting KnjizbaExportFileDelimiter (TAB, or the character itself).
	 */
	@Override
	public String generateExportStringForInvoices(MarinaProxy marinaProxy, Date dateFrom, Date dateTo) {
		String delimiter = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.KNJIZBA_EXPORT_FILE_DELIMITER);
		// A blank setting or "TAB" in any case and with surrounding spaces becomes a tab; any
		// other value is used untrimmed, so ";" splits fields by a semicolon.
		delimiter = StringUtils.isBlank(delimiter) || "TAB".equalsIgnoreCase(delimiter.trim()) ? "\t" : delimiter;
		// The header has eleven columns, in the same order as the values joined for each invoice
		// below, and every line, the header included, ends with CRLF.
		StringBuilder export = new StringBuilder(String.join(delimiter, "DOCUMENT", "TYPE", "DATE", "DUE_DATE", "CUSTOMER", "NAME", "TAX_NUMBER",
				"CURRENCY", "NET", "TAX", "AMOUNT")).append("\r\n");
		List<String> recordTypes = knjizbaEJB.getAllExportRecordTypes();
		// With no export record types the query is not run and the text holds only the header
		// line.
		List<Saldkont> invoices = recordTypes.isEmpty() ? new ArrayList<>() : em.createNamedQuery(Saldkont.QUERY_NAME_GET_ALL_BY_DATE_ORG_AND_RECORD_TYPES_WITH_STORNO, Saldkont.class)
				.setParameter("datumOd", dateFrom).setParameter("datumDo", dateTo).setParameter("vrstaRacunaList", recordTypes).getResultList();
		for (Saldkont invoice : invoices) {
			// Without a customer id, or when no customer is found, the CUSTOMER, NAME and
			// TAX_NUMBER columns stay empty.
			Kupci kupci = Objects.isNull(invoice.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, invoice.getIdKupca());
			BigDecimal neto = invoiceDataEJB.getSumNetoByIdSaldkont(invoice.getIdSaldkont());
			// CUSTOMER is the customer's internal code, or the numeric customer id when no code is
			// set; AMOUNT is the invoice's amount due, not net plus tax.
			export.append(String.join(delimiter, text(invoice.getNRacuna()), text(invoice.getVrstaRacuna()), date(invoice.getDatum()),
					date(invoice.getDatumValutacije()), Objects.isNull(kupci) ? "" : text(Objects.nonNull(kupci.getIntCode()) ? kupci.getIntCode()
							: String.valueOf(invoice.getIdKupca())), Objects.isNull(kupci) ? "" : text(kupci.getPriimekAndIme()),
					Objects.isNull(kupci) ? "" : text(kupci.getDavcnaStevilkaBrezZnakov()), text(invoice.getValutaRn()), amount(neto),
					amount(invoiceDataEJB.getSumVatByIdSaldkont(invoice.getIdSaldkont())), amount(invoice.getZaPlacilo()))).append("\r\n");
		}
		return export.toString();
	}

	private static String text(String value) {
		return StringUtils.emptyIfNullWithNoLineBreaks(value);
	}

	private static String date(Date value) {
		// LocalDate.toString gives the ISO form year-month-day, and a missing date leaves the
		// field empty.
		return Objects.isNull(value) ? "" : DateUtils.convertDateToLocalDate(value).toString();
	}

	private static String amount(BigDecimal value) {
		// Rounds half up to two decimals and prints without exponent, so 12.345 becomes "12.35"
		// and a value held as 1E+3 becomes "1000.00"; e-invoice quantities are printed the same
		// way.
		return NumberUtils.zeroIfNull(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The invoice as a UBL 2.1 Invoice (a credit note when its total is negative), with seller,
	 * buyer, lines, VAT breakdown per rate and the amount due.
	 */
	@Override
	public String createCroatianEInvoiceFromSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) throws IrmException {
		// The invoice is reloaded by id, so only the id of the argument is used; a null argument
		// or an unknown id throws IrmException.
		Saldkont invoice = Objects.isNull(saldkont) ? null : utilsEJB.findEntity(Saldkont.class, saldkont.getIdSaldkont());
		if (Objects.isNull(invoice)) {
			throw new IrmException("The invoice does not exist.");
		}
		// When no company is found for the invoice location, the seller party is written with no
		// name, address or tax elements, because element skips blanks.
		Nnfirma company = companyEJB.getCompany(invoice.getNnlocationId());
		Kupci kupci = Objects.isNull(invoice.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, invoice.getIdKupca());
		// A blank invoice currency falls back to the home currency setting; the chosen code is
		// repeated on every amount.
		String currency = StringUtils.isBlank(invoice.getValutaRn()) ? settingsEJB.getHomeCurrency(false) : invoice.getValutaRn().trim();
		List<VRacunData> lines = invoiceDataEJB.getVRacunDataByIdSaldkont(invoice.getIdSaldkont());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<Invoice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:Invoice-2\" ")
				.append("xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\" ")
				.append("xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">\n");
		element(xml, "cbc:CustomizationID", "urn:cen.eu:en16931:2017#compliant#urn:mfin.gov.hr:cius-2025:1.0");
		element(xml, "cbc:ProfileID", "P1");
		element(xml, "cbc:ID", invoice.getNRacuna());
		element(xml, "cbc:IssueDate", date(invoice.getDatum()));
		// Without a value date the due date equals the issue date.
		element(xml, "cbc:DueDate", date(Objects.nonNull(invoice.getDatumValutacije()) ? invoice.getDatumValutacije() : invoice.getDatum()));
		// A negative amount due gives type code 381 and any other amount 380.
		element(xml, "cbc:InvoiceTypeCode", NumberUtils.isSmallerThanZero(invoice.getZaPlacilo()) ? "381" : "380");
		element(xml, "cbc:DocumentCurrencyCode", currency);
		// The seller's postal code is passed as null, so its PostalZone element is always left
		// out.
		party(xml, "cac:AccountingSupplierParty", Objects.isNull(company) ? null : company.getFirma(), Objects.isNull(company) ? null : company.getNaslov(),
				Objects.isNull(company) ? null : company.getMesto(), null, Objects.isNull(company) ? null : company.getDavcnaStevilka());
		party(xml, "cac:AccountingCustomerParty", Objects.isNull(kupci) ? null : kupci.getPriimekAndIme(), Objects.isNull(kupci) ? null : kupci.getNaslov(),
				Objects.isNull(kupci) ? null : kupci.getMesto(), Objects.isNull(kupci) ? null : kupci.getPosta(),
				Objects.isNull(kupci) ? null : kupci.getDavcnaStevilkaBrezZnakov());
		// PaymentMeans, with fixed code 30, is written only when the invoice has a payment
		// reference.
		if (StringUtils.isNotBlank(invoice.getSklic())) {
			xml.append("<cac:PaymentMeans>");
			element(xml, "cbc:PaymentMeansCode", "30");
			element(xml, "cbc:PaymentID", invoice.getSklic());
			xml.append("</cac:PaymentMeans>\n");
		}
		// Each value holds two running sums, index 0 net and index 1 tax; TreeMap compares rates
		// with compareTo, so 25 and 25.00 share one entry and subtotals come out in ascending rate
		// order.
		Map<BigDecimal, BigDecimal[]> vat = new TreeMap<>();
		BigDecimal net = BigDecimal.ZERO;
		for (VRacunData line : lines) {
			// A missing rate counts as zero. Example: lines of 100 net and 25 tax at 25.00, 40 and
			// 10 at 25, and 50 and 0 with no rate give buckets 0 = [50, 0] and 25 = [140, 35],
			// with net 190.
			BigDecimal rate = NumberUtils.zeroIfNull(line.getDavStopnja()).stripTrailingZeros();
			BigDecimal[] sums = vat.computeIfAbsent(rate, r -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
			sums[0] = sums[0].add(NumberUtils.zeroIfNull(line.getNeto()));
			sums[1] = sums[1].add(NumberUtils.zeroIfNull(line.getZnDavka()));
			net = net.add(NumberUtils.zeroIfNull(line.getNeto()));
		}
		// The tax total is the sum of the bucket taxes, 35 in the example, so it matches the
		// subtotals written below it.
		BigDecimal tax = vat.values().stream().map(s -> s[1]).reduce(BigDecimal.ZERO, BigDecimal::add);
		xml.append("<cac:TaxTotal>");
		money(xml, "cbc:TaxAmount", tax, currency);
		for (Map.Entry<BigDecimal, BigDecimal[]> entry : vat.entrySet()) {
			xml.append("<cac:TaxSubtotal>");
			money(xml, "cbc:TaxableAmount", entry.getValue()[0], currency);
			money(xml, "cbc:TaxAmount", entry.getValue()[1], currency);
			taxCategory(xml, "cac:TaxCategory", entry.getKey());
			xml.append("</cac:TaxSubtotal>");
		}
		xml.append("</cac:TaxTotal>\n<cac:LegalMonetaryTotal>");
		// Line and tax-exclusive totals are both the summed line net, and the tax-inclusive total
		// adds the tax (190 + 35 = 225 in the example).
		money(xml, "cbc:LineExtensionAmount", net, currency);
		money(xml, "cbc:TaxExclusiveAmount", net, currency);
		money(xml, "cbc:TaxInclusiveAmount", net.add(tax), currency);
		// The payable amount is the invoice's stored amount due, not recomputed from the lines.
		money(xml, "cbc:PayableAmount", invoice.getZaPlacilo(), currency);
		xml.append("</cac:LegalMonetaryTotal>\n");
		// Lines are numbered from 1 in the order the rows were returned.
		int number = 1;
		for (VRacunData line : lines) {
			xml.append("<cac:InvoiceLine>");
			element(xml, "cbc:ID", String.valueOf(number++));
			xml.append("<cbc:InvoicedQuantity unitCode=\"H87\">").append(amount(line.getKolicina())).append("</cbc:InvoicedQuantity>");
			money(xml, "cbc:LineExtensionAmount", line.getNeto(), currency);
			xml.append("<cac:Item>");
			// The item name is the line comment, else the article description, else the charge
			// description; if all three are blank no Name element is written.
			element(xml, "cbc:Name", StringUtils.isNotBlank(line.getKomentar()) ? line.getKomentar()
					: StringUtils.isNotBlank(line.getNnstomarOpis()) ? line.getNnstomarOpis() : line.getObracunOpis());
			taxCategory(xml, "cac:ClassifiedTaxCategory", NumberUtils.zeroIfNull(line.getDavStopnja()));
			xml.append("</cac:Item><cac:Price>");
			money(xml, "cbc:PriceAmount", line.getCenabd(), currency);
			xml.append("</cac:Price></cac:InvoiceLine>\n");
		}
		return xml.append("</Invoice>\n").toString();
	}

	/**
	 * EndpointID and PartyTaxScheme appear only with a tax number, whose VAT id is the number
	 * prefixed with "HR"; the country code is fixed to HR for both parties.
	 */
	private static void party(StringBuilder xml, String tag, String name, String street, String city, String postCode, String taxNumber) {
		xml.append('<').append(tag).append("><cac:Party>");
		if (StringUtils.isNotBlank(taxNumber)) {
			xml.append("<cbc:EndpointID schemeID=\"9934\">").append(escape(taxNumber)).append("</cbc:EndpointID>");
		}
		xml.append("<cac:PostalAddress>");
		element(xml, "cbc:StreetName", street);
		element(xml, "cbc:CityName", city);
		element(xml, "cbc:PostalZone", postCode);
		xml.append("<cac:Country><cbc:IdentificationCode>HR</cbc:IdentificationCode></cac:Country></cac:PostalAddress>");
		if (StringUtils.isNotBlank(taxNumber)) {
			xml.append("<cac:PartyTaxScheme>");
			element(xml, "cbc:CompanyID", "HR" + taxNumber);
			xml.append("<cac:TaxScheme><cbc:ID>VAT</cbc:ID></cac:TaxScheme></cac:PartyTaxScheme>");
		}
		xml.append("<cac:PartyLegalEntity>");
		element(xml, "cbc:RegistrationName", name);
		xml.append("</cac:PartyLegalEntity></cac:Party></").append(tag).append(">\n");
	}

	private static void taxCategory(StringBuilder xml, String tag, BigDecimal rate) {
		xml.append('<').append(tag).append('>');
		// A zero rate is category Z and any other rate S; callers turn a missing rate into zero
		// first.
		element(xml, "cbc:ID", rate.signum() == 0 ? "Z" : "S");
		// The percent loses trailing zeros, so 25.00 prints as "25" and 5.50 as "5.5".
		element(xml, "cbc:Percent", rate.stripTrailingZeros().toPlainString());
		xml.append("<cac:TaxScheme><cbc:ID>VAT</cbc:ID></cac:TaxScheme></").append(tag).append('>');
	}

	private static void money(StringBuilder xml, String tag, BigDecimal value, String currency) {
		// Unlike element, an amount element is always written, with the value rounded as in
		// amount.
		xml.append('<').append(tag).append(" currencyID=\"").append(escape(currency)).append("\">").append(amount(value)).append("</").append(tag).append('>');
	}

	private static void element(StringBuilder xml, String tag, String value) {
		// A blank or null value writes nothing at all, so optional UBL elements simply vanish.
		if (StringUtils.isNotBlank(value)) {
			xml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
		}
	}

	private static String escape(String value) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again; "A&B<C" becomes "A&amp;B&lt;C".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
