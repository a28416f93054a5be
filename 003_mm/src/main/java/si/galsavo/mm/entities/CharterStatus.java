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
@Table(name = "CHARTER_STATUS")
public class CharterStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCharterStatus;

	@Id
	@SequenceGenerator(name = "CHARTER_STATUS_IDCHARTERSTATUS_GENERATOR", sequenceName = "CHARTER_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CHARTER_STATUS_IDCHARTERSTATUS_GENERATOR")
	@Column(name = "ID_CHARTER_STATUS")
	public Long getIdCharterStatus() {
		return idCharterStatus;
	}

	public void setIdCharterStatus(Long idCharterStatus) {
		this.idCharterStatus = idCharterStatus;
	}
}
