/*
 * A code list entry keyed by a numeric id or a text id, with a description and an internal
 * description, filled through setters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CodelistData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The two id fields are independent; nothing requires exactly one of them to be set.
	 */
	private Long numberId;
	private String stringId;
	private String description;
	private String internalDescription;

	public void setNumberId(Long numberId) {
		this.numberId = numberId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
