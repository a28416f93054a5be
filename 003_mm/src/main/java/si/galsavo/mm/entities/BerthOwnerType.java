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
@Table(name = "BERTH_OWNER_TYPE")
public class BerthOwnerType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBerthOwnerType;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "BERTH_OWNER_TYPE_IDBERTHOWNERTYPE_GENERATOR", sequenceName = "BERTH_OWNER_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_OWNER_TYPE_IDBERTHOWNERTYPE_GENERATOR")
	@Column(name = "ID_BERTH_OWNER_TYPE")
	public Long getIdBerthOwnerType() {
		return idBerthOwnerType;
	}

	public void setIdBerthOwnerType(Long idBerthOwnerType) {
		this.idBerthOwnerType = idBerthOwnerType;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
