/*
 * Warehouse documents (SDokument): receipts and issues with their traffic lines. Store articles
 * sold on an invoice leave the warehouse on one issue; a cancelled sale comes back on a receipt.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class WarehouseDocumentEJB implements WarehouseDocumentEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	@EJB
	private WarehouseTrafficEJBLocal warehouseTrafficEJB;

	@Override
	public void cancelPosSale(MarinaProxy marinaProxy, Long idObracun, LocalDate date) {
		SObracun sale = Objects.isNull(idObracun) ? null : utilsEJB.findEntity(SObracun.class, idObracun);
		// Only a sale that exists and names an article goes back to stock; anything else is
		// skipped without error.
		if(Objects.isNull(sale) || Objects.isNull(sale.getIdArtikel())) {
			return;
		}
		// The receipt reuses the sale's description as its note. A null date is filled with the
		// current date inside insertSDokument.
		SDokument receipt = createDocument(marinaProxy, SDokument.Tip.RECEIPT, date, null, sale.getOpis());
		// The sale's quantity is booked back unchanged. The receipt type alone makes the closure
		// count it as an addition.
		insertTraffic(marinaProxy, receipt, sale.getIdArtikel(), sale.getKolicina(), sale.getOpis());
	}

	@Override
	public void insertSDokument(MarinaProxy marinaProxy, SDokument issue) {
		if(StringUtils.isBlank(issue.getIdLokacija())) {
			issue.setIdLokacija(Objects.nonNull(marinaProxy.getWarehouseId()) ? marinaProxy.getWarehouseId() : warehouseEJB.getDefaultWarehouseId());
		}
		if(Objects.isNull(issue.getDatum())) {
			issue.setDatum(utilsEJB.getCurrentDBLocalDate());
		}
		if(StringUtils.isBlank(issue.getStatus())) {
			issue.setStatus(SDokument.Status.OPEN.getCode());
		}
		// insertTraffic reads getIdDokument from the document after this insert, so the traffic
		// lines depend on this insert having given the document its id.
		utilsEJB.insertEntity(marinaProxy, issue, true);
	}

	@Override
	public void insertWarehouseDocumentsAndTrafficForStoreArticles(MarinaProxy marinaProxy, PaymentData paymentData) {
		// Invoices without store articles produce no warehouse document at all.
		if(!paymentData.isAnyStoreArticlePresentOnInvoiceDataDetails()) {
			return;
		}
		// Only detail rows that contain a store article become traffic lines, and all of them
		// share the one issue made below.
		List<PaymentData> articles = paymentData.getInvoiceDataDetails().stream().filter(PaymentData::doesContainStoreArticle).collect(Collectors.toList());
		// A missing payment date stays null here and becomes the current date in insertSDokument.
		// A null location becomes the proxy's warehouse or the default one.
		SDokument issue = createDocument(marinaProxy, SDokument.Tip.ISSUE, Objects.isNull(paymentData.getDate()) ? null : DateUtils.convertDateToLocalDate(paymentData.getDate()),
				paymentData.getLocation(), null);
		for(PaymentData article : articles) {
			insertTraffic(marinaProxy, issue, article.getIdArtikel(), article.getQuantity(), null);
		}
	}

	/**
	 * Builds the header and inserts it at once through insertSDokument, so the returned document
	 * has already had its defaults applied.
	 */
	private SDokument createDocument(MarinaProxy marinaProxy, SDokument.Tip tip, LocalDate date, String idLokacija, String opomba) {
		SDokument document = new SDokument();
		document.setTip(tip.getCode());
		document.setDatum(date);
		document.setIdLokacija(idLokacija);
		document.setOpomba(opomba);
		insertSDokument(marinaProxy, document);
		return document;
	}

	/**
	 * Makes one traffic line per article, tied to its document by id. The quantity is stored as
	 * given; its sign in the stock comes only from the document type.
	 */
	private void insertTraffic(MarinaProxy marinaProxy, SDokument document, Long idArtikel, BigDecimal kolicina, String komentar) {
		SPromet traffic = new SPromet();
		traffic.setIdDokument(document.getIdDokument());
		traffic.setIdArtikel(idArtikel);
		traffic.setKolicina(kolicina);
		traffic.setKomentar(komentar);
		warehouseTrafficEJB.insertSPromet(marinaProxy, traffic);
	}
}
