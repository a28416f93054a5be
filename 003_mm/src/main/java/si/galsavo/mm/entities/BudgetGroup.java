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
@Table(name = "BUDGET_GROUP")
public class BudgetGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBudgetGroup;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "BUDGET_GROUP_IDBUDGETGROUP_GENERATOR", sequenceName = "BUDGET_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BUDGET_GROUP_IDBUDGETGROUP_GENERATOR")
	@Column(name = "ID_BUDGET_GROUP")
	public Long getIdBudgetGroup() {
		return idBudgetGroup;
	}

	public void setIdBudgetGroup(Long idBudgetGroup) {
		this.idBudgetGroup = idBudgetGroup;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
