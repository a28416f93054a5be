package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_PATTERN over PATTERN, the code list of patterns.
 */
@Entity
@Table(name = "V_PATTERN")
public class VPattern implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
