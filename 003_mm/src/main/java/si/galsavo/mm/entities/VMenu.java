/*
 * Maps the menu view to a JPA entity holding each menu's name, description, validity dates,
 * location and activity flag, and turns it into the REST API's MenuData. Two fields exist only in
 * memory: a single menu date and whether a row may lack a location.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.MenuData;

/**
 * Read-only view V_MENU over MENU, the food and beverage menus of a location with the dates they
 * are offered on.
 */
@Entity
@Table(name = "V_MENU")
public class VMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "MENU_NAME", updatable = false)
	private String menuName;
	@Column(name = "MENU_DESCRIPTION", updatable = false)
	private String menuDescription;
	/**
	 * DATE_FROM and DATE_TO are dates without a time, read as LocalDate.
	 */
	@Column(name = "DATE_FROM", updatable = false)
	private LocalDate dateFrom;
	@Column(name = "DATE_TO", updatable = false)
	private LocalDate dateTo;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ACT", updatable = false)
	private String act;
	@Transient
	private LocalDate menuDate;
	/**
	 * A primitive boolean, so it starts as false rather than null, unlike the Boolean field of the
	 * same name in VMNnstomar.
	 */
	@Transient
	private boolean locationCanBeEmpty;

	/**
	 * Builds a new MenuData on each call with only the id, name and description. The dates,
	 * location and ACT flag are not passed on.
	 */
	public MenuData toApiData() {
		MenuData data = new MenuData();
		data.setMenuId(id);
		data.setMenuName(menuName);
		data.setMenuDescription(menuDescription);
		return data;
	}

	public Long getId() {
		return id;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuDescription() {
		return menuDescription;
	}

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public LocalDate getDateTo() {
		return dateTo;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	/**
	 * NNLOCATION_ID is marked updatable=false, so the new value is kept on this object only and an
	 * UPDATE never writes it.
	 */
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getAct() {
		return act;
	}

	/**
	 * As with the location, a changed ACT flag stays in memory.
	 */
	public void setAct(String act) {
		this.act = act;
	}

	public LocalDate getMenuDate() {
		return menuDate;
	}

	public void setMenuDate(LocalDate menuDate) {
		this.menuDate = menuDate;
	}

	public boolean isLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
}
