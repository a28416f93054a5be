/*
 * Maps MENU_ORDER_STATUS rows, which carry only a sequence-generated id. It also defines the
 * Status enum, whose fixed Long codes identify order states in code.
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
@Table(name = "MENU_ORDER_STATUS")
public class MenuOrderStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMenuOrderStatus;

	/**
	 * The codes are fixed at 1, 2 and 3, while the entity's id comes from MENU_ORDER_STATUS_SEQ.
	 * They agree only if the table's rows hold exactly those ids. Using Long lets them be compared
	 * by equals with Long fields such as idMenuOrderStatus.
	 */
	public enum Status {
		OPEN(1L),
		CONFIRMED(2L),
		CANCELLED(3L);

		private final Long code;

		Status(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
	}

	@Id
	@SequenceGenerator(name = "MENU_ORDER_STATUS_IDMENUORDERSTATUS_GENERATOR", sequenceName = "MENU_ORDER_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MENU_ORDER_STATUS_IDMENUORDERSTATUS_GENERATOR")
	@Column(name = "ID_MENU_ORDER_STATUS")
	public Long getIdMenuOrderStatus() {
		return idMenuOrderStatus;
	}

	public void setIdMenuOrderStatus(Long idMenuOrderStatus) {
		this.idMenuOrderStatus = idMenuOrderStatus;
	}
}
