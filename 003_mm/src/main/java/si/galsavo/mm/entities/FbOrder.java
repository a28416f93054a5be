/*
 * Maps FB_ORDER rows as a JPA entity with property access: a sequence key, a location id and an
 * invoiced flag. The location is a plain Long column with no association mapped. Loading an order
 * therefore neither loads nor checks any location row.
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

@Entity
@Table(name = "FB_ORDER")
public class FbOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbOrder;
	private Long idFbLocation;
	/**
	 * Held as text rather than as a boolean, so the column value passes through unconverted.
	 */
	private String invoiced;

	@Id
	@SequenceGenerator(name = "FB_ORDER_IDFBORDER_GENERATOR", sequenceName = "FB_ORDER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_ORDER_IDFBORDER_GENERATOR")
	@Column(name = "ID_FB_ORDER")
	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	@Column(name = "ID_FB_LOCATION")
	public Long getIdFbLocation() {
		return idFbLocation;
	}

	public void setIdFbLocation(Long idFbLocation) {
		this.idFbLocation = idFbLocation;
	}

	// Y once every product of the order is invoiced.
	@Column(name = "INVOICED")
	public String getInvoiced() {
		return invoiced;
	}

	public void setInvoiced(String invoiced) {
		this.invoiced = invoiced;
	}
}
