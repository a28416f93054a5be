/*
 * Stores document files for master records, identified by table name and master id, and when a
 * setting asks for it moves their bytes to the file system. Every new file goes through
 * insertDocumentFile, which stamps date, user and a default ACTIVE status, inserts the row to get
 * its id, and only then writes the file named by that id. Updates touch only the row.
 */
package si.galsavo.mm.ejb.file;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class DocumentFileEJB implements DocumentFileEJBLocal {

	/**
	 * Name FileCRUD saves the files under; each file's id there is its row's idDocFiles.
	 */
	private static final String TABLE_NAME = "DOCUMENT_FILES";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public void checkAndInsertOrUpdateDocumentFile(MarinaProxy marinaProxy, DocumentFile documentFile) {
		// A row without an id gets the full insert; an update writes nothing to the file system.
		if (Objects.isNull(documentFile.getIdDocFiles())) {
			insertDocumentFile(marinaProxy, documentFile);
		} else {
			utilsEJB.updateEntity(marinaProxy, documentFile);
		}
	}

	@Override
	public List<DocumentFile> getAllActiveDocumentFilesByTablenameAndIdMaster(String tableName, Long idMaster) {
		return em.createNamedQuery(DocumentFile.QUERY_NAME_GET_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER, DocumentFile.class)
				.setParameter("tablename", tableName).setParameter("idMaster", idMaster).getResultList();
	}

	@Override
	public DocumentFile getLastActiveDocumentFileByTablenameAndIdMasterAndIdType(MarinaProxy marinaProxy, String tableName, Long idMaster,
			DocumentFile.IdType idType) {
		List<DocumentFile> documentFiles = em.createNamedQuery(DocumentFile.QUERY_NAME_GET_LAST_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID, DocumentFile.class)
				.setParameter("tablename", tableName).setParameter("idMaster", idMaster).setParameter("id", idType.getCode()).getResultList();
		// Only the first row is returned, or null when there is none.
		return documentFiles.isEmpty() ? null : documentFiles.get(0);
	}

	@Override
	public void insertDocumentFileAndSaveItToFileSystem(MarinaProxy marinaProxy, String tableName, Long id, String code, DocumentFile.Type type,
			FileByteData fileByteData) {
		DocumentFile documentFile = new DocumentFile(tableName, id, fileByteData);
		// code is stored as the file's id, which is what the report check below matches against
		// printModuleId.
		documentFile.setId(code);
		documentFile.setType(type.getCode());
		insertDocumentFile(marinaProxy, documentFile);
	}

	/**
	 * Files already stored (with an id) are left as they are.
	 */
	@Override
	public void insertDocumentFileAndSaveItToFileSystemIfNeeded(MarinaProxy marinaProxy, DocumentFile documentFile) {
		if (Objects.isNull(documentFile.getIdDocFiles())) {
			insertDocumentFile(marinaProxy, documentFile);
		}
	}

	/**
	 * A module's report is stored once per record; a later print of the same record keeps the first copy.
	 */
	@Override
	public void insertDocumentFileForReportAndSaveItToFileSystemWithExistanceCheck(MarinaProxy marinaProxy, String tableName, Long id,
			String printModuleId, FileByteData fileByteData) {
		Long count = em.createNamedQuery(DocumentFile.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TABLENAME_AND_ID_MASTER_AND_ID, Long.class)
				.setParameter("tablename", tableName).setParameter("idMaster", id).setParameter("id", printModuleId).getSingleResult();
		// count is a Long compared with an int, so it is unboxed and compared by value.
		if (count == 0) {
			insertDocumentFileAndSaveItToFileSystem(marinaProxy, tableName, id, printModuleId, DocumentFile.Type.REPORT, fileByteData);
		}
	}

	private void insertDocumentFile(MarinaProxy marinaProxy, DocumentFile documentFile) {
		// Date and user are set on every insert, overwriting given values; status only when none
		// is set.
		documentFile.setDateCreate(utilsEJB.getCurrentDBLocalDateTime());
		documentFile.setUserCreate(marinaProxy.getUser());
		if (Objects.isNull(documentFile.getStatus())) {
			documentFile.setStatus(DocumentFile.Status.ACTIVE.getCode());
		}
		// The insert must assign idDocFiles first, since the file-system copy is named by it.
		utilsEJB.insertEntity(marinaProxy, documentFile, true);
		if (settingsEJB.isUseFileSystemForFiles(false)) {
			saveDocumentFileToFileSystem(documentFile);
		}
	}

	/**
	 * The bytes leave the row only after the file was written; a failed write keeps them in the row.
	 */
	private void saveDocumentFileToFileSystem(DocumentFile documentFile) {
		FileByteData fileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(documentFile.getFilename(), documentFile.getFiledata());
		// The file id is the row id as text, e.g. row 57 is saved as 57.
		fileData.setId(documentFile.getIdDocFiles().toString());
		try {
			FileCRUD.saveFile(TABLE_NAME, fileData);
			// The row then keeps only the reference and no bytes; merge writes this change.
			documentFile.setFileReference(fileData.getId());
			documentFile.setFiledata(null);
			em.merge(documentFile);
		} catch (InternalNRException e) {
			// The exception is only logged and never reaches the caller; the inserted row stays.
			Logger.log(e);
		}
	}
}
