/*
 * Holds a customer's balance and outstanding balance at one location as BigDecimal values set
 * through setters only; nothing here relates the two amounts to each other.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long customerId;
	private Long locationId;
	private BigDecimal balance;
	private BigDecimal outstandingBalance;

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setOutstandingBalance(BigDecimal outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}
}
