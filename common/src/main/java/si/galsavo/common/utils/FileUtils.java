/*
 * Provides file helpers: extension checks against FileType, reading and writing files and byte
 * arrays, and zipping and unzipping in memory. Unzipped entries come back as FileByteData with
 * bare file names. Both the fallback unzip and the archive extraction build on this. The writing
 * helpers create missing parent folders first. The logged variants swallow failures and return
 * empty, null or nothing, while the others throw IOException.
 */
package si.galsavo.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import si.galsavo.common.data.CommonFileData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;

public class FileUtils {

	private FileUtils() {}

	/** Takes a bare extension or a whole file name. */
	public static boolean isFileExtensionOK(String fileNameOrExtension, FileType fileType) {
		if (StringUtils.isBlank(fileNameOrExtension) || Objects.isNull(fileType)) {
			return false;
		}
		// Without a dot, lastIndexOf gives -1, so the whole string is taken. For example, "JPG "
		// becomes "jpg" and "photo.Jpeg" becomes "jpeg".
		String extension = fileNameOrExtension.substring(fileNameOrExtension.lastIndexOf('.') + 1);
		return fileType.getExtensions().contains(extension.trim().toLowerCase());
	}

	public static boolean isFileExtensionOK(File file, FileType fileType) {
		return Objects.nonNull(file) && isFileExtensionOK(file.getName(), fileType);
	}

	/** Debug output of the interfaces: failures are only logged, so the exchange itself goes on. */
	public static void writeStringToFile(String content, String filename, String path) {
		try {
			Path file = Paths.get(StringUtils.emptyIfNull(path), filename);
			// The absolute form always has a parent, even for a bare name with a blank path.
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.write(file, StringUtils.emptyIfNull(content).getBytes(StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			Logger.log("writeStringToFile " + filename + ": " + e.getMessage());
		}
	}

	public static void writeStringToFile(List<String> lines, String filename, String path) {
		// Joins the lines without a trailing separator. A null list is passed on as null content.
		writeStringToFile(Objects.isNull(lines) ? null : String.join(System.lineSeparator(), lines), filename, path);
	}

	public static void writeFileByteDataToFile(FileByteData fileByteData, String path) throws IOException {
		Path file = Paths.get(path, fileByteData.getFilename());
		Files.createDirectories(file.toAbsolutePath().getParent());
		Files.write(file, fileByteData.getFileData());
	}

	/** An unreadable file gives no lines. */
	public static List<String> readAllLinesFromFile(File file) {
		try {
			// Text that is not valid UTF-8 also fails as an IOException and gives the empty list.
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException e) {
			Logger.log("readAllLinesFromFile " + file + ": " + e.getMessage());
			return new ArrayList<>();
		}
	}

	public static byte[] convertFileToByteArray(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * The exception from a null file is caught too, so callers only need to check for null.
	 */
	public static byte[] convertFileToByteArrayWithoutException(File file) {
		try {
			return convertFileToByteArray(file);
		} catch (IOException | RuntimeException e) {
			Logger.log(e);
			return null;
		}
	}

	public static File convertByteArrayToFile(byte[] data, String filePath) throws IOException {
		File file = new File(filePath);
		// A bare file name has no parent folder. The result of mkdirs is not checked, so
		// Files.write reports a folder that could not be made.
		if (Objects.nonNull(file.getParentFile())) {
			file.getParentFile().mkdirs();
		}
		Files.write(file.toPath(), data);
		return file;
	}

	public static FileByteData getFileDataFromBase64StringAndFileName(String base64, String filename) {
		// A blank string gives null, not an empty file.
		return StringUtils.isBlank(base64) ? null : new FileByteData(filename, Base64.decode(base64));
	}

	public static byte[] zipFileByteData(FileByteData fileByteData) {
		List<FileByteData> list = new ArrayList<>();
		list.add(fileByteData);
		return zipFileByteDataList(list);
	}

	/** Zipping in memory fails only on a broken entry, e.g. a duplicate name. */
	public static byte[] zipFileByteDataList(List<FileByteData> fileByteDataList) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Closing the stream writes the zip directory, so the bytes are read only after this
		// block.
		try (ZipOutputStream zip = new ZipOutputStream(output)) {
			for (FileByteData fileByteData : fileByteDataList) {
				// Two entries with the same file name make putNextEntry throw.
				zip.putNextEntry(new ZipEntry(fileByteData.getFilename()));
				zip.write(fileByteData.getFileData());
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return output.toByteArray();
	}

	public static List<FileByteData> unzipByteDataAndReturnAllFiles(byte[] zipData) throws IOException {
		List<FileByteData> files = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipData))) {
			for (ZipEntry entry = zip.getNextEntry(); Objects.nonNull(entry); entry = zip.getNextEntry()) {
				if (!entry.isDirectory()) {
					// Keeps only the last part of the entry path, so "docs/a.pdf" becomes "a.pdf".
					// readAllBytes reads just the current entry.
					files.add(new FileByteData(new File(entry.getName()).getName(), zip.readAllBytes()));
				}
			}
		}
		return files;
	}

	/**
	 * Files are stored zipped, older ones and images plain: data that is no zip comes back as it is,
	 * under the given name.
	 */
	public static FileByteData unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(String filename, byte[] data) {
		try {
			// Null data skips unzipping. Data without entries gives an empty list and falls
			// through as well.
			List<FileByteData> files = Objects.isNull(data) ? null : unzipByteDataAndReturnAllFiles(data);
			if (Utils.isNotNullOrEmpty(files)) {
				// Any further files in the archive are ignored.
				return files.get(0);
			}
		} catch (IOException | RuntimeException e) {
			Logger.log("unzip " + filename + ": " + e.getMessage());
		}
		return new FileByteData(filename, data);
	}

	/** Extracts a zip archive under tempPath/folder/subfolder, reads the files back and removes the folder. */
	public static List<CommonFileData> extractArchiveFileInByteArrayAndReturnCommonFileDataForExtractedFiles(String tempPath,
			String folder, String subfolder, byte[] archiveData, String archiveExtension) throws IOException {
		// The extension must be zip, the only FileType.ARHIVE extension.
		if (!isFileExtensionOK(archiveExtension, FileType.ARHIVE)) {
			throw new IOException("Unsupported archive type: " + archiveExtension);
		}
		Path root = Paths.get(tempPath, folder).toAbsolutePath().normalize();
		Path directory = root.resolve(subfolder);
		List<CommonFileData> result = new ArrayList<>();
		try {
			for (FileByteData file : unzipByteDataAndReturnAllFiles(archiveData)) {
				// A name such as ".." would normalize to the folder above, outside directory, so
				// it stops the extraction.
				Path target = directory.resolve(file.getFilename()).normalize();
				if (!target.startsWith(directory)) {
					throw new IOException("Invalid entry name: " + file.getFilename());
				}
				writeFileByteDataToFile(file, directory.toString());
				// Reads the content back from the written file rather than taking it from the
				// unzipped bytes.
				result.add(new CommonFileData(file.getFilename(), Files.readAllBytes(target)));
			}
		} finally {
			// Removes the whole tempPath/folder, not just the subfolder, even when extraction
			// failed. The reverse order deletes children before their parents.
			if (Files.exists(root)) {
				try (Stream<Path> paths = Files.walk(root)) {
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		return result;
	}
}
