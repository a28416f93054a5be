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
@Table(name = "EXTERNAL_APPLICATION")
public class ExternalApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idExternalApplication;

	@Id
	@SequenceGenerator(name = "EXTERNAL_APPLICATION_IDEXTERNALAPPLICATION_GENERATOR", sequenceName = "EXTERNAL_APPLICATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EXTERNAL_APPLICATION_IDEXTERNALAPPLICATION_GENERATOR")
	@Column(name = "ID_EXTERNAL_APPLICATION")
	public Long getIdExternalApplication() {
		return idExternalApplication;
	}

	public void setIdExternalApplication(Long idExternalApplication) {
		this.idExternalApplication = idExternalApplication;
	}
}
