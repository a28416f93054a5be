/*
 * Maps a MENU_ORDER_DETAIL line, which pairs an idMenu with a quantity under an idMenuOrder. It
 * converts to and from MenuOrderDetailData, and only the menu id and quantity travel in either
 * direction. Both parent links are plain Long ids.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.MenuOrderDetailData;

@Entity
@Table(name = "MENU_ORDER_DETAIL")
public class MenuOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMenuOrderDetail;
	private Long idMenu;
	private Long idMenuOrder;
	private Integer quantity;

	/**
	 * Leaves out idMenuOrderDetail and idMenuOrder, so the API object cannot identify which order
	 * it came from.
	 */
	@Transient
	public MenuOrderDetailData toApiData() {
		MenuOrderDetailData data = new MenuOrderDetailData();
		data.setMenuId(idMenu);
		data.setQuantity(quantity);
		return data;
	}

	/**
	 * Builds a new, unsaved detail, so idMenuOrderDetail and idMenuOrder are null until set. The
	 * id comes from MENU_ORDER_DETAIL_SEQ only when the detail is persisted. A null data argument
	 * throws NullPointerException on its first getter. A toApiData result fed back here yields a
	 * detail with the same menu and quantity.
	 */
	public static MenuOrderDetail createNewObjectFromMenuOrderDetailData(MenuOrderDetailData data) {
		MenuOrderDetail detail = new MenuOrderDetail();
		detail.setIdMenu(data.getMenuId());
		detail.setQuantity(data.getQuantity());
		return detail;
	}

	@Id
	@SequenceGenerator(name = "MENU_ORDER_DETAIL_IDMENUORDERDETAIL_GENERATOR", sequenceName = "MENU_ORDER_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MENU_ORDER_DETAIL_IDMENUORDERDETAIL_GENERATOR")
	@Column(name = "ID_MENU_ORDER_DETAIL")
	public Long getIdMenuOrderDetail() {
		return idMenuOrderDetail;
	}

	public void setIdMenuOrderDetail(Long idMenuOrderDetail) {
		this.idMenuOrderDetail = idMenuOrderDetail;
	}

	@Column(name = "ID_MENU")
	public Long getIdMenu() {
		return idMenu;
	}

	public void setIdMenu(Long idMenu) {
		this.idMenu = idMenu;
	}

	@Column(name = "ID_MENU_ORDER")
	public Long getIdMenuOrder() {
		return idMenuOrder;
	}

	public void setIdMenuOrder(Long idMenuOrder) {
		this.idMenuOrder = idMenuOrder;
	}

	/**
	 * Stored as a nullable Integer with no range check, so zero, negative and null quantities all
	 * pass through unchanged.
	 */
	@Column(name = "QUANTITY")
	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
}
