/*
 * Declares the local business interface for an EJB that works on Npriklj and Nnpriklj entities,
 * their views (VNnpriklj), berths, vessels, customers and cards. Most operations take a
 * MarinaProxy as their first argument alongside the entity or ids they act on, while plain lookups
 * and the system-type flags take none. Failures surface through the checked CheckException,
 * IrmException and InternalNRException, so callers must handle whichever one a method declares.
 */
package si.galsavo.mm.ejb.attachment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.NnprikljBerth;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VNnpriklj;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.AttachmentCodebookData;
import si.galsavo.mm.utils.data.AttachmentData;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SpreadsheetImportData;
import si.galsavo.mm.utils.enums.AttachmentSystemType;

/**
 * Marked with javax.ejb.Local, so the container offers this view only to clients in the same
 * application, which obtain it by injection or lookup rather than by constructing it.
 */
@Local
public interface AttachmentsEJBLocal {
	
	//npriklj
	void insertNpriklj(MarinaProxy marinaProxy, Npriklj npriklj);	
	void updateNpriklj(MarinaProxy marinaProxy, Npriklj npriklj);	
	/**
	 * Unlike the plain insert and update above it, this one takes an extra flag and declares
	 * CheckException, so callers must be ready for it to refuse the change.
	 */
	void checkAndInsertOrUpdateAttachmentCode(MarinaProxy marinaProxy, Npriklj oldNpriklj, boolean containsStorageUnits) 
			throws CheckException;
	
	//nnpriklj
	Long insertNnpriklj(MarinaProxy marinaProxy, Nnpriklj nnpriklj);	
	void updateNnpriklj(MarinaProxy marinaProxy, Nnpriklj nnpriklj);	
	/**
	 * Declares CheckException, the same contract as the Npriklj counterpart above.
	 */
	void checkAndInsertOrUpdateAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj) 
			throws CheckException;
	
	void checkBerthAttachment(MarinaProxy marinaProxy, Long locationId, Long berthId);
	boolean isAttachmentFree(Long idNnpriklj);
	boolean haveOwnerAndVesselAnyUninvoicedAttachments(Long idKupci, Long idPlovila);
	/**
	 * Returns an int rather than a list, so callers get a count, not the changed rows.
	 */
	int changeOwnerOnUninvoicedAttachmentsForVessel(Long oldOwnerId, Long newOwnerId);
	String getAmperagesInStringOnAttachmentsByIdPrivez(Long idPrivez);
	Nnpriklj getAttachmentById(Long idNnpriklj);
	/**
	 * Takes the three ids together, so a caller must have the owner and vessel ids ready when
	 * fetching by id.
	 */
	Nnpriklj getNnprikljByIdAndAssignOwnerAndBoat(Long idNnpriklj, Long idKupci, Long idPlovila);
	List<Nnpriklj> getNnprikljByExtId(String extId);
	List<Nnpriklj> getAllAttachmentsForCounterInventoryChangedToday();
	List<VNnpriklj> getAllAttachmentsByIdPrivezAndNprikljType(Long idPrivez, Npriklj.NprikljType nprikljType);
	List<Nnpriklj> getAllAttachments();
	List<Nnpriklj> getAllActiveAttachments();
	/**
	 * Returns the attachments whose idPrivez is in the idPrivezList
	 * 
	 * @param idPrivezList
	 * @return list
	 */
	List<Nnpriklj> getAllAttachmentsByIdPrivezList(List<Long> idPrivezList);
	List<Nnpriklj> getAllActiveAttachmentsByIdPrivezList(List<Long> idPrivezList);
	List<Nnpriklj> getAllAttachmentsConnectedWithBerth();
	List<Nnpriklj> getAllAttachmentsConnectedWithBerthOnLocation(Long idLocation);
	List<Nnpriklj> getAllAttachmentsNotConnectedWithBerth();
	List<Nnpriklj> getAllAttachmentsByDatumSpremembe(LocalDate datum);
	List<Nnpriklj> getAllAttachmentsByNnprikljIdList(List<Long> idNprikljList);
	/**
	 * The four count methods differ only by matching on an Integer id or a String extid, and by an
	 * optional location; each takes an id to leave out of the count.
	 */
	Long countAttachmentsByOznakaAndPrikljButExcludeNnprikljId(String oznaka, Integer lprikljId, Long excludeIdNnpriklj);
	Long countAttachmentsByOznakaAndPrikljAndLocationButExcludeNnprikljId(Long locationId, String oznaka, Integer idNpriklj, Long excludeIdNnpriklj);
	Long countAttachmentsByOznakaAndExtIdButExcludeNnprikljId(String oznaka, String extid, Long excludeIdNnpriklj);
	Long countAttachmentsByOznakaAndExtIdAndLocationButExcludeNnprikljId(Long locationId, String oznaka, String extid, Long excludeIdNnpriklj);
	/**
	 * The list form and the single-entity form below both declare IrmException.
	 */
	void updateAttachmentsState(MarinaProxy marinaProxy, List<Nnpriklj> nnprikljList) 
			throws IrmException;
	void checkAndUpdateAttachmentState(MarinaProxy marinaProxy, Nnpriklj nnpriklj) 
			throws IrmException;
	void autoReleasecontractAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws IrmException;
	/**
	 * Declares both CheckException and IrmException, the only method here that declares two.
	 */
	void assignAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila plovila) throws CheckException, IrmException;
	/**
	 * No checked exceptions are declared for auto-assign or the two release methods below.
	 */
	void autoAssignContractAttachments(MarinaProxy marinaProxy, Long idPlovila, Long addIdKupciPlov, LocalDate prsel);
	void releaseAttachments(MarinaProxy marinaProxy, List<Nnpriklj> nnprikljList);
	void releaseAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila vessel);
	
	/**
	 * Each filter pair has a count method and a paged list method with startPosition and
	 * maxResult. The sort fields come as a LinkedHashMap, which keeps insertion order, so callers
	 * can fix the order of the sort keys.
	 */
	Long getNprikljFilterResultsCount(MarinaProxy marinaProxy, Npriklj selectedFilterObject);	
	List<Npriklj> getNprikljFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			Npriklj selectedFilterObject, LinkedHashMap<String, Boolean> sortFields);
	
	Long getNnprikljFilterResultsCount(MarinaProxy marinaProxy, Nnpriklj selectedFilterObject);	
	List<Nnpriklj> getNnprikljFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, Nnpriklj selectedFilterObject,
			LinkedHashMap<String, Boolean> sortFields);
	
	Long getVNnprikljFilterResultsCount(MarinaProxy marinaProxy, VNnpriklj selectedFilterObject);	
	List<VNnpriklj> getVNnprikljFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, 
			VNnpriklj selectedObject, LinkedHashMap<String, Boolean> sortFields);	
	
	
	/**
	 * Declares CheckException and returns an int alongside the two input lists.
	 */
	int updateAttachmentListFromSpreadsheetImportDataList(MarinaProxy marinaProxy, List<VNnpriklj> vNnprikljList, 
			List<SpreadsheetImportData> spreadsheetImportDataList) throws CheckException;
	void updateAttachmentsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData);
	AttachmentSystemType getAttachmentSystemType();
	boolean isOnlineMeteringSystem();
	boolean isOnOffSystem(Nnpriklj nnpriklj);
	boolean getSupportsHistory();
	boolean isPlusMarineOnlineMeters();
	boolean isWebServicesOnlineMeters();
	boolean isMarinaSyncMeteringSystem();
	boolean isAutoPushOnlineMeters();
	boolean isFobCardReader();
	boolean isOrtoMateMeteringSystem();
	
	/**
	 * A single boolean state is passed for the whole list.
	 */
	void updateAttachmentStatesOnline(MarinaProxy marinaProxy, List<Nnpriklj> nnprikljList, 
			boolean state) throws IrmException;
	
	void updateNnprikljAndAllPrikljConnectedToNnprikljFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj, 
			AttachmentData attachmentData);
	
	/**
	 * Overloaded with the next method, which adds an explicit boolean state; both declare
	 * InternalNRException.
	 */
	void updateAttachmentStateOnline(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws InternalNRException;
	void updateAttachmentStateOnline(MarinaProxy marinaProxy, Nnpriklj nnpriklj, boolean state) throws InternalNRException;
	/**
	 * The on and off pair each return a boolean and take the vessel as well as the Nnpriklj.
	 */
	boolean setAttachmentOn(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila vessel) throws InternalNRException;
	boolean setAttachmentOff(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila vessel) throws InternalNRException;
	void setNnprikljValuesFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj, AttachmentData attachmentData);
	/**
	 * Works from berth and vessel ids rather than an entity, and returns a boolean.
	 */
	boolean updateAttachmentStateOnlineAndAllWorkingAttachments(MarinaProxy marinaProxy, Long idPrivez, Long idPlovila) 
			throws InternalNRException;
	
	List<Nnpriklj> getOnlineAttachmentsByFilters(Nnpriklj filterNnpriklj);
	boolean updateAttachmentCodebookData(MarinaProxy marinaProxy, Long idNprikljOnlineData);
	/**
	 * Overloaded; the second form also takes an Npriklj.NprikljType along with the external id and
	 * BigDecimal value.
	 */
	void updateNnprikljByExtIdAndMeterValue(String extId, BigDecimal value) throws IrmException;
	void updateNnprikljByExtIdAndMeterValue(String extId, BigDecimal value, Npriklj.NprikljType prikljType) throws IrmException;
	/**
	 * Same name as the next method, but this form takes no id and returns NnprikljBerth rows,
	 * while the next takes an idPrivez and returns Nnpriklj.
	 */
	List<NnprikljBerth> getBerthAttachments();
	List<Nnpriklj> getBerthAttachments(Long idPrivez);
	List<Nnprivez> getAttachmentBerths(Long nnprikljId);
	List<Nnpriklj> getPedestalAttachments(Long idPrivez);
	/**
	 * Keys are Strings and values are ListDataSource of any element type, so callers must cast
	 * each source to its element type.
	 */
	Map<String, ListDataSource<?>> getBerthAttachmentsDataSourceMap(MarinaProxy marinaProxy);
	
	/**
	 * The asynchronous and plain create methods take the same arguments and both declare
	 * InternalNRException.
	 */
	void createPlusCloudUserAsynchronous(MarinaProxy marinaProxy, Kupci kupci) 
			throws InternalNRException;
	void createPlusCloudUser(MarinaProxy marinaProxy, Kupci kupci) throws InternalNRException;
	AttachmentData getPlusCloudUserAccess(MarinaProxy marinaProxy, Kupci kupci) 
			throws InternalNRException;
	
	/**
	 * Takes the attachment list and the codebook data list together and declares no checked
	 * exception.
	 */
	void updateOrtomateAttachmentStatesOnlineInBackground(MarinaProxy marinaProxy, List<Nnpriklj> nnprikljList, 
			List<AttachmentCodebookData> attachmentCodebookDataList);
	boolean isSensiProCarAccessApi();
	
	/**
	 * All four card methods declare InternalNRException; the two send methods return a String.
	 */
	void resendVesselCards(MarinaProxy marinaProxy, Long idPlovila) throws InternalNRException;
	void manageSendingAccessCard(MarinaProxy marinaProxy, Ncard card) throws InternalNRException;
	String sendAccessCardToAttachmentSystem(MarinaProxy marinaProxy, Ncard card) throws InternalNRException;
	String sendCarAccessToAttachmentSystem(MarinaProxy marinaProxy, Ncard card) throws InternalNRException;
}
