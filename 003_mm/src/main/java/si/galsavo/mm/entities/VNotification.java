/*
 * Maps V_NOTIFICATION rows, keyed by ID, to entities whose columns are all marked updatable=false.
 * toApiData turns one row into a NotificationData object, copying the fields directly and deriving
 * a boolean active flag from the numeric status.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.mm.api.common.data.NotificationData;

/**
 * Read-only view V_NOTIFICATION over the notifications sent to owners (KUPCI), one row per
 * notification with its title, message and status.
 */
@Entity
@Table(name = "V_NOTIFICATION")
public class VNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "MESSAGE_TYPE", updatable = false)
	private String messageType;
	@Column(name = "TITLE", updatable = false)
	private String title;
	@Column(name = "MESSAGE", updatable = false)
	private String message;
	@Column(name = "STATUS", updatable = false)
	private Long status;

	/**
	 * Fields are copied one to one, with id becoming notificationId and idLastnika becoming
	 * customerId. A null status, or any value other than 1, gives active=false; for example status
	 * 2 yields false.
	 */
	public NotificationData toApiData() {
		NotificationData data = new NotificationData();
		data.setNotificationId(id);
		data.setCustomerId(idLastnika);
		data.setMessageType(messageType);
		data.setTitle(title);
		data.setMessage(message);
		// Status 1 marks a notification the owner has not confirmed yet.
		data.setActive(Objects.equals(status, 1L));
		return data;
	}

	public Long getId() {
		return id;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	/**
	 * STATUS and ID_LASTNIKA are updatable=false, so JPA leaves them out of UPDATE statements and
	 * these setters change only the object in memory.
	 */
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
}
