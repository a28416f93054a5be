/*
 * Serializable envelope that nests one D365Invoice under the field named request.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365InvoiceRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private D365Invoice request;

	public D365InvoiceRequest(D365Invoice request) {
		this.request = request;
	}
}
