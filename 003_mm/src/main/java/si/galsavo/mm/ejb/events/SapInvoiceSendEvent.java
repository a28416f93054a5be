/*
 * Serializable event carrying a MarinaProxy and a Saldkont, both set once in the constructor and
 * exposed through getters only.
 */
package si.galsavo.mm.ejb.events;

import java.io.Serializable;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

public class SapInvoiceSendEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private MarinaProxy marinaProxy;
	private Saldkont saldkont;

	public SapInvoiceSendEvent(MarinaProxy marinaProxy, Saldkont saldkont) {
		this.marinaProxy = marinaProxy;
		this.saldkont = saldkont;
	}

	public MarinaProxy getMarinaProxy() {
		return marinaProxy;
	}

	public Saldkont getSaldkont() {
		return saldkont;
	}
}
