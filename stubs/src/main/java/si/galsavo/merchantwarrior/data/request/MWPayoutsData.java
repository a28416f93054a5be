// Stand-in for the Merchant Warrior client library's payout batch (the library is not served).
package si.galsavo.merchantwarrior.data.request;

import java.util.List;

public class MWPayoutsData {

	private String reference;
	private List<MWPayoutData> payouts;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setPayouts(List<MWPayoutData> payouts) {
		this.payouts = payouts;
	}
}
