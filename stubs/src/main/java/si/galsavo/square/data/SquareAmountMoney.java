// Stand-in for the Square client library's money amount (the library is not served).
package si.galsavo.square.data;

public class SquareAmountMoney {

	private Integer amount;
	private String currency;

	public SquareAmountMoney(Integer amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public Integer getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
