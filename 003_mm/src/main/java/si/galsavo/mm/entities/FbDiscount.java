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
@Table(name = "FB_DISCOUNT")
public class FbDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbDiscount;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "FB_DISCOUNT_IDFBDISCOUNT_GENERATOR", sequenceName = "FB_DISCOUNT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_DISCOUNT_IDFBDISCOUNT_GENERATOR")
	@Column(name = "ID_FB_DISCOUNT")
	public Long getIdFbDiscount() {
		return idFbDiscount;
	}

	public void setIdFbDiscount(Long idFbDiscount) {
		this.idFbDiscount = idFbDiscount;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
