/*
 * Maps ASSISTANCE with annotations on the getters. sendNotifications and dalboraConfirmation ride
 * along on the object but are never stored. The status is kept as a raw Long, and getStatusType
 * turns it into an AssistanceStatus.Status through fromCode. AssistanceInstructionTag lists the
 * percent-framed tag codes for an assistance and offers them as name and value pairs. userChanged
 * and dateChanged hold the change stamp, with nothing here filling them in.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;

@Entity
@Table(name = "ASSISTANCE")
public class Assistance implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean sendNotifications;
	private boolean dalboraConfirmation;

	private Long id;
	private LocalDateTime assistanceDate;
	private Long assistanceType;
	private Long status;
	private Long idMenuOrder;
	private Long nnlocationId;
	private Long idPlovila;
	private Long idLastnika;
	private String assistanceComment;
	private String userChanged;
	private LocalDateTime dateChanged;

	public enum AssistanceInstructionTag {
		ASSISTANCE_TYPE_DESCRIPTION("%ASSISTANCE_TYPE_DESCRIPTION%"),
		ASSISTANCE_STATUS_DESCRIPTION("%ASSISTANCE_STATUS_DESCRIPTION%"),
		ASSISTANCE_DATE("%ASSISTANCE_DATE%"),
		ASSISTANCE_TIME("%ASSISTANCE_TIME%"),
		ASSISTANCE_COMMENT("%ASSISTANCE_COMMENT%");

		private final String code;

		AssistanceInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds one pair per constant in declaration order, with the code as both name and value.
		 * For example, ASSISTANCE_DATE gives %ASSISTANCE_DATE% / %ASSISTANCE_DATE%. The result
		 * holds five pairs.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (AssistanceInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	@Transient
	public boolean isSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(boolean sendNotifications) {
		this.sendNotifications = sendNotifications;
	}

	@Transient
	public boolean isDalboraConfirmation() {
		return dalboraConfirmation;
	}

	public void setDalboraConfirmation(boolean dalboraConfirmation) {
		this.dalboraConfirmation = dalboraConfirmation;
	}

	/**
	 * Each insert takes the next ASSISTANCE_SEQ value, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "ASSISTANCE_ID_GENERATOR", sequenceName = "ASSISTANCE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSISTANCE_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ASSISTANCE_DATE")
	public LocalDateTime getAssistanceDate() {
		return assistanceDate;
	}

	public void setAssistanceDate(LocalDateTime assistanceDate) {
		this.assistanceDate = assistanceDate;
	}

	@Column(name = "ASSISTANCE_TYPE")
	public Long getAssistanceType() {
		return assistanceType;
	}

	public void setAssistanceType(Long assistanceType) {
		this.assistanceType = assistanceType;
	}

	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	/**
	 * Derived on each call, never stored. Status 2 yields CONFIRMED and status 3 yields CANCELLED.
	 * A code with no constant, such as 7, yields OPEN. A null status also reaches fromCode and
	 * yields OPEN, so this getter never returns null.
	 */
	@Transient
	public AssistanceStatus.Status getStatusType() {
		return AssistanceStatus.Status.fromCode(status);
	}

	@Column(name = "ID_MENU_ORDER")
	public Long getIdMenuOrder() {
		return idMenuOrder;
	}

	public void setIdMenuOrder(Long idMenuOrder) {
		this.idMenuOrder = idMenuOrder;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ASSISTANCE_COMMENT")
	public String getAssistanceComment() {
		return assistanceComment;
	}

	public void setAssistanceComment(String assistanceComment) {
		this.assistanceComment = assistanceComment;
	}

	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}
}
