/*
 * Serializable event exposing a record count through a read-only getter.
 */
package si.galsavo.mm.ejb.nav.data;

import java.io.Serializable;

public class NavOutboxEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long numberOfRecords;

	public Long getNumberOfRecords() {
		return numberOfRecords;
	}
}
