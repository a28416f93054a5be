/*
 * Keeps files in step between servers through a shared folder while the file sharing setting is
 * on. For one file it compares the shared copy with the local one. A newer shared copy overwrites
 * the local file, a file found only locally is copied up and registered in the ShareFiles table,
 * and a file found in neither place is an error. Reports use the report path as their local
 * folder; all other types use the main files path.
 */
package si.galsavo.mm.ejb.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.report.CrystalToolsEJBLocal;
import si.galsavo.mm.entities.ShareFiles;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ShareFilesEJB implements ShareFilesEJBLocal {

	/**
	 * Name of the setting that holds the shared folder's root; each file type gets its own
	 * subfolder under it.
	 */
	static final String SETTING_PATH = "ShareFilesPath";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private CrystalToolsEJBLocal crystalToolsEJB;

	/**
	 * Servers that share files keep one copy of each in the shared folder, by type. A newer shared
	 * copy replaces the local file; a file only this server has is put in the shared folder and
	 * registered, so the other servers fetch it on their next check.
	 */
	@Override
	public void checkShareFilesCopy(MarinaProxy marinaProxy, String fileShareType, String fileName, String targetName) throws IrmException {
		// A blank file name, or sharing turned off, makes the check do nothing.
		if (StringUtils.isBlank(fileName) || !Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHARE_FILES_WITH_SERVERS))) {
			return;
		}
		String sharedPath = settingsEJB.getMarinaNastavitevDefault(SETTING_PATH, null);
		if (StringUtils.isBlank(sharedPath)) {
			throw new IrmException("No shared folder is set (" + SETTING_PATH + ")");
		}
		// Only the last path element is used, so "reports/a.rpt" is looked up as "a.rpt".
		String name = Paths.get(fileName).getFileName().toString();
		Path shared = Paths.get(sharedPath.trim(), StringUtils.emptyIfNull(fileShareType), name);
		// A target name lets the local copy be kept under a different name from the shared one.
		Path local = Paths.get(getLocalFolder(fileShareType), StringUtils.isBlank(targetName) ? name : targetName);
		try {
			// Modification times decide. COPY_ATTRIBUTES gives the copy the source's time, so
			// after a copy both times match and the next check copies nothing. When a local file
			// is newer than an existing shared copy, no branch runs and neither file changes.
			if (Files.exists(shared) && (!Files.exists(local) || Files.getLastModifiedTime(shared).compareTo(Files.getLastModifiedTime(local)) > 0)) {
				Files.createDirectories(local.toAbsolutePath().getParent());
				Files.copy(shared, local, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			} else if (Files.exists(local) && !Files.exists(shared)) {
				// Without REPLACE_EXISTING, a shared file that appears in the meantime makes this
				// copy fail, and the failure is reported as IrmException.
				Files.createDirectories(shared.getParent());
				Files.copy(local, shared, StandardCopyOption.COPY_ATTRIBUTES);
				registerSharedFile(marinaProxy, fileShareType, name);
			} else if (!Files.exists(local)) {
				throw new IrmException("File " + name + " is neither on this server nor in the shared folder");
			}
		} catch (IOException e) {
			// The I/O failure is kept as the cause inside the IrmException.
			throw new IrmException("Copying shared file " + name + " failed: " + e.getMessage(), e);
		}
	}

	private String getLocalFolder(String fileShareType) {
		return ShareFiles.FileShareType.REPORT.getCode().equals(fileShareType) ? crystalToolsEJB.getReportPath()
			: StringUtils.emptyIfNull(settingsEJB.getFilesMainPath(false));
	}

	private void registerSharedFile(MarinaProxy marinaProxy, String fileShareType, String name) {
		// The row is added only when no row has this type and name, so copying the same file up
		// again leaves a single registration.
		Long count = QueryUtils.countResults(em.createQuery("SELECT COUNT(S) FROM ShareFiles S WHERE S.type = :type AND S.filename = :filename", Long.class)
			.setParameter("type", fileShareType).setParameter("filename", name));
		if (count == 0) {
			ShareFiles shareFiles = new ShareFiles();
			shareFiles.setType(fileShareType);
			shareFiles.setFilename(name);
			utilsEJB.insertEntity(marinaProxy, shareFiles);
		}
	}
}
