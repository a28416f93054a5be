package si.galsavo.webcommon.events.base;

import java.io.File;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;

/** A file that an upload component received, under the id the view gave the component. */
public class FileUploadedEvent {

	private final String id;
	private final File file;

	public FileUploadedEvent(String id, File file) {
		this.id = id;
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public File getFile() {
		return file;
	}

	/** Null when the file cannot be read */
	public FileByteData getFileByteDataFromFile() {
		byte[] data = FileUtils.convertFileToByteArrayWithoutException(file);
		return Objects.isNull(data) ? null : new FileByteData(file.getName(), data);
	}
}
