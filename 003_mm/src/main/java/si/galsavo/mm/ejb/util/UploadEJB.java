/*
 * Stores and fetches files uploaded in the settings as document file rows keyed by their upload
 * code. Writing first marks every earlier row of that code as deleted and then inserts a new
 * active row. Reading takes the newest row with a positive status, so it finds the last upload. A
 * file from disk is read into bytes and handed to the same write path.
 */
package si.galsavo.mm.ejb.util;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;

/**
 * Files uploaded in the settings are kept as document files of the table UPLOAD_DATA, named by
 * their code; a new upload replaces the one before it.
 */
@Stateless
@LocalBean
public class UploadEJB implements UploadEJBLocal {

	/**
	 * Table name stored on each row; the upload code goes into the row's id.
	 */
	static final String TABLE_NAME = "UPLOAD_DATA";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public FileByteData getUploadedFileDataBySifra(UploadDataSifra sifra) {
		// Only rows with a status above zero count, and among them the one with the highest
		// idDocFiles comes first.
		DocumentFile file = Objects.isNull(sifra) ? null : QueryUtils.getFirstResultOrNull(em.createQuery("SELECT D FROM DocumentFile D WHERE D.tablename = :tablename "
			+ "AND D.id = :sifra AND D.status > 0 ORDER BY D.idDocFiles DESC", DocumentFile.class).setParameter("tablename", TABLE_NAME).setParameter("sifra", sifra.name()));
		// No code, or no matching row, gives null rather than an exception.
		return Objects.nonNull(file) ? new FileByteData(file.getFilename(), file.getFiledata()) : null;
	}

	@Override
	public void writeUploadedFileToDatabase(UploadDataSifra sifra, File file) throws CheckException {
		if (Objects.isNull(sifra) || Objects.isNull(file) || !file.isFile()) {
			throw new CheckException("No uploaded file to save" + (Objects.nonNull(sifra) ? " for " + sifra.name() : ""));
		}
		try {
			writeUploadedFileDataToDatabase(sifra, new FileByteData(file.getName(), FileUtils.convertFileToByteArray(file)));
		} catch (IOException e) {
			// A read failure is reported as CheckException, the same type that a missing file
			// gets.
			throw new CheckException("The uploaded file " + file.getName() + " cannot be read: " + e.getMessage());
		}
	}

	/**
	 * The code must not be null, because its name keys both the update and the new row; both
	 * callers in this code check it before calling.
	 */
	@Override
	public void writeUploadedFileDataToDatabase(UploadDataSifra sifra, FileByteData fileByteData) {
		// Older rows are only flagged, not removed. This update runs before the insert so that the
		// new row is not flagged as well.
		em.createQuery("UPDATE DocumentFile D SET D.status = :deleted WHERE D.tablename = :tablename AND D.id = :sifra")
			.setParameter("deleted", DocumentFile.Status.DELETED.getCode()).setParameter("tablename", TABLE_NAME).setParameter("sifra", sifra.name()).executeUpdate();
		DocumentFile documentFile = new DocumentFile(TABLE_NAME, null, fileByteData);
		documentFile.setId(sifra.name());
		documentFile.setStatus(DocumentFile.Status.ACTIVE.getCode());
		documentFile.setDateCreate(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(null, documentFile);
	}
}
