/*
 * Maps one row of PRINT_DOK: the bytes and file name of a printed document, the record it belongs
 * to (referenca) and the print translation used. The bytes sit in a LOB column, and getFileData
 * packs name and bytes into one FileByteData; it is computed, not mapped, since the annotations
 * are on fields.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.FileByteData;

/**
 * A printed document kept for a record (referenca), with the print translation it was made with.
 */
@Entity
@Table(name = "PRINT_DOK")
public class PrintDok implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRINT_DOK_ID_GENERATOR", sequenceName = "PRINT_DOK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRINT_DOK_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "REFERENCA")
	private Long referenca;
	@Column(name = "ID_PRINT_PREVOD")
	private Long idPrintPrevod;
	@Column(name = "FILENAME")
	private String filename;
	@Lob
	@Column(name = "FILEDATA")
	private byte[] filedata;

	public FileByteData getFileData() {
		// Returns null when no bytes are stored, even if a file name is set; a null file name
		// still yields an object when bytes exist.
		return Objects.isNull(filedata) ? null : new FileByteData(filename, filedata);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getReferenca() {
		return referenca;
	}

	public void setReferenca(Long referenca) {
		this.referenca = referenca;
	}

	public Long getIdPrintPrevod() {
		return idPrintPrevod;
	}

	public void setIdPrintPrevod(Long idPrintPrevod) {
		this.idPrintPrevod = idPrintPrevod;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Hands out the entity's own array, so writing into it changes the entity's data.
	 */
	public byte[] getFiledata() {
		return filedata;
	}

	public void setFiledata(byte[] filedata) {
		this.filedata = filedata;
	}
}
