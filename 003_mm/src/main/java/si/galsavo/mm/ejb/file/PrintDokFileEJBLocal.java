/*
 * Declares the local view of PrintDokFileEJB: storing printed documents and exchanging them and
 * uploaded archives through the PRINT_DOK folder.
 */
package si.galsavo.mm.ejb.file;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PrintDokFileEJBLocal {

	void insertPrintDokForSaldkontWithFileData(MarinaProxy marinaProxy, Long id, Long idPrintPrevod, FileByteData fileByteData);

	boolean loadPrintDokFile(Long numberid);

	void savePrintDokFile(Long numberid);

	String unzipSavedfile(String user);
}
