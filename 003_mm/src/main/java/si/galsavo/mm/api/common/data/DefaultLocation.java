/*
 * Pairs an owner id with a location id; with getters only, both stay null unless filled by
 * deserialization or reflection.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class DefaultLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ownerId;
	private Long locationId;

	public Long getOwnerId() {
		return ownerId;
	}

	public Long getLocationId() {
		return locationId;
	}
}
