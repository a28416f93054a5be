/*
 * A list entry made of a Long id and a desctiption string, both set through setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class ListClassData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String desctiption;

	public void setId(Long id) {
		this.id = id;
	}

	public void setDesctiption(String desctiption) {
		this.desctiption = desctiption;
	}
}
