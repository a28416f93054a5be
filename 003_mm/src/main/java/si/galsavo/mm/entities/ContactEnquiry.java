/*
 * Maps one row of CONTACT_ENQUIRY, which holds two Long references (idKupca and nnlocationId), a
 * creation time, a subject and a message text. The class sets no values itself, so dateCreated and
 * the references stay null until the caller sets them.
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

@Entity
@Table(name = "CONTACT_ENQUIRY")
public class ContactEnquiry implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContactEnquiry;
	private Long idKupca;
	private Long nnlocationId;
	private LocalDateTime dateCreated;
	private String subject;
	private String message;

	@Id
	@SequenceGenerator(name = "CONTACT_ENQUIRY_IDCONTACTENQUIRY_GENERATOR", sequenceName = "CONTACT_ENQUIRY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTACT_ENQUIRY_IDCONTACTENQUIRY_GENERATOR")
	@Column(name = "ID_CONTACT_ENQUIRY")
	public Long getIdContactEnquiry() {
		return idContactEnquiry;
	}

	public void setIdContactEnquiry(Long idContactEnquiry) {
		this.idContactEnquiry = idContactEnquiry;
	}

	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	/**
	 * LocalDateTime carries no zone or offset, so the stored time is whatever local time the
	 * caller put in.
	 */
	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "SUBJECT")
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * length = 4000 is only mapping metadata. The setter makes no check, so an over-long message
	 * is rejected, if at all, by the database on write.
	 */
	@Column(name = "MESSAGE", length = 4000)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
