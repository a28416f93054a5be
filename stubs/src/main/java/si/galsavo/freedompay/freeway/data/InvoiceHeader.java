// Stand-in for the FreedomPay client library's invoice header (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class InvoiceHeader {

	private String invoiceNumber;
	private String purchaserCode;

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setPurchaserCode(String purchaserCode) {
		this.purchaserCode = purchaserCode;
	}
}
