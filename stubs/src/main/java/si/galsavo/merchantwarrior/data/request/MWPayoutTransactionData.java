// Stand-in for the Merchant Warrior client library's payout amount and account (the library is not served).
package si.galsavo.merchantwarrior.data.request;

import java.math.BigDecimal;

public class MWPayoutTransactionData {

	private String reference;
	private String product;
	private BigDecimal amount;
	private String bsb;
	private String accNumber;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setBsb(String bsb) {
		this.bsb = bsb;
	}

	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}
}
