/*
 * Pairs a file name with its bytes; the array is stored and returned as given, not copied, so a
 * change through any reference shows everywhere.
 */
package si.galsavo.common.data;

import java.io.Serializable;

public class CommonFileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String filename;
	private final byte[] fileData;

	public CommonFileData(String filename, byte[] fileData) {
		this.filename = filename;
		this.fileData = fileData;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getFileData() {
		return fileData;
	}
}
