/*
 * Describes a stored file attached to a boat, with its id, name, type, comment and creation time
 * but not its content; it has setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FileApiData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long fileId;
	private Long boatId;
	private String fileName;
	private String type;
	private String comment;
	/**
	 * created is a LocalDateTime, so no zone or offset is kept.
	 */
	private LocalDateTime created;

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreated(LocalDateTime created) {
		this.created = created;
	}
}
