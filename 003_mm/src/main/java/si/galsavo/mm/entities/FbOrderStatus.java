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
@Table(name = "FB_ORDER_STATUS")
public class FbOrderStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbOrderStatus;

	@Id
	@SequenceGenerator(name = "FB_ORDER_STATUS_IDFBORDERSTATUS_GENERATOR", sequenceName = "FB_ORDER_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_ORDER_STATUS_IDFBORDERSTATUS_GENERATOR")
	@Column(name = "ID_FB_ORDER_STATUS")
	public Long getIdFbOrderStatus() {
		return idFbOrderStatus;
	}

	public void setIdFbOrderStatus(Long idFbOrderStatus) {
		this.idFbOrderStatus = idFbOrderStatus;
	}
}
