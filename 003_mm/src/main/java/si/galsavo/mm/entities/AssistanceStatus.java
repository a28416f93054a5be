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
@Table(name = "ASSISTANCE_STATUS")
public class AssistanceStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAssistanceStatus;
	private String description;

	@Id
	@SequenceGenerator(name = "ASSISTANCE_STATUS_IDASSISTANCESTATUS_GENERATOR", sequenceName = "ASSISTANCE_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSISTANCE_STATUS_IDASSISTANCESTATUS_GENERATOR")
	@Column(name = "ID_ASSISTANCE_STATUS")
	public Long getIdAssistanceStatus() {
		return idAssistanceStatus;
	}

	public void setIdAssistanceStatus(Long idAssistanceStatus) {
		this.idAssistanceStatus = idAssistanceStatus;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
