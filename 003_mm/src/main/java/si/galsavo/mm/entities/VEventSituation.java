package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_EVENT_SITUATION over EVENT_SITUATION, the code list of event situations.
 */
@Entity
@Table(name = "V_EVENT_SITUATION")
public class VEventSituation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
