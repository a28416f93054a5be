/*
 * Links each berth key in V_PRIVEZ_LOCATION to a location id. The named queries use this view as a
 * join table to pick the berths of one location.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Read-only view V_PRIVEZ_LOCATION over NNPRIVEZ, each berth with the marina location (NNLOCATION)
 * it belongs to.
 */
@Entity
@NamedQueries({
		// The berth queries return Nnprivez entities, not VPrivezLocation, joining the two by
		// idPrivez in the WHERE clause and keeping only berths whose active is 'Y'. Both take
		// :nnlocationId. The second sorts by N.sort first, so two berths with equal sort fall back
		// to NPriveza order.
		@NamedQuery(name = "VPrivezLocation.getAll", query = "SELECT V FROM VPrivezLocation V"),
		@NamedQuery(name = "VPrivezLocation.getAllBerthsByLocation", query = "SELECT N FROM Nnprivez N, VPrivezLocation V "
				+ "WHERE V.idPrivez = N.idPrivez AND V.nnlocationId = :nnlocationId AND N.active = 'Y' ORDER BY N.NPriveza"),
		@NamedQuery(name = "VPrivezLocation.getAllBerthsByLocationSortedBySort", query = "SELECT N FROM Nnprivez N, VPrivezLocation V "
				+ "WHERE V.idPrivez = N.idPrivez AND V.nnlocationId = :nnlocationId AND N.active = 'Y' ORDER BY N.sort, N.NPriveza")
})
@Table(name = "V_PRIVEZ_LOCATION")
public class VPrivezLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_PRIVEZ", updatable = false)
	private Long idPrivez;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;

	public Long getIdPrivez() {
		return idPrivez;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}
}
