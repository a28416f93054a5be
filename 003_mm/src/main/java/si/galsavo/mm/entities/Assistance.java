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

@Entity
@Table(name = "ASSISTANCE")
public class Assistance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private LocalDateTime assistanceDate;
	private Long assistanceType;
	private Long status;
	private String statusType;
	private Long idMenuOrder;
	private Long nnlocationId;
	private Long idPlovila;
	private Long idLastnika;
	private Boolean sendNotifications;
	private Boolean dalboraConfirmation;
	private String assistanceComment;
	private String userChanged;
	private LocalDateTime dateChanged;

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

	@Column(name = "STATUS_TYPE")
	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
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

	@Column(name = "SEND_NOTIFICATIONS")
	public Boolean getSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(Boolean sendNotifications) {
		this.sendNotifications = sendNotifications;
	}

	@Column(name = "DALBORA_CONFIRMATION")
	public Boolean getDalboraConfirmation() {
		return dalboraConfirmation;
	}

	public void setDalboraConfirmation(Boolean dalboraConfirmation) {
		this.dalboraConfirmation = dalboraConfirmation;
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
