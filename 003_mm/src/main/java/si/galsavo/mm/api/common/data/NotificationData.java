package si.galsavo.mm.api.common.data;

import java.io.Serializable;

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
}
