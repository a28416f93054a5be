// Stand-in for the Merchant Warrior client library's payout (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutData {

	private final MWPayoutPayeeData payee;
	private final MWPayoutTransactionData transaction;

	public MWPayoutData(MWPayoutPayeeData payee, MWPayoutTransactionData transaction) {
		this.payee = payee;
		this.transaction = transaction;
	}

	public MWPayoutTransactionData getTransaction() {
		return transaction;
	}
}
