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
@Table(name = "MAINTENANCE_STATUS")
public class MaintenanceStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMaintenanceStatus;

	@Id
	@SequenceGenerator(name = "MAINTENANCE_STATUS_IDMAINTENANCESTATUS_GENERATOR", sequenceName = "MAINTENANCE_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MAINTENANCE_STATUS_IDMAINTENANCESTATUS_GENERATOR")
	@Column(name = "ID_MAINTENANCE_STATUS")
	public Long getIdMaintenanceStatus() {
		return idMaintenanceStatus;
	}

	public void setIdMaintenanceStatus(Long idMaintenanceStatus) {
		this.idMaintenanceStatus = idMaintenanceStatus;
	}
}
