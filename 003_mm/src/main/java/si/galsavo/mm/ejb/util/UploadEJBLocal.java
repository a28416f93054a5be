/*
 * Local contract for files kept per UploadDataSifra: it reads a file's bytes back by its code, and
 * stores a file either from a File, which can raise CheckException, or from FileByteData.
 */
package si.galsavo.mm.ejb.util;

import java.io.File;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;

@Local
public interface UploadEJBLocal {
	FileByteData getUploadedFileDataBySifra(UploadDataSifra sifra);
	void writeUploadedFileToDatabase(UploadDataSifra sifra, File file) throws CheckException;
	void writeUploadedFileDataToDatabase(UploadDataSifra sifra, FileByteData fileByteData);
}
