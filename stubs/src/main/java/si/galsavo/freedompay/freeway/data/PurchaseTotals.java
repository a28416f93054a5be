// Stand-in for the FreedomPay client library's purchase totals (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class PurchaseTotals {

	private String chargeAmount;
	private String taxTotal;

	public String getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public void setTaxTotal(String taxTotal) {
		this.taxTotal = taxTotal;
	}
}
