// Stand-in for the Merchant Warrior client library's payout result (the library is not served).
package si.galsavo.merchantwarrior.data.response;

import java.util.List;
import java.util.Objects;

public class MWPayoutResponseData {

	private String payoutId;
	private String reference;
	private List<SummaryDetail> summaryDetails;

	public SummaryDetail getFirstInvalidPayoutSummaryDetail() {
		return Objects.isNull(summaryDetails) ? null : summaryDetails.stream().filter(d -> !d.isValid()).findFirst().orElse(null);
	}

	public static class SummaryDetail {

		private final boolean valid;
		private final Integer reasonCode;
		private final String reason;

		public SummaryDetail(boolean valid, Integer reasonCode, String reason) {
			this.valid = valid;
			this.reasonCode = reasonCode;
			this.reason = reason;
		}

		public boolean isValid() {
			return valid;
		}

		public Integer getReasonCode() {
			return reasonCode;
		}

		public String getReason() {
			return reason;
		}
	}

	public String getPayoutId() {
		return payoutId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSummaryDetails(List<SummaryDetail> summaryDetails) {
		this.summaryDetails = summaryDetails;
	}
}
