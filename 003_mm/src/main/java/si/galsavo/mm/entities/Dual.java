package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The database's one-row table DUAL, so that JPQL can read values of the database itself, such as
 * its current time.
 */
@Entity
@Table(name = "DUAL")
public class Dual implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "DUMMY")
	private String dummy;

	public String getDummy() {
		return dummy;
	}
}
