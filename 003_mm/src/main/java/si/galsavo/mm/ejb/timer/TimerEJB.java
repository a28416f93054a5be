/*
 * Turns stored TimerData rows into EJB container timers and routes each expiry of those timers to
 * the module that runs the scheduled job. Each timer carries its TimerData id as its info string.
 * Every lookup, cancellation and timeout matches a live timer back to its row through that string.
 * checkAndCreateTimersFromTimerData creates missing calendar or interval timers,
 * updateTimerDataFromTimers marks rows inactive once their timer is gone, and the listing methods
 * report on live timers. On expiry, timeout loads the active row, logs the run, counts it and
 * dispatches on the row's level and id type.
 */
package si.galsavo.mm.ejb.timer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.NoMoreTimeoutsException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ScheduleExpression;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.D365ApiEJBLocal;
import si.galsavo.mm.ejb.api.main.XeroApiEJBLocal;
import si.galsavo.mm.ejb.ceniki.PriceListPlanEJBLocal;
import si.galsavo.mm.ejb.email.EmailTimerEJBLocal;
import si.galsavo.mm.ejb.email.EmailsEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.notification.NotificationTemplateEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFinalDepartureTimerEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchCallerEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidCallerEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontCallerEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CommandEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.survey.SurveyEJBLocal;
import si.galsavo.mm.ejb.util.DataExportCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderCallerEJBLocal;
import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.TimerData.TimerIdType;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.NntimerType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.TimerMemoryData;

@Stateless
@LocalBean
public class TimerEJB implements TimerEJBLocal {
	
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private TimerDataEJBLocal timerDataEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private EmailTimerEJBLocal emailTimerEJB;
	@EJB
	private VesselFinalDepartureTimerEJBLocal vesselEventPlanTimerEJB;
	@EJB
	private ReportBatchCallerEJBLocal reportBatchCallerEJB;
	@EJB
	private PriceListPlanEJBLocal priceListPlanEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private WorkOrderCallerEJBLocal workOrderCallerEJB;
	@EJB
	private DataExportCallerEJBLocal dataExportCallerEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private RfidEJBLocal rfidEJB;
	@EJB
	private RfidCallerEJBLocal rfidCallerEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB
	private NotificationTemplateEJBLocal notificationEJB;
	@EJB
	private SurveyEJBLocal surveyEJB;
	@EJB
	private CardEJBLocal cardEJB;
	@EJB
	private EmailsEJBLocal emailsEJB;
	@EJB
	private CommandEJBLocal commandEJB;
	@EJB
	private TimerCallerEJBLocal timerCallerEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private SaldkontCallerEJBLocal saldkontCallerEJB;
	@EJB
	private XeroApiEJBLocal xeroApiEJB;
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	@EJB
	private D365ApiEJBLocal d365ApiEJB;
	
	/**
	 * getTimers on this service returns only the timers owned by this bean, while getAllTimers,
	 * used by the two reporting methods, returns every timer of the module.
	 */
	@Resource
	TimerService timerService;
	
	/**
	 * The live timer collection is read once before the loop, but createTimerFromTimerData queries
	 * the service again through getTimerById, so a row whose timer already exists creates nothing.
	 */
	@Override
	public void checkAndCreateTimersFromTimerData() {
		List<TimerData> timerDataList = timerDataEJB.getActiveUserCreatedTimerData();
		Collection<Timer> timers = timerService.getTimers();
		for(TimerData timerData : timerDataList) {
			if(!doesTimerExistById(timers, timerData.getTimerId())) {
				createTimerFromTimerData(timerData);
			}
		}
	}
	
	@Override
	public void createTimerFromTimerData(TimerData timerData) {
		// CALENDAR and INTERVAL each delegate to their own builder; any other type creates
		// nothing. The return and the break have the same effect here.
		NntimerType timerType = NntimerType.fromCode(timerData.getType());
		switch(timerType) {
			case CALENDAR:
				createCalendarTimerFromTimerData(timerData);
				return;
			case INTERVAL:
				createIntervalTimerFromTimerData(timerData);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void createCalendarTimerFromTimerData(TimerData timerData) {
		// Returning early when a timer with this id already exists keeps each TimerData id bound
		// to at most one live timer of this bean.
		if(getTimerById(timerData.getTimerId()) != null) {
			return;
		}
		Logger.log("Creating new calendar timer.");
		TimerConfig timerConfig = getTimerConfigFromTimerData(timerData);
		// Only non-blank fields are applied; blank ones keep the ScheduleExpression defaults of 0
		// for second, minute and hour and "*" for day of month, month, day of week and year. For
		// example, hour "2" and minute "30" with everything else blank gives a timer that fires
		// every day at 02:30:00.
		ScheduleExpression scheduleExpr = new ScheduleExpression();
		if(!StringUtils.isBlank(timerData.getSecond())) {
			scheduleExpr.second(timerData.getSecond());
		}
		if(!StringUtils.isBlank(timerData.getMinute())) {
			scheduleExpr.minute(timerData.getMinute());
		}
		if(!StringUtils.isBlank(timerData.getHour())) {
			scheduleExpr.hour(timerData.getHour());
		}
		if(!StringUtils.isBlank(timerData.getDayOfWeek())) {
			scheduleExpr.dayOfWeek(timerData.getDayOfWeek());
		}
		if(!StringUtils.isBlank(timerData.getDayOfMonth())) {
			scheduleExpr.dayOfMonth(timerData.getDayOfMonth());
		}
		if(!StringUtils.isBlank(timerData.getMonth())) {
			scheduleExpr.month(timerData.getMonth());
		}
		if(!StringUtils.isBlank(timerData.getYear())) {
			scheduleExpr.year(timerData.getYear());
		}
		timerService.createCalendarTimer(scheduleExpr, timerConfig);
		Logger.log(new StringBuilder("Timer successfully created. ID = ").append(timerData.getTimerId()).toString());
	}
	
	/**
	 * The info set here is what getTimerIdFromTimer later reads back, so it is the only link
	 * between a fired timer and its row. Persistence is parsed from the row's string, with true
	 * passed as the fallback.
	 */
	private TimerConfig getTimerConfigFromTimerData(TimerData timerData) {
		TimerConfig timerConfig = new TimerConfig();
		timerConfig.setInfo(timerData.getTimerId());
		timerConfig.setPersistent(StringUtils.getBoolFromStr(timerData.getPersistent(), true));
		return timerConfig;
	}

	
	@Override
	public void createIntervalTimerFromTimerData(TimerData timerData) {
		if(getTimerById(timerData.getTimerId()) != null) {
			return;
		}
		Logger.log("Creating new interval timer.");
		TimerConfig timerConfig = getTimerConfigFromTimerData(timerData);
		// Without an expiration, the first firing comes initialDuration milliseconds after
		// creation; with one, it comes at that LocalDateTime converted to a Date. Later firings
		// repeat every intervalDuration milliseconds. Example: initialDuration 60000 and
		// intervalDuration 300000 fire one minute after creation and then every five minutes.
		if(timerData.getExpiration() == null) {
			timerService.createIntervalTimer(timerData.getInitialDuration(), timerData.getIntervalDuration(), timerConfig);
		} else {
			timerService.createIntervalTimer(DateUtils.convertLocalDateTimeToDate(timerData.getExpiration()), timerData.getIntervalDuration(), timerConfig);
		}
		Logger.log(new StringBuilder("Timer successfully created. ID = ").append(timerData.getTimerId()).toString());
	}
	
	/**
	 * An id with no matching timer is ignored, and the log line is written only when a timer was
	 * found and cancelled.
	 */
	@Override
	public void cancelTimerById(String timerId) {
		Timer timer = getTimerById(timerId);
		if(timer != null) {
			cancelTimer(timer);
			Logger.log(new StringBuilder("Timer cancelled. ID = ").append(timerId).toString());
		}
	}

	/**
	 * A null timer gives null, while a timer whose info is null or can no longer be read gives the
	 * empty string.
	 */
	private String getTimerIdFromTimer(Timer timer) {
		if(timer == null) {
			return null;
		}
		Serializable timerInfo = getTimerInfo(timer);
		return timerInfo == null ? "" : timerInfo.toString();
	}
	
	/**
	 * NoSuchObjectLocalException, which the container throws for a timer that was cancelled or has
	 * expired, is logged and turned into null so the caller's loop over timers keeps going.
	 */
	private Serializable getTimerInfo(Timer timer) {
		if(Objects.isNull(timer)) {
			return null;
		}
		try {
			return timer.getInfo();
		} catch(NoSuchObjectLocalException e) {
			Logger.log(e);
			return null;
		}
	}
	
	private Timer getTimerById(String timerId) {
		Collection<Timer> timers = timerService.getTimers();
		for(Timer timer : timers) {
			// Returns the first timer whose id compares equal to timerId under
			// areTrimmedUpperStrEql, or null when none does.
			if(StringUtils.areTrimmedUpperStrEql(getTimerIdFromTimer(timer), timerId)) {
				return timer;
			}
		}
		return null;
	}

	private void cancelTimer(Timer timer) {
		if(Objects.isNull(timer)) {
			return;
		}
		try {
			// getTimeRemaining is called before cancel, so a timer that is already gone raises
			// NoSuchObjectLocalException, which the catch below logs instead of letting it
			// propagate.
			timer.getTimeRemaining();
			timer.cancel();
		} catch(NoSuchObjectLocalException e) {
			//already cancelled / expired?
			Logger.log(e);
		}
	}
	
	@Override
	public void listAllInfoAboutActiveTimers() {
		Collection<Timer> timers = timerService.getTimers();
		Logger.log(new StringBuilder("Number of active timers: ").append(timers.size()).toString());
		for(Timer timer : timers) {
			Logger.log(getTimerInfoWithTimeout(timer));
		}
	}
	
	/**
	 * After logging the exception, returns null when the timer is gone or has no further timeouts;
	 * callers print or append that null as it is.
	 */
	private String getTimerInfoWithTimeout(Timer timer) {
		try {
			String timerInfo = new StringBuilder("Timer info: ").append(timer.getInfo())
					.append(", next timeout: ").append(timer.getNextTimeout()).toString();
			return timerInfo;
		} catch(NoSuchObjectLocalException e) {
			Logger.log(e);
		} catch(NoMoreTimeoutsException e) {
			Logger.log(e);
		}
		return null;
	}

	@Override
	public String getInfoAboutAllActiveTimers(String lineSeparator) {
		StringBuilder infoBuilder = new StringBuilder();
		Collection<Timer> timers = timerService.getAllTimers();
		// The timers are copied into a List because Collections.sort needs a mutable list.
		List<Timer> timerList = timers.stream().collect(Collectors.toList());
		try {
			// If any timer has no more timeouts, the comparator throws part way through and the
			// sort stops, so the list is then printed unsorted or only partly sorted.
			Comparator<Timer> compareByTime = (t1, t2) -> t1.getNextTimeout().compareTo(t2.getNextTimeout()); 
			Collections.sort(timerList, compareByTime);
		} catch (NoMoreTimeoutsException e) {
			Logger.log(e);
		}
		// The header counts every timer of the module, and a timer that fails to describe itself
		// still takes a line.
		infoBuilder.append(new StringBuilder("Number of ALL active timers: ")
				.append(timerList.size()).toString()).append(lineSeparator);
		for(Timer timer : timerList) {
			infoBuilder.append(getTimerInfoWithTimeout(timer)).append(lineSeparator);
		}
		return infoBuilder.toString();
	}
	
	@Override
	public List<TimerMemoryData> getListOfAllTimersInMemory() {
		Collection<Timer> timers = timerService.getAllTimers();
		List<TimerMemoryData> timerDataList = new ArrayList<>(timers.size());
		// Internal ids 1, 2, 3 and so on are given in the container's iteration order before
		// sorting, so afterwards they need not be ascending. For example, the timer numbered 2
		// comes first if it fires earliest.
		long idCounter = 1;
		for(Timer timer : timers) {
			TimerMemoryData timerData = getTimerMemoryDataFromTimer(timer);
			timerData.setInternalId(idCounter++);
			timerDataList.add(timerData);
		}
		// Entries whose next timeout could not be read keep null there and are placed at the end
		// by nullsLast.
		Comparator<TimerMemoryData> timeComparator = Comparator.comparing(
				TimerMemoryData::getNextTimeout, Comparator.nullsLast(Comparator.naturalOrder()));
		Collections.sort(timerDataList, timeComparator);
		return timerDataList;
	}

	/**
	 * Fields are set one after another, so when the timer throws part way, the values already set
	 * stay, errorMessage holds the exception message and the timer reference is not stored.
	 */
	private TimerMemoryData getTimerMemoryDataFromTimer(Timer timer) {
		TimerMemoryData timerData = new TimerMemoryData();
		try {
			timerData.setInfo(Objects.nonNull(timer.getInfo()) ? timer.getInfo().toString() : null);
			timerData.setNextTimeout(Objects.nonNull(timer.getNextTimeout()) ? 
					DateUtils.convertDateToLocalDateTime(timer.getNextTimeout()) : null);
			timerData.setDebugInfo(timer.toString());
			timerData.setTimer(timer);
		} catch(NoSuchObjectLocalException e) {
			//already cancelled / expired
			timerData.setErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch(NoMoreTimeoutsException e) {
			timerData.setErrorMessage(e.getMessage());
			e.printStackTrace();
		}
		return timerData;
	}

	/**
	 * An active, persistent row whose id matches none of this bean's live timers is switched off
	 * by setting act to NO and saving it. Rows whose timer still exists are left untouched.
	 */
	@Override
	public void updateTimerDataFromTimers(MarinaProxy marinaProxy) {
		List<TimerData> timerDataList = timerDataEJB.getActivePersistentTimerData();
		Collection<Timer> timers = timerService.getTimers();
		for(TimerData timerData : timerDataList) {
			if(!doesTimerExistById(timers, timerData.getTimerId())) {
				timerData.setAct(YesNoKey.NO.engVal());
				timerDataEJB.updateTimerData(marinaProxy, timerData);
			}
		}
	}

	private boolean doesTimerExistById(Collection<Timer> timers, String timerId) {
		for(Timer timer : timers) {
			// This check compares ids with areTrimmedStrEql, while getTimerById uses
			// areTrimmedUpperStrEql.
			if(StringUtils.areTrimmedStrEql(getTimerIdFromTimer(timer), timerId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds "SYS_GEN_", then the current epoch milliseconds, "_" and the random part from
	 * generateRandomUUID(10), giving a form such as SYS_GEN_<millis>_<random>.
	 */
	@Override
	public String getSystemGeneratedTimerId() {
		return new StringBuilder("SYS_GEN_").append(new Date().getTime())
				.append("_").append(StringUtils.generateRandomUUID(10)).toString();
	}
	
	/**
	 * Each firing runs in a new transaction of its own. A firing whose id has no active row
	 * cancels its timer and stops, so that timer does not fire again.
	 */
	@Timeout
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void timeout(javax.ejb.Timer timer) {
		String timerId = getTimerIdFromTimer(timer);
		Logger.log(new StringBuilder("Programmatic timeout occurred. ID = ").append(timerId).toString());
		
		TimerData timerData = timerDataEJB.getActiveTimerDataByTimerId(timerId);
		if(Objects.isNull(timerData)) {
			Logger.log(new StringBuilder("Timer data not found from timer ID ").append(timerId)
					.append(". Skipping further execution.").toString());
			cancelTimerById(timerId);
			return;
		}
		// The run is logged before the execution counter is raised and before any action is
		// dispatched; a null counter starts from zero, so the first run stores 1.
		timerDataEJB.insertTimerDataLogInNewTransaction(timerData);
		timerData.setNumOfExecutions(NumberUtils.zeroIfNull(timerData.getNumOfExecutions())+1);
		// A null level counts as 0, and any level other than 1 or 2 does nothing beyond the log
		// and the counter.
		Long timerLevel = NumberUtils.zeroIfNull(timerData.getTimerLevel());
		if(timerLevel == 1) {
			doActionOnFirstLevelTimerExecution(timerData);
		} else if(timerLevel == 2){
			doActionOnSecondLevelTimerExecution(timerData);
		}
	}
	
	/**
	 * Each id type goes to exactly one module, and types not listed pass through without any
	 * action. Where a module needs a MarinaProxy, a new one named "TIMER" with the default locale
	 * is built for that call.
	 */
	private void doActionOnFirstLevelTimerExecution(TimerData timerData) {
		TimerIdType timerIdType = TimerIdType.fromCode(timerData.getIdType());
		switch(timerIdType) {
			case EMAIL_READ:
				emailTimerEJB.doActionOnFirstLevelTimerExecutionForEmailRead(timerData);
				break;
			case EMAIL_SEND:
				emailTimerEJB.doActionOnFirstLevelTimerExecution(timerData);
				break;
			case NOT_SENT_EMAIL_CHECK:
				emailsEJB.notifyAllUsersWithUnsuccessfullySentEmails();
				break;
			case SMS_SEND:
				smsTemplateEJB.createAndSendSmsMessagesForAllTemplatesAssignedToTimer(timerData);
				break;
			case NOTIFICATION_SEND:
				notificationEJB.createAndInsertNotificationsForAllTemplatesAssignedToTimer(timerData);
				break;
			case FINAL_DEPARTURE:
				vesselEventPlanTimerEJB.doActionOnFirstLevelTimerExecutionForFinalDeparture(timerData);
				break;
			case REPORT_GENERATE:
				reportBatchCallerEJB.createReportTasksForAllReportsAssignedToTimer(timerData);
				break;
			case WORK_ORDER_GENERATE:
				workOrderCallerEJB.createWorkOrdersForAllTemplatesAssignedToTimer(timerData);
				break;
			case SQL_EXECUTE:
				timerDataEJB.executeAllQueriesAssignedToTimer(timerData);
				break;
			case COMMAND_EXECUTE:
				commandEJB.executeAllCommandsAssignedToTimer(timerData);
				break;
			case PRICE_UPDATE:
				priceListPlanEJB.updatePricesOnServicesAndSamplesOnPriceListChange(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()), utilsEJB.getCurrentDBLocalDate());
				break;
			case ALARM_CHECK:
				alarmEJB.createAlarmsForAllAlarmChecksAssignedToTimer(timerData);
				break;
			case ALARM_EXECUTE:
				alarmEJB.executeScheduledAlarmsAssignedToTimer(timerData);
				break;
			case DATA_EXPORT:
				dataExportCallerEJB.createExportFilesForAllDataExportsAssignedToTimer(timerData);
				break;
			case RFID:
				// The RFID system is marked as up and given a checkpoint before the movement check
				// runs.
				rfidEJB.systemUp(SystemStatus.SystemStatusType.RFID); //RFID checkpoint
				rfidEJB.systemCheckpoint(SystemStatus.SystemStatusType.RFID);
				rfidCallerEJB.checkRfidMovement();
				break;
			case MEETERING_CHECK:
				// Only the metering check and the NAV exchange catch their exceptions here.
				// Exceptions from the other branches leave timeout and reach the container.
				try {
					alarmEJB.runMeteringSystemCheck();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NAV_DATA_EXCHANGE:
				try {
					importLinksEJB.getNavReceipt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case INTERFACE_SERVICES:
				servicesEJB.generateServicesFromInterfaceServices(null);
				break;
			case QUALTRICS_SURVEYS:
				surveyEJB.createAndProcessSurveyManagement(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case CARD_DEACTIVATION:
				cardEJB.deactivateCardsForInvoiceOverdues(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM));
				break;
			case ATTACHMENT_REFRESH:
				timerCallerEJB.updateAttachmentStatesOnline(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case SAP_RESEND:
				timerCallerEJB.resendSapRecords(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case SAOP_RESEND:
				timerCallerEJB.resendSaopRecords(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case BOOKEEPING_RECORDS:
				timerCallerEJB.sendBookeepingRecords(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case CROATIA_INVOICES_STATUS:
				timerCallerEJB.refreshCroatiaEInvoiceStatus(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case XERO_GST_API:
				timerCallerEJB.resendXeroApiRecords(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case RUN_BOOKKEEPING:
				// The two flags select the variant: false/false for RUN_BOOKKEEPING, true/false
				// for RUN_BOOKKEEPING_LAST and false/true for RUN_BOOKKEEPING_MONTH.
				timerCallerEJB.runBookkeeping(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()), false, false);
				break;
			case RUN_BOOKKEEPING_LAST:
				timerCallerEJB.runBookkeeping(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()), true, false);
				break;
			case RUN_BOOKKEEPING_MONTH:
				timerCallerEJB.runBookkeeping(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()), false, true);
				break;
			case HIKVISION_CAMERA_SYNC:
				timerCallerEJB.runHikvisionCameraSync(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case HIKVISION_CAMERA_LOG_SYNC:
				timerCallerEJB.runHikvisionCameraLogSync(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case BERTH_INCOME:
				statisticsCallerEJB.calculateOnlineAsynchronous(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()), null, null, false);
				break;
			case PROCESS_DD_AND_CC: 
				saldkontCallerEJB.createDirectDebitOrCreditCardPaymentsForInvoicesOnTimer(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case XERO_API_GET_DATA:
				xeroApiEJB.getPaymentsFromXero(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case MERCHANT_WARRIOR_GET_SETTLEMENT:
				timerCallerEJB.runMerchantWarriorGetSettlement(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case WAREHOUSE_AUTO_CLOSE:
				warehouseEJB.calculateWarehouseAutoClosure(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case STATEMENTS_OF_ACCOUNTS_AUTO_CLOSE:
				saldkontCallerEJB.closeCustomersRecordsByFifo(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case D365_API_GET_DATA:
				d365ApiEJB.getPaymentsFromD365(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
			case VASCO_RESEND:
				timerCallerEJB.resendVascoRecords(new MarinaProxy("TIMER", settingsEJB.getDefaultLocale()));
				break;
		}
	}
	
	/**
	 * Only EMAIL_SEND has a second-level action; any other id type at level 2 is only logged and
	 * counted.
	 */
	private void doActionOnSecondLevelTimerExecution(TimerData timerData) {
		TimerIdType timerIdType = TimerIdType.fromCode(timerData.getIdType());
		switch(timerIdType) {
			case EMAIL_SEND:
				emailTimerEJB.doActionOnSecondLevelTimerExecution(timerData);
				break;
		}
	}
	
	/**
	 * Calls timeout as a plain Java call, so it runs inside this method's own REQUIRES_NEW
	 * transaction rather than through the container's timer dispatch. The success line is appended
	 * only if timeout returns without throwing.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void performTimerTimeoutForDebugPurposes(Timer timer, StringBuilder debugInfo) {
		debugInfo.append("Starting timer execution...").append(Const.LINE_SEPARATOR);
		timeout(timer);
		debugInfo.append("Timer execution success").append(Const.LINE_SEPARATOR);
	}
}
