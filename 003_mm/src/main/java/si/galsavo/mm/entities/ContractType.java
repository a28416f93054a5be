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
@Table(name = "CONTRACT_TYPE")
public class ContractType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContractType;
	private String description;
	private String color;
	private String codebookFields;
	private String regular;
	private String multipleCustomerSignature;

	@Id
	@SequenceGenerator(name = "CONTRACT_TYPE_IDCONTRACTTYPE_GENERATOR", sequenceName = "CONTRACT_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTRACT_TYPE_IDCONTRACTTYPE_GENERATOR")
	@Column(name = "ID_CONTRACT_TYPE")
	public Long getIdContractType() {
		return idContractType;
	}

	public void setIdContractType(Long idContractType) {
		this.idContractType = idContractType;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}

	@Column(name = "REGULAR")
	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

	@Column(name = "MULTIPLE_CUSTOMER_SIGNATURE")
	public String getMultipleCustomerSignature() {
		return multipleCustomerSignature;
	}

	public void setMultipleCustomerSignature(String multipleCustomerSignature) {
		this.multipleCustomerSignature = multipleCustomerSignature;
	}
}
