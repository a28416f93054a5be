/*
 * Stateless session bean that manages berth file records: filtered, paged listing over the
 * VDatotekePrivezov view, validation and insert from an uploaded File, updates, soft deletion and
 * a batch move of stored bytes to the file system. Listing runs in two steps: a query built from
 * the filter returns ids (or a count), then a second query loads the view rows for those ids with
 * the same sort. Inserts and updates share one storage path. It either writes the bytes through
 * FileCRUD and keeps only a reference, or keeps them in the database as resized images or zipped
 * data. The query string builder and the parameter setter must test the same filter fields, so
 * that every named parameter in the string gets bound.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.ImageEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekePrivezov;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VDatotekePrivezov;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BerthFileEJB implements BerthFileEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private ImageEJBLocal imageEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public Long getDatotekePrivezovFilterResultsCount(MarinaProxy marinaProxy, VDatotekePrivezov datotekePrivezovFilterData) {
		// Passing true selects COUNT(D), and no sort criteria are appended, since order does not
		// change a count.
		String queryStr = createQueryStringWithoutSortConditionForDatotekePrivezov(datotekePrivezovFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForDatotekePrivezov(marinaProxy, Long.class, datotekePrivezovFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VDatotekePrivezov> getDatotekePrivezovFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VDatotekePrivezov datotekePrivezovFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The "D" prefix must match the alias used in both the id query and the object query
		// below.
		String sortCriteria = getDatotekePrivezovSortCriteria(marinaProxy, "D", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForDatotekePrivezov(datotekePrivezovFilterData, false) + sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForDatotekePrivezov(marinaProxy, Long.class, datotekePrivezovFilterData, queryIdStr);
		List<Long> idList;
		// The pair -1/-1 means no paging, so every matching id is loaded.
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			// Paging is applied to the id query. For example, startIndex 20 and count 10 yield the
			// 21st to 30th ids in sort order, and only those rows are loaded next.
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Returning early avoids running the second query with an empty IN list.
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}
		// The sort is applied again because an IN lookup does not keep the order of idList.
		String queryObjectStr = "SELECT D FROM VDatotekePrivezov D WHERE D.idDatotekePrivezov IN :idList " + sortCriteria;
		TypedQuery<VDatotekePrivezov> queryObject = em.createQuery(queryObjectStr, VDatotekePrivezov.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}

	/**
	 * Each optional condition appended here has a matching setParameter call in
	 * setParametersAndReturnQueryForDatotekePrivezov, except the status fallback and the valid
	 * check, which use literals.
	 */
	private String createQueryStringWithoutSortConditionForDatotekePrivezov(VDatotekePrivezov datotekePrivezovFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(D) FROM VDatotekePrivezov D ");
		} else {
			queryBuilder.append("SELECT D.idDatotekePrivezov FROM VDatotekePrivezov D ");
		}
		queryBuilder.append("WHERE D.idDatotekePrivezov IS NOT NULL ");
		if (datotekePrivezovFilterData.getIdPrivez() != null) {
			queryBuilder.append("AND D.idPrivez = :idPrivez ");
		}
		if (!StringUtils.isBlank(datotekePrivezovFilterData.getImeDatoteke())) {
			queryBuilder.append("AND UPPER(D.imeDatoteke) LIKE :imeDatoteke ");
		}
		if (datotekePrivezovFilterData.getStatus() != null) {
			queryBuilder.append("AND D.status = :status ");
		} else {
			// With no status filter, only rows with status 0 or no status are listed, and every
			// other status code is excluded.
			queryBuilder.append("AND (D.status = 0 OR D.status IS NULL) ");
		}
		if (StringUtils.getBoolFromEngStr(datotekePrivezovFilterData.getValid())) {
			queryBuilder.append("AND D.valid = 'Y' ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForDatotekePrivezov(MarinaProxy marinaProxy, Class<T> targetClass,
			VDatotekePrivezov datotekePrivezovFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (datotekePrivezovFilterData.getIdPrivez() != null) {
			query.setParameter("idPrivez", datotekePrivezovFilterData.getIdPrivez());
		}
		if (!StringUtils.isBlank(datotekePrivezovFilterData.getImeDatoteke())) {
			// Trims, upper-cases with the caller's locale and wraps in wildcards. For example, "
			// plan " becomes "%PLAN%" and is matched against UPPER(imeDatoteke).
			query.setParameter("imeDatoteke", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), datotekePrivezovFilterData.getImeDatoteke()) + "%");
		}
		if (datotekePrivezovFilterData.getStatus() != null) {
			query.setParameter("status", datotekePrivezovFilterData.getStatus());
		}
		return query;
	}

	private String getDatotekePrivezovSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// A null or empty sort map falls back to sorting on datumKreiranja with the flag false.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("datumKreiranja", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idDatotekePrivezov", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idDatotekePrivezov", propertiesSortStates);
	}

	@Override
	public void insertDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) {
		setDefaultDatotekePrivezovValues(datotekePrivezov);
		datotekePrivezov.setUserKreiranja(marinaProxy.getUser());
		datotekePrivezov.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		// Persisting first is needed because the file-system path uses the generated id as both
		// file id and reference.
		em.persist(datotekePrivezov);
		tryToSaveBerthFileToFileSystemOrTransformFileDataIfNeeded(datotekePrivezov, true);
		actEJB.writeTableInsert(marinaProxy, datotekePrivezov);
	}

	private void tryToSaveBerthFileToFileSystemOrTransformFileDataIfNeeded(DatotekePrivezov datotekePrivezov, boolean insert) {
		// Records without bytes have nothing to store or transform, so they are left as they are.
		if (Utils.isNullOrEmpty(datotekePrivezov.getDatoteka())) {
			return;
		}
		tryToSaveBerthFileToFileSystemOrTransformFileData(datotekePrivezov, insert);
	}

	private void tryToSaveBerthFileToFileSystemOrTransformFileData(DatotekePrivezov datotekePrivezov, boolean insert) {
		// On insert, the settings flag picks file system or database. On update, an existing file
		// reference means the bytes are saved to the file system again. Otherwise, only a rename
		// of database-stored data is handled.
		if (insert) {
			if (settingsEJB.isUseFileSystemForFiles(false)) {
				saveBerthFileToFileSystem(datotekePrivezov);
			} else {
				saveBerthFileToDatabase(datotekePrivezov);
			}
		} else {
			if (StringUtils.isNotBlank(datotekePrivezov.getFileReference())) {
				saveBerthFileToFileSystem(datotekePrivezov);
			} else if (wasBerthFileNameChanged(datotekePrivezov)) {
				updateBerthFileInDatabaseOnFilenameChange(datotekePrivezov);
			}
		}
	}

	private void saveBerthFileToFileSystem(DatotekePrivezov datotekePrivezov) {
		// Unzips the data, or keeps it as is if unzipping fails, and names the file by the record
		// id in the DATOTEKE_PRIVEZOV store. Only after a successful save is the reference set and
		// the byte column cleared. If the save fails, the error is logged and the bytes stay in
		// the database.
		FileByteData fileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datotekePrivezov.getImeDatoteke(), datotekePrivezov.getDatoteka());
		fileData.setId(datotekePrivezov.getIdDatotekePrivezov().toString());
		try {
			FileCRUD.saveFile("DATOTEKE_PRIVEZOV", fileData);
			datotekePrivezov.setFileReference(datotekePrivezov.getIdDatotekePrivezov().toString());
			datotekePrivezov.setDatoteka(null);
		} catch (InternalNRException e) {
			Logger.log(e);
		}
	}

	private boolean wasBerthFileNameChanged(DatotekePrivezov datotekePrivezov) {
		VDatotekePrivezov originalBerthFile = utilsEJB.findEntity(VDatotekePrivezov.class, datotekePrivezov.getIdDatotekePrivezov());
		// A missing view row counts as a change. Names are compared trimmed and upper-cased, so
		// "plan.pdf" and " PLAN.PDF " are treated as equal and trigger no re-zip.
		return Objects.isNull(originalBerthFile) || !StringUtils.areTrimmedUpperStrEql(originalBerthFile.getImeDatoteke(), datotekePrivezov.getImeDatoteke());
	}

	private void saveBerthFileToDatabase(DatotekePrivezov datotekePrivezov) {
		// Images are resized and stored unzipped. Other types are zipped together with their file
		// name.
		if (FileUtils.isFileExtensionOK(datotekePrivezov.getKoncnica(), FileType.IMAGE)) {
			byte[] resizedData = imageEJB.resizeImageByteData(datotekePrivezov.getDatoteka(), datotekePrivezov.getKoncnica());
			datotekePrivezov.setDatoteka(resizedData);
		} else {
			byte[] zippedData = FileUtils.zipFileByteData(new FileByteData(datotekePrivezov.getImeDatoteke(), datotekePrivezov.getDatoteka()));
			datotekePrivezov.setDatoteka(zippedData);
		}
	}

	private void updateBerthFileInDatabaseOnFilenameChange(DatotekePrivezov datotekePrivezov) {
		// Resized images are stored without a zip wrapper, so there is no entry name to rewrite.
		if (FileUtils.isFileExtensionOK(datotekePrivezov.getKoncnica(), FileType.IMAGE)) {
			return;
		}
		// Non-image data is unzipped and zipped again under the current imeDatoteke, so the entry
		// name follows the rename.
		FileByteData fileByteData = new FileByteData(datotekePrivezov.getImeDatoteke(), datotekePrivezov.getDatoteka());
		fileByteData = fileByteData.getFileDataUnzipped();
		fileByteData.setFilename(datotekePrivezov.getImeDatoteke());
		datotekePrivezov.setDatoteka(FileUtils.zipFileByteData(fileByteData));
	}

	@Override
	public void updateDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) {
		// Audit fields are set before the storage step, and updateEntity runs last, so a cleared
		// byte column and a new reference are saved with them.
		datotekePrivezov.setUserSpremembe(marinaProxy.getUser());
		datotekePrivezov.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		tryToSaveBerthFileToFileSystemOrTransformFileDataIfNeeded(datotekePrivezov, false);
		utilsEJB.updateEntity(marinaProxy, datotekePrivezov);
	}

	@Override
	public void setDefaultDatotekePrivezovValues(DatotekePrivezov datotekePrivezov) {
		// Defaults apply only to missing values: status becomes CREATED and valid becomes the
		// English yes value.
		if (datotekePrivezov.getStatus() == null) {
			datotekePrivezov.setStatus(DatotekePrivezov.DatotekePrivezovStatusType.CREATED.getCode());
		}
		if (StringUtils.isBlank(datotekePrivezov.getValid())) {
			datotekePrivezov.setValid(YesNoKey.YES.engVal());
		}
	}

	@Override
	public void checkAndInsertOrUpdateDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) throws IrmException {
		// Validation throws before anything is written. A record without an id is inserted through
		// the upload path, and any other record is updated.
		checkDatotekePrivezov(marinaProxy, datotekePrivezov);
		if (datotekePrivezov.getIdDatotekePrivezov() == null) {
			insertBerthFile(marinaProxy, datotekePrivezov);
		} else {
			updateDatotekePrivezov(marinaProxy, datotekePrivezov);
		}
	}

	private void checkDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) throws CheckException {
		// A new entry needs either an uploaded File or bytes, and every entry needs a non-blank
		// name. Both cases raise the same translated message.
		if (datotekePrivezov.isNewEntry() && (Objects.isNull(datotekePrivezov.getDatotekaFile()) && Objects.isNull(datotekePrivezov.getDatoteka()))) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NS")));
		}
		if (StringUtils.isBlank(datotekePrivezov.getImeDatoteke())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NS")));
		}
	}

	@Override
	public void insertBerthFile(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) throws IrmException {
		// Reads the uploaded File into the byte column and stores its extension upper-cased as
		// koncnica.
		File file = datotekePrivezov.getDatotekaFile();
		String extension = FilenameUtils.getExtension(file.getName());
		datotekePrivezov.setDatoteka(FileUtils.convertFileToByteArrayWithoutException(file));
		datotekePrivezov.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), extension));
		// The berth-based name can be null when the berth or its number is missing. In that case
		// the blank check below falls back to the upload's own name.
		if (datotekePrivezov.isUseBerthAsFileName()) {
			datotekePrivezov.setImeDatoteke(getFileNameFromBerth(datotekePrivezov.getIdPrivez(), extension));
		}
		if (StringUtils.isBlank(datotekePrivezov.getImeDatoteke())) {
			datotekePrivezov.setImeDatoteke(file.getName());
		}
		insertDatotekePrivezov(marinaProxy, datotekePrivezov);
	}

	private String getFileNameFromBerth(Long idPrivez, String extension) {
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
		if (Objects.isNull(berth) || StringUtils.isBlank(berth.getNPriveza())) {
			return null;
		}
		// The next sequence number is the existing count plus one, and slashes become underscores.
		// For example, berth "A/12" with 3 files and extension pdf gives "A_12-4.pdf".
		Long sequenceNumber = countBerthFiles(idPrivez) + 1L;
		return berth.getNPriveza().replace("/", "_") + "-" + sequenceNumber + "." + extension;
	}

	private Long countBerthFiles(Long idPrivez) {
		TypedQuery<Long> query = em.createNamedQuery("DatotekePrivezov.countAllByIdPrivez", Long.class);
		query.setParameter("idPrivez", idPrivez);
		// A null count becomes 0, so a berth's first file gets sequence 1.
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public void markBerthFileAsDeleted(MarinaProxy marinaProxy, Long idDatotekePrivezov) {
		DatotekePrivezov datotekePrivezov = utilsEJB.findEntity(DatotekePrivezov.class, idDatotekePrivezov);
		if (datotekePrivezov == null) {
			return;
		}
		datotekePrivezov.setStatus(DatotekePrivezov.DatotekePrivezovStatusType.DELETED.getCode());
		updateDatotekePrivezov(marinaProxy, datotekePrivezov);
	}

	@Override
	public void markBerthFilesAsDeleted(MarinaProxy marinaProxy, List<Long> idDatotekePrivezovList) {
		// A null or empty list is a no-op. Each id is handled on its own by
		// markBerthFileAsDeleted.
		if (Utils.isNullOrEmpty(idDatotekePrivezovList)) {
			return;
		}
		for (Long idDatotekePrivezov : idDatotekePrivezovList) {
			markBerthFileAsDeleted(marinaProxy, idDatotekePrivezov);
		}
	}

	@Override
	public void transferAllBerthFilesFromDatabaseToFileSystem() {
		// Handles at most 1000 records from the named query per call. A save failure on one record
		// is logged and the loop goes on with the next.
		List<DatotekePrivezov> datotekePrivezov = em.createNamedQuery("DatotekePrivezov.getAllByNonNullDatoteka", DatotekePrivezov.class).setFirstResult(0).setMaxResults(1000).getResultList();
		for (DatotekePrivezov datotekaPriveza : datotekePrivezov) {
			FileByteData existingFileData = getExistingBerthFileData(datotekaPriveza);
			try {
				saveExistingBerthFileDataToFileSystemAndUpdateBerthFile(existingFileData, datotekaPriveza);
			} catch (InternalNRException e) {
				Logger.log(e);
			}
		}
	}

	private FileByteData getExistingBerthFileData(DatotekePrivezov datotekaPriveza) {
		// Uses the same unzip-or-keep rule as the insert path, with the record id as the stored
		// file id.
		FileByteData existingFileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datotekaPriveza.getImeDatoteke(), datotekaPriveza.getDatoteka());
		existingFileData.setId(datotekaPriveza.getIdDatotekePrivezov().toString());
		return existingFileData;
	}

	private void saveExistingBerthFileDataToFileSystemAndUpdateBerthFile(FileByteData existingFileData, DatotekePrivezov datotekaPriveza) throws InternalNRException {
		// If saveFile throws, the lines below are skipped and the record keeps its bytes. On
		// success, the reference is set, the bytes are cleared and the merge writes both.
		FileCRUD.saveFile("DATOTEKE_PRIVEZOV", existingFileData);
		datotekaPriveza.setFileReference(datotekaPriveza.getIdDatotekePrivezov().toString());
		datotekaPriveza.setDatoteka(null);
		em.merge(datotekaPriveza);
	}
}
