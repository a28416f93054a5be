// Stand-in for the Merchant Warrior client library's payout status (the library is not served).
package si.galsavo.merchantwarrior.data.response;

import java.util.List;
import java.util.Objects;

public class MWPayoutTransactionResponseData {

	private List<String> payoutStatuses;

	public boolean isAnyPayoutApproved() {
		return Objects.nonNull(payoutStatuses) && payoutStatuses.stream().anyMatch("approved"::equalsIgnoreCase);
	}

	public boolean areAllPayoutsDeclined() {
		return Objects.nonNull(payoutStatuses) && !payoutStatuses.isEmpty() && payoutStatuses.stream().allMatch("declined"::equalsIgnoreCase);
	}

	public List<String> getPayoutStatuses() {
		return payoutStatuses;
	}

	public void setPayoutStatuses(List<String> payoutStatuses) {
		this.payoutStatuses = payoutStatuses;
	}
}
