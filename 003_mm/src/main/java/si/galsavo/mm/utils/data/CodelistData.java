package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CodelistData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long numberId;
	private String stringId;

	public void setNumberId(Long numberId) {
		this.numberId = numberId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}
}
