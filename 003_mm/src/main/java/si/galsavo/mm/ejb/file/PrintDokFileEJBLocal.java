package si.galsavo.mm.ejb.file;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PrintDokFileEJBLocal {

	void insertPrintDokForSaldkontWithFileData(MarinaProxy marinaProxy, Long id, Long idPrintPrevod, FileByteData fileByteData);

	void savePrintDokFile(Long numberid);

	boolean loadPrintDokFile(Long numberid);

	String unzipSavedfile(String user);
}
