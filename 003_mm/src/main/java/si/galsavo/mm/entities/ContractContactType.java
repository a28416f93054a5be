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
@Table(name = "CONTRACT_CONTACT_TYPE")
public class ContractContactType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContractContactType;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "CONTRACT_CONTACT_TYPE_IDCONTRACTCONTACTTYPE_GENERATOR", sequenceName = "CONTRACT_CONTACT_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTRACT_CONTACT_TYPE_IDCONTRACTCONTACTTYPE_GENERATOR")
	@Column(name = "ID_CONTRACT_CONTACT_TYPE")
	public Long getIdContractContactType() {
		return idContractContactType;
	}

	public void setIdContractContactType(Long idContractContactType) {
		this.idContractContactType = idContractContactType;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
