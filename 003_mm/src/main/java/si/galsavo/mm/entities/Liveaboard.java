package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A person living on a boat, recorded from a contract sample (ID_VPS) or a service (ID_STORITVE).
 * Rows are never removed: a reversed sample or service marks them deleted (Y).
 */
@Entity
@Table(name = "LIVEABOARD")
public class Liveaboard implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "LIVEABOARD_ID_GENERATOR", sequenceName = "LIVEABOARD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LIVEABOARD_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_VPS")
	private Long idVps;
	@Column(name = "ID_STORITVE")
	private Long idStoritve;
	@Column(name = "DELETED")
	private String deleted;

	public Long getId() {
		return id;
	}

	public Long getIdVps() {
		return idVps;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
