/*
 * Collects the credit notes, invoices, contacts and items a Xero call returns. Credit notes share
 * the invoice type, and nothing here fills the lists, so one never set is null.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.util.List;

public class XeroResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<XeroInvoice> creditNotes;
	private List<XeroInvoice> invoices;
	private List<XeroContact> contacts;
	private List<XeroItem> items;

	public List<XeroInvoice> getCreditNotes() {
		return creditNotes;
	}

	public List<XeroInvoice> getInvoices() {
		return invoices;
	}

	public List<XeroContact> getContacts() {
		return contacts;
	}

	public List<XeroItem> getItems() {
		return items;
	}
}
