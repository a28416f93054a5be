/*
 * Declares the local EJB view for DocumentFile records that belong to a row of another table,
 * identified by table name and master id. It covers listing a row's active files and fetching the
 * last active one of a given IdType. It also covers a checked insert-or-update and three ways of
 * inserting a file while writing its bytes to the file system.
 */
package si.galsavo.mm.ejb.file;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface DocumentFileEJBLocal {

	void checkAndInsertOrUpdateDocumentFile(MarinaProxy marinaProxy, DocumentFile documentFile);

	List<DocumentFile> getAllActiveDocumentFilesByTablenameAndIdMaster(String tableName, Long idMaster);

	DocumentFile getLastActiveDocumentFileByTablenameAndIdMasterAndIdType(MarinaProxy marinaProxy, String tableName, Long idMaster, DocumentFile.IdType idType);

	void insertDocumentFileAndSaveItToFileSystem(MarinaProxy marinaProxy, String tableName, Long id, String code, DocumentFile.Type type, FileByteData boatInsuranceFileData);

	void insertDocumentFileAndSaveItToFileSystemIfNeeded(MarinaProxy marinaProxy, DocumentFile documentFile);

	void insertDocumentFileForReportAndSaveItToFileSystemWithExistanceCheck(MarinaProxy marinaProxy, String tableName, Long id, String printModuleId, FileByteData fileByteData);
}
