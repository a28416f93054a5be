/*
 * A read-only codebook entry of five text fields. No member assigns them, so they stay null unless
 * something fills them by direct field access, as RestConverter's Gson does.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class AttachmentCodebookData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extId;
	private String code;
	private String socket;
	private String pier;
	private String description;

	public String getExtId() {
		return extId;
	}

	public String getCode() {
		return code;
	}

	public String getSocket() {
		return socket;
	}

	public String getPier() {
		return pier;
	}

	public String getDescription() {
		return description;
	}
}
