package si.galsavo.mmrest.mades.data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;

/**
 * An invoice as it is sent to NAV: the document of a saldkont with its lines, the customer's NAV
 * code and the department (profit center) it is booked to. Credit documents name the invoice they
 * apply to.
 */
public class NavSalesInvoice {

	private Long documentId;
	private String documentType = NavInvoiceType.INVOICE.getCode();
	private String documentNo;
	private String customerNo;
	private String department;
	private Date postingDate;
	private Date dueDate;
	private String currencyCode;
	private BigDecimal amount;
	private String applyToInvoiceNo;
	private List<RacunData> lines;

	public NavSalesInvoice(Saldkont saldkont, List<RacunData> lines, String department, String customerNo) {
		this.documentId = saldkont.getIdSaldkont();
		this.documentNo = saldkont.getNRacuna();
		this.postingDate = saldkont.getDatum();
		this.dueDate = saldkont.getValutaPlacila();
		this.currencyCode = saldkont.getValutaRn();
		this.amount = saldkont.getZaPlacilo();
		this.lines = lines;
		this.department = department;
		this.customerNo = customerNo;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public void setApplyToInvoiceNo(String applyToInvoiceNo) {
		this.applyToInvoiceNo = applyToInvoiceNo;
	}

	public enum NavInvoiceType {
		INVOICE("Invoice"),
		CREDIT("Credit Memo");

		private final String code;

		private NavInvoiceType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
