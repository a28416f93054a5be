// Stand-in for the Square client library's payment (the library is not served).
package si.galsavo.square.data;

public class SquarePayment {

	private String id;
	private String status;
	private SquareAmountMoney amountMoney;
	private SquareAmountMoney tipMoney;
	private CardDetails cardDetails;

	public SquarePayment(String id, String status, SquareAmountMoney amountMoney) {
		this.id = id;
		this.status = status;
		this.amountMoney = amountMoney;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public SquareTransactionStatus getTransactionStatus() {
		return SquareTransactionStatus.fromCode(status);
	}

	public SquareAmountMoney getAmountMoney() {
		return amountMoney;
	}

	public SquareAmountMoney getTipMoney() {
		return tipMoney;
	}

	public CardDetails getCardDetails() {
		return cardDetails;
	}

	public static class CardDetails {

		private SquareCardDetail card;

		public SquareCardDetail getCard() {
			return card;
		}
	}
}
