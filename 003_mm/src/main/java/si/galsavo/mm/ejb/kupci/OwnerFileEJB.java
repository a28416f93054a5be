/*
 * Stores, searches, soft-deletes and relocates DatotekeKupcev records, the file rows attached to a
 * kupec, a contract (idPogodbe), a work order (idDn), a service (idStoritve) or a reservation
 * (idRezervac). Every write goes through insertDatotekeKupcev or updateDatotekeKupcev. These fill
 * defaults, stamp user and time, and then decide where the bytes live: in the row (images resized,
 * other files zipped) or on the file system under the record id. Filtered search is built in two
 * paired steps: one method assembles the JPQL text and a second binds exactly the parameters that
 * text names. The missing-file check and the bulk transfer to the file system reuse these same
 * paths.
 */
package si.galsavo.mm.ejb.kupci;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.enums.ImageExtension;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.ImageUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.ImageEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekeKupcev.DatotekeKupcevStatusType;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NcardCameraUser;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless local bean, so it keeps no state between calls beyond its injected resources; every
 * method works only on its arguments and the persistence context.
 */
@Stateless
@LocalBean
public class OwnerFileEJB implements OwnerFileEJBLocal {
	
	/**
	 * Persistence context used for the dynamic filter queries, the named lookups, persist on
	 * insert and merge during the file-system transfer.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private ImageEJBLocal imageEJB;
	/**
	 * Supplies the switches this class branches on: whether files go to the file system, the
	 * empty-location search mode, the locations module, and whether an enlarged resize is refused.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Source of the active file types that getMissingFilesForOwner checks one by one.
	 */
	@EJB
	private OwnerFileTypeEJBLocal ownerFileTypeEJB;

	/**
	 * Prepares a search filter before the first query, changing only values that are unset, except
	 * that the empty-location setting always clears the location.
	 */
	@Override
	public void setDefaultDatotekeKupcevFilterValues(MarinaProxy marinaProxy, VDatotekeKupcev filterData) {
		// With this setting on, any location is removed, so the built query adds no location
		// condition at all and files from every location match.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILES_SEARCH_EMPTY_LOCATION)) {
			filterData.setNnlocationId(null);
		} else if (Objects.isNull(filterData.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			filterData.setNnlocationId(marinaProxy.getLocationId());
		}
		// Defaulting to true makes a location filter also match rows with no location (see the OR
		// branch in the query builder).
		if (Objects.isNull(filterData.getLocationCanBeEmpty())) {
			filterData.setLocationCanBeEmpty(true);
		}
		// Defaulting valid to Y makes the query keep only rows with valid = 'Y' unless the caller
		// picked another value.
		if (StringUtils.isBlank(filterData.getValid())) {
			filterData.setValid(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Counts the rows matching the filter, using the same WHERE text as the list query so paging
	 * totals agree with the listed rows.
	 */
	@Override
	public Long getDatotekeKupcevFilterResultsCount(MarinaProxy marinaProxy, VDatotekeKupcev datotekeKupcevFilterData) {
		// The count flag only swaps the SELECT head; the portal flag from the proxy adds the
		// show-in-portal restriction.
		String queryStr = createQueryStringWithoutSortConditionForDatotekeKupcev(datotekeKupcevFilterData, true, marinaProxy.isMarinaMasterPortal());
		TypedQuery<Long> query = setParametersAndReturnQueryForDatotekeKupcev(marinaProxy, Long.class, datotekeKupcevFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Returns one page of matching rows, sorted by propSortStates; the sort text is appended after
	 * the WHERE clauses because the builder never adds ORDER BY itself.
	 */
	@Override
	public List<VDatotekeKupcev> getDatotekeKupcevFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VDatotekeKupcev datotekeKupcevFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The alias "D" has to match the alias used in
		// createQueryStringWithoutSortConditionForDatotekeKupcev, or the sort clause would refer
		// to an unknown identifier.
		String sortCriteria = QueryUtils.createSortCriteria("D", "idDatotekeKupcev", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForDatotekeKupcev(datotekeKupcevFilterData, false, marinaProxy.isMarinaMasterPortal()) + sortCriteria;
		TypedQuery<VDatotekeKupcev> query = setParametersAndReturnQueryForDatotekeKupcev(marinaProxy, VDatotekeKupcev.class, datotekeKupcevFilterData, queryIdStr);
		// Passing -1 for both startIndex and count returns every match unpaged; any other pair is
		// used as offset and page size, e.g. 40 and 20 give rows 41 to 60.
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * Builds the JPQL text from whichever filter fields are set; each named parameter added here
	 * must be bound in setParametersAndReturnQueryForDatotekeKupcev under the same condition,
	 * since JPA rejects both unbound parameters and bindings for names the query lacks.
	 */
	private String createQueryStringWithoutSortConditionForDatotekeKupcev(VDatotekeKupcev datotekeKupcevFilterData, boolean count, boolean isPortal) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(D) FROM VDatotekeKupcev D ");
		} else {
			queryBuilder.append("SELECT D FROM VDatotekeKupcev D ");
		}
		// A condition that holds for every row, so each optional filter below can start with AND
		// regardless of which ones are present.
		queryBuilder.append("WHERE D.idDatotekeKupcev IS NOT NULL ");
		if (Objects.nonNull(datotekeKupcevFilterData.getNnlocationId())) {
			// A null LocationCanBeEmpty is read through getPrimitiveFromBoolean, so it selects the
			// strict branch below only when it maps to false.
			if (Utils.getPrimitiveFromBoolean(datotekeKupcevFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (D.nnlocationId IS NULL OR D.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND D.nnlocationId = :nnlocationId ");
			}
		}
		// Date-created bounds compare against a date-time column; the binding step turns both
		// dates into midnight at the start of their day.
		if (Objects.nonNull(datotekeKupcevFilterData.getDateCreatedFrom())) {
			queryBuilder.append("AND D.datumKreiranja >= :dateCreatedFrom ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getDateCreatedTo())) {
			queryBuilder.append("AND D.datumKreiranja <= :dateCreatedTo ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIssueDateFrom())) {
			queryBuilder.append("AND D.issueDate >= :issueDateFrom ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIssueDateTo())) {
			queryBuilder.append("AND D.issueDate <= :issueDateTo ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getExpiryDateFrom())) {
			queryBuilder.append("AND D.expiryDate >= :expiryDateFrom ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getExpiryDateTo())) {
			queryBuilder.append("AND D.expiryDate <= :expiryDateTo ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdKupca())) {
			queryBuilder.append("AND D.idKupca = :idKupca ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdPogodbe())) {
			queryBuilder.append("AND D.idPogodbe = :idPogodbe ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdDn())) {
			queryBuilder.append("AND D.idDn = :idDn ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdStoritve())) {
			queryBuilder.append("AND D.idStoritve = :idStoritve ");
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdRezervac())) {
			queryBuilder.append("AND D.idRezervac = :idRezervac ");
		}
		// Owner and file-name filters are case-insensitive substring matches: the column is
		// upper-cased here and the bound value is upper-cased and wrapped in % signs.
		if (StringUtils.isNotBlank(datotekeKupcevFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(D.owner) LIKE :owner ");
		}
		if (!StringUtils.isBlank(datotekeKupcevFilterData.getImeDatoteke())) {
			queryBuilder.append("AND UPPER(D.imeDatoteke) LIKE :imeDatoteke ");
		}
		if (!StringUtils.isBlank(datotekeKupcevFilterData.getVrsta())) {
			queryBuilder.append("AND D.vrsta = :vrsta ");
		}
		// With no status chosen, only rows whose status is 0 or null are returned, so rows that
		// have another status code, such as the one set by markOwnerFileAsDeleted, stay hidden
		// unless asked for.
		if (Objects.nonNull(datotekeKupcevFilterData.getStatus())) {
			queryBuilder.append("AND D.status = :status ");
		} else {
			queryBuilder.append("AND (D.status = 0 OR D.status IS NULL) ");
		}
		// Only a value that reads as true adds the valid filter; any other value applies no
		// condition on valid, rather than one for the opposite value.
		if (StringUtils.getBoolFromEngStr(datotekeKupcevFilterData.getValid())) {
			queryBuilder.append("AND D.valid = 'Y' ");
		}
		// Portal users see only rows whose vrsta is a type flagged showInPortal = 'Y'; the
		// subquery has no parameters, so nothing extra needs binding.
		if (isPortal) {
			queryBuilder.append("AND D.vrsta IN (SELECT N.sifra FROM NndatotekeKupcevVrsta N WHERE N.showInPortal = 'Y') ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Creates the typed query and binds values for exactly the conditions added by the builder,
	 * using the same null and blank tests in the same order.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForDatotekeKupcev(MarinaProxy marinaProxy, Class<T> targetClass, VDatotekeKupcev datotekeKupcevFilterData,
			String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(datotekeKupcevFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", datotekeKupcevFilterData.getNnlocationId());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getDateCreatedFrom())) {
			// atStartOfDay turns the LocalDate into a LocalDateTime at 00:00, matching the
			// datumKreiranja column; a date-to of the 10th therefore bounds at the 10th, 00:00.
			query.setParameter("dateCreatedFrom", datotekeKupcevFilterData.getDateCreatedFrom().atStartOfDay());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getDateCreatedTo())) {
			query.setParameter("dateCreatedTo", datotekeKupcevFilterData.getDateCreatedTo().atStartOfDay());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIssueDateFrom())) {
			query.setParameter("issueDateFrom", datotekeKupcevFilterData.getIssueDateFrom());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIssueDateTo())) {
			query.setParameter("issueDateTo", datotekeKupcevFilterData.getIssueDateTo());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getExpiryDateFrom())) {
			query.setParameter("expiryDateFrom", datotekeKupcevFilterData.getExpiryDateFrom());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getExpiryDateTo())) {
			query.setParameter("expiryDateTo", datotekeKupcevFilterData.getExpiryDateTo());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdKupca())) {
			query.setParameter("idKupca", datotekeKupcevFilterData.getIdKupca());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdPogodbe())) {
			query.setParameter("idPogodbe", datotekeKupcevFilterData.getIdPogodbe());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdDn())) {
			query.setParameter("idDn", datotekeKupcevFilterData.getIdDn());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdStoritve())) {
			query.setParameter("idStoritve", datotekeKupcevFilterData.getIdStoritve());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getIdRezervac())) {
			query.setParameter("idRezervac", datotekeKupcevFilterData.getIdRezervac());
		}
		// The value is trimmed and upper-cased with the caller's locale, then wrapped, e.g. " abc
		// " becomes "%ABC%", to match the UPPER(D.owner) LIKE condition.
		if (StringUtils.isNotBlank(datotekeKupcevFilterData.getOwner())) {
			query.setParameter("owner", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), datotekeKupcevFilterData.getOwner()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(datotekeKupcevFilterData.getImeDatoteke())) {
			query.setParameter("imeDatoteke", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), datotekeKupcevFilterData.getImeDatoteke()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(datotekeKupcevFilterData.getVrsta())) {
			query.setParameter("vrsta", datotekeKupcevFilterData.getVrsta());
		}
		if (Objects.nonNull(datotekeKupcevFilterData.getStatus())) {
			query.setParameter("status", datotekeKupcevFilterData.getStatus());
		}
		return query;
	}
	
	/**
	 * Insert path shared by every creating method here: defaults, creation stamp, persist, byte
	 * placement, then an insert audit entry.
	 */
	@Override
	public void insertDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) {
		setDefaultDatotekeKupcevValues(marinaProxy, datotekeKupcev);
		datotekeKupcev.setUserKreiranja(marinaProxy.getUser());
		datotekeKupcev.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		// Persist must come before byte placement, because the file-system branch names the stored
		// file and the fileReference after the record id.
		em.persist(datotekeKupcev);
		// Changes made after persist (fileReference set, bytes cleared, resized or zipped) are on
		// the managed entity, so they are written with the insert.
		tryToSaveOwnerFileToFileSystemOrTransformFileDataIfNeeded(datotekeKupcev, true);
		// Audit entry for the insert, written after the bytes are in their final place.
		actEJB.writeTableInsert(marinaProxy, datotekeKupcev);
	}

	/**
	 * Rows with no bytes, null or empty, skip all placement, so metadata-only updates never touch
	 * stored files.
	 */
	private void tryToSaveOwnerFileToFileSystemOrTransformFileDataIfNeeded(DatotekeKupcev datotekeKupcev, boolean insert) {
		if (Utils.isNullOrEmpty(datotekeKupcev.getDatoteka())) {
			return;
		}
		tryToSaveOwnerFileToFileSystemOrTransformFileData(datotekeKupcev, insert);
	}

	/**
	 * On insert, picks file system or database storage; on update, stores only when a
	 * fileReference is already set, or re-zips database bytes when the file name changed.
	 */
	private void tryToSaveOwnerFileToFileSystemOrTransformFileData(DatotekeKupcev datotekeKupcev, boolean insert) {
		if (insert) {
			// Signature types always stay in the database, even when file-system storage is
			// switched on.
			if (settingsEJB.isUseFileSystemForFiles(false) && !datotekeKupcev.getDocumentType().isSignature()) {
				saveOwnerFileToFileSystem(datotekeKupcev);
			} else {
				saveOwnerFileToDatabase(datotekeKupcev);
			}
		} else if (StringUtils.isNotBlank(datotekeKupcev.getFileReference())) {
			saveOwnerFileToFileSystem(datotekeKupcev);
		} else if (wasOwnerFileNameChanged(datotekeKupcev)) {
			updateOwnerFileInDatabaseOnFilenameChange(datotekeKupcev);
		}
	}

	/**
	 * Writes the row's bytes to the file store under the record id and then removes them from the
	 * row.
	 */
	private void saveOwnerFileToFileSystem(DatotekeKupcev datotekeKupcev) {
		// Stored bytes may be a zip: its first entry is taken, or the raw bytes are used when
		// unzipping fails, so the file system always gets the plain file.
		FileByteData fileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datotekeKupcev.getImeDatoteke(), datotekeKupcev.getDatoteka());
		fileData.setId(datotekeKupcev.getIdDatotekeKupcev().toString());
		try {
			FileCRUD.saveFile("DATOTEKE_KUPCEV", fileData);
			// The reference is the id as text, the same key used for the stored file, e.g. id 517
			// becomes "517".
			datotekeKupcev.setFileReference(datotekeKupcev.getIdDatotekeKupcev().toString());
			datotekeKupcev.setDatoteka(null);
		} catch (InternalNRException e) {
			Logger.log(e);
		}
	}

	/**
	 * Compares the incoming name with the stored row, ignoring case and surrounding spaces; a
	 * missing stored row also counts as a change.
	 */
	private boolean wasOwnerFileNameChanged(DatotekeKupcev datotekeKupcev) {
		VDatotekeKupcev originalOwnerFile = utilsEJB.findEntity(VDatotekeKupcev.class, datotekeKupcev.getIdDatotekeKupcev());
		// "Scan.PDF " and "scan.pdf" count as equal here, so no re-zip happens.
		if (!Objects.isNull(originalOwnerFile) && StringUtils.areTrimmedUpperStrEql(originalOwnerFile.getImeDatoteke(), datotekeKupcev.getImeDatoteke())) {
			return false;
		}
		return true;
	}

	/**
	 * Images are resized instead of zipped, while every other type is zipped together with its
	 * file name so the name survives inside the archive.
	 */
	private void saveOwnerFileToDatabase(DatotekeKupcev datotekeKupcev) {
		if (FileUtils.isFileExtensionOK(datotekeKupcev.getKoncnica(), FileType.IMAGE)) {
			byte[] resizedData = imageEJB.resizeImageByteData(datotekeKupcev.getDatoteka(), datotekeKupcev.getKoncnica());
			// The resized image is kept when it is no larger than the original, or when the
			// no-enlarge setting is off; e.g. a 100000-byte image resized to 120000 keeps the
			// original only with that setting on.
			if (resizedData.length <= datotekeKupcev.getDatoteka().length || !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NO_IMAGE_RESIZE_IF_RESIZED_LARGER_OR_EQUAL)) {
				datotekeKupcev.setDatoteka(resizedData);
			}
		} else {
			byte[] zippedData = FileUtils.zipFileByteData(new FileByteData(datotekeKupcev.getImeDatoteke(), datotekeKupcev.getDatoteka()));
			datotekeKupcev.setDatoteka(zippedData);
		}
	}

	/**
	 * Non-image bytes carry the file name inside their zip, so a rename needs unzipping, renaming
	 * the entry and zipping again.
	 */
	private void updateOwnerFileInDatabaseOnFilenameChange(DatotekeKupcev datotekeKupcev) {
		if (FileUtils.isFileExtensionOK(datotekeKupcev.getKoncnica(), FileType.IMAGE)) {
			// Images are stored unzipped and carry no inner name, so a rename needs no change to
			// their bytes.
			return;
		}
		FileByteData fileByteData = new FileByteData(datotekeKupcev.getImeDatoteke(), datotekeKupcev.getDatoteka());
		// Unzipping gives the data under its old inner name; the name is reset right after so the
		// new zip carries the current imeDatoteke.
		fileByteData = fileByteData.getFileDataUnzipped();
		fileByteData.setFilename(datotekeKupcev.getImeDatoteke());
		datotekeKupcev.setDatoteka(FileUtils.zipFileByteData(fileByteData));
	}
	
	/**
	 * Update path: stamps the changing user and time, places the bytes if any were supplied, then
	 * saves through utilsEJB.
	 */
	@Override
	public void updateDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) {
		datotekeKupcev.setUserSpremembe(marinaProxy.getUser());
		datotekeKupcev.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		// Runs before updateEntity so that a cleared or re-zipped byte array is what gets saved.
		tryToSaveOwnerFileToFileSystemOrTransformFileDataIfNeeded(datotekeKupcev, false);
		utilsEJB.updateEntity(marinaProxy, datotekeKupcev);
	}

	/**
	 * Fills only unset fields, so values given by the caller always win; called on every insert
	 * and callable before showing a new record.
	 */
	@Override
	public void setDefaultDatotekeKupcevValues(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) {
		// A default location is applied only when the record asks for one through
		// isAssignDefaultLocation.
		if (Objects.isNull(datotekeKupcev.getNnlocationId()) && datotekeKupcev.isAssignDefaultLocation()) {
			datotekeKupcev.setNnlocationId(marinaProxy.getLocationId());
		}
		if (datotekeKupcev.getStatus() == null) {
			datotekeKupcev.setStatus(DatotekeKupcevStatusType.CREATED.getCode());
		}
		if (StringUtils.isBlank(datotekeKupcev.getValid())) {
			datotekeKupcev.setValid(YesNoKey.YES.engVal());
		}
		// The extension is derived from the file name only when koncnica is blank; e.g. "scan.pdf"
		// gives "PDF", and a name with no dot gives an empty koncnica.
		if (StringUtils.isBlank(datotekeKupcev.getKoncnica()) && StringUtils.isNotBlank(datotekeKupcev.getImeDatoteke())) {
			datotekeKupcev.setKoncnica(StringUtils.emptyIfNull(FilenameUtils.getExtension(datotekeKupcev.getImeDatoteke())).toUpperCase());
		}
		if (Objects.isNull(datotekeKupcev.getIssueDate())) {
			datotekeKupcev.setIssueDate(utilsEJB.getCurrentDBLocalDate());
		}
		if (StringUtils.isBlank(datotekeKupcev.getVrsta())) {
			datotekeKupcev.setVrsta(NndatotekeKupcevVrstaType.OTHER.getCode());
		}
	}

	/**
	 * Validates first and throws before anything is written; a null id means insert, any other id
	 * means update.
	 */
	@Override
	public void checkAndInsertOrUpdateDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) throws IrmException {
		checkDatotekeKupcev(marinaProxy, datotekeKupcev);
		if (datotekeKupcev.getIdDatotekeKupcev() == null) {
			insertDatotekeKupcev(marinaProxy, datotekeKupcev);
		} else {
			updateDatotekeKupcev(marinaProxy, datotekeKupcev);
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, with a translated message naming
	 * the missing field.
	 */
	private void checkDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) throws CheckException {
		// Bytes are required only for new entries; an existing row may be updated with no bytes,
		// which then skips byte placement.
		if (datotekeKupcev.isNewEntry() && Objects.isNull(datotekeKupcev.getDatoteka())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NS")));
		}
		if (StringUtils.isBlank(datotekeKupcev.getVrsta())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}
		if (StringUtils.isBlank(datotekeKupcev.getImeDatoteke())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NS")));
		}
	}

	/**
	 * Loads bytes from the attached File before insert; any explicit imeDatoteke is kept and only
	 * a blank one is replaced by the file's name.
	 */
	@Override
	public void insertOwnerFile(MarinaProxy marinaProxy, DatotekeKupcev datotekeKupcev) throws IrmException {
		File file = datotekeKupcev.getDatotekaFile();
		// The extension comes from the real file name even when the caller set a different
		// imeDatoteke, so koncnica always reflects the uploaded file.
		String extension = FilenameUtils.getExtension(file.getName());
		datotekeKupcev.setDatoteka(FileUtils.convertFileToByteArrayWithoutException(file));
		datotekeKupcev.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), extension));
		if (StringUtils.isBlank(datotekeKupcev.getImeDatoteke())) {
			datotekeKupcev.setImeDatoteke(file.getName());
		}
		insertDatotekeKupcev(marinaProxy, datotekeKupcev);
	}
	
	/**
	 * Builds and inserts a signature record for the given location, kupec and contract, returning
	 * the persisted entity with its id set.
	 */
	@Override
	public DatotekeKupcev insertSignatureFromSignatureByteData(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca, Long idPogodbe, FileByteData signatureByteData) {
		DatotekeKupcev datotekeKupcev = new DatotekeKupcev();
		datotekeKupcev.setNnlocationId(nnlocationId);
		datotekeKupcev.setIdKupca(idKupca);
		datotekeKupcev.setIdPogodbe(idPogodbe);
		datotekeKupcev.setVrsta(NndatotekeKupcevVrstaType.SIGNATURE.getCode());
		datotekeKupcev.setImeDatoteke(signatureByteData.getFilename());
		String fileExtension = FilenameUtils.getExtension(signatureByteData.getFilename());
		datotekeKupcev.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), fileExtension));
		datotekeKupcev.setDatoteka(signatureByteData.getFileData());
		// PNG transparency is removed before insert, and the extension test ignores case and
		// spaces, so "png" and "PNG" both match.
		if (StringUtils.areTrimmedUpperStrEql(fileExtension, ImageExtension.PNG.getExt())) {
			datotekeKupcev.setDatoteka(ImageUtils.removeImageByteDataTransparency(datotekeKupcev.getDatoteka(), fileExtension));
		}
		insertDatotekeKupcev(marinaProxy, datotekeKupcev);
		return datotekeKupcev;
	}
	
	/**
	 * Same flow as the signature insert, but the file type is chosen by the caller and no contract
	 * id is stored.
	 */
	@Override
	public DatotekeKupcev insertOwnerFileFromByteData(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca, Long idPogodbe, 
			NndatotekeKupcevVrstaType type, FileByteData byteData) {
		DatotekeKupcev datotekeKupcev = new DatotekeKupcev();
		datotekeKupcev.setNnlocationId(nnlocationId);
		datotekeKupcev.setIdKupca(idKupca);
		datotekeKupcev.setVrsta(type.getCode());
		datotekeKupcev.setImeDatoteke(byteData.getFilename());
		String fileExtension = FilenameUtils.getExtension(byteData.getFilename());
		datotekeKupcev.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), fileExtension));
		datotekeKupcev.setDatoteka(byteData.getFileData());
		if (StringUtils.areTrimmedUpperStrEql(fileExtension, ImageExtension.PNG.getExt())) {
			datotekeKupcev.setDatoteka(ImageUtils.removeImageByteDataTransparency(datotekeKupcev.getDatoteka(), fileExtension));
		}
		insertDatotekeKupcev(marinaProxy, datotekeKupcev);
		return datotekeKupcev;
	}
	
	/**
	 * The named query decides which record is the last; a missing record gives null.
	 */
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdLastnikaAndVrsta(MarinaProxy marinaProxy, Long idLastnika, String vrsta) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdKupcaAndVrsta", DatotekeKupcev.class);
		query.setParameter("idKupca", idLastnika);
		// The type code is trimmed and upper-cased with the caller's locale before binding, e.g. "
		// abc " becomes "ABC".
		query.setParameter("vrsta", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vrsta));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdPogodbeAndVrsta(MarinaProxy marinaProxy, Long idPogodbe, String vrsta) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdPogodbeAndVrsta", DatotekeKupcev.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("vrsta", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vrsta));
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdPogodbe(MarinaProxy marinaProxy, Long idPogodbe) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdPogodbe", DatotekeKupcev.class);
		query.setParameter("idPogodbe", idPogodbe);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdDn(MarinaProxy marinaProxy, Long idDn) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdDn", DatotekeKupcev.class);
		query.setParameter("idDn", idDn);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdStoritve(MarinaProxy marinaProxy, Long idStoritve) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdStoritve", DatotekeKupcev.class);
		query.setParameter("idStoritve", idStoritve);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdStoritveAndVrsta(MarinaProxy marinaProxy, Long idStoritve, String vrsta) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdStoritveAndVrsta", DatotekeKupcev.class);
		query.setParameter("idStoritve", idStoritve);
		query.setParameter("vrsta", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vrsta));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdDnAndVrsta(MarinaProxy marinaProxy, Long idDn, String vrsta) {
		// Here the type code is bound exactly as given, with no trimming or case change.
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByDnAndVrsta", DatotekeKupcev.class);
		query.setParameter("idDn", idDn);
		query.setParameter("vrsta", vrsta);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public DatotekeKupcev getLastDatotekeKupcevByIdRezervac(MarinaProxy marinaProxy, Long idRezervac) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getLastByIdRezervac", DatotekeKupcev.class);
		query.setParameter("idRezervac", idRezervac);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Returns all records of one type for a kupec, without a locale: a null vrsta becomes an empty
	 * string, then it is trimmed and upper-cased.
	 */
	@Override
	public List<DatotekeKupcev> getDatotekeKupcevByIdLastnikaAndVrsta(Long idLastnika, String vrsta) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getByIdKupcaAndVrsta", DatotekeKupcev.class);
		query.setParameter("idKupca", idLastnika);
		query.setParameter("vrsta", StringUtils.emptyIfNull(vrsta).trim().toUpperCase());
		return query.getResultList();
	}
	
	@Override
	public List<DatotekeKupcev> getDatotekeKupcevByIdRezervac(Long idRezervac) {
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getAllByIdRezervac", DatotekeKupcev.class);
		query.setParameter("idRezervac", idRezervac);
		return query.getResultList();
	}
	
	/**
	 * Count helpers used to show how many active files hang off each related record; the named
	 * query defines what counts as active.
	 */
	@Override
	public Long countActiveOwnerFilesByIdPogodbe(Long idPogodbe) {
		TypedQuery<Long> query = em.createNamedQuery("DatotekeKupcev.countActiveByIdPogodbe", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		return QueryUtils.countResults(query);
	}
	
	@Override
	public Long countActiveOwnerFilesByIdDn(Long idDn) {
		TypedQuery<Long> query = em.createNamedQuery("DatotekeKupcev.countActiveByIdDn", Long.class);
		query.setParameter("idDn", idDn);
		return QueryUtils.countResults(query);
	}
	
	@Override
	public Long countActiveOwnerFilesByIdStoritve(Long idStoritve) {
		TypedQuery<Long> query = em.createNamedQuery("DatotekeKupcev.countActiveByIdStoritve", Long.class);
		query.setParameter("idStoritve", idStoritve);
		return QueryUtils.countResults(query);
	}
	
	@Override
	public Long countActiveOwnerFilesByIdRezervac(Long idRezervac) {
		TypedQuery<Long> query = em.createNamedQuery("DatotekeKupcev.countActiveByIdRezervac", Long.class);
		query.setParameter("idRezervac", idRezervac);
		return QueryUtils.countResults(query);
	}
	
	/**
	 * Converts document files into unsaved DatotekeKupcev records; insertOwnerFiles must be called
	 * to persist them.
	 */
	@Override
	public List<DatotekeKupcev> createOwnerFilesFromDocumentFiles(List<DocumentFile> documentFiles) {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (Utils.isNullOrEmpty(documentFiles)) {
			return null;
		}
		List<DatotekeKupcev> ownerFiles = new ArrayList<>(documentFiles.size());
		for (DocumentFile documentFile : documentFiles) {
			// Files not applicable for an owner are skipped, so the result can be shorter than the
			// input or empty.
			if (documentFile.isApplicableForOwner()) {
				ownerFiles.add(getOwnerFileFromDocumentFile(documentFile));	
			}
		}
		return ownerFiles;
	}
	
	/**
	 * The new record carries only type, name, extension and bytes; location and link ids are left
	 * for the caller to set before insert.
	 */
	private DatotekeKupcev getOwnerFileFromDocumentFile(DocumentFile documentFile) {
		FileByteData fileByteData = documentFile.getFileData();
		NndatotekeKupcevVrstaType ownerFileType = getOwnerFileTypeFromDocumentFile(documentFile);
		DatotekeKupcev datotekeKupcev = new DatotekeKupcev();
		datotekeKupcev.setVrsta(ownerFileType.getCode());
		datotekeKupcev.setImeDatoteke(fileByteData.getFilename());
		String fileExtension = FilenameUtils.getExtension(fileByteData.getFilename());
		// No locale is passed here, unlike the other inserts.
		datotekeKupcev.setKoncnica(StringUtils.toUpperCase(null, fileExtension));
		datotekeKupcev.setDatoteka(fileByteData.getFileData());
		// Transparency is removed only for PNG signatures; other PNG files keep their bytes as is.
		if (ownerFileType.isSignature() && StringUtils.areTrimmedUpperStrEql(fileExtension, ImageExtension.PNG.getExt())) {
			datotekeKupcev.setDatoteka(ImageUtils.removeImageByteDataTransparency(datotekeKupcev.getDatoteka(), fileExtension));
		}
		return datotekeKupcev;
	}
	
	/**
	 * The document Type is checked before the id type, so a signature stays SIGNATURE whatever
	 * getId_2 holds; an unknown code from either fromCode gives OTHER.
	 */
	private NndatotekeKupcevVrstaType getOwnerFileTypeFromDocumentFile(DocumentFile documentFile) {
		DocumentFile.Type documentFileType = DocumentFile.Type.fromCode(documentFile.getType());
		if (Objects.nonNull(documentFileType) && documentFileType == DocumentFile.Type.SIGNATURE) {
			return NndatotekeKupcevVrstaType.SIGNATURE;
		}
		DocumentFile.IdType documentFileIdType = DocumentFile.IdType.fromCode(documentFile.getId_2());
		if (Objects.nonNull(documentFileIdType) && documentFileIdType == DocumentFile.IdType.OWNER_COVID_CERT) {
			return NndatotekeKupcevVrstaType.COVID;
		}
		return NndatotekeKupcevVrstaType.OTHER;
	}

	/**
	 * Each file goes through the full insert path one at a time, each with its own defaults,
	 * storage choice and audit entry.
	 */
	@Override
	public void insertOwnerFiles(MarinaProxy marinaProxy, List<DatotekeKupcev> ownerFiles) {
		for (DatotekeKupcev ownerFile : ownerFiles) {
			insertDatotekeKupcev(marinaProxy, ownerFile);
		}
	}

	/**
	 * Soft delete: unhooks the file from records that reference it, then sets the DELETED status
	 * through the normal update path; an unknown id does nothing.
	 */
	@Override
	public void markOwnerFileAsDeleted(MarinaProxy marinaProxy, Long idDatotekeKupcev) {
		DatotekeKupcev datotekeKupcev = utilsEJB.findEntity(DatotekeKupcev.class, idDatotekeKupcev);
		if (datotekeKupcev == null) {
			return;
		}
		// Contract, work-order and service references are cleared only on rows of the same kupec,
		// matched by idLastnika as well as the signature id.
		removeMPogodbeSignatureFileReference(marinaProxy, datotekeKupcev.getIdKupca(), idDatotekeKupcev);
		removeMDeNaSignatureFileReference(marinaProxy, datotekeKupcev.getIdKupca(), idDatotekeKupcev);
		removeMStoritveSignatureFileReference(marinaProxy, datotekeKupcev.getIdKupca(), idDatotekeKupcev);
		// Camera-user links are cleared by file id alone, with no kupec condition.
		removeNcardCameraUserFileReference(marinaProxy, idDatotekeKupcev);
		// Rows with this status drop out of the default search, which keeps only status 0 or null.
		datotekeKupcev.setStatus(DatotekeKupcevStatusType.DELETED.getCode());
		updateDatotekeKupcev(marinaProxy, datotekeKupcev);
	}
	
	/**
	 * Sets idOwnerSignature to null on every matching contract and saves each through utilsEJB.
	 */
	private void removeMPogodbeSignatureFileReference(MarinaProxy marinaProxy, Long idLastnika, Long idOwnerSignature) {
		List<MPogodbe> contracts = em.createNamedQuery("MPogodbe.getAllByIdLastnikaAndIdOwnerSignature", MPogodbe.class)
											.setParameter("idLastnika", idLastnika)
											.setParameter("idOwnerSignature", idOwnerSignature)
											.getResultList();
		for (MPogodbe contract : contracts) {
			contract.setIdOwnerSignature(null);
			utilsEJB.updateEntity(marinaProxy, contract);
		}
	}
	
	private void removeMDeNaSignatureFileReference(MarinaProxy marinaProxy, Long idLastnika, Long idOwnerSignature) {
		List<MDeNa> workOrders = em.createNamedQuery("MDeNa.getAllByIdLastnikaAndIdOwnerSignature", MDeNa.class)
											.setParameter("idLastnika", idLastnika)
											.setParameter("idOwnerSignature", idOwnerSignature)
											.getResultList();
		for (MDeNa workOrder : workOrders) {
			workOrder.setIdOwnerSignature(null);
			utilsEJB.updateEntity(marinaProxy, workOrder);
		}
	}
	
	private void removeMStoritveSignatureFileReference(MarinaProxy marinaProxy, Long idLastnika, Long idOwnerSignature) {
		List<MStoritve> services = em.createNamedQuery("MStoritve.getAllByIdLastnikaAndIdOwnerSignature", MStoritve.class)
											.setParameter("idLastnika", idLastnika)
											.setParameter("idOwnerSignature", idOwnerSignature)
											.getResultList();
		for (MStoritve service : services) {
			service.setIdOwnerSignature(null);
			utilsEJB.updateEntity(marinaProxy, service);
		}
	}
	
	/**
	 * idPhoto is matched against NcardCameraUser.idDatotekeKupcev, and each match is unlinked and
	 * saved.
	 */
	private void removeNcardCameraUserFileReference(MarinaProxy marinaProxy, Long idPhoto) {
		List<NcardCameraUser> cameraUsers = em.createNamedQuery("NcardCameraUser.getByIdDatotekeKupcev", NcardCameraUser.class)
											.setParameter("idDatotekeKupcev", idPhoto)
											.getResultList();
		for (NcardCameraUser cameraUser : cameraUsers) {
			cameraUser.setIdDatotekeKupcev(null);
			utilsEJB.updateEntity(marinaProxy, cameraUser);
		}
	}
	
	/**
	 * Null or empty input does nothing; otherwise each id is soft-deleted in turn, and unknown ids
	 * are skipped.
	 */
	@Override
	public void markOwnerFilesAsDeleted(MarinaProxy marinaProxy, List<Long> idDatotekeKupcevList) {
		if (Utils.isNullOrEmpty(idDatotekeKupcevList)) {
			return;
		}
		for (Long idDatotekeKupcev : idDatotekeKupcevList) {
			markOwnerFileAsDeleted(marinaProxy, idDatotekeKupcev);
		}
	}
	
	/**
	 * Lists the active file types configured for the missing-file check for which the kupec has no
	 * matching record; an empty configuration gives an empty list.
	 */
	@Override
	public List<NndatotekeKupcevVrsta> getMissingFilesForOwner(MarinaProxy marinaProxy, Long idLastnika) {
		// Each type costs one count query, so the work grows with the number of configured types.
		List<NndatotekeKupcevVrsta> fileTypes = ownerFileTypeEJB.getAllActiveOwnerFileTypesForMissingFileCheck();
		if (Utils.isNullOrEmpty(fileTypes)) {
			return Collections.emptyList();
		}
		return fileTypes.stream()
				.filter(f -> isAnyOwnerFileMissingByType(marinaProxy, idLastnika, f))
				.collect(Collectors.toList());
	}
	
	/**
	 * Builds a fresh filter (no location, status or valid defaults applied) and reuses the count
	 * query; a zero count means the type is missing.
	 */
	private boolean isAnyOwnerFileMissingByType(MarinaProxy marinaProxy, Long idLastnika, NndatotekeKupcevVrsta fileType) {
		VDatotekeKupcev datotekeKupcevFilterData = new VDatotekeKupcev();
		datotekeKupcevFilterData.setIdKupca(idLastnika);
		datotekeKupcevFilterData.setVrsta(fileType.getSifra());
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		// The optional date window comes from text in the type, parsed relative to today's
		// database date, so the window moves each day.
		if (StringUtils.isNotBlank(fileType.getMissingFileCheckDateFrom())) {
			datotekeKupcevFilterData.setDateCreatedFrom(DateParseUtils.parseDate(currentDate, fileType.getMissingFileCheckDateFrom()));
		}
		if (StringUtils.isNotBlank(fileType.getMissingFileCheckDateTo())) {
			datotekeKupcevFilterData.setDateCreatedTo(DateParseUtils.parseDate(currentDate, fileType.getMissingFileCheckDateTo()));
		}
		// Because the filter status is unset, only rows with status 0 or null count here, so files
		// marked deleted never satisfy the check.
		if (getDatotekeKupcevFilterResultsCount(marinaProxy, datotekeKupcevFilterData) == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Moves stored bytes out of the database to the file system, one record at a time, for up to
	 * one batch of records.
	 */
	@Override
	public void transferAllOwnerFilesFromDatabaseToFileSystem() {
		List<DatotekeKupcev> datotekeKupcev = getAllOwnerFilesForFileTransfer();
		for (DatotekeKupcev datotekaKupca : datotekeKupcev) {
			// Unzipped here, outside the try, so a failure while reading the bytes stops the whole
			// loop, while a save failure stops only this record.
			FileByteData existingFileData = getExistingOwnerFileData(datotekaKupca);
			try {
				saveExistingOwnerFileDataToFileSystemAndUpdateOwnerFile(existingFileData, datotekaKupca);
			} catch (InternalNRException e) {
				Logger.log(e);
			}
		}
	}
	
	/**
	 * A single call returns at most 1000 records, starting from the first row; signature records
	 * are excluded so they stay in the database as on insert.
	 */
	private List<DatotekeKupcev> getAllOwnerFilesForFileTransfer() {
		final int fetchSize = 1000;
		TypedQuery<DatotekeKupcev> query = em.createNamedQuery("DatotekeKupcev.getAllByNonNullDatotekaAndVrstaListExclude", DatotekeKupcev.class);
		query.setParameter("vrstaListExclude", Arrays.asList(NndatotekeKupcevVrstaType.SIGNATURE.getCode()));
		return query.setFirstResult(0).setMaxResults(fetchSize).getResultList();
	}
	
	/**
	 * Takes the first zip entry, or the raw bytes when they are not a valid zip, and keys the
	 * result by the record id.
	 */
	private FileByteData getExistingOwnerFileData(DatotekeKupcev datotekaKupca) {
		FileByteData existingFileData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(datotekaKupca.getImeDatoteke(), datotekaKupca.getDatoteka());
		existingFileData.setId(datotekaKupca.getIdDatotekeKupcev().toString());
		return existingFileData;
	}
	
	/**
	 * Same storage steps as saveOwnerFileToFileSystem: save under the id, set the id as
	 * fileReference, clear the bytes.
	 */
	private void saveExistingOwnerFileDataToFileSystemAndUpdateOwnerFile(FileByteData existingFileData, DatotekeKupcev datotekaKupca) throws InternalNRException {
		FileCRUD.saveFile("DATOTEKE_KUPCEV", existingFileData);
		datotekaKupca.setFileReference(datotekaKupca.getIdDatotekeKupcev().toString());
		datotekaKupca.setDatoteka(null);
		// Merge saves the cleared bytes and the new reference directly, with no change stamp and
		// no audit entry, unlike updateDatotekeKupcev.
		em.merge(datotekaKupca);
	}
}
