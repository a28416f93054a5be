package si.galsavo.common.data;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import si.galsavo.common.utils.FileUtils;

/** A file held in memory: its name, its bytes and, for a stored file, its id and hash. */
public class FileByteData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What the file is to the program; a signature is drawn by hand on a device. */
	public enum ContentType {
		REGULAR,
		SIGNATURE;

		public boolean isSignature() {
			return this == SIGNATURE;
		}
	}

	private String id;
	private String idHash;
	private String filename;
	private byte[] fileData;
	private ContentType contentType = ContentType.REGULAR;

	public FileByteData() {
	}

	public FileByteData(String filename, byte[] fileData) {
		this.filename = filename;
		this.fileData = fileData;
	}

	public FileByteData(String id, String filename, byte[] fileData) {
		this(filename, fileData);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	/** A file not stored yet has no id. */
	public boolean isNewEntry() {
		return Objects.isNull(id) || id.trim().isEmpty();
	}

	public boolean isFileDataFilled() {
		return Objects.nonNull(fileData) && fileData.length > 0;
	}

	/** The part of the name after the last dot, or an empty string */
	public String getFileExtension() {
		return Objects.isNull(filename) || filename.lastIndexOf('.') < 0 ? "" : filename.substring(filename.lastIndexOf('.') + 1);
	}

	public String getBase64EncodedFileData() {
		return Objects.isNull(fileData) ? null : Base64.getEncoder().encodeToString(fileData);
	}

	/** The first file of the zipped data, or this data when it is not zipped */
	public FileByteData getFileDataUnzipped() {
		return FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(filename, fileData);
	}

	/** The lines of a text file in UTF-8 */
	public List<String> getReaderData() {
		if (Objects.isNull(fileData)) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Arrays.asList(new String(fileData, StandardCharsets.UTF_8).split("\\r?\\n")));
	}
}
