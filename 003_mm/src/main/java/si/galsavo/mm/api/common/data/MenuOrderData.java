/*
 * Carries an order of menu items at a location: a list of detail lines, the customer and a
 * free-text comment, each with a getter and a setter.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.util.List;

public class MenuOrderData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MenuOrderDetailData> orderDetails;
	private Long locationId;
	/**
	 * customerId is a String here, while locationId and most customer ids in this package are
	 * Long.
	 */
	private String customerId;
	private String comment;

	public List<MenuOrderDetailData> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<MenuOrderDetailData> orderDetails) {
		this.orderDetails = orderDetails;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
