/*
 * Declares the local EJB contract for Najave records and their VNajave view: paged filter queries,
 * state changes keyed by idNajave, validation and insert calls that declare IrmException, and
 * lookups of crane timing settings. Many operations take a MarinaProxy as their first argument,
 * while lookups by id, day or hash do not. Paged reads come as a count and a list that take the
 * same filter object, so a caller can size a pager before fetching one page.
 */
package si.galsavo.mm.ejb.najave;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.NajavePeriod;
import si.galsavo.mm.entities.NnNoworktime;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.ColorRGBData;
import si.galsavo.mm.utils.data.FreeCraneTimeData;
import si.galsavo.mm.utils.data.FreeCraneTimeFilterData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Under the EJB standard, a local business interface passes arguments and results by reference. A
 * Najave handed to the bean is the caller's own object, not a copy.
 */
@Local
public interface NajaveEJBLocal {
	/**
	 * Pass the same VNajave filter here and to getVNajaveFilterResultList so the total used for
	 * paging matches the rows returned.
	 */
	Long getVNajaveFilterResultsCount(MarinaProxy marinaProxy, VNajave filterEntity);

	/**
	 * first and pageSize select one page. The LinkedHashMap keeps keys in insertion order, so the
	 * order in which sort fields are put into it reaches the implementation unchanged.
	 */
	List<VNajave> getVNajaveFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, VNajave filterEntity, LinkedHashMap<String, Boolean> sortFieldAndOrderMap);

	Long getNajaveFilterResultsCount(MarinaProxy marinaProxy, Najave filterNajave);

	List<Najave> getNajaveFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, Najave filterNajave, LinkedHashMap<String, Boolean> sortingMap);
	
	Long getFreeCraneTimeDataFilterResultsCount(MarinaProxy marinaProxy, FreeCraneTimeFilterData filterData);
	
	/**
	 * Paged variant; getFreeCraneTimeDataList below takes the same filter without first and
	 * pageSize.
	 */
	List<FreeCraneTimeData> getFreeCraneTimeDataResultList(MarinaProxy marinaProxy, int first, int pageSize, FreeCraneTimeFilterData filterData);
	
	List<FreeCraneTimeData> getFreeCraneTimeDataList(MarinaProxy marinaProxy, FreeCraneTimeFilterData filterData);

	/**
	 * isDateFrom chooses which of two time lists is requested for the given Najave, returned as
	 * NameValueData entries.
	 */
	List<NameValueData> getTimesForSelection(MarinaProxy marinaProxy, Najave najave, boolean isDateFrom);

	List<MNnstomar> getServicesForSelection(MarinaProxy marinaProxy, Najave najave);
	
	List<MNnstomar> getAdditionalServicesForSelection(MarinaProxy marinaProxy, Najave najave);

	List<Najave> getAllCranePlansByIdDn(Long idDn);
	
	List<Najave> getAllCranePlansByPonudba(Long idPonudba);
	
	List<Najave> getAllCranePlansByIdRezervac(Long idRezervac);

	void markAnnouncementAsReadByOwner(Long idNajave);
	
	/**
	 * Only the confirm, cancel and undoCancel calls take navigateAfterCompleted; complete and
	 * owner check-in do not.
	 */
	void completeCranePlan(MarinaProxy marinaProxy, Long idNajave);

	void confirmCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted);

	void cancelCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted);
	
	void undoCancelCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted);

	void ownerCheckinCranePlan(MarinaProxy marinaProxy, Long idNajave);

	void setWorkOrderToNajave(MarinaProxy marinaProxy, Long idNajave, Long idDeloviNaloga);
	
	void setOfferToNajave(MarinaProxy marinaProxy, Long idNajave, Long idPonudba);
	
	void setWorkOrderFromOfferForAllCranePlans(MarinaProxy marinaProxy, Long idPonudba, Long idDeloviNaloga);
	
	void deleteCranePlansForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga);
	
	void deleteCranePlansForOffer(MarinaProxy marinaProxy, Long idPonudba);
	
	void undoCancelCranePlansForOffer(MarinaProxy marinaProxy, Long idPonudba);
	
	/**
	 * These three declare the checked IrmException, so callers must catch or rethrow it, unlike
	 * insertNajave and updateNajave, which declare none.
	 */
	void checkNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException;
	
	void setCalculatedValuesAndCheckNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException;
	
	void checkAndInsertOrUpdateNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException;

	void updateCranePlanData(MarinaProxy marinaProxy, Long idNajave, LocalDate cranePlanDate, Long idMCranes);

	/**
	 * Returns a Long, whereas updateNajave returns nothing.
	 */
	Long insertNajave(MarinaProxy marinaProxy, Najave najave);
	
	void setDefaultNajaveValues(MarinaProxy marinaProxy, Najave najave);

	void updateNajave(MarinaProxy marinaProxy, Najave najave);
	
	/**
	 * deleteOpositeNajave is a flag passed with the Najave itself; its spelling is part of the
	 * contract.
	 */
	void deleteNajave(MarinaProxy marinaProxy, Najave najave, boolean deleteOpositeNajave);
	
	/**
	 * Returns one Long for the pair, while the WithEmailSend variant below returns nothing.
	 */
	Long insertNajavePair(MarinaProxy marinaProxy, Najave najave, Najave oppositeCranePlan) throws IrmException;
	
	void insertNajavePairWithEmailSend(MarinaProxy marinaProxy, Najave najave, Najave oppositeCranePlan) throws IrmException;
	
	void insertNajaveWithEmailSend(MarinaProxy marinaProxy, Najave najave) throws IrmException;

	/**
	 * getNnNoworktimeByNullDay takes no argument, unlike the by-day lookup.
	 */
	NnNoworktime getNnNoworktimeByNullDay();
	
	NnNoworktime getNnNoworktimeByDay(LocalDate day);
	
	boolean isNonworkingDay(LocalDate date);

	boolean doesAnyCranePlanExistsForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga);
	
	Long getCranePlanIdForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga);
	
	Najave getCranePlanByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);

	Najave getOppositeCranePlan(Najave najave);
	
	/**
	 * Works from a VrstaNajave and a service code string, without any Najave instance.
	 */
	String getOppositeCranePlanServiceCode(VrstaNajave vrstaNajave, String nnnstomar);
	
	void createOppositeCranePlan(MarinaProxy marinaProxy, Najave najave);

	String getDefaultCraneServiceForBoat(String boatType, Long idPl);

	LocalTime getEarliestCraneOperatingTimeFromForPlannerTypes(List<String> plannerTypes);

	LocalTime getLatestCraneOperatingTimeToForPlannerTypes(List<String> plannerTypes);

	String getCraneNonWorkTimeFrom(String defaultCraneCode);

	String getCraneNonWorkTimeTo(String defaultCraneCode);
	
	/**
	 * Settings lookups from here on are keyed by plain strings or lists of planner type strings.
	 */
	TimeUnit getTimeUnit(String craneOrderType, String unitType);
	
	Integer getSmallestTimeUnitMinutesForPlannerTypes(List<String> plannerTypes);

	Integer getCraneTimeOffsetForTodayOrders(String craneOrderType);
	
	Date addMinutesToDateByTimeUnitFromSettings(String unitCode, String settingName, Date dateValue);
	
	ColorRGBData getColorDataForCrane(MarinaProxy marinaProxy, VNajave vNajave);

	String generateCraneNameFromInstruction(MarinaProxy marinaProxy, VNajave vNajave, String instruction);

	void createAlarmsForAllCranePlans(MarinaProxy marinaProxy, AlarmCheck alarmCheck);

	Najave getNajaveByIdHash(String idHash);

	/**
	 * The only method that declares CheckException as well as IrmException, so callers must handle
	 * both.
	 */
	void checkAndInsertPeriodicNajave(MarinaProxy marinaProxy, Najave najave) throws CheckException, IrmException;

	void markAllPeriodicCranePlansAsDeleted(MarinaProxy marinaProxy, Long idNajave);

	boolean isCranePlanPeriodic(Long idNajave);

	NajavePeriod getCranePlanPeriodForCranePlan(Long idNajave);

	void transferNajaveToReservationId(MarinaProxy marinaProxy, Long idNajave, Long idRezervac);

	/**
	 * Takes only idNajave and returns a single LocalDate.
	 */
	LocalDate getDatumDoFromCranePlanAndOpositeCranePlan(Long idNajave);
	
}
