/*
 * Maps the IDS table, whose only column is its sequence-generated key. The named query Ids.getAll
 * loads every row with no filter and no ORDER BY, so the order of the result is whatever the
 * database returns.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "IDS")
@NamedQueries({
	@NamedQuery(name = "Ids.getAll", query = "SELECT I FROM Ids I")
})
public class Ids implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idIds;

	// Each insert draws exactly one value from IDS_SEQ, since allocationSize is 1.
	@Id
	@SequenceGenerator(name = "IDS_IDIDS_GENERATOR", sequenceName = "IDS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "IDS_IDIDS_GENERATOR")
	@Column(name = "ID_IDS")
	public Long getIdIds() {
		return idIds;
	}

	public void setIdIds(Long idIds) {
		this.idIds = idIds;
	}
}
