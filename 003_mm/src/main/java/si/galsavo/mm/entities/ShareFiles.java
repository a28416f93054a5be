/*
 * Maps SHARE_FILES rows, each holding a sequence id, a file name and a type code. The nested enum
 * lists the one known type code, REPORT as "R".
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

/**
 * A file shared between servers (e.g. a report), copied where it is missing.
 */
@Entity
@Table(name = "SHARE_FILES")
public class ShareFiles implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SHARE_FILES_ID_GENERATOR", sequenceName = "SHARE_FILES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SHARE_FILES_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Stores the FileShareType code string, not the enum constant, so compare it with getCode(),
	 * e.g. "R" for REPORT.
	 */
	@Column(name = "TYPE")
	private String type;
	/**
	 * Only the name is stored here, not the file contents.
	 */
	@Column(name = "FILENAME")
	private String filename;

	/**
	 * The enum is not mapped to any column and only supplies code strings.
	 */
	public enum FileShareType {
		REPORT("R");

		private final String code;

		FileShareType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
