/*
 * JPA entity for a PAYMENT_REQUEST row whose body is held either inline in content or in an
 * external file named by contentFileReference. getRequestContent hides that choice and returns the
 * text from whichever place holds it.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.FileCRUD;

@Entity
@Table(name = "PAYMENT_REQUEST")
public class PaymentRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String content;
	private String contentFileExtension;
	private String contentFileReference;
	private LocalDateTime requestDate;

	public PaymentRequest() {
	}

	/**
	 * allocationSize 1 takes one PAYMENT_REQUEST_SEQ value per insert and must match the
	 * sequence's increment.
	 */
	@Id
	@SequenceGenerator(name = "PAYMENT_REQUEST_ID_GENERATOR", sequenceName = "PAYMENT_REQUEST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PAYMENT_REQUEST_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "CONTENT_FILE_EXTENSION")
	public String getContentFileExtension() {
		return contentFileExtension;
	}

	public void setContentFileExtension(String contentFileExtension) {
		this.contentFileExtension = contentFileExtension;
	}

	@Column(name = "CONTENT_FILE_REFERENCE")
	public String getContentFileReference() {
		return contentFileReference;
	}

	public void setContentFileReference(String contentFileReference) {
		this.contentFileReference = contentFileReference;
	}

	@Column(name = "REQUEST_DATE")
	public LocalDateTime getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(LocalDateTime requestDate) {
		this.requestDate = requestDate;
	}
	
	/**
	 * A non-blank contentFileReference takes precedence: the file is fetched from FileCRUD under
	 * the PAYMENT_REQUEST key and its bytes are decoded as UTF-8, and content is ignored even if
	 * set. Otherwise content is returned as stored, possibly null.
	 */
	@Transient
	public String getRequestContent() {
		if (StringUtils.isNotBlank(contentFileReference)) {
			FileByteData fileByteData = FileCRUD.getFileWithoutException("PAYMENT_REQUEST", contentFileReference);
			return new String(fileByteData.getFileData(), StandardCharsets.UTF_8);
		} else {
			return content;
		}
	}
}
