/*
 * Serializable wrapper whose list of D365PaymentsHeader, named value, getValue returns as the
 * stored reference.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.util.List;

public class D365PaymentsHeaderResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<D365PaymentsHeader> value;

	public List<D365PaymentsHeader> getValue() {
		return value;
	}
}
