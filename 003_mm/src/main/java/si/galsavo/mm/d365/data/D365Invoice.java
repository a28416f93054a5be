package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.util.List;

public class D365Invoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String salesOrderHeader;
	private List<D365InvoiceLine> salesOrderLines;

	public String getSalesOrderHeader() {
		return salesOrderHeader;
	}

	public void setSalesOrderLines(List<D365InvoiceLine> salesOrderLines) {
		this.salesOrderLines = salesOrderLines;
	}
}
