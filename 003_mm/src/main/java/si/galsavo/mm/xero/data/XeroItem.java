package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String itemId;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getItemId() {
		return itemId;
	}
}
