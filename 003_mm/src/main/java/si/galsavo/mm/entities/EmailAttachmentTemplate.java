/*
 * Maps one row of EMAIL_ATTACHMENT_TEMPLATE to a JPA entity. The annotations sit on the getters,
 * so the provider reads and writes each column through the getter and setter pair rather than
 * through the fields. The key is drawn from EMAIL_ATTACHMENT_TEMPLATE_SEQ on persist. The file and
 * email template references are raw Long columns with no mapped association, so nothing is joined,
 * cascaded or loaded along with a template.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "EMAIL_ATTACHMENT_TEMPLATE")
public class EmailAttachmentTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new instance until persist fills it from the sequence.
	 */
	private Long idEmailAttachmentTemplate;
	private String name;
	/**
	 * A plain id column with no association mapping, so keeping it pointed at an existing row is
	 * left to callers or the database.
	 */
	private Long idFileData;
	private String extractFromArchive;
	private String fileReference;
	private String content;
	/**
	 * Same as ID_FILE_DATA: a raw id column, not a relationship.
	 */
	private Long idEmailTemplate;

	/**
	 * With allocationSize = 1 the provider takes one sequence value per insert instead of caching
	 * a block, so ids follow the sequence one for one.
	 */
	@Id
	@SequenceGenerator(name = "EMAIL_ATTACHMENT_TEMPLATE_IDEMAILATTACHMENTTEMPLATE_GENERATOR", sequenceName = "EMAIL_ATTACHMENT_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EMAIL_ATTACHMENT_TEMPLATE_IDEMAILATTACHMENTTEMPLATE_GENERATOR")
	@Column(name = "ID_EMAIL_ATTACHMENT_TEMPLATE")
	public Long getIdEmailAttachmentTemplate() {
		return idEmailAttachmentTemplate;
	}

	public void setIdEmailAttachmentTemplate(Long idEmailAttachmentTemplate) {
		this.idEmailAttachmentTemplate = idEmailAttachmentTemplate;
	}

	@Column(name = "NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "ID_FILE_DATA")
	public Long getIdFileData() {
		return idFileData;
	}

	public void setIdFileData(Long idFileData) {
		this.idFileData = idFileData;
	}

	@Column(name = "EXTRACT_FROM_ARCHIVE")
	public String getExtractFromArchive() {
		return extractFromArchive;
	}

	public void setExtractFromArchive(String extractFromArchive) {
		this.extractFromArchive = extractFromArchive;
	}

	@Column(name = "FILE_REFERENCE")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	@Column(name = "CONTENT")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "ID_EMAIL_TEMPLATE")
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}
}
