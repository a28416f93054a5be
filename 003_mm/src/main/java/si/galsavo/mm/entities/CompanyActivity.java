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
@Table(name = "COMPANY_ACTIVITY")
public class CompanyActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCompanyActivity;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "COMPANY_ACTIVITY_IDCOMPANYACTIVITY_GENERATOR", sequenceName = "COMPANY_ACTIVITY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "COMPANY_ACTIVITY_IDCOMPANYACTIVITY_GENERATOR")
	@Column(name = "ID_COMPANY_ACTIVITY")
	public Long getIdCompanyActivity() {
		return idCompanyActivity;
	}

	public void setIdCompanyActivity(Long idCompanyActivity) {
		this.idCompanyActivity = idCompanyActivity;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
