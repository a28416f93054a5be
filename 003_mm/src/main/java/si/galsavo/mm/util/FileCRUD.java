package si.galsavo.mm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.exceptions.InternalNRException;

/**
 * Keeps large contents (questionnaire files, payment requests and responses) as files instead of
 * table rows. A file lives in a folder named by its kind under the storage directory, named by
 * the id of its FileByteData, which the caller stores as the file reference. The storage
 * directory is the config property FileStoragePath, by default files in the server's data
 * directory.
 */
public class FileCRUD {

	public enum FileStorageType {
		FILE_SYSTEM("FS"),
		AZURE_BLOB_STORAGE("AZURE");

		private final String code;

		private FileStorageType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			for (FileStorageType type : values()) {
				availableTypes.add(new NameValueData(type.name(), type.getCode()));
			}
			return availableTypes;
		}
	}

	private FileCRUD() {
	}

	public static void saveFile(String folder, FileByteData fileData) throws InternalNRException {
		if (StringUtils.isBlank(fileData.getId())) {
			throw new InternalNRException("File without id can not be saved to " + folder);
		}
		File file = getFile(folder, fileData.getId());
		try {
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), fileData.getFileData() == null ? new byte[0] : fileData.getFileData());
		} catch (IOException e) {
			throw new InternalNRException("Error saving file " + file.getPath() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * A missing or unreadable file gives null.
	 */
	public static FileByteData getFileWithoutException(String folder, String reference) {
		if (StringUtils.isBlank(reference)) {
			return null;
		}
		File file = getFile(folder, reference);
		try {
			FileByteData fileData = new FileByteData(reference, Files.readAllBytes(file.toPath()));
			fileData.setId(reference);
			return fileData;
		} catch (IOException e) {
			return null;
		}
	}

	private static File getFile(String folder, String reference) {
		String dataDir = System.getProperty("jboss.server.data.dir", System.getProperty("java.io.tmpdir"));
		String root = ConfigUtils.getProperty("FileStoragePath", new File(dataDir, "files").getPath());
		// the reference is a file name, never a path
		return new File(new File(root, folder), new File(reference).getName());
	}

}
