/*
 * Serializable holder for a list of MStoritve services, which it only exposes for reading; the
 * class itself has no constructor argument or setter that fills the list.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.MStoritve;

public class InvoiceGeneratorResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MStoritve> services;

	public List<MStoritve> getServices() {
		return services;
	}
}
