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
@Table(name = "BANKNOTES")
public class Banknotes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBanknotes;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "BANKNOTES_IDBANKNOTES_GENERATOR", sequenceName = "BANKNOTES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BANKNOTES_IDBANKNOTES_GENERATOR")
	@Column(name = "ID_BANKNOTES")
	public Long getIdBanknotes() {
		return idBanknotes;
	}

	public void setIdBanknotes(Long idBanknotes) {
		this.idBanknotes = idBanknotes;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
