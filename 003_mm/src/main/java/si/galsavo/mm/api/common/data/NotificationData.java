/*
 * Holds a customer notification's id, type, title, message and active flag, with a nested enum
 * that maps code strings to constants.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

import si.galsavo.common.utils.StringUtils;

public class NotificationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long notificationId;
	private String messageType;
	private Long customerId;
	private String title;
	private String message;
	private boolean active;

	public Long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * What a notification is; the code is the table its record comes from.
	 */
	public enum NotificationType {
		UNKNOWN("UNKNOWN"),
		EMAILS("EMAILS");

		/**
		 * fromString matches against this code, not against the constant's name.
		 */
		private final String code;

		private NotificationType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Checks the constants in declaration order and returns the first whose code matches by
		 * StringUtils.areTrimmedUpperStrEql, so UNKNOWN is tried before EMAILS.
		 */
		public static NotificationType fromString(String code) {
			for (NotificationType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			// A code matched by no constant yields UNKNOWN rather than null, so callers always get
			// a constant back.
			return UNKNOWN;
		}

	}
}
