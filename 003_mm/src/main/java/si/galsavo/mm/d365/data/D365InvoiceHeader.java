/*
 * Serializable invoice header with nine values set by the constructor and a tenth, salesId, that
 * only has a getter.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class D365InvoiceHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No code in this class assigns salesId, so getSalesId returns null on any header built
	 * through the constructor.
	 */
	private String salesId;
	private String customerAccount;
	private String vesselName;
	private String customerRequisition;
	private String siteId;
	private String salesOrigin;
	private String taxGroup;
	private String invoiceNumber;
	private LocalDateTime invoiceDate;
	private BigDecimal tax;

	/**
	 * tax is a BigDecimal and invoiceDate a LocalDateTime, both stored as given, with no rounding
	 * or time zone handling.
	 */
	public D365InvoiceHeader(String customerAccount, String vesselName, String customerRequisition, String siteId, String salesOrigin, String taxGroup, String invoiceNumber, LocalDateTime invoiceDate, BigDecimal tax) {
		this.customerAccount = customerAccount;
		this.vesselName = vesselName;
		this.customerRequisition = customerRequisition;
		this.siteId = siteId;
		this.salesOrigin = salesOrigin;
		this.taxGroup = taxGroup;
		this.invoiceNumber = invoiceNumber;
		this.invoiceDate = invoiceDate;
		this.tax = tax;
	}

	public String getSalesId() {
		return salesId;
	}
}
