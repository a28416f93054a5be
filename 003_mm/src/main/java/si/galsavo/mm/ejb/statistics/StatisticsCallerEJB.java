/*
 * Computes marina statistics (boats present per berth per day, and berth income) by applying
 * settings gates, default date ranges and progress tracking, then handing each day or record to
 * the statistics builder bean. The period methods walk from the start date to the end date, both
 * inclusive, one day at a time. The berth-income run loads its lookup lists once into a
 * CalcPriceData and reuses them for every berth and day. Event methods (reservation, service,
 * sample, invoice) queue a record with the builder and then compute it at once, unless
 * doNotCalculateIncome is set or online calculation is off. The asynchronous entry points build a
 * new MarinaProxy from the caller's one before starting work.
 */
package si.galsavo.mm.ejb.statistics;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthIncomeInstr;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.SchedulerLog;
import si.galsavo.mm.entities.VPrivezLocation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.StatisticsBuilderType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CalcPriceData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class StatisticsCallerEJB implements StatisticsCallerEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEjb;
	@EJB
	private StatisticsBuilderEJBLocal statisticsEjb;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	
	/**
	 * When true, addToStatisticsBuilderAndCalculate only queues records and skips calculation. The
	 * bean is stateless and pooled, so a value set through one call can be missed if the container
	 * sends later calls to another instance.
	 */
	private boolean doNotCalculateIncome = false;
	
	@Override
	public void setDoNotCalculateIncome(boolean value) {
		this.doNotCalculateIncome = value;
	}

	@Override
	public void calculateMarinaBerthPresentBoatsForPeriod(MarinaProxy marinaProxy, Date fromDate, Date toDate) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		if (marinaProxy == null) {
			marinaProxy = new MarinaProxy(CommonUtils.getUserFromProxyOrDefault(null), BaseLocaleID.en_GB.getLocale());
		}
		// With no fromDate, the window is the 60 days before now up to today, and any toDate
		// passed in is ignored.
		Date currentDay = fromDate;
		if (currentDay == null) {
			currentDay = new Date();
			currentDay = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, -60);
			toDate = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 60);
		}
		// With a given start and no toDate, the end is the latest reservation date from the query,
		// capped at 60 days past the start. For example, a start of 1 March with a latest date of
		// 15 June is capped to 30 April.
		if (toDate == null) {
			Date max = em.createNamedQuery("VRezervac.getMaxDateToForPresent", Date.class)
					.setParameter("date", currentDay)
					.getSingleResult();
			if (max == null) {
				toDate = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 60);
			} else {
				if (max.after(Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 60))) {
					toDate = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 60);
				} else {
					toDate = max;
				}
			}
		}
		Logger.log("calculateMarinaBerthPresentBoatsForPeriod: "+currentDay+"-"+toDate);
		while (Utils.isBeforeOrEqualWithoutTimeInstance(currentDay, toDate)) {
			statisticsEjb.calculateMarinaBerthPresentBoatsForDate(marinaProxy, currentDay);
			// Sends each day's pending changes to the database before the next day is computed in
			// the same transaction.
			em.flush();
			currentDay = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 1);
		}
	}
	
	@Override
	@Asynchronous
	public void calculateBerthFullIncomeForPeriod(MarinaProxy marinaProxy, final Date fromDate, final Date toDate,
			boolean fullRefresh) {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		// A null berth list makes getBerths load every berth.
		calculateBerthFullIncomeForPeriod(marinaProxy, fromDate, toDate, null, fullRefresh);
	}

	@Override
	public void calculateBerthFullIncomeForPeriod(MarinaProxy marinaProxy, Date fromDate, Date toDate,
			List<Long> idPrivezList, boolean fullRefresh) {
		if (!settingsEjb.isCalculateBerthFullIncome(true)) {
			return;
		}
		if (marinaProxy == null) {
			marinaProxy = new MarinaProxy(CommonUtils.getUserFromProxyOrDefault(null), BaseLocaleID.en_GB.getLocale());
		}
		Date currentDay = fromDate;
		if (currentDay == null) {
			currentDay = new Date();
		}
		// The default window runs from today (or fromDate) to 62 days later.
		if (toDate == null) {
			toDate = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 62);
		}
		// BERTH_INCOME_CALCULATE_ALL_DAYS works as a running counter that is raised once per
		// processed day. It is saved back only during a full refresh and only while it stays
		// within BERTH_INCOME_DAYS.
		Integer nrOfDays = settingsEjb.getMarinaMarinaIntegerSetting(SNastavitveNaziv.BERTH_INCOME_DAYS);
		Integer daysToCalculate = settingsEjb.getMarinaMarinaIntegerSetting(SNastavitveNaziv.BERTH_INCOME_CALCULATE_ALL_DAYS);
		
		String storitev = settingsEjb.getBerthIncomeService(true);
		// Without a configured income service, nothing is calculated and no long operation is
		// started.
		if (storitev == null) {
			return;
		}
		String timekat = settingsEjb.getBerthIncomeTimekat(true);

		// Counts whole days between the truncated dates. For example, 1 March to 3 March gives 2,
		// so three days are processed and the progress total is 3.
		int numberOfDays = Utils.getNumOfDaysBetweenDates(Utils.truncDate(currentDay), Utils.truncDate(toDate));
		Logger.log("calculateBerthFullIncomeForPeriod: "+currentDay+"-"+toDate);
		CalcPriceData calcPriceData = new CalcPriceData();
		List<VPrivezLocation> priveziLocation = null;
		List<Nnlocation> locationsList = null;
		// With the locations module off, both lists stay null, and every berth gets a null
		// location id through getLocationFromIdPrivez.
		if (settingsEjb.isMarinaLocationsModule(false)) {
			priveziLocation = em.createNamedQuery("VPrivezLocation.getAll", VPrivezLocation.class).getResultList();
			locationsList = getLocations();
		}
		calcPriceData.setBerthIncomeInstrList(em.createNamedQuery("BerthIncomeInstr.getAllActive", BerthIncomeInstr.class).getResultList());
		calcPriceData.setServiceCodes(em.createNamedQuery("MNnstomar.getAllActive", MNnstomar.class).getResultList());
		calcPriceData.setCategoriesList(em.createNamedQuery("MNnkateg.getAll", MNnkateg.class).getResultList());
		List<Nnprivez> priveziList = getBerths(idPrivezList);
		boolean isOneDay = (numberOfDays == 0);
		LongOperation longOperation = null;
		
		// Progress is counted per berth for a single-day run and per day for a longer run, so the
		// totals here must match the increments inside the loop.
		if (isOneDay) {
			longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.BERTH_INCOME,
					priveziList.size(), null);
		} else {
			longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.BERTH_INCOME,
					numberOfDays+1, null);
		}
		
		try {
			// Each berth's location id is resolved once here rather than once per day.
			for (Nnprivez privez : priveziList) {
				privez.setIdLocation(getLocationFromIdPrivez(privez.getIdPrivez(), priveziLocation));
			}
			while (Utils.isBeforeOrEqualWithoutTimeInstance(currentDay, toDate)) {
				Logger.log("calculateBerthFullIncomeFor: "+currentDay);
				Date date = currentDay;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Builds the bounds of the current day's month. Any day in a 30-day month gives
				// days = 30, datumOd on the 1st and datumDo on the 30th, both keeping currentDay's
				// time of day.
				int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				Date datumOd = calendar.getTime();
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				Date datumDo = calendar.getTime();
				for (Nnprivez privez : priveziList) {
					// A failure for one berth is printed and skipped, so the other berths for the
					// same day are still calculated.
					try {
						Nnlocation location = null;
						if (Objects.nonNull(privez.getIdLocation())) {
							location = getLocationFromList(locationsList, privez.getIdLocation());
						}
						statisticsEjb.calculateBerthFullIncomeForADayAndPrivez(marinaProxy, currentDay, calcPriceData, storitev, timekat, privez, location, datumOd, datumDo, days);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isOneDay) {
						longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
					}
				}
				
				if (Objects.nonNull(longOperation) && !isOneDay) {
					longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
				}
				currentDay = Utils.addDaysToCurrentDateAndReturnNewDate(currentDay, 1);
				// For example, with BERTH_INCOME_DAYS = 10 and a stored counter of 8, the next two
				// days save 9 and 10, and later days are not saved.
				daysToCalculate = daysToCalculate + 1;
				if (fullRefresh && daysToCalculate <= nrOfDays) {
					settingsEjb.setMarinaMarinaSettingInNewTransaction(marinaProxy, SNastavitveNaziv.BERTH_INCOME_CALCULATE_ALL_DAYS, daysToCalculate.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			longOperationEJB.updateDescriptionInNewTransaction(marinaProxy, longOperation, e.getMessage());
		} finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
		Logger.log("calculateBerthFullIncomeForPeriod: "+currentDay+"-"+toDate+" completed ok.");
	}
	
	private List<Nnprivez> getBerths(List<Long> idPrivezList) {
		if (Utils.isNotNullOrEmpty(idPrivezList)) {
			// Loads only the listed berths when ids are given; otherwise it loads every berth.
			return QueryUtils.getFinalQueryResultListForIdList(em, Nnprivez.class, "N", "idPrivez", idPrivezList);
		}
		return em.createNamedQuery("Nnprivez.getAll", Nnprivez.class).getResultList();
	}
	
	private List<Nnlocation> getLocations() {
		List<Nnlocation> locations = em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class).getResultList();
		for (Nnlocation location : locations) {
			// Gives each location its own income service and time category, keyed by the
			// location's id_2 as text.
			location.setServiceCode(settingsEjb.getBerthIncomeServiceByLocation(location.getId_2().toString()));
			location.setTimekatCode(settingsEjb.getBerthIncomeTimekatByLocation(location.getId_2().toString()));
		}
		return locations;
	}
	
	/**
	 * Linear search on id_2; returns null when no location matches.
	 */
	private Nnlocation getLocationFromList(List<Nnlocation> locations, Long id) {
		for (Nnlocation location : locations) {
			if (location.getId_2().equals(id)) {
				return location;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the locations module is off (privezi is null) or when the berth has no row
	 * in the view.
	 */
	private Long getLocationFromIdPrivez(Long idPrivez, List<VPrivezLocation> privezi) {
		if (privezi == null) {
			return null;
		}
		for (VPrivezLocation privez : privezi) {
			if (privez.getIdPrivez().equals(idPrivez)) {
				return privez.getNnlocationId();
			}
		}
		return null;
	}
	
	@Override
	@Asynchronous
	public void calculateBerthIncomeForClosedServicesInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo) {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		List<MStoritve> closedServicesInPeriod = servicesEJB.getAllClosedServicesForBerthIncomeByDateRange(dateFrom, dateTo);
		// Each closed service is queued and then passed to calculateOne without force. When online
		// calculation is off, the service is only queued; when it is on, each service may wait 60
		// seconds.
		for (MStoritve service : closedServicesInPeriod) {
			addToStatisticsBuilder(marinaProxy,"M_STORITVE",service.getIdStoritve()); 
			calculateOne(marinaProxy, "M_STORITVE",service.getIdStoritve(),false);
		}
	}

	/**
	 * Calls the builder repeatedly until it reports no more work. The same calculated list is
	 * shared across all batches.
	 */
	@Override
	public void calculateBySchedule(MarinaProxy marinaProxy, String username, List<String> calculated,
			Boolean manualStart) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		Date startTime = new Date();
		boolean calculate = true;
		while (calculate){
			calculate = statisticsEjb.calculateBySchedule(marinaProxy, username, true, calculated);
			// Only scheduled runs are time-limited. For example, a limit of 2 hours allows
			// 7,200,000 ms. The check runs only after each batch, so the last batch can run past
			// the limit.
			if (!manualStart) {
				Long hours = settingsEjb.getMarinaMarinaLongSetting(SNastavitveNaziv.BERTH_INCOME_MAX_BATCH_DURATION);
				if (!NumberUtils.isEmptyOrZero(hours)) {
					Date compareTime = new Date();
					long mSec = compareTime.getTime() - startTime.getTime();
					if (mSec > (hours*60*60*1000)) {
						calculate = false;
					}
				}
			}
		}
	}
	
	public Boolean checkOnlineCalculation() {
		return settingsEjb.isCalculateStatisticsIncomeOnline();
	}
	
	@Override
	@Asynchronous
	public void calculateOnlineAsynchronous(MarinaProxy marinaProxy, String username, Boolean checkOnlineSetting,
			Boolean manualStart) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		List<String> calculated = new ArrayList<>();
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		// The scheduler log name tells manual runs apart from scheduled ones.
		String name = manualStart ? "calculateBySchedule manual" : "calculateBySchedule";
		SchedulerLog log = utilsEJB.createSchedulerLog(name);
		try {
			// A null checkOnlineSetting means a full run: missing data is inserted first and the
			// calculation always runs. Any non-null value only makes the calculation depend on the
			// online-calculation setting.
			if (checkOnlineSetting == null) {
				statisticsEjb.insertMissingStatisticsData();
			}
			if (checkOnlineSetting == null || checkOnlineCalculation()) {
				calculateBySchedule(marinaProxy, username, calculated, manualStart);
			}
		} finally {
			// The log end time is written even when the calculation throws.
			utilsEJB.updateSchedulerLogEnd(log);
		}
	}
	
	@Override
	@Asynchronous
	public void calculateOneAsynchronous(MarinaProxy marinaProxy, String type, Long id, boolean forceCalculation) {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		calculateOne(marinaProxy, type, id, forceCalculation);
	}

	/**
	 * Runs when online calculation is enabled or the call is forced; otherwise the record stays
	 * queued for the scheduled run.
	 */
	private void calculateOne(MarinaProxy marinaProxy, String type, Long id, boolean forceCalculation) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		if (checkOnlineCalculation() || forceCalculation) {
			//types that require it wait a minute before calculating
			if(checkOnlineCalculation() && !forceCalculation) {
				try {
					if(StatisticsBuilderType.fromString(type).getWait()) {
						Thread.sleep(60000);
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag and goes on to calculate without finishing the
					// wait.
					Thread.currentThread().interrupt();
				}
			}
			statisticsEjb.calculateByTypeAndId(marinaProxy, type, id);
		}
	}
	
	@Override
	public void calculateOnline(MarinaProxy marinaProxy, String username) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		// A synchronous, unmanual batch run with a fresh calculated list, so the duration limit
		// applies.
		if (checkOnlineCalculation()) {
			List<String> calculated = new ArrayList<>();
			calculateBySchedule(marinaProxy, username, calculated, false);
		}
	}
	
	@Override
	public void addToStatisticsBuilder(MarinaProxy marinaProxy, String command, Long id) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		statisticsEjb.addToStatisticsBuilder(marinaProxy, command, id);
	}
	
	@Override
	@Asynchronous
	public void addRezervationToIncome(MarinaProxy marinaProxy, Long idRezervac ,boolean startNow) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		if (!settingsEjb.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_RESERVATIONS)) {
			return;
		}		
		// When startNow is false, the reservation is neither queued nor calculated here.
		if (startNow) {
			marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
			addToStatisticsBuilderAndCalculate(marinaProxy, StatisticsBuilderType.REZERVAC.getCode(), idRezervac);			
		}
	}
	
	@Override
	@Asynchronous
	public void addServiceToIncome(MarinaProxy marinaProxy, Long idStoritve) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		if (!settingsEjb.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SERVICES)) {
			return;
		}
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		addToStatisticsBuilderAndCalculate(marinaProxy, StatisticsBuilderType.M_STORITVE.getCode(), idStoritve);
	}

	@Override
	@Asynchronous
	public void addSampleToIncome(MarinaProxy marinaProxy, Long idVps) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		if (!settingsEjb.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SAMPLES)) {
			return;
		}
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		addToStatisticsBuilderAndCalculate(marinaProxy, StatisticsBuilderType.M_VZORCI_PS.getCode(), idVps);		
	}
	
	@Override
	@Asynchronous
	public void addInvoiceToIncome(MarinaProxy marinaProxy, Long idSaldkont) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		// Invoices have no per-type setting; only the global statistics switch gates them.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		
		addToStatisticsBuilderAndCalculate(marinaProxy, StatisticsBuilderType.SALDKONT.getCode(), idSaldkont);
	}

	
	@Override
	public void addToStatisticsBuilderAndCalculate(MarinaProxy marinaProxy,String command, Long id) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		// The record is always queued first, so even when the immediate calculation is skipped, a
		// later scheduled run can still pick it up.
		addToStatisticsBuilder(marinaProxy, command, id);
		if (!doNotCalculateIncome) {
			calculateOne(marinaProxy, command, id, false);		
		}
	}

}
