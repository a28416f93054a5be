/*
 * Pairs an id with a BigDecimal amount through plain getters and setters; both start null, and no
 * sign or range is checked.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class SaldkontPaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private BigDecimal amount;

	public void setId(Long id) {
		this.id = id;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Long getId() {
		return id;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
