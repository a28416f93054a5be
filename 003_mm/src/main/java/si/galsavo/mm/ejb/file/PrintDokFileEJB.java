package si.galsavo.mm.ejb.file;

import java.io.IOException;
import java.util.ArrayList;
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
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Printed documents of statements of account. The desktop client exchanges them with the server
 * through the PRINT_DOK folder of the file storage, named by the statement's id.
 */
@Stateless
@LocalBean
public class PrintDokFileEJB implements PrintDokFileEJBLocal {

	private static final String FOLDER = "PRINT_DOK";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void insertPrintDokForSaldkontWithFileData(MarinaProxy marinaProxy, Long id, Long idPrintPrevod, FileByteData fileByteData) {
		PrintDok printDok = new PrintDok();
		printDok.setReferenca(id);
		printDok.setIdPrintPrevod(idPrintPrevod);
		printDok.setFilename(fileByteData.getFilename());
		printDok.setFiledata(fileByteData.getFileData());
		utilsEJB.insertEntity(marinaProxy, printDok);
	}

	/**
	 * Writes the statement's last printed document to the exchange folder; false when it has none.
	 */
	@Override
	public boolean loadPrintDokFile(Long numberid) {
		PrintDok printDok = getLastPrintDok(numberid);
		if (Objects.isNull(printDok) || Objects.isNull(printDok.getFiledata())) {
			return false;
		}
		try {
			FileCRUD.saveFile(FOLDER, new FileByteData(numberid.toString(), printDok.getFilename(), printDok.getFiledata()));
			return true;
		} catch (InternalNRException e) {
			Logger.log(e);
			return false;
		}
	}

	/**
	 * Stores the document the client left in the exchange folder as the statement's printed
	 * document, replacing the bytes of the last one.
	 */
	@Override
	public void savePrintDokFile(Long numberid) {
		FileByteData fileData = FileCRUD.getFileWithoutException(FOLDER, numberid.toString());
		if (Objects.isNull(fileData)) {
			Logger.log("Printed document " + numberid + " not found");
			return;
		}
		PrintDok printDok = getLastPrintDok(numberid);
		if (Objects.isNull(printDok)) {
			printDok = new PrintDok();
			printDok.setReferenca(numberid);
			printDok.setFilename(numberid + ".pdf");
			printDok.setFiledata(fileData.getFileData());
			em.persist(printDok);
		} else {
			printDok.setFiledata(fileData.getFileData());
			em.merge(printDok);
		}
	}

	/**
	 * Unzips the archive the user left in the exchange folder there and lists the files it held.
	 */
	@Override
	public String unzipSavedfile(String user) {
		FileByteData zipData = FileCRUD.getFileWithoutException(FOLDER, user);
		if (Objects.isNull(zipData)) {
			return "File not found";
		}
		List<String> names = new ArrayList<>();
		try {
			for (FileByteData fileData : FileUtils.unzipByteDataAndReturnAllFiles(zipData.getFileData())) {
				fileData.setId(fileData.getFilename());
				FileCRUD.saveFile(FOLDER, fileData);
				names.add(fileData.getFilename());
			}
		} catch (IOException | InternalNRException e) {
			Logger.log(e);
			return e.getMessage();
		}
		return String.join(";", names);
	}

	private PrintDok getLastPrintDok(Long referenca) {
		List<PrintDok> printDoks = em.createQuery("SELECT P FROM PrintDok P WHERE P.referenca = :referenca ORDER BY P.id DESC", PrintDok.class)
				.setParameter("referenca", referenca).setMaxResults(1).getResultList();
		return printDoks.isEmpty() ? null : printDoks.get(0);
	}
}
