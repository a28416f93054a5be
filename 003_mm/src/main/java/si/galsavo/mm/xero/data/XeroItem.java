/*
 * Carries one Xero item: its id, description and code, set through the constructor or the setters;
 * only the id can be read back.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String itemId;

	public XeroItem() {
	}

	/**
	 * The arguments run id, description, code, which is the reverse of the field order.
	 */
	public XeroItem(String itemId, String description, String code) {
		this.itemId = itemId;
		this.description = description;
		this.code = code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
