/*
 * Stores and locates file bytes for FileData and other entities. It pages FileData rows through
 * the generic helpers of UtilsEJB and writes bytes into the public folder, returning the address
 * at which the file is published. saveTableFileDataToPublicFolder turns a table name into a JPA
 * entity class by reading the @Table annotations of the metamodel's entities. It then loads the
 * row by its numeric id, reads its bytes through FileDataRetrievable and passes them to
 * saveFileDataToPublicFolder, using the lowercased table name as the folder.
 * wasTableDataAlreadyTransferedToFileSystem uses the same table lookup, finds a @Lob getter by
 * reflection and counts the rows still holding bytes.
 */
package si.galsavo.mm.ejb.file;

import java.beans.Introspector;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.Lob;
import javax.persistence.PersistenceContext;
import javax.persistence.Table;
import javax.persistence.metamodel.EntityType;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.interfaces.FileDataRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class FileDataEJB implements FileDataEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public List<FileData> getAllFileDataByIdFileDataList(List<Long> idFileDataList) {
		// A null or empty id list returns a new mutable list and runs no query, so the helper is
		// never handed an empty IN list.
		if (Utils.isNullOrEmpty(idFileDataList)) {
			return new ArrayList<>();
		}
		return utilsEJB.getAllEntriesForEntityByIds(FileData.class, "idFileData", idFileDataList);
	}

	@Override
	public List<FileData> getQueryFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, FileData filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// Delegates to the generic filter with idFileData as the Long key; sortFields is a
		// LinkedHashMap, so the sort columns are applied in insertion order.
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, FileData.class, filterData, "idFileData", Long.class, sortFields);
	}

	/**
	 * The file goes to <folder>/<hash or id>/ in the public files directory (by default "public" under
	 * the files' main path), which the web server in front publishes as /public under the
	 * application server's address.
	 */
	@Override
	public String saveFileDataToPublicFolder(String folder, FileByteData fileData) {
		// The idHash wins over the id when it is not blank. A FileByteData with hash "abc" and id
		// "42" lands in folder "abc"; with a blank hash it lands in "42".
		String key = StringUtils.isNotBlank(fileData.getIdHash()) ? fileData.getIdHash() : fileData.getId();
		String publicPath = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.PUBLIC_FILES_DIRECTORY_PATH);
		// Fallback chain when the setting is blank: the files main path plus "public", or, when
		// that is blank too, the JBoss data directory property plus "public", or the Java temp
		// directory plus "public".
		if (StringUtils.isBlank(publicPath)) {
			publicPath = Paths.get(StringUtils.isNotBlank(settingsEJB.getFilesMainPath(false)) ? settingsEJB.getFilesMainPath(false)
					: System.getProperty("jboss.server.data.dir", System.getProperty("java.io.tmpdir")), "public").toString();
		}
		// Only the last element of the supplied filename is kept, so "a/b/report.pdf" is written
		// as report.pdf inside the key folder.
		String fileName = Paths.get(fileData.getFilename()).getFileName().toString();
		Path path = Paths.get(publicPath, folder, key, fileName);
		try {
			// Creates the whole folder and key chain when it is missing; directories that already
			// exist do not cause an error.
			Files.createDirectories(path.getParent());
			// Null bytes are written as an empty file, and an existing file of the same name is
			// overwritten.
			Files.write(path, Objects.isNull(fileData.getFileData()) ? new byte[0] : fileData.getFileData());
		} catch (IOException e) {
			// The IOException is rethrown unchecked and carries the target path in its message, so
			// the interface method needs no throws clause.
			throw new IllegalStateException("Error saving file " + path + ": " + e.getMessage(), e);
		}
		// The returned address is the server address (empty when unset) followed by /public/, the
		// folder, the key and the file name. With no address set, the result starts at "/public/".
		return new StringBuilder(StringUtils.emptyIfNull(settingsEJB.getApplicationServerAddress(false))).append("/public/")
				.append(folder).append("/").append(key).append("/").append(fileName).toString();
	}

	@Override
	public String saveTableFileDataToPublicFolder(String tableName, String id) throws InternalNRException {
		Class<?> entityClass = getEntityClassForTable(tableName);
		// Three cases give the same InternalNRException: the table is unknown, its entity does not
		// implement FileDataRetrievable, or the id is blank.
		if (Objects.isNull(entityClass) || !FileDataRetrievable.class.isAssignableFrom(entityClass) || StringUtils.isBlank(id)) {
			throw new InternalNRException("Table " + tableName + " holds no files");
		}
		// The id is trimmed and parsed as a Long, so a non-numeric id ends in a
		// NumberFormatException, and the entity's primary key must be a Long.
		Object record = em.find(entityClass, Long.valueOf(id.trim()));
		FileByteData fileData = Objects.isNull(record) ? null : ((FileDataRetrievable) record).getFileData();
		// A missing row and a row without file data both end in the same "not found" exception.
		if (Objects.isNull(fileData)) {
			throw new InternalNRException("File " + id + " of table " + tableName + " not found");
		}
		// The trimmed row id overwrites the id the entity put into the FileByteData. The folder
		// key therefore becomes the row id, unless the file data carries an idHash, which
		// saveFileDataToPublicFolder prefers.
		fileData.setId(id.trim());
		// The folder is the lowercased table name, so table "SALDKONT" publishes under folder
		// "saldkont".
		return saveFileDataToPublicFolder(tableName.toLowerCase(), fileData);
	}

	/**
	 * Transferred means no row of the table still holds its file's bytes without a file reference.
	 */
	@Override
	public boolean wasTableDataAlreadyTransferedToFileSystem(MarinaProxy marinaProxy, String tableName) {
		Class<?> entityClass = getEntityClassForTable(tableName);
		if (Objects.isNull(entityClass)) {
			return false;
		}
		// Only the first @Lob getter that the loop meets decides the answer, and Class.getMethods
		// returns methods in no particular order.
		for (Method method : entityClass.getMethods()) {
			if (method.isAnnotationPresent(Lob.class) && method.getName().startsWith("get")) {
				// Strips "get" and decapitalizes the rest, so getFileData gives the property
				// fileData for the query.
				String lobField = Introspector.decapitalize(method.getName().substring(3));
				// The JPQL names the entity by its simple class name and requires a fileReference
				// property on it. It counts rows whose bytes are set but whose reference is still
				// empty.
				Long count = em.createQuery(new StringBuilder("SELECT COUNT(A) FROM ").append(entityClass.getSimpleName())
						.append(" A WHERE A.fileReference IS NULL AND A.").append(lobField).append(" IS NOT NULL").toString(), Long.class)
						.getSingleResult();
				return count == 0;
			}
		}
		// An unknown table and an entity without a @Lob getter both answer false, the same as a
		// table with untransferred rows.
		return false;
	}

	private Class<?> getEntityClassForTable(String tableName) {
		for (EntityType<?> entityType : em.getMetamodel().getEntities()) {
			Table table = entityType.getJavaType().getAnnotation(Table.class);
			if (Objects.nonNull(table) && StringUtils.areTrimmedUpperStrEql(table.name(), tableName)) {
				return entityType.getJavaType();
			}
		}
		return null;
	}
}
