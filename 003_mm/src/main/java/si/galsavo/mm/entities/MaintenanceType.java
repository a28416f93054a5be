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
@Table(name = "MAINTENANCE_TYPE")
public class MaintenanceType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMaintenanceType;

	@Id
	@SequenceGenerator(name = "MAINTENANCE_TYPE_IDMAINTENANCETYPE_GENERATOR", sequenceName = "MAINTENANCE_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MAINTENANCE_TYPE_IDMAINTENANCETYPE_GENERATOR")
	@Column(name = "ID_MAINTENANCE_TYPE")
	public Long getIdMaintenanceType() {
		return idMaintenanceType;
	}

	public void setIdMaintenanceType(Long idMaintenanceType) {
		this.idMaintenanceType = idMaintenanceType;
	}
}
