/*
 * One line of a menu order: a menu id and a quantity with getters and setters, plus a menu name
 * and description that can only be set.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class MenuOrderDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuId;
	/**
	 * quantity is an Integer, so it may be null; nothing here checks that it is positive.
	 */
	private Integer quantity;
	private String menuName;
	private String menuDescription;

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuDescription(String menuDescription) {
		this.menuDescription = menuDescription;
	}
}
