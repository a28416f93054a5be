/*
 * Maps FILE_DATA rows, the metadata of a stored file, as a JPA entity with property access, and
 * converts them into FileApiData for the API layer. dataUnzipped and locationCanBeEmpty are
 * @Transient: callers can set them on an instance, but they are not stored in the table. After a
 * reload they are back to null and false. The key comes from FILE_DATA_SEQ, one value per insert.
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
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.api.common.data.FileApiData;

@Entity
@Table(name = "FILE_DATA")
public class FileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFileData;
	private FileByteData dataUnzipped;
	private String extension;
	private Long nnlocationId;
	/**
	 * A primitive that JPA does not fill, so it is false on every new or loaded instance until a
	 * caller sets it.
	 */
	private boolean locationCanBeEmpty;
	private String type;
	private String act;
	private String fileName;
	private String description;
	private LocalDateTime dateCreated;

	/**
	 * A marina file belongs to no boat, so the boat id stays empty.
	 */
	@Transient
	public FileApiData toApiData() {
		// Copies the key, file name, type, description (as the comment) and creation time.
		// Extension, NNLOCATION_ID, ACT and any unzipped bytes are not carried into the API
		// object.
		FileApiData data = new FileApiData();
		data.setFileId(idFileData);
		data.setFileName(fileName);
		data.setType(type);
		data.setComment(description);
		data.setCreated(dateCreated);
		return data;
	}

	@Id
	@SequenceGenerator(name = "FILE_DATA_IDFILEDATA_GENERATOR", sequenceName = "FILE_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FILE_DATA_IDFILEDATA_GENERATOR")
	@Column(name = "ID_FILE_DATA")
	public Long getIdFileData() {
		return idFileData;
	}

	public void setIdFileData(Long idFileData) {
		this.idFileData = idFileData;
	}

	/**
	 * Not stored: the bytes live only on this instance and are null after loading from the
	 * database.
	 */
	@Transient
	public FileByteData getDataUnzipped() {
		return dataUnzipped;
	}

	public void setDataUnzipped(FileByteData dataUnzipped) {
		this.dataUnzipped = dataUnzipped;
	}

	@Column(name = "EXTENSION")
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Transient
	public boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "FILE_NAME")
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
}
