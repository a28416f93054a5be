/*
 * The plain text of an invoice for the receipt printer of a mobile device. The invoice script
 * MOBILE (NNRACUN_SKRIPTE) holds the head of the receipt, such as the marina's name and address.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NnracunSkripte;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Builds the receipt as: the optional script head and a blank line; then the invoice number and
 * date and a blank line; then two lines per invoice row; then the total with the currency. It
 * returns null when no Saldkont has the id.
 */
@Stateless
@LocalBean
public class InvoiceScriptEJB implements InvoiceScriptEJBLocal {

	/**
	 * This is the primary key of the NnracunSkripte row whose description (getOpis) becomes the
	 * receipt head.
	 */
	private static final String MOBILE_SCRIPT = "MOBILE";
	/**
	 * A bare line feed is used on every platform, so the text is the same wherever it is built.
	 */
	private static final String NEW_LINE = "\n";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public String getInvoiceFromMobileRacunSkripte(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(invoice)) {
			return null;
		}
		Locale locale = marinaProxy.getLocale();
		StringBuilder text = new StringBuilder();
		NnracunSkripte script = utilsEJB.findEntity(NnracunSkripte.class, MOBILE_SCRIPT);
		// A missing script or a blank description only leaves out the head, so the text then
		// starts with the invoice number.
		if (Objects.nonNull(script) && StringUtils.isNotBlank(script.getOpis())) {
			text.append(script.getOpis()).append(NEW_LINE).append(NEW_LINE);
		}
		text.append(marinaProxy.getTranslation("INVOICE_NS")).append(' ').append(StringUtils.emptyIfNull(invoice.getNRacuna())).append(NEW_LINE)
				.append(FormatUtils.formatDateByLocale(invoice.getDatum(), locale)).append(NEW_LINE).append(NEW_LINE);
		// Rows come in the order the named query defines. An invoice with no rows still gives the
		// number, date and total.
		for (RacunData line : em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class).setParameter("idSaldkont", idSaldkont).getResultList()) {
			// The gross is net plus tax, with null taken as zero. For example, net 100.00 and tax
			// 22.00 print as 122.00 with two decimals.
			BigDecimal gross = NumberUtils.zeroIfNull(line.getNeto()).add(NumberUtils.zeroIfNull(line.getZnDavka()));
			// The row's invoice text is preferred, with the comment as fallback and then an empty
			// string. No unit price is printed, only the quantity, a literal " x ... " and the
			// gross.
			text.append(StringUtils.isNotBlank(line.getRnTekst()) ? line.getRnTekst() : StringUtils.emptyIfNull(line.getKomentar())).append(NEW_LINE)
					.append(FormatUtils.formatNumberByLocale(line.getKolicina(), locale)).append(" x ... ")
					.append(FormatUtils.formatCurrencyByLocale(gross, 2, locale)).append(NEW_LINE);
		}
		// The total is the invoice's payable amount, not a sum of the printed rows, so the two can
		// differ.
		text.append(NEW_LINE).append(marinaProxy.getTranslation("TOTAL_PAYABLE")).append(": ")
				.append(FormatUtils.formatCurrencyByLocale(invoice.getZaPlacilo(), 2, locale)).append(' ').append(StringUtils.emptyIfNull(invoice.getValutaRn()));
		return text.toString();
	}
}
