// Stand-in for the Nexi client library's payment session (the library is not served).
package si.galsavo.nexi.data;

public class NPaymentSession {

	private ActionType actionType;
	private NRecurringSettings recurrence;
	private String amount;
	private String language;
	private String resultUrl;
	private String cancelUrl;

	public enum ActionType {
		PAY
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public void setRecurrence(NRecurringSettings recurrence) {
		this.recurrence = recurrence;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}
}
