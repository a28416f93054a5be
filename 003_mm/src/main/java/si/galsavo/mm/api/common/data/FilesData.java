/*
 * Carries a file together with its content as Base64 text, the boat and customer it belongs to,
 * its type, content type, comment and creation time. Compared with FileApiData it adds customerId,
 * contentType and the content itself; it has setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FilesData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long boatId;
	private Long customerId;
	private String type;
	/**
	 * base64Content is held whole in memory and in any serialized form.
	 */
	private String base64Content;
	private Long fileId;
	private String fileName;
	private String comment;
	private LocalDateTime created;
	private String contentType;

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBase64Content(String base64Content) {
		this.base64Content = base64Content;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreated(LocalDateTime created) {
		this.created = created;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
