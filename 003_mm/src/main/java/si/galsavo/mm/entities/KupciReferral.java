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
@Table(name = "KUPCI_REFERRAL")
public class KupciReferral implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupciReferral;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "KUPCI_REFERRAL_IDKUPCIREFERRAL_GENERATOR", sequenceName = "KUPCI_REFERRAL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_REFERRAL_IDKUPCIREFERRAL_GENERATOR")
	@Column(name = "ID_KUPCI_REFERRAL")
	public Long getIdKupciReferral() {
		return idKupciReferral;
	}

	public void setIdKupciReferral(Long idKupciReferral) {
		this.idKupciReferral = idKupciReferral;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
