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
@Table(name = "M_NNSKLOPI")
public class MNnsklopi implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnsklopi;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "M_NNSKLOPI_IDMNNSKLOPI_GENERATOR", sequenceName = "M_NNSKLOPI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNSKLOPI_IDMNNSKLOPI_GENERATOR")
	@Column(name = "ID_MNNSKLOPI")
	public Long getIdMNnsklopi() {
		return idMNnsklopi;
	}

	public void setIdMNnsklopi(Long idMNnsklopi) {
		this.idMNnsklopi = idMNnsklopi;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
