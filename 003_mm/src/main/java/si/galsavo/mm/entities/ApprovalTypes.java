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
@Table(name = "APPROVAL_TYPES")
public class ApprovalTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idApprovalTypes;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "APPROVAL_TYPES_IDAPPROVALTYPES_GENERATOR", sequenceName = "APPROVAL_TYPES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "APPROVAL_TYPES_IDAPPROVALTYPES_GENERATOR")
	@Column(name = "ID_APPROVAL_TYPES")
	public Long getIdApprovalTypes() {
		return idApprovalTypes;
	}

	public void setIdApprovalTypes(Long idApprovalTypes) {
		this.idApprovalTypes = idApprovalTypes;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
