package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_TOPIC_DEPARTMENT over TOPIC_DEPARTMENT, the departments that handle the enquiry
 * topics.
 */
@Entity
@Table(name = "V_TOPIC_DEPARTMENT")
public class VTopicDepartment implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
