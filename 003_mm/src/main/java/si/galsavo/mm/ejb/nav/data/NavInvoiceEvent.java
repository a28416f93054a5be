/*
 * Serializable event that pairs a Saldkont record with its RacunData lines, both set only through
 * the constructor.
 */
package si.galsavo.mm.ejb.nav.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;

public class NavInvoiceEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Saldkont saldkont;
	private List<RacunData> lines;

	public NavInvoiceEvent(Saldkont saldkont, List<RacunData> lines) {
		this.saldkont = saldkont;
		this.lines = lines;
	}
}
