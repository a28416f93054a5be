package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String creditNotes;
	private String invoices;
	private String contacts;
	private String items;

	public String getCreditNotes() {
		return creditNotes;
	}

	public String getInvoices() {
		return invoices;
	}

	public String getContacts() {
		return contacts;
	}

	public String getItems() {
		return items;
	}
}
