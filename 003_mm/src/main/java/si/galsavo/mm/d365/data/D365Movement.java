/*
 * Serializable movement record with six values set once by the constructor. Only movementId can be
 * read back, through its getter.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.time.LocalDateTime;

/** A vessel movement (arrival, exit, return, departure) as D365 receives it. */
public class D365Movement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataAreaId;
	private String movementId;
	private String vesselId;
	private String customerAccount;
	private String movementType;
	private LocalDateTime movementDate;

	/**
	 * movementType is free text and movementDate a LocalDateTime; neither is checked, so any
	 * string or null is stored.
	 */
	public D365Movement(String dataAreaId, String movementId, String vesselId, String customerAccount, String movementType, LocalDateTime movementDate) {
		this.dataAreaId = dataAreaId;
		this.movementId = movementId;
		this.vesselId = vesselId;
		this.customerAccount = customerAccount;
		this.movementType = movementType;
		this.movementDate = movementDate;
	}

	public String getMovementId() {
		return movementId;
	}
}
