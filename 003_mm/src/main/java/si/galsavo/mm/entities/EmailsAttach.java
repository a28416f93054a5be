/*
 * Maps EMAILS_ATTACH rows, each holding one file's name and bytes, as a JPA entity with property
 * access through the getters. Two convenience constructors build an attachment from bytes and a
 * name, one of them also setting ID_EMAIL_ATTACH. Neither sets ID_EMAIL or the key; the key is
 * assigned from EMAILS_ATTACH_SEQ when the row is persisted.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "EMAILS_ATTACH")
public class EmailsAttach implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key; not to be confused with idEmailAttach, which is a separate ordinary column.
	 */
	private Long idEmailsAttach;
	private Long idEmail;
	private Long idEmailAttach;
	private String filename;
	private byte[] filedata;

	/**
	 * JPA needs this no-argument constructor to instantiate rows it loads.
	 */
	public EmailsAttach() {
		super();
	}

	/**
	 * Leaves idEmail, idEmailAttach and the key null.
	 */
	public EmailsAttach(byte[] filedata, String filename) {
		this.filedata = filedata;
		this.filename = filename;
	}
	/**
	 * Like the two-argument form, but also fills ID_EMAIL_ATTACH.
	 */
	public EmailsAttach(Long idEmailAttach, byte[] filedata, String filename) {
		this.idEmailAttach = idEmailAttach;
		this.filedata = filedata;
		this.filename = filename;
	}

	@Id
	@SequenceGenerator(name = "EMAILS_ATTACH_IDEMAILSATTACH_GENERATOR", sequenceName = "EMAILS_ATTACH_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EMAILS_ATTACH_IDEMAILSATTACH_GENERATOR")
	@Column(name = "ID_EMAILS_ATTACH")
	public Long getIdEmailsAttach() {
		return idEmailsAttach;
	}

	public void setIdEmailsAttach(Long idEmailsAttach) {
		this.idEmailsAttach = idEmailsAttach;
	}

	@Column(name = "ID_EMAIL")
	public Long getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Long idEmail) {
		this.idEmail = idEmail;
	}

	@Column(name = "ID_EMAIL_ATTACH")
	public Long getIdEmailAttach() {
		return idEmailAttach;
	}

	public void setIdEmailAttach(Long idEmailAttach) {
		this.idEmailAttach = idEmailAttach;
	}

	@Column(name = "FILENAME")
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Lob
	@Column(name = "FILEDATA")
	public byte[] getFiledata() {
		return filedata;
	}

	public void setFiledata(byte[] filedata) {
		this.filedata = filedata;
	}
}
