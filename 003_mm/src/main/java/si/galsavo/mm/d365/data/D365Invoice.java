/*
 * Serializable invoice made of one D365InvoiceHeader, a list of D365InvoiceLine and a dataAreaId.
 * The constructor takes the area and the header, and the lines stay null until setSalesOrderLines
 * attaches a list, stored by reference.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.util.List;

public class D365Invoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private D365InvoiceHeader salesOrderHeader;
	private List<D365InvoiceLine> salesOrderLines;
	private String dataAreaId;

	public D365Invoice(String dataAreaId, D365InvoiceHeader salesOrderHeader) {
		this.dataAreaId = dataAreaId;
		this.salesOrderHeader = salesOrderHeader;
	}

	public D365InvoiceHeader getSalesOrderHeader() {
		return salesOrderHeader;
	}

	public void setSalesOrderLines(List<D365InvoiceLine> salesOrderLines) {
		this.salesOrderLines = salesOrderLines;
	}
}
