// Stand-in for the RCB client library's order (the library is not served).
package si.galsavo.rcb.data;

import java.util.Objects;

public class RcbOrderData {

	private String merchant;
	private String orderType;
	private String orderId;
	private String sessionId;
	private String orderStatus;
	private String description;
	private Long amount;
	private String currencyCode;
	private String approveUrl;
	private String cancelUrl;
	private String declineUrl;
	private transient String paymentUrl;
	private RcbOrderParamData orderParameters;

	public String createPaymentUrl() {
		return paymentUrl + "?ORDERID=" + orderId + "&SESSIONID=" + sessionId;
	}

	public OrderStatus getOrderStatusType() {
		return OrderStatus.fromCode(orderStatus);
	}

	public enum OrderType {
		PURCHASE;

		public String getCode() {
			return name();
		}
	}

	public enum OrderStatus {
		CREATED, ON_PAYMENT, APPROVED, CANCELED, DECLINED, EXPIRED, UNKNOWN;

		public static OrderStatus fromCode(String code) {
			for (OrderStatus status : values()) {
				if (status.name().equalsIgnoreCase(Objects.isNull(code) ? null : code.trim())) {
					return status;
				}
			}
			return UNKNOWN;
		}

		public String getCode() {
			return name();
		}

		public boolean isApproved() {
			return this == APPROVED;
		}
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}

	public void setDeclineUrl(String declineUrl) {
		this.declineUrl = declineUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public void setOrderParameters(RcbOrderParamData orderParameters) {
		this.orderParameters = orderParameters;
	}
}
