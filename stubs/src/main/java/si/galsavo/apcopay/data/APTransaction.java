// Stand-in for the Apcopay client library's transaction (the library is not served).
package si.galsavo.apcopay.data;

import java.math.BigDecimal;

public class APTransaction {

	private String profileId;
	private String languageCode;
	private String test;
	private String actionType;
	private String pspId;
	private BigDecimal value;
	private String currencyCode;
	private String orderReference;
	private String redirectionUrl;
	private String failedRedirectionURL;
	private APStatusUrl statusUrl;

	public ActionType getActionTypeFromCode() {
		return ActionType.fromCode(actionType);
	}

	public enum ActionType {
		PURCHASE("1", true), VOID_PURCHASE("2", false), REFUND("5", false), REPEAT_PURCHASE("14", false);

		private final String code;
		private final boolean userInterventionNeeded;

		ActionType(String code, boolean userInterventionNeeded) {
			this.code = code;
			this.userInterventionNeeded = userInterventionNeeded;
		}

		public static ActionType fromCode(String code) {
			for (ActionType type : values()) {
				if (type.code.equals(code)) {
					return type;
				}
			}
			throw new IllegalArgumentException("Unknown action type " + code);
		}

		public String getCode() {
			return code;
		}

		public boolean isUserInterventionNeeded() {
			return userInterventionNeeded;
		}
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getPspId() {
		return pspId;
	}

	public void setPspId(String pspId) {
		this.pspId = pspId;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	/**
	 * In this stub the redirection addresses, the status address and the test flag are only stored
	 * and never read, so no customer is redirected and no status is reported, unlike the real
	 * gateway.
	 */
	public void setRedirectionUrl(String redirectionUrl) {
		this.redirectionUrl = redirectionUrl;
	}

	public void setFailedRedirectionURL(String failedRedirectionURL) {
		this.failedRedirectionURL = failedRedirectionURL;
	}

	public void setStatusUrl(APStatusUrl statusUrl) {
		this.statusUrl = statusUrl;
	}
}
