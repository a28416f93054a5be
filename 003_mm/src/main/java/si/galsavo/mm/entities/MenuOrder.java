/*
 * Maps a MENU_ORDER row holding locationId, idKupca, komentar and idMenuOrderStatus under a
 * sequence-generated id. toApiData turns it into a MenuOrderData for the API layer. The status and
 * customer are kept as raw Long ids, not as entity references.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.MenuOrderData;

@Entity
@Table(name = "MENU_ORDER")
public class MenuOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMenuOrder;
	private Long locationId;
	private Long idKupca;
	private String komentar;
	private Long idMenuOrderStatus;

	/**
	 * Copies only the location, customer and comment, so the result carries neither idMenuOrder
	 * nor idMenuOrderStatus. The customer id becomes text, so 42L gives "42", and a null idKupca
	 * stays null instead of becoming the string "null".
	 */
	@Transient
	public MenuOrderData toApiData() {
		MenuOrderData data = new MenuOrderData();
		data.setLocationId(locationId);
		data.setCustomerId(Objects.isNull(idKupca) ? null : idKupca.toString());
		data.setComment(komentar);
		return data;
	}

	/**
	 * One MENU_ORDER_SEQ value is drawn per insert, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "MENU_ORDER_IDMENUORDER_GENERATOR", sequenceName = "MENU_ORDER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MENU_ORDER_IDMENUORDER_GENERATOR")
	@Column(name = "ID_MENU_ORDER")
	public Long getIdMenuOrder() {
		return idMenuOrder;
	}

	public void setIdMenuOrder(Long idMenuOrder) {
		this.idMenuOrder = idMenuOrder;
	}

	@Column(name = "LOCATION_ID")
	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	/**
	 * A plain Long with no foreign key mapping, so any value can be stored whether or not a
	 * matching MENU_ORDER_STATUS row exists.
	 */
	@Column(name = "ID_MENU_ORDER_STATUS")
	public Long getIdMenuOrderStatus() {
		return idMenuOrderStatus;
	}

	public void setIdMenuOrderStatus(Long idMenuOrderStatus) {
		this.idMenuOrderStatus = idMenuOrderStatus;
	}
}
