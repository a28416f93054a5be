/*
 * Maps SMS rows. Each row holds the receiver, subject and large content of one message, copies of
 * the customer's id and name fields, and the sending state as a numeric status, a status message
 * and an API message id. It also holds the template, location, creation time and creating user.
 * ownerTag is transient and lives only in memory. The copy constructor duplicates every field,
 * including the id and the sending state.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A text message to an owner or a user, with its sending status.
 */
@Entity
@Table(name = "SMS")
public class Sms implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SMS_ID_GENERATOR", sequenceName = "SMS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SMS_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * The customer's id and names are stored as values in this row rather than read through a
	 * mapped relation.
	 */
	@Column(name = "KUPCI_ID")
	private Long kupciId;
	@Column(name = "KUPCI_IME")
	private String kupciIme;
	@Column(name = "KUPCI_PRIIMEK")
	private String kupciPriimek;
	@Column(name = "RECEIVER")
	private String receiver;
	@Column(name = "SUBJECT")
	private String subject;
	@Lob
	@Column(name = "CONTENT")
	private String content;
	/**
	 * A numeric code whose meanings are not defined in this class.
	 */
	@Column(name = "STATUS")
	private Long status;
	@Column(name = "STATUS_MESSAGE")
	private String statusMessage;
	/**
	 * Kept as a string exactly as it was set, and not interpreted here.
	 */
	@Column(name = "API_MESSAGE_ID")
	private String apiMessageId;
	@Column(name = "SMS_FILE")
	private String smsFile;
	@Column(name = "ID_SMS_TEMPLATE")
	private Long idSmsTemplate;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	@Transient
	private String ownerTag;

	/**
	 * No-argument constructor that JPA needs in order to instantiate loaded rows.
	 */
	public Sms() {
	}

	// A copy for another receiver; callers clear the id so it is inserted as a new row.
	public Sms(Sms sms) {
		// Because the id is copied, a copy whose id is left unchanged stands for the same row as
		// its source.
		this.id = sms.id;
		this.kupciId = sms.kupciId;
		this.kupciIme = sms.kupciIme;
		this.kupciPriimek = sms.kupciPriimek;
		this.receiver = sms.receiver;
		this.subject = sms.subject;
		this.content = sms.content;
		// Status, status message and API message id are also copied, so a copy starts with the
		// source's sending state until that state is set again.
		this.status = sms.status;
		this.statusMessage = sms.statusMessage;
		this.apiMessageId = sms.apiMessageId;
		this.smsFile = sms.smsFile;
		this.idSmsTemplate = sms.idSmsTemplate;
		this.nnlocationId = sms.nnlocationId;
		// The copy shares field references with the source. String, Long and LocalDateTime are
		// immutable, so sharing them cannot change the source.
		this.dateCreated = sms.dateCreated;
		this.userCreated = sms.userCreated;
		// ownerTag is copied even though it is never stored, so the tag carries over to the copy
		// in memory.
		this.ownerTag = sms.ownerTag;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getKupciId() {
		return kupciId;
	}

	public void setKupciId(Long kupciId) {
		this.kupciId = kupciId;
	}

	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getApiMessageId() {
		return apiMessageId;
	}

	public void setApiMessageId(String apiMessageId) {
		this.apiMessageId = apiMessageId;
	}

	public String getSmsFile() {
		return smsFile;
	}

	public void setSmsFile(String smsFile) {
		this.smsFile = smsFile;
	}

	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}

	public void setIdSmsTemplate(Long idSmsTemplate) {
		this.idSmsTemplate = idSmsTemplate;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public String getOwnerTag() {
		return ownerTag;
	}

	public void setOwnerTag(String ownerTag) {
		this.ownerTag = ownerTag;
	}
}
