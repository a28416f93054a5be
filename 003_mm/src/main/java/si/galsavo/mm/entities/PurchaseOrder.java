/*
 * Maps PURCHASE_ORDER to an entity holding only its generated id.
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

/**
 * A purchase order.
 */
@Entity
@Table(name = "PURCHASE_ORDER")
public class PurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is drawn from PURCHASE_ORDER_SEQ, one value per insert because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "PURCHASE_ORDER_ID_GENERATOR", sequenceName = "PURCHASE_ORDER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PURCHASE_ORDER_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
