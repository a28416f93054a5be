/*
 * Names one kind of crane plan by a String id and a description, with a customerCheckin flag that
 * reads false until set true; it has setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class CranePlanType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	private boolean customerCheckin;

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCustomerCheckin(boolean customerCheckin) {
		this.customerCheckin = customerCheckin;
	}
}
