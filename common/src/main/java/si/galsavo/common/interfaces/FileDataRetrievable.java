package si.galsavo.common.interfaces;

import si.galsavo.common.data.FileByteData;

/** A record that holds a file. */
public interface FileDataRetrievable {

	FileByteData getFileData();
}
