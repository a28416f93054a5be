/*
 * Stores a file attached to a row of some other table, named by tablename plus idMaster, and maps
 * it to DOCUMENT_FILES through JPA property access. Named queries select only active rows and
 * filter them by table, master row, type and id code. The three nested enums turn the stored
 * integer and string codes into typed values. getFileData returns the content either from an
 * external store named by fileReference or from the inline filedata bytes, then stamps it with
 * this row's key and idHash.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.interfaces.FileDataRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.FileCRUD;

@Entity
@Table(name = "DOCUMENT_FILES")
@NamedQueries({
	// Every query keeps only rows with status > 0, so among the Status codes only ACTIVE (1)
	// passes while DELETED (-1) and UNKNOWN (-10) are hidden. The two "last" queries pick the row
	// with the highest idDocFiles. In the extension query the filename is upper-cased before LIKE,
	// so the caller's pattern must be upper case to match, e.g. '%.PDF'.
	@NamedQuery(name = DocumentFile.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER,
			query = "SELECT COUNT(D) FROM DocumentFile D WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID,
	query = "SELECT COUNT(D) FROM DocumentFile D WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.id = :id AND D.status > 0"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER,
			query = "SELECT D FROM DocumentFile D WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0 ORDER BY D.dateCreate DESC"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE,
			query = "SELECT D FROM DocumentFile D WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0 AND D.type = :type ORDER BY D.dateCreate DESC"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE_AND_ID,
	query = "SELECT D FROM DocumentFile D WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0 AND D.type = :type AND D.id = :id ORDER BY D.dateCreate DESC"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_GET_LAST_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE_AND_FILE_EXTENSION,
			query = "SELECT DL FROM DocumentFile DL WHERE DL.idDocFiles = (SELECT MAX(D.idDocFiles) FROM DocumentFile D "
					+ "WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0 AND D.type = :type AND UPPER(D.filename) LIKE :fileExtension)"),
	@NamedQuery(name = DocumentFile.QUERY_NAME_GET_LAST_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID,
			query = "SELECT DL FROM DocumentFile DL WHERE DL.idDocFiles = (SELECT MAX(D.idDocFiles) FROM DocumentFile D "
					+ "WHERE D.tablename = :tablename AND D.idMaster = :idMaster AND D.status > 0 AND D.id = :id)")
							
})
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(id = "default",
						tableProperties = {
								@TableProperties(propertyId = DocumentFile.FILENAME, captionKey = "FILE_NS", position = 10),
								@TableProperties(propertyId = DocumentFile.DATE_CREATE, captionKey = "CREATED_ON", timeVisible = true, position = 20),
								@TableProperties(propertyId = DocumentFile.USER_COMMENT, captionKey = "COMMENT_NS", position = 30)
						})
		})
@FormPropertiesSets(
		formPropertiesSets = {
				@FormPropertiesSet(id = "default",
						formProperties = {
								@FormProperties(propertyId = DocumentFile.FILENAME, captionKey = "FILE_NAME", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = DocumentFile.USER_COMMENT, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA)
						})
		}
)
public class DocumentFile implements Serializable, ValueNameRetrievable, FileDataRetrievable {
	private static final long serialVersionUID = 1L;
	// Query names used when callers look up the named queries declared above; each must equal a
	// name attribute there.
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER = "DocumentFile.countAllActiveByTablenameAndIdMaster";
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID = "DocumentFile.countAllActiveByTablenameAndIdMasterAndId";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER = "DocumentFile.getAllActiveByTablenameAndIdMaster";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE = "DocumentFile.getAllActiveByTablenameAndIdMasterAndType";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE_AND_ID = "DocumentFile.getAllActiveByTablenameAndIdMasterAndTypeAndId";
	public static final String QUERY_NAME_GET_LAST_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_TYPE_AND_FILE_EXTENSION = "DocumentFile.getLastActiveDocumentFileByTablenameAndIdMasterAndTypeAndFileExtension";
	public static final String QUERY_NAME_GET_LAST_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID = "DocumentFile.getLastActiveDocumentFileByTablenameAndIdMasterAndId";
	
	// Property names as they appear in JPQL and in the table and form annotations, so each must
	// stay equal to the matching field or getter name.
	public static final String ID_DOC_FILES = "idDocFiles";
	public static final String DATE_CREATE = "dateCreate";
	public static final String FILEDATA = "filedata";
	public static final String FILENAME = "filename";
	public static final String ID_MASTER = "idMaster";
	public static final String TABLENAME = "tablename";
	public static final String USER_COMMENT = "userComment";
	public static final String USER_CREATE = "userCreate";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String FILE_REFERENCE = "fileReference";
	public static final String ID = "id";
	
	private Long idDocFiles;
	private LocalDateTime dateCreate;
	private byte[] filedata;
	private String filename;
	private Long idMaster;
	private String tablename;
	private String userComment;
	private String userCreate;
	private Integer status;
	private Integer type;
	private String fileReference;
	// Holds an IdType code such as "BOAT_INSURANCE", not the primary key; idDocFiles is the key.
	private String id;
	private String idHash;
	// Runtime-only value that is never persisted, because its getter is @Transient.
	private String stringId;

	// String codes kept in the id column, which classify what a document proves and whether it
	// applies to a boat or an owner.
	public static enum IdType {
		UNKNOWN("UNKNOWN"),
		BOAT_INSURANCE("BOAT_INSURANCE"),
		OWNER_COVID_CERT("OWNER_COVID_CERT"),
		METER_STATE("METER_STATE");
		
		private final String code;

		private IdType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isBoatSpecific() {
			if (this == BOAT_INSURANCE) {
				return true;
			}
			return false;
		}

		public boolean isOwnerSpecific() {
			if (this == OWNER_COVID_CERT) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the first constant whose code matches under StringUtils.areTrimmedStrEql, and
		 * UNKNOWN for any code none of them match.
		 */
		public static IdType fromCode(String code) {
			for (IdType id : IdType.values()) {
				if (StringUtils.areTrimmedStrEql(id.getCode(), code)) {
					return id;
				}
			}
			return UNKNOWN;
		}
	}
	
	// The persisted codes must remain positive only for ACTIVE, since the named queries treat
	// status > 0 as active.
	public static enum Status {
		UNKNOWN(-10),
		ACTIVE(1),
		DELETED(-1);
		
		private final Integer code;
		
		private Status(Integer code) {
			this.code = code;
		}
		
		public Integer getCode() {
			return code;
		}
		
		/**
		 * A code that matches no constant, such as 5, yields UNKNOWN rather than an exception.
		 */
		public static Status fromCode(Integer code) {
			for (Status type : Status.values()) {
				if (NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
	}
	
	// Integer codes kept in the type column, from which getDocumentFileType rebuilds the enum.
	public static enum Type {
		UNKNOWN(-10),
		REGULAR(1),
		SIGNATURE(2),
		REPORT(3);
		
		private final Integer code;

		private Type(Integer code) {
			this.code = code;
		}
		
		public Integer getCode() {
			return code;
		}

		public boolean isSignature() {
			if (this == SIGNATURE) {
				return true;
			}
			return false;
		}

		/**
		 * As with Status, an unmatched code such as 7 maps to UNKNOWN.
		 */
		public static Type fromCode(Integer code) {
			for (Type type : Type.values()) {
				if (NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
	
	// No-argument constructor for JPA to instantiate rows it loads.
	public DocumentFile() {
		
	}
	
	// Sets neither status nor dateCreate, so callers must set status, e.g. to ACTIVE, before
	// persisting, or the named queries will not find the row.
	public DocumentFile(String tablename, Long idMaster, FileByteData fileByteData) {
		this.tablename = tablename;
		this.idMaster = idMaster;
		this.filedata = fileByteData.getFileData();
		this.filename = fileByteData.getFilename();
		this.type = getDocumentFileTypeFromFileByteData(fileByteData).code;
	}

	// A content type flagged as a signature gives SIGNATURE (code 2); every other content type
	// gives REGULAR (code 1).
	private Type getDocumentFileTypeFromFileByteData(FileByteData fileByteData) {
		if (fileByteData.getContentType().isSignature()) {
			return Type.SIGNATURE;
		}
		return Type.REGULAR;
	}
	
	// Leaves tablename, idMaster, type and status null, which suits an in-memory holder of file
	// bytes more than a row to persist.
	public DocumentFile(byte[] filedata, String filename) {
		this.filedata = filedata;
		this.filename = filename;
	}

	// With allocationSize 1 each insert draws the next sequence value, so a higher idDocFiles
	// marks a later insert, which the "last" queries rely on.
	@Id
	@SequenceGenerator(name="DOCUMENT_FILES_IDDOCFILES_GENERATOR", sequenceName="DOCUMENT_FILES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="DOCUMENT_FILES_IDDOCFILES_GENERATOR")
	@Column(name = "ID_DOC_FILES")
	public Long getIdDocFiles() {
		return idDocFiles;
	}

	public void setIdDocFiles(Long idDocFiles) {
		this.idDocFiles = idDocFiles;
	}

	@Column(name = "DATE_CREATE")
	public LocalDateTime getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(LocalDateTime dateCreate) {
		this.dateCreate = dateCreate;
	}

	// Large object column holding the inline bytes, used when fileReference is blank.
	@Lob
	public byte[] getFiledata() {
		return filedata;
	}

	public void setFiledata(byte[] filedata) {
		this.filedata = filedata;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Column(name = "ID_MASTER")
	public Long getIdMaster() {
		return idMaster;
	}

	public void setIdMaster(Long idMaster) {
		this.idMaster = idMaster;
	}

	// Without @Column, filename and tablename map to columns under the default name from the
	// property.
	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	@Column(name = "USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	@Column(name = "USER_CREATE")
	public String getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(String userCreate) {
		this.userCreate = userCreate;
	}

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "TYPE")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Column(name = "FILE_REFERENCE")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	@Column(name = "ID")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Transient
	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}
	
	// Derives the extension from the filename, e.g. "scan.pdf" gives "pdf" and "archive.tar.gz"
	// gives "gz"; emptyIfNull keeps a null filename from being passed in.
	@Transient
	public String getExtension() {
		return FilenameUtils.getExtension(StringUtils.emptyIfNull(getFilename())).replace(".", "");
	}
	
	// A blank id is accepted, and so is a code whose IdType is owner-specific: "OWNER_COVID_CERT"
	// gives true while "BOAT_INSURANCE" gives false. An unrecognised code maps to UNKNOWN and is
	// rejected.
	@Transient
	public boolean isApplicableForOwner() {
		//accept files without id, or with id for owner specific 
		if (!StringUtils.isBlank(id) && !IdType.fromCode(id).isOwnerSpecific()) {
			return false;
		}
		return true;
	}
	
	// Rebuilds the enum from the stored integer, e.g. 2 gives SIGNATURE, and a null or unknown
	// code gives UNKNOWN.
	@Transient
	public Type getDocumentFileType() {
		return Type.fromCode(type);
	}

	// For ValueNameRetrievable the filename serves as the display name, while getValue below
	// supplies the key.
	@Override
	@Transient
	public String getName() {
		return filename;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return filename;
	}
	
	// Returns the database key, which is null until the entity is persisted and the sequence value
	// is assigned.
	@Override
	@Transient
	public Object getValue() {
		return idDocFiles;
	}
	
	// When an external reference is present, the bytes come from the "DOCUMENT_FILES" store under
	// that reference and the inline filedata is ignored.
	@Override
	@Transient
	public FileByteData getFileData() {
		FileByteData fileByteData = null;
		if (StringUtils.isNotBlank(fileReference)) {
			fileByteData = FileCRUD.getFileWithoutException("DOCUMENT_FILES", fileReference);
			if (Objects.nonNull(fileByteData)) {
				// The loaded data takes this entity's filename, so callers see the name recorded
				// on the row.
				fileByteData.setFilename(filename);
			}
		} else {
			// With no reference the inline bytes are used, passing through the image-unzip rule
			// below.
			fileByteData = getFileDataUnzipped();
		}
		// A null result, such as a failed external load, is returned as null without stamping any
		// fields.
		if (Objects.nonNull(fileByteData)) {
			// Records the database key as a string together with idHash on the returned data, so
			// it carries this row's identity.
			fileByteData.setId(StringUtils.getStringFromLong(idDocFiles));
			fileByteData.setIdHash(idHash);
		}
		return fileByteData;
	}
	
	@Transient
	public FileByteData getFileDataUnzipped() {
		// Only filenames whose extension counts as an IMAGE go through the unzip helper, which
		// returns the first file of the archive or the unzipped data when that fails. Any other
		// extension wraps the stored bytes unchanged.
		if (FileUtils.isFileExtensionOK(FilenameUtils.getExtension(filename), FileType.IMAGE)) {
			return FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(filename, filedata);
		} else {
			return new FileByteData(filename, filedata);
		}
	}

	// The document's id type (IdType code) under the name older callers read it by.
	@Transient
	public String getId_2() {
		// Returns the same field as getId, so both getters always agree, and it stays out of the
		// column mapping through @Transient.
		return id;
	}
}
