// Stand-in for the Merchant Warrior client library's hosted form payload (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWTransparentRedirectData extends MWRequestData {

	private final MWTransactionData transactionData;

	public MWTransparentRedirectData(MWTransactionData transactionData) {
		this.transactionData = transactionData;
	}

	public MWTransactionData getTransactionData() {
		return transactionData;
	}
}
