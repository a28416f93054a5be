package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_FB_NOTE over FB_NOTE, the food and beverage notes.
 */
@Entity
@Table(name = "V_FB_NOTE")
public class VFbNote implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
