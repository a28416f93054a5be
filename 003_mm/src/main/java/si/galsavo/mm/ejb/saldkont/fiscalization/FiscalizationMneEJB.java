/*
 * Assembles the request as text in two StringBuilders. The loop over VRacunData rows writes the
 * Items element while summing net and VAT, both overall and per rate. The outer builder then
 * writes the header and the invoice attributes from those totals, the seller and an optional
 * buyer. It splices in the items and closes with one SameTax per rate. Attribute values go through
 * attr for escaping and amount for two-decimal text. Each call makes a fresh UUID, so two calls
 * for the same record differ in the header.
 */
package si.galsavo.mm.ejb.saldkont.fiscalization;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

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
 * The Montenegrin fiscal invoice request (RegisterInvoiceRequest) of a transaction: business unit
 * and device from the transaction's location and register, the software code from the setting
 * FiscSoftwareCode, the issuer's and buyer's tax numbers, items and the VAT groups. The request's
 * signing and sending belong to fiscalization itself.
 */
@Stateless
@LocalBean
public class FiscalizationMneEJB implements FiscalizationMneEJBLocal {

	/**
	 * Second precision with the zone offset written like +01:00.
	 */
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private CompanyEJBLocal companyEJB;

	@Override
	public String getInvoiceXml(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// A missing record yields null instead of a request.
		if (Objects.isNull(saldkont)) {
			return null;
		}
		Nnfirma company = companyEJB.getCompany(saldkont.getNnlocationId());
		Kupci kupci = Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
		// Keyed by rate and kept in ascending order; each array holds the line count, the net sum
		// and the tax sum.
		Map<BigDecimal, BigDecimal[]> sameTaxes = new TreeMap<>();
		StringBuilder items = new StringBuilder("<Items>");
		BigDecimal priceWoVat = BigDecimal.ZERO;
		BigDecimal vat = BigDecimal.ZERO;
		for (VRacunData line : invoiceDataEJB.getVRacunDataByIdSaldkont(idSaldkont)) {
			// Rounded to two decimals, so the item's VR and its SameTax key print alike.
			BigDecimal rate = NumberUtils.zeroIfNull(line.getDavStopnja()).setScale(2, RoundingMode.HALF_UP);
			BigDecimal quantity = NumberUtils.zeroIfNull(line.getKolicina());
			BigDecimal neto = NumberUtils.zeroIfNull(line.getNeto());
			BigDecimal tax = NumberUtils.zeroIfNull(line.getZnDavka());
			// Gross per line is net plus tax and feeds both PA and UPA.
			BigDecimal gross = neto.add(tax);
			// The name is cut to 50 characters and the unit defaults to kom. UPA is gross per
			// unit: gross 24.20 over quantity 2 gives 12.10. A zero quantity writes the whole
			// gross to avoid dividing by zero.
			items.append("<I N=\"").append(attr(StringUtils.getMaxLengthString(StringUtils.isNotBlank(line.getNnstomarOpis()) ? line.getNnstomarOpis()
					: StringUtils.defaultValueIfNull(line.getObracunOpis(), "-"), 50))).append("\" C=\"").append(attr(StringUtils.emptyIfNull(line.getStoritveStoritev())))
					.append("\" U=\"").append(attr(StringUtils.defaultValueIfNull(line.getObracunEnotaOsnEnota(), "kom"))).append("\" Q=\"").append(amount(quantity))
					.append("\" UPB=\"").append(amount(NumberUtils.zeroIfNull(line.getCenabd()))).append("\" UPA=\"")
					.append(amount(quantity.signum() == 0 ? gross : gross.divide(quantity, 2, RoundingMode.HALF_UP))).append("\" R=\"")
					.append(amount(NumberUtils.zeroIfNull(line.getPopust()))).append("\" RR=\"true\" PB=\"").append(amount(neto)).append("\" VR=\"")
					.append(amount(rate)).append("\" VA=\"").append(amount(tax)).append("\" PA=\"").append(amount(gross)).append("\"/>");
			BigDecimal[] sums = sameTaxes.computeIfAbsent(rate, r -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
			// Counts lines, not units: three lines at 21% give NumOfItems 3 whatever their
			// quantities.
			sums[0] = sums[0].add(BigDecimal.ONE);
			sums[1] = sums[1].add(neto);
			sums[2] = sums[2].add(tax);
			priceWoVat = priceWoVat.add(neto);
			vat = vat.add(tax);
		}
		items.append("</Items>");
		// Creation date first, else the document date; if both are null the next line fails.
		Date created = Objects.nonNull(saldkont.getDatumKreiranja()) ? saldkont.getDatumKreiranja() : saldkont.getDatum();
		// Uses the server's default zone; the same value fills SendDateTime and IssueDateTime.
		String issued = created.toInstant().atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS).format(DATE_TIME);
		// InvNum joins location, invoice number, the creation year and register with slashes, e.g.
		// BU1/15/<year>/TC1. IsIssuerInVAT is true only when the summed VAT is non-zero. TotPrice
		// and the single ACCOUNT payment come from zaPlacilo, not from the line sums.
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RegisterInvoiceRequest xmlns=\"https://efi.tax.gov.me/fs/schema\" Id=\"Request\" Version=\"1\">")
				.append("<Header SendDateTime=\"").append(issued).append("\" UUID=\"").append(UUID.randomUUID()).append("\"/>")
				.append("<Invoice TypeOfInv=\"NONCASH\" IsSimplifiedInv=\"false\" IssueDateTime=\"").append(issued).append("\" InvNum=\"")
				.append(attr(StringUtils.emptyIfNull(saldkont.getLokac()))).append('/').append(attr(StringUtils.emptyIfNull(saldkont.getNRacuna()))).append('/')
				.append(created.toInstant().atZone(ZoneId.systemDefault()).getYear()).append('/').append(attr(StringUtils.emptyIfNull(saldkont.getBlagajna())))
				.append("\" InvOrdNum=\"").append(attr(StringUtils.emptyIfNull(saldkont.getNRacuna()))).append("\" TCRCode=\"").append(attr(StringUtils.emptyIfNull(saldkont.getBlagajna())))
				.append("\" IsIssuerInVAT=\"").append(vat.signum() != 0).append("\" TotPriceWoVAT=\"").append(amount(priceWoVat)).append("\" TotVATAmt=\"")
				.append(amount(vat)).append("\" TotPrice=\"").append(amount(NumberUtils.zeroIfNull(saldkont.getZaPlacilo()))).append("\" OperatorCode=\"")
				.append(attr(StringUtils.emptyIfNull(saldkont.getUserKreiranja()))).append("\" BusinUnitCode=\"").append(attr(StringUtils.emptyIfNull(saldkont.getLokac())))
				.append("\" SoftCode=\"").append(attr(StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.FISCALIZATION_SOFTWARE_CODE))))
				.append("\" IIC=\"").append(attr(StringUtils.emptyIfNull(saldkont.getZastitniKod()))).append("\" IsReverseCharge=\"false\">")
				.append("<PayMethods><PayMethod Type=\"ACCOUNT\" Amt=\"").append(amount(NumberUtils.zeroIfNull(saldkont.getZaPlacilo()))).append("\"/></PayMethods>")
				.append("<Currency Code=\"").append(attr(StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(saldkont.getValutaRn()), "EUR"))).append("\" ExRate=\"1\"/>");
		// The company's tax number is passed as stored, while the buyer's comes without
		// separators. The seller's country is fixed as MNE.
		party(x, "Seller", Objects.isNull(company) ? null : company.getDavcnaStevilka(), Objects.isNull(company) ? null : company.getFirma(),
				Objects.isNull(company) ? null : company.getNaslov(), Objects.isNull(company) ? null : company.getMesto(), "MNE");
		// Without a Kupci record the Buyer element is left out.
		if (Objects.nonNull(kupci)) {
			party(x, "Buyer", kupci.getDavcnaStevilkaBrezZnakov(), kupci.getPriimekAndIme(), kupci.getNaslov(), kupci.getMesto(),
					StringUtils.defaultValueIfNull(StringUtils.nullIfEmpty(kupci.getNdrzava()), "MNE"));
		}
		// Items are spliced after the parties, then the per-rate groups follow.
		x.append(items).append("<SameTaxes>");
		for (Map.Entry<BigDecimal, BigDecimal[]> entry : sameTaxes.entrySet()) {
			x.append("<SameTax NumOfItems=\"").append(entry.getValue()[0].intValue()).append("\" PriceBefVAT=\"").append(amount(entry.getValue()[1]))
					.append("\" VATRate=\"").append(amount(entry.getKey())).append("\" VATAmt=\"").append(amount(entry.getValue()[2])).append("\"/>");
		}
		return x.append("</SameTaxes></Invoice></RegisterInvoiceRequest>\n").toString();
	}

	private static void party(StringBuilder x, String tag, String taxNumber, String name, String address, String town, String country) {
		// IDType is fixed to TIN for both parties.
		x.append('<').append(tag).append(" IDType=\"TIN\" IDNum=\"").append(attr(StringUtils.emptyIfNull(taxNumber))).append("\" Name=\"")
				.append(attr(StringUtils.emptyIfNull(name))).append("\" Address=\"").append(attr(StringUtils.emptyIfNull(address))).append("\" Town=\"")
				.append(attr(StringUtils.emptyIfNull(town))).append("\" Country=\"").append(attr(country)).append("\"/>");
	}

	private static String amount(BigDecimal value) {
		// No null handling: every caller passes a value already replaced by zero when missing.
		// HALF_UP turns 3.005 into 3.01.
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String attr(String value) {
		// Escapes quotes as well, since each value sits inside a double-quoted attribute. Callers
		// pass non-null strings only.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
