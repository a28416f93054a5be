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
@Table(name = "DUPLICATE_CHECK")
public class DuplicateCheck implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDuplicateCheck;
	private String insertInactiveDuplicate;

	@Id
	@SequenceGenerator(name = "DUPLICATE_CHECK_IDDUPLICATECHECK_GENERATOR", sequenceName = "DUPLICATE_CHECK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DUPLICATE_CHECK_IDDUPLICATECHECK_GENERATOR")
	@Column(name = "ID_DUPLICATE_CHECK")
	public Long getIdDuplicateCheck() {
		return idDuplicateCheck;
	}

	public void setIdDuplicateCheck(Long idDuplicateCheck) {
		this.idDuplicateCheck = idDuplicateCheck;
	}

	@Column(name = "INSERT_INACTIVE_DUPLICATE")
	public String getInsertInactiveDuplicate() {
		return insertInactiveDuplicate;
	}

	public void setInsertInactiveDuplicate(String insertInactiveDuplicate) {
		this.insertInactiveDuplicate = insertInactiveDuplicate;
	}
}
