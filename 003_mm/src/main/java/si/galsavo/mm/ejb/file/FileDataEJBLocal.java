/*
 * Declares the local view of FileDataEJB. It lists and pages FileData rows, copies file bytes into
 * the public folder and returns their address, and tells whether a table's file bytes have all
 * been moved to file references.
 */
package si.galsavo.mm.ejb.file;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FileDataEJBLocal {

	List<FileData> getAllFileDataByIdFileDataList(List<Long> idFileDataList);

	List<FileData> getQueryFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, FileData filterData, LinkedHashMap<String, Boolean> sortFields);

	String saveFileDataToPublicFolder(String folder, FileByteData fileData);

	/**
	 * Throws InternalNRException when the table has no file-holding entity or the row holds no
	 * file.
	 */
	String saveTableFileDataToPublicFolder(String tableName, String id) throws InternalNRException;

	boolean wasTableDataAlreadyTransferedToFileSystem(MarinaProxy marinaProxy, String tableName);
}
