/*
 * Serializable wrapper that exposes its list of D365Payment, named value, through getValue without
 * copying it.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.util.List;

public class D365PaymentsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<D365Payment> value;

	public List<D365Payment> getValue() {
		return value;
	}
}
