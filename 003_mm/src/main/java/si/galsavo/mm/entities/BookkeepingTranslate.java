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
@Table(name = "BOOKKEEPING_TRANSLATE")
public class BookkeepingTranslate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBookkeepingTranslate;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "BOOKKEEPING_TRANSLATE_IDBOOKKEEPINGTRANSLATE_GENERATOR", sequenceName = "BOOKKEEPING_TRANSLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BOOKKEEPING_TRANSLATE_IDBOOKKEEPINGTRANSLATE_GENERATOR")
	@Column(name = "ID_BOOKKEEPING_TRANSLATE")
	public Long getIdBookkeepingTranslate() {
		return idBookkeepingTranslate;
	}

	public void setIdBookkeepingTranslate(Long idBookkeepingTranslate) {
		this.idBookkeepingTranslate = idBookkeepingTranslate;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
