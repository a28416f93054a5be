/*
 * Declares the local contract for files stored against owners (DatotekeKupcev). It covers filtered
 * paging over the VDatotekeKupcev view, inserts from entities or from raw FileByteData, lookups of
 * the latest file by parent ids such as idLastnika, idPogodbe, idDn, idStoritve and idRezervac,
 * counts of active files, and marking files as deleted.
 * transferAllOwnerFilesFromDatabaseToFileSystem takes no arguments, not even a MarinaProxy.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerFileEJBLocal {

	/**
	 * Returns void, so any defaults land on the passed filter entity itself.
	 */
	void setDefaultDatotekeKupcevFilterValues(MarinaProxy marinaProxy, VDatotekeKupcev filterEntity);

	Long getDatotekeKupcevFilterResultsCount(MarinaProxy marinaProxy, VDatotekeKupcev filterEntity);

	/**
	 * firstResult and maxResults page the rows of the same filter that the count method above
	 * uses; sortingCriteria keeps its keys in insertion order.
	 */
	List<VDatotekeKupcev> getDatotekeKupcevFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults,
			VDatotekeKupcev filterEntity, LinkedHashMap<String, Boolean> sortingCriteria);

	void insertDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datoteka);

	void updateDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datoteka);

	void setDefaultDatotekeKupcevValues(MarinaProxy marinaProxy, DatotekeKupcev datoteka);

	/**
	 * Declares IrmException, as does insertOwnerFile, so a failed check reaches the caller as a
	 * checked exception.
	 */
	void checkAndInsertOrUpdateDatotekeKupcev(MarinaProxy marinaProxy, DatotekeKupcev datoteka) throws IrmException;

	void insertOwnerFile(MarinaProxy marinaProxy, DatotekeKupcev storedFile) throws IrmException;

	/**
	 * Both byte-data inserts take an owner id, a document id and an invoice id and return the
	 * stored DatotekeKupcev; the next one also takes the file type.
	 */
	DatotekeKupcev insertSignatureFromSignatureByteData(MarinaProxy marinaProxy, Long ownerId, Long documentId, Long invoiceId, FileByteData signatureByteData);

	DatotekeKupcev insertOwnerFileFromByteData(MarinaProxy marinaProxy, Long ownerId, Long documentId, Long invoiceId, NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType fileType, FileByteData fileByteData);
	
	/**
	 * Each getLast method returns a single record for its key, and some also take a vrsta String
	 * to narrow the file kind.
	 */
	DatotekeKupcev getLastDatotekeKupcevByIdLastnikaAndVrsta(MarinaProxy marinaProxy, Long idLastnika, String vrsta);

	DatotekeKupcev getLastDatotekeKupcevByIdPogodbeAndVrsta(MarinaProxy marinaProxy, Long idPogodbe, String vrsta);

	DatotekeKupcev getLastDatotekeKupcevByIdPogodbe(MarinaProxy marinaProxy, Long idPogodbe);

	DatotekeKupcev getLastDatotekeKupcevByIdDn(MarinaProxy marinaProxy, Long idRacuna);

	DatotekeKupcev getLastDatotekeKupcevByIdStoritve(MarinaProxy marinaProxy, Long idStoritve);

	DatotekeKupcev getLastDatotekeKupcevByIdStoritveAndVrsta(MarinaProxy marinaProxy, Long idStoritve, String vrsta);

	DatotekeKupcev getLastDatotekeKupcevByIdDnAndVrsta(MarinaProxy marinaProxy, Long idDavcnegaNaslova, String vrsta);

	DatotekeKupcev getLastDatotekeKupcevByIdRezervac(MarinaProxy marinaProxy, Long idRezervac);

	/**
	 * Plain list lookups that take no MarinaProxy.
	 */
	List<DatotekeKupcev> getDatotekeKupcevByIdLastnikaAndVrsta(Long ownerId, String fileType);

	List<DatotekeKupcev> getDatotekeKupcevByIdRezervac(Long idRezervac);

	/**
	 * Counts of active files, each returned as a Long.
	 */
	Long countActiveOwnerFilesByIdPogodbe(Long classifiedAdId);

	Long countActiveOwnerFilesByIdDn(Long documentId);

	Long countActiveOwnerFilesByIdStoritve(Long idStoritve);

	Long countActiveOwnerFilesByIdRezervac(Long idRezervac);

	/**
	 * Turns DocumentFile items into DatotekeKupcev entities without a MarinaProxy;
	 * insertOwnerFiles stores such a list.
	 */
	List<DatotekeKupcev> createOwnerFilesFromDocumentFiles(List<DocumentFile> documentFiles);

	void insertOwnerFiles(MarinaProxy marinaProxy, List<DatotekeKupcev> datotekeKupcevList);

	/**
	 * Single-id and list-of-ids forms of marking owner files as deleted.
	 */
	void markOwnerFileAsDeleted(MarinaProxy marinaProxy, Long idDatoteke);

	void markOwnerFilesAsDeleted(MarinaProxy marinaProxy, List<Long> idDatotek);

	List<NndatotekeKupcevVrsta> getMissingFilesForOwner(MarinaProxy marinaProxy, Long idLastnika);

	void transferAllOwnerFilesFromDatabaseToFileSystem();

}
