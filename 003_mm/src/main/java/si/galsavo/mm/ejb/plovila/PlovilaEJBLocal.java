/*
 * Local EJB view of a bean that works on vessels, held in the Plovila entity and the VPlovila
 * view. Callers in the same application reach its queries, checks and updates only through these
 * declarations. Seven of them declare a checked exception (IrmException, CheckException or
 * UserInputRequiredException), which callers must catch or pass on.
 */
package si.galsavo.mm.ejb.plovila;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.OperationType;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Local
public interface PlovilaEJBLocal {

	/**
	 * Takes the same VPlovila filter type as getPlovilaFilterResultList but returns a Long count
	 * instead of a list.
	 */
	Long getPlovilaFilterResultsCount(MarinaProxy marinaProxy, VPlovila plovilaFilterData);

	/**
	 * The sort states come as a LinkedHashMap, so the order in which the properties were put in is
	 * kept for the implementation to read.
	 */
	List<VPlovila> getPlovilaFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPlovila plovilaFilterData, LinkedHashMap<String, Boolean> propertiesSortStates);

	/**
	 * There are two insert paths: this one returns a Long, while insertBoatWithDuplicateCheck
	 * returns a Plovila and takes two further ids.
	 */
	Long insertPlovila(MarinaProxy marinaProxy, Plovila plovila);

	Plovila insertBoatWithDuplicateCheck(MarinaProxy marinaProxy, Long idDuplicateCheck, Plovila boat, Long inactiveOwnerId);

	void setDefaultVesselValues(Plovila plovila);

	void updatePlovila(MarinaProxy marinaProxy, Plovila plovila);

	boolean recalculateVesselUnderwaterHullIfNeeded(MarinaProxy marinaProxy, Plovila plovila);

	boolean recalculateVesselTopSidesIfNeeded(MarinaProxy marinaProxy, Plovila plovila);

	/**
	 * Receives both the edited and the original Plovila, the user's decisions, an OperationType
	 * and the form field properties, and declares IrmException.
	 */
	void checkAndInsertOrUpdatePlovila(MarinaProxy marinaProxy, Plovila plovila, Plovila plovilaOriginal, UserDecisions userDecisions, OperationType operationType, List<FormFieldProperty> formFieldProperties) throws IrmException;

	boolean doesAnyOtherVesselWithSameNameAndLengthExists(MarinaProxy marinaProxy, Long idExclude, String ime, BigDecimal dolzina);

	boolean doesAnyOtherVesselWithSameRfidExists(MarinaProxy marinaProxy, Long idExclude, String rfid);

	boolean doesVesselHaveValidInsurance(Long idPlovila);

	boolean isVesselCurrentlyOnTempExit(Long idPlovila);

	/**
	 * isVesselCurrentlyOnTempExit and isVesselCurrentlyInMarina each have an overload by id and
	 * one by entity; one in-marina overload also takes a checkDailyExitReturn flag.
	 */
	boolean isVesselCurrentlyOnTempExit(Plovila plovila);

	boolean isVesselCurrentlyInMarina(Long idPlovila);

	boolean isVesselCurrentlyInMarina(Long idPlovila, boolean checkDailyExitReturn);

	boolean isVesselCurrentlyInMarina(Plovila plovila);

	boolean isVesselMovementPossibleBasedOnUserLocationRights(MarinaProxy marinaProxy, Long idPlovila);

	VPlovila getTheOnlyOneVesselForOwnerOrNullOnNonExistOrMany(MarinaProxy marinaProxy, Long idLastnika);

	Plovila getVesselByRfid(String rfid);

	Plovila getVesselByIdHash(String idHash);

	void markVesselAsBreakContract(MarinaProxy marinaProxy, Plovila plovila);

	void unmarkVesselAsBreakContract(MarinaProxy marinaProxy, Plovila plovila);

	/**
	 * Returns nothing and declares CheckException, so callers learn the outcome only from whether
	 * it throws.
	 */
	void checkLicensedNumberOfVessels(MarinaProxy marinaProxy) throws CheckException;

	/**
	 * Both ownership changes take UserDecisions and declare UserInputRequiredException; this one
	 * also takes a Kupci and returns a Long.
	 */
	Long insertOwnerAndChangeOwnershipOfVessel(MarinaProxy marinaProxy, UserDecisions userDecisions, Kupci kupci, Long idPlovila) throws UserInputRequiredException;

	void changeOwnershipOfVessel(MarinaProxy marinaProxy, UserDecisions userDecisions, Long idPlovila, Long idLastnika) throws UserInputRequiredException;

	String checkBoatAgainstBerthDimensions(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo);

	/**
	 * Overloaded by vessel id and by Plovila entity, both taking the MPogodbe to apply.
	 */
	void updateVesselWithContractData(MarinaProxy marinaProxy, Long idPlovila, MPogodbe mPogodbe);

	void updateVesselWithContractData(MarinaProxy marinaProxy, Plovila boat, MPogodbe mPogodbe);

	List<Plovila> getAllTransitVesselsCurrentlyInMarina();

	/**
	 * Declares CheckException and returns nothing.
	 */
	void updateBoatTemporaryDateTo(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException;

	Long countVesselsForOwner(Long idLastnika);

	Long countVesselsCurrentlyInMarinaForOwner(Long idLastnika);

	List<Plovila> getAllActiveVesselsForOwner(Long idLastnika);

	List<Long> getAllActiveVesselIdsForOwner(Long idLastnika);

	List<Plovila> getAllVesselsForOwnerOrderedById(Long idLastnika, boolean onlyActive);

	List<Long> getReturnBerthsForBoat(MarinaProxy marinaProxy, Long idPlovila);

	Long getMarinaLocationIdForVesselTemporaryLocation(Long idPlovila);

	Long getMarinaLocationIdForVesselContractLocation(Long idPlovila);

	String generateBoatNameFromInstruction(MarinaProxy marinaProxy, VPlovila plovila, String buildInstruction);

	List<Plovila> getAllVesselsTemporaryOnBerth(Long idPrivez);

	List<Plovila> getAllVesselsTemporaryOnOneBerth(Long idPrivez);

	/**
	 * The two id-list lookups differ only in the type they return: Plovila entities or VPlovila
	 * view rows.
	 */
	List<Plovila> getAllVesselsByIdList(List<Long> idList);

	List<VPlovila> getAllViewVesselsByIdList(List<Long> idList);

	List<Plovila> getAllVesselsCurrentlyInMarinaByTrenutnoDo(Date trenutnoDo);

	List<Plovila> getAllVesselsCurrentlyOnExitByTrenutnoDo(Date trenutnoDo);

	List<VPlovila> getAllVesselsCurrentlyPresentOnBerthsForFastBoatCheckinCheckout(MarinaProxy marinaProxy, List<Long> idPrivezList);

	List<VPlovila> getAllActiveViewVesselsForOwner(MarinaProxy marinaProxy, Long idLastnika);

	String getVesselGeneralSearchCriteria(String tablePrefix, String generalFieldParamName);

	void setListDataSourceValuesForBoat(MarinaProxy marinaProxy, Map<String, ListDataSource<?>> dataSourceMap, boolean checkFormFieldProperties, List<FormFieldProperty> formFieldProperties);

	void joinTwoVesselsIntoOne(MarinaProxy marinaProxy, Long idPlovilaToBeDeleted, Long idPlovilaToBeJoinedInto) throws IrmException;

	/**
	 * A third owner-change entry, taking its inputs bundled in ChangeVesselOwnerData and declaring
	 * IrmException rather than UserInputRequiredException.
	 */
	void changeVesselOwner(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException;

	String getCSVRGBColorForVessel(Plovila vessel);
}
