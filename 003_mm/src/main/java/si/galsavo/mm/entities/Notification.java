/*
 * Stores one row of the NOTIFICATION table per notification and uses field access, because the
 * mapping annotations sit on the fields. Every column except id has a setter, and id is the only
 * value with a getter. The provider fills id from NOTIFICATION_SEQ when the entity is persisted,
 * so getId returns null on a new instance that has not been persisted yet.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A notification for an owner made from a notification template; V_NOTIFICATION shows them to the
 * owners' app.
 */
@Entity
@Table(name = "NOTIFICATION")
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1, the provider takes one sequence value for each new row, which matches
	 * a sequence that increments by one.
	 */
	@Id
	@SequenceGenerator(name = "NOTIFICATION_ID_GENERATOR", sequenceName = "NOTIFICATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NOTIFICATION_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "ID_NOTIFICATION_TEMPLATE")
	private Long idNotificationTemplate;
	@Column(name = "MESSAGE_TYPE")
	private String messageType;
	@Column(name = "TITLE")
	private String title;
	/**
	 * The length of 4000 only shapes the column definition. Nothing in this class shortens a
	 * longer message before it is written.
	 */
	@Column(name = "MESSAGE", length = 4000)
	private String message;
	@Column(name = "STATUS")
	private Long status;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;

	public Long getId() {
		return id;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public void setIdNotificationTemplate(Long idNotificationTemplate) {
		this.idNotificationTemplate = idNotificationTemplate;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
}
