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
@Table(name = "FB_NOTE_TYPE")
public class FbNoteType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbNoteType;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "FB_NOTE_TYPE_IDFBNOTETYPE_GENERATOR", sequenceName = "FB_NOTE_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_NOTE_TYPE_IDFBNOTETYPE_GENERATOR")
	@Column(name = "ID_FB_NOTE_TYPE")
	public Long getIdFbNoteType() {
		return idFbNoteType;
	}

	public void setIdFbNoteType(Long idFbNoteType) {
		this.idFbNoteType = idFbNoteType;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
