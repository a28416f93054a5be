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
@Table(name = "MENU_ORDER")
public class MenuOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMenuOrder;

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
}
