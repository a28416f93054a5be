package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.mm.utils.data.Template;

/**
 * A template of owners' notifications of a type (NOTIFICATION_TEMPLATE_TYPE), made on a user's
 * action or by its timer while act is Y. The value names the query whose rows give the
 * notifications; title and message hold the tags filled for each row.
 */
@Entity
@Table(name = "NOTIFICATION_TEMPLATE")
public class NotificationTemplate implements Serializable, Template {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "NOTIFICATION_TEMPLATE_ID_GENERATOR", sequenceName = "NOTIFICATION_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NOTIFICATION_TEMPLATE_ID_GENERATOR")
	@Column(name = "ID_NOTIFICATION_TEMPLATE")
	private Long idNotificationTemplate;
	@Column(name = "\"TYPE\"")
	private String type;
	@Column(name = "ACT")
	private String act;
	@Column(name = "ID_TIMER_DATA")
	private Long idTimerData;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "\"VALUE\"")
	private String value;
	@Column(name = "TITLE")
	private String title;
	@Column(name = "MESSAGE", length = 4000)
	private String message;

	public Long getIdNotificationTemplate() {
		return idNotificationTemplate;
	}

	public String getType() {
		return type;
	}

	@Override
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
