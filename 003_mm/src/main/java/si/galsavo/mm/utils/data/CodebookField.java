package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CodebookField implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean mandatory;
	private String fieldId;
	private boolean visible;

	public boolean isMandatory() {
		return mandatory;
	}

	public String getFieldId() {
		return fieldId;
	}

	public boolean isVisible() {
		return visible;
	}
}
