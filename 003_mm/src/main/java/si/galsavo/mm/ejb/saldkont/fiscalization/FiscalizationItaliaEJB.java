/*
 * Builds the invoice XML as text in one pass over a StringBuilder, in this order: transmission
 * header, seller, buyer, document data, one line per invoice row, a VAT summary per rate, and
 * payment details. The data comes from the Saldkont, the company of its location, the optional
 * Kupci buyer, settings and the VRacunData rows. The helpers el, sede and amount write the
 * elements. el drops any element whose value is blank, so missing optional data leaves no tag at
 * all instead of an empty one.
 */
package si.galsavo.mm.ejb.saldkont.fiscalization;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The Italian electronic invoice (FatturaPA 1.2, format FPR12) of a transaction, to be passed to
 * the exchange system (SdI): seller with its REA registration from the FiscIt settings, buyer,
 * lines, VAT summary per rate and the payment due. A buyer outside Italy gets the recipient code
 * XXXXXXX, others 0000000 (delivery by the buyer's registered channel).
 */
@Stateless
@LocalBean
public class FiscalizationItaliaEJB implements FiscalizationItaliaEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	@Override
	public String getFatturaPaXml(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// A missing record yields null instead of a document.
		if (Objects.isNull(saldkont)) {
			return null;
		}
		Nnfirma company = companyEJB.getCompany(saldkont.getNnlocationId());
		// No idKupca means no buyer; the buyer's name, tax code and address elements then fall
		// away or get placeholders.
		Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		// Buyer country is IT when there is no buyer or the country is blank. Otherwise it is
		// trimmed, upper-cased and limited to two characters, so " si" becomes SI.
		String country = Objects.isNull(kupci) || StringUtils.isBlank(kupci.getNdrzava()) ? "IT" : StringUtils.getMaxLengthString(kupci.getNdrzava().trim().toUpperCase(), 2);
		// Only the digits of the company tax number are kept, so "IT-123 456" gives 123456. With
		// no company the code is empty and el leaves IdCodice out.
		String companyVat = Objects.isNull(company) ? "" : StringUtils.getOnlyDigitsFromString(StringUtils.emptyIfNull(company.getDavcnaStevilka()));
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<p:FatturaElettronica versione=\"FPR12\" ")
				.append("xmlns:p=\"http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2\">\n<FatturaElettronicaHeader>");
		x.append("<DatiTrasmissione><IdTrasmittente>");
		el(x, "IdPaese", "IT");
		el(x, "IdCodice", companyVat);
		x.append("</IdTrasmittente>");
		// The record id serves as the transmission sequence number.
		el(x, "ProgressivoInvio", String.valueOf(idSaldkont));
		el(x, "FormatoTrasmissione", "FPR12");
		// Depends on the derived country, so a buyer with a blank country counts as Italian and
		// gets 0000000.
		el(x, "CodiceDestinatario", "IT".equals(country) ? "0000000" : "XXXXXXX");
		x.append("</DatiTrasmissione>\n<CedentePrestatore><DatiAnagrafici><IdFiscaleIVA>");
		el(x, "IdPaese", "IT");
		el(x, "IdCodice", companyVat);
		x.append("</IdFiscaleIVA><Anagrafica>");
		el(x, "Denominazione", Objects.isNull(company) ? null : company.getFirma());
		x.append("</Anagrafica>");
		// An empty setting counts as missing, so RegimeFiscale falls back to RF01.
		el(x, "RegimeFiscale", setting(SNastavitveNaziv.REGIME_FISCALE, "RF01"));
		x.append("</DatiAnagrafici>");
		sede(x, Objects.isNull(company) ? null : company.getNaslov(), null, Objects.isNull(company) ? null : company.getMesto(), "IT");
		String rea = setting(SNastavitveNaziv.FISCAL_ITALY_NR_REA, null);
		// The whole REA block appears only when a REA number is set; StatoLiquidazione then
		// defaults to LN.
		if (StringUtils.isNotBlank(rea)) {
			x.append("<IscrizioneREA>");
			el(x, "Ufficio", setting(SNastavitveNaziv.FISCAL_ITALY_OFFICE, null));
			el(x, "NumeroREA", rea);
			el(x, "CapitaleSociale", setting(SNastavitveNaziv.FISCAL_ITALY_BASIC_FUNDS, null));
			el(x, "SocioUnico", setting(SNastavitveNaziv.FISCAL_ITALY_SHAREHODERS_TYPE, null));
			el(x, "StatoLiquidazione", setting(SNastavitveNaziv.FISCAL_ITALY_IN_LIQUIDATION, "LN"));
			x.append("</IscrizioneREA>");
		}
		x.append("</CedentePrestatore>\n<CessionarioCommittente><DatiAnagrafici>");
		String buyerTax = Objects.isNull(kupci) ? null : kupci.getDavcnaStevilkaBrezZnakov();
		// A tax-paying buyer with a tax number gets IdFiscaleIVA with its country. Otherwise the
		// same number goes to CodiceFiscale, which el omits when it is blank.
		if (Objects.nonNull(kupci) && kupci.isTaxPayer() && StringUtils.isNotBlank(buyerTax)) {
			x.append("<IdFiscaleIVA>");
			el(x, "IdPaese", country);
			el(x, "IdCodice", buyerTax);
			x.append("</IdFiscaleIVA>");
		} else {
			el(x, "CodiceFiscale", buyerTax);
		}
		x.append("<Anagrafica>");
		el(x, "Denominazione", Objects.isNull(kupci) ? null : kupci.getPriimekAndIme());
		x.append("</Anagrafica></DatiAnagrafici>");
		sede(x, Objects.isNull(kupci) ? null : kupci.getNaslov(), Objects.isNull(kupci) ? null : kupci.getPosta(), Objects.isNull(kupci) ? null : kupci.getMesto(), country);
		x.append("</CessionarioCommittente>\n</FatturaElettronicaHeader>\n<FatturaElettronicaBody><DatiGenerali><DatiGeneraliDocumento>");
		// A negative amount to pay makes the document TD04, a credit note, else TD01. Amounts are
		// written as absolute values, so the sign lives only in the document type.
		el(x, "TipoDocumento", NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo()) ? "TD04" : "TD01");
		el(x, "Divisa", StringUtils.isBlank(saldkont.getValutaRn()) ? "EUR" : saldkont.getValutaRn().trim());
		el(x, "Data", DateUtils.convertDateToLocalDate(saldkont.getDatum()).toString());
		el(x, "Numero", saldkont.getNRacuna());
		el(x, "ImportoTotaleDocumento", amount(NumberUtils.absoluteValue(saldkont.getZaPlacilo())));
		x.append("</DatiGeneraliDocumento></DatiGenerali>\n<DatiBeniServizi>");
		List<VRacunData> lines = invoiceDataEJB.getVRacunDataByIdSaldkont(idSaldkont);
		// TreeMap compares rates by value, so rates come out in ascending order with one summary
		// each.
		Map<BigDecimal, BigDecimal[]> summary = new TreeMap<>();
		int number = 1;
		for (VRacunData line : lines) {
			// Rounded to two decimals so the line rate and its summary key print alike, e.g. 22
			// becomes 22.00.
			BigDecimal rate = NumberUtils.zeroIfNull(line.getDavStopnja()).setScale(2, RoundingMode.HALF_UP);
			x.append("<DettaglioLinee>");
			el(x, "NumeroLinea", String.valueOf(number++));
			// Description order: the line comment, then the service description, then the
			// calculation description, then "-"; at most 1000 characters.
			el(x, "Descrizione", StringUtils.getMaxLengthString(StringUtils.isNotBlank(line.getKomentar()) ? line.getKomentar()
					: StringUtils.isNotBlank(line.getNnstomarOpis()) ? line.getNnstomarOpis() : StringUtils.defaultValueIfNull(line.getObracunOpis(), "-"), 1000));
			el(x, "Quantita", NumberUtils.zeroIfNull(line.getKolicina()).abs().setScale(2, RoundingMode.HALF_UP).toPlainString());
			el(x, "PrezzoUnitario", amount(NumberUtils.absoluteValue(line.getCenabd())));
			el(x, "PrezzoTotale", amount(NumberUtils.absoluteValue(line.getNeto())));
			el(x, "AliquotaIVA", rate.toPlainString());
			// A zero rate needs a Natura code; the same N2.2 is repeated in the matching summary.
			if (rate.signum() == 0) {
				el(x, "Natura", "N2.2");
			}
			x.append("</DettaglioLinee>\n");
			// Slot 0 sums taxable amounts and slot 1 sums tax. Two 22% lines of 100.00 and 50.00
			// with tax 22.00 and 11.00 give one summary of 150.00 and 33.00.
			BigDecimal[] sums = summary.computeIfAbsent(rate, r -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
			sums[0] = sums[0].add(NumberUtils.zeroIfNull(line.getNeto()).abs());
			sums[1] = sums[1].add(NumberUtils.zeroIfNull(line.getZnDavka()).abs());
		}
		for (Map.Entry<BigDecimal, BigDecimal[]> entry : summary.entrySet()) {
			x.append("<DatiRiepilogo>");
			el(x, "AliquotaIVA", entry.getKey().toPlainString());
			if (entry.getKey().signum() == 0) {
				el(x, "Natura", "N2.2");
			}
			el(x, "ImponibileImporto", amount(entry.getValue()[0]));
			el(x, "Imposta", amount(entry.getValue()[1]));
			el(x, "EsigibilitaIVA", "I");
			x.append("</DatiRiepilogo>\n");
		}
		x.append("</DatiBeniServizi><DatiPagamento>");
		// Fixed codes TP02, full payment, and MP05, bank transfer, whatever the record's actual
		// payment.
		el(x, "CondizioniPagamento", "TP02");
		x.append("<DettaglioPagamento>");
		el(x, "ModalitaPagamento", "MP05");
		// The due date is left out when the record has no datumValutacije.
		el(x, "DataScadenzaPagamento", Objects.isNull(saldkont.getDatumValutacije()) ? null : DateUtils.convertDateToLocalDate(saldkont.getDatumValutacije()).toString());
		el(x, "ImportoPagamento", amount(NumberUtils.absoluteValue(saldkont.getZaPlacilo())));
		return x.append("</DettaglioPagamento></DatiPagamento></FatturaElettronicaBody>\n</p:FatturaElettronica>\n").toString();
	}

	private String setting(SNastavitveNaziv naziv, String defaultValue) {
		// An empty string from the settings is treated like null, so the default applies.
		return StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(settingsEJB.getMarinaMarinaStringSetting(naziv)), defaultValue);
	}

	// CAP is five digits in Italy; abroad the code 00000 stands in for it.
	private static void sede(StringBuilder x, String street, String postCode, String city, String country) {
		x.append("<Sede>");
		// Street and city fall back to "-" when empty or null.
		el(x, "Indirizzo", StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(street), "-"));
		// Only the digits of the post code count: in Italy "00 184" gives 00184, while "1234" or
		// any foreign code gives 00000.
		String cap = StringUtils.getOnlyDigitsFromString(StringUtils.emptyIfNull(postCode));
		el(x, "CAP", "IT".equals(country) && cap.length() == 5 ? cap : "00000");
		el(x, "Comune", StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(city), "-"));
		el(x, "Nazione", country);
		x.append("</Sede>");
	}

	private static String amount(BigDecimal value) {
		// Null becomes 0.00, and values round HALF_UP to two decimals, e.g. 12.345 gives 12.35.
		return NumberUtils.zeroIfNull(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static void el(StringBuilder x, String tag, String value) {
		// Blank values produce no element at all.
		if (StringUtils.isNotBlank(value)) {
			// & is replaced first so the entities added after it are not escaped twice; quotes are
			// left as they are because values only appear as element text.
			x.append('<').append(tag).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(tag).append('>');
		}
	}
}
