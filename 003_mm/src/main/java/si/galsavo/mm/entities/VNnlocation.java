/*
 * Maps V_NNLOCATION rows to entities with a composite key made of the location id and the user,
 * and defines the named query that turns a user into that user's Nnlocation entities. The key
 * fields are declared twice, once on the entity and once in VNnlocationKey, and JPA pairs the two
 * by field name and type.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Read-only view V_NNLOCATION: one row for each marina location (NNLOCATION) that a user may work
 * in, so a location and a user together make the key.
 */
@Entity
@NamedQueries({
		// The query returns Nnlocation entities, not rows of this view, sorted by opis; a user
		// with no view rows gets an empty list.
		@NamedQuery(name = VNnlocation.QUERY_NAME_GET_LOCATIONS_BY_NUSER, query = "SELECT L FROM Nnlocation L WHERE L.id IN "
				+ "(SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ORDER BY L.opis")
})
@Table(name = "V_NNLOCATION")
@IdClass(VNnlocation.VNnlocationKey.class)
public class VNnlocation implements Serializable {

	private static final long serialVersionUID = 1L;

	// Callers pass this constant to createNamedQuery, so the string must match the name in the
	// annotation.
	public static final String QUERY_NAME_GET_LOCATIONS_BY_NUSER = "VNnlocation.getLocationsByNuser";

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Id
	@Column(name = "NUSER", updatable = false)
	private String nuser;

	public Long getId() {
		return id;
	}

	public String getNuser() {
		return nuser;
	}

	// Equality and hashing cover both key fields, so the persistence context keeps one instance
	// per (id, nuser) pair; two null fields compare equal through Objects.equals.
	public static class VNnlocationKey implements Serializable {

		private static final long serialVersionUID = 1L;

		private Long id;
		private String nuser;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof VNnlocationKey)) {
				return false;
			}
			VNnlocationKey other = (VNnlocationKey) obj;
			return Objects.equals(id, other.id) && Objects.equals(nuser, other.nuser);
		}

		@Override
		public int hashCode() {
			return Objects.hash(id, nuser);
		}
	}
}
