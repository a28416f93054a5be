// Stand-in for the Square client library's webhook event type (the library is not served).
package si.galsavo.square.data;

public class SquareWebhookEventType {

	private String type;

	public EventType getEventType() {
		return EventType.fromCode(type);
	}

	public enum EventType {
		TERMINAL_CHECKOUT_UPDATED("terminal.checkout.updated"), TERMINAL_REFUND_UPDATED("terminal.refund.updated"),
		REFUND_UPDATED("refund.updated"), UNKNOWN("");

		private final String code;

		EventType(String code) {
			this.code = code;
		}

		public static EventType fromCode(String code) {
			for (EventType eventType : values()) {
				if (eventType.code.equals(code)) {
					return eventType;
				}
			}
			return UNKNOWN;
		}

		public String getCode() {
			return code;
		}

		public boolean isTerminalCheckoutUpdated() {
			return this == TERMINAL_CHECKOUT_UPDATED;
		}

		public boolean isTerminalRefundUpdated() {
			return this == TERMINAL_REFUND_UPDATED;
		}

		public boolean isRefundUpdated() {
			return this == REFUND_UPDATED;
		}
	}
}
