/*
 * Serializable holder of one Long id, readable through getId but never set in this class.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoKnjizbaResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}
}
