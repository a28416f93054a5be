/*
 * Reports an overdue check as a status flag, a message and an amount; the two-argument constructor
 * sets status and message and leaves amount null.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class OverdueData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal amount;
	private boolean status;
	private String message;

	public OverdueData() {
	}

	public OverdueData(boolean status, String message) {
		this.status = status;
		this.message = message;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
