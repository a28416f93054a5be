/*
 * Holds a payment link for a customer: its id, the link text, the amount and a recordId, all set
 * through setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class PaymentLinkData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long recordId;
	private Long customerId;
	private String link;
	private Long paymentLinkId;
	/**
	 * amount is a BigDecimal with no currency stored.
	 */
	private BigDecimal amount;

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPaymentLinkId(Long paymentLinkId) {
		this.paymentLinkId = paymentLinkId;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
