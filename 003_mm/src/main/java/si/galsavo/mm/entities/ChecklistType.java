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
@Table(name = "CHECKLIST_TYPE")
public class ChecklistType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idChecklistType;

	@Id
	@SequenceGenerator(name = "CHECKLIST_TYPE_IDCHECKLISTTYPE_GENERATOR", sequenceName = "CHECKLIST_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CHECKLIST_TYPE_IDCHECKLISTTYPE_GENERATOR")
	@Column(name = "ID_CHECKLIST_TYPE")
	public Long getIdChecklistType() {
		return idChecklistType;
	}

	public void setIdChecklistType(Long idChecklistType) {
		this.idChecklistType = idChecklistType;
	}
}
