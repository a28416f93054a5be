/*
 * Builds and drives the berth reservation timeline. It loads berths and reservations according to
 * the filter form, turns them into rows, bars and shaded spans for a JavaScript timeline
 * component, and reacts to clicks, drags and save events from the timeline and from other views.
 * Data moves in one direction: getResultListBasedOnSearchOrder fills currentVNnprivezList and
 * currentVRezervacList, then getYValues, getEvents and getMarkedTimespanList read those two lists
 * to fill the component state. refreshView repeats this and pushes the new state to the client, so
 * the lists must always be reloaded before the three builders run. Handlers are Guava @Subscribe
 * methods on the presenter bus, and a few of them forward their event to the global bus.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import si.galsavo.common.data.DayMonthYearData;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.PageOrientationType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.BerthDimension;
import si.galsavo.mm.entities.BerthMaintenance;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nholiday;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NvrstaRezervac;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.RezervacGroup;
import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.entities.UserShortcutParam;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.enums.MarinaViewType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.PlovilaMovementData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.VesselEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.js.timeline.EventJSON;
import si.galsavo.mmweb.js.timeline.ExportConfig;
import si.galsavo.mmweb.js.timeline.MarkedTimespan;
import si.galsavo.mmweb.js.timeline.SchedulerConfig;
import si.galsavo.mmweb.js.timeline.TimelineButtonBackClickEvent;
import si.galsavo.mmweb.js.timeline.TimelineButtonForwardClickEvent;
import si.galsavo.mmweb.js.timeline.TimelineCellDoubleClickEvent;
import si.galsavo.mmweb.js.timeline.TimelineComponentJS;
import si.galsavo.mmweb.js.timeline.TimelineConfig;
import si.galsavo.mmweb.js.timeline.TimelineEventAddedEvent;
import si.galsavo.mmweb.js.timeline.TimelineEventChangedEvent;
import si.galsavo.mmweb.js.timeline.TimelineEventClickedEvent;
import si.galsavo.mmweb.js.timeline.TimelineEventMouseHoldEvent;
import si.galsavo.mmweb.js.timeline.TimelineEventRightClickedEvent;
import si.galsavo.mmweb.js.timeline.TimelineExportConfigConfirmEvent;
import si.galsavo.mmweb.js.timeline.TimelineLocale;
import si.galsavo.mmweb.js.timeline.TimelineYScaleClickEvent;
import si.galsavo.mmweb.js.timeline.YAxisValueJSON;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonDropDownClickedEvent;
import si.galsavo.webcommon.events.base.ContextClickEvents;
import si.galsavo.webcommon.events.base.ExportToPDFEvent;
import si.galsavo.webcommon.events.base.ViewBecomingVisibleEvent;

public class ReservationTimelinePresenter extends BasePresenter{

	/**
	 * Kept with its concrete type so the presenter can call the timeline-specific show methods
	 * that the base view does not have.
	 */
	private ReservationTimelineView view;
	/**
	 * Optional template reservation given by the caller. When it is non-null, drag-created
	 * reservations and the default double-click action copy vessel, owner and the IdDn value from
	 * it instead of taking them from the filter.
	 */
	private Rezervac reservationParamData;
	
	/**
	 * Created once in init. Every later refresh writes into its state object and then calls
	 * updateTimeline.
	 */
	private TimelineComponentJS timelineComponent;
	/**
	 * Row order of the y axis. Index i of this list is the berth shown in row i, and the y-scale
	 * click and cell double-click handlers depend on that when they look a berth up by index.
	 */
	private List<VNnprivez> currentVNnprivezList;
	/**
	 * Reservations behind the event bars. Replaced on every refresh, and its entries are mutated
	 * in getEvents, which sets the owner balance flags on each one.
	 */
	private List<VRezervac> currentVRezervacList;
	/**
	 * Active holidays, loaded once in the constructor and never reloaded on refresh. Each
	 * marked-timespan rebuild reuses this list.
	 */
	private List<Nholiday> holidays;
	/**
	 * Last event clicked on the timeline. Set by the click handler.
	 */
	private EventJSON selectedEvent;
	
	private ReservationFilterFormPresenter reservationFilterFormPresenter;
	/**
	 * True until the first ViewBecomingVisibleEvent arrives. That first arrival must not
	 * reinitialise the timeline, because init already built it.
	 */
	private boolean viewBecomingVisibleForTheFirstTime;
	/**
	 * Looked up once for the REZERVACIJA code. setReservationDatesBasedOnTimeUnit uses its
	 * last-day flags to adjust the end date of new or moved reservations, and skips that
	 * adjustment when the lookup returned null.
	 */
	private NvrstaRezervac regularReservationKind;
	/**
	 * Sort keys passed to the reservation-first search. Insertion order is kept, and init seeds it
	 * with a single entry, "plovilo" mapped to true.
	 */
	private LinkedHashMap<String, Boolean> rezervacSortStates;

	/**
	 * Position of the reservation form currently shown in a group sequence. A drag-create resets
	 * it to 1, and each extra form shown for the group increments it.
	 */
	private Integer currentReservationNumberInGroup;
	/**
	 * Total reservations in the current group, taken from the last saved group reservation. It
	 * starts at 0, so no follow-up forms open before a group save.
	 */
	private Integer numberOfAllReservationsInGroup = 0;

	/**
	 * The filter data objects given here seed the filter form. reservationParamData may be null.
	 */
	public ReservationTimelinePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ReservationTimelineView view,
			VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, Rezervac reservationParamData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.reservationParamData = reservationParamData;
		// Holidays must be loaded before init runs. init reaches getMarkedTimespanList through
		// updateTimelineData, and that method iterates this list.
		this.holidays = getEjbProxy().getSifranti().getAllActiveEntries(Nholiday.class, "active", YesNoKey.YES.engVal());
		init(rezervacFilterData, nnprivezFilterData);
	}

	/**
	 * Order matters here. The filter form presenter must exist before updateTimelineData reads its
	 * filter data, and the component state must be complete before the component is attached to
	 * the view.
	 */
	private void init(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData) {
		view.setViewCaption(getViewCaption());
		viewBecomingVisibleForTheFirstTime = true;
		regularReservationKind = (NvrstaRezervac) getEjbProxy().getUtils().findEntity(NvrstaRezervac.class, RezervacVrsta.REZERVACIJA.getCode());
		rezervacSortStates = new LinkedHashMap<>();
		rezervacSortStates.put("plovilo", true);
		reservationFilterFormPresenter = view.addReservationFilterFormView(getProxy(), rezervacFilterData, nnprivezFilterData);
		timelineComponent = new TimelineComponentJS(getPresenterEventBus());
		// The scheduler config, which covers locale, drag permissions and touch support, is set
		// only here. Refreshes replace the timeline config, rows, events and spans, but never
		// this.
		timelineComponent.getState().setSchedulerConfig(getSchedulerConfiguration());
		updateTimelineData();
		view.addTimelineView(timelineComponent);
	}
	
	private String getViewCaption() {
		return getProxy().getTranslation("BERTH_RESERVATION_SYSTEM");
	}
	
	/**
	 * The search runs first because the timeline config reads the filter and the three builders
	 * below read the freshly loaded berth and reservation lists.
	 */
	private void updateTimelineData() {
		getResultListBasedOnSearchOrder();
		timelineComponent.getState().setTimelineConfig(getTimelineConfiguration());
		timelineComponent.getState().setyAxisValueJSONList(getYValues());
		timelineComponent.getState().setEventJSONList(getEvents());
		timelineComponent.getState().setMarkedTimespanList(getMarkedTimespanList());
	}
	
	/**
	 * Drag permissions depend on the user. Creating by drag needs the PC version, marina-master
	 * status and the INSERT_RESERVATIONS right. Moving and resizing need only the PC version and
	 * marina-master status. On non-PC clients touch support is enabled, with swipe and touch tips
	 * turned off.
	 */
	private SchedulerConfig getSchedulerConfiguration() {
		SchedulerConfig schedulerConfig = new SchedulerConfig();
		schedulerConfig.setLocale(new TimelineLocale(getProxy().getLocale()));
		if(!getProxy().isPcVersion()) {
			schedulerConfig.setTouchSupportEnabled(true);
			schedulerConfig.setTouchSwipeEnabled(false);
			schedulerConfig.setTouchTipsEnabled(false);
		}
		schedulerConfig.setDragCreate(getProxy().isPcVersion() && getProxy().isMarinaMaster() && getProxy().doesUserHaveRight(RightsPravica.INSERT_RESERVATIONS));
		schedulerConfig.setDragMove(getProxy().isPcVersion() && getProxy().isMarinaMaster());
		schedulerConfig.setDragResize(getProxy().isPcVersion() && getProxy().isMarinaMaster());
		schedulerConfig.setDoubleClickCreate(false);
		schedulerConfig.setMarkNow(true);
		schedulerConfig.setDisplayMarkedTimespans(true);		
		schedulerConfig.setTooltipShowEnabled(true);
		schedulerConfig.setTimeBeforeTooltipShow(700);
		// The default date comes from the settings service with its flag set to true, which is a
		// different call from the flag-false form used for the day-scale label.
		schedulerConfig.setDefaultDate(getEjbProxy().getSettings().getTimelineDateFormat(true));
		return schedulerConfig;
	}
	
	/**
	 * Rebuilt on every refresh, because the time unit, date range and hour window can all change
	 * in the filter form.
	 */
	private TimelineConfig getTimelineConfiguration() {
		TimelineConfig timelineConfig = new TimelineConfig();
		setTimelineConfigBasedOnFilterTimeUnit(timelineConfig);
		timelineConfig.setRoundPosition(true);
		timelineConfig.setDy(30);
		timelineConfig.setSectionAutoheight(false);
		timelineConfig.setMarkWeekends(true);
		DayMonthYearData dayMonthYearData = Utils.getDayMonthAndYearFromDate(reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom());
		timelineConfig.setStartDay(dayMonthYearData.getDay());
		// The month is passed one lower than DayMonthYearData gives it. createMarkedTimespan
		// applies the same shift to every start and end month, so bars and spans line up with the
		// grid.
		timelineConfig.setStartMonth(dayMonthYearData.getMonth()-1);
		timelineConfig.setStartYear(dayMonthYearData.getYear());
		return timelineConfig;
	}
	
	/**
	 * Maps the filter's time unit to an x-axis scale. THREE_HOUR falls through to HOUR and gets
	 * the same one-hour columns. Any unit without its own case falls back to the day scale.
	 */
	private void setTimelineConfigBasedOnFilterTimeUnit(TimelineConfig timelineConfig) {
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(reservationFilterFormPresenter.getvRezervacFilterData().getTimeUnit());
		switch(timeUnit) {
		case DAY:
			setTimelineConfigForDaysUnit(timelineConfig);
			break;
		case THREE_HOUR:	
		case HOUR:
			setTimelineConfigForHoursUnit(timelineConfig);
			break;
		case HALF_HOUR:
			setTimelineConfigForHalfHoursUnit(timelineConfig);
			break;
		case QUARTER_HOUR:
			setTimelineConfigForQuarterHoursUnit(timelineConfig);
			break;
		default:
			setTimelineConfigForDaysUnit(timelineConfig);
			break;
		}
	}
	
	/**
	 * One column per day. The number of columns is the filter's day count, counted from column 0.
	 */
	private void setTimelineConfigForDaysUnit(TimelineConfig timelineConfig) {
		timelineConfig.setxUnit("day");
		timelineConfig.setxDate(getEjbProxy().getSettings().getTimelineDateFormatForDay(false));
		timelineConfig.setxStep(1);
		timelineConfig.setxStart(0);
		timelineConfig.setxSize(reservationFilterFormPresenter.getvRezervacFilterData().getNumberOfDays());
	}
	
	/**
	 * One column per hour, starting at the filter's from-hour. For example, 8 to 18 gives xStart 8
	 * and xSize 10.
	 */
	private void setTimelineConfigForHoursUnit(TimelineConfig timelineConfig) {
		timelineConfig.setxUnit("hour");
		timelineConfig.setxDate("%H:%i");
		timelineConfig.setxStep(1);
		timelineConfig.setxStart(getHourFrom());
		timelineConfig.setxSize(getHoursDifference());
	}
	
	private Integer getHourFrom() {
		return reservationFilterFormPresenter.getvRezervacFilterData().getHourFromFilter();
	}
	
	/**
	 * Can be zero or negative if the to-hour is not after the from-hour. For example, 10 to 10
	 * gives 0 columns.
	 */
	private Integer getHoursDifference() {
		return reservationFilterFormPresenter.getvRezervacFilterData().getHourToFilter() - reservationFilterFormPresenter.getvRezervacFilterData().getHourFromFilter();
	}
	
	/**
	 * Half-hour columns, so start and size are counted in 30-minute steps. For example, 8 to 18
	 * gives xStart 16 and xSize 20.
	 */
	private void setTimelineConfigForHalfHoursUnit(TimelineConfig timelineConfig) {
		timelineConfig.setxUnit("minute");
		timelineConfig.setxDate("%H:%i");
		timelineConfig.setxStep(30);
		timelineConfig.setxStart(getHourFrom() * 2);
		timelineConfig.setxSize(getHoursDifference() * 2);
	}
	
	/**
	 * Quarter-hour columns, so start and size are counted in 15-minute steps. For example, 8 to 18
	 * gives xStart 32 and xSize 40.
	 */
	private void setTimelineConfigForQuarterHoursUnit(TimelineConfig timelineConfig) {
		timelineConfig.setxUnit("minute");
		timelineConfig.setxDate("%H:%i");
		timelineConfig.setxStep(15);
		timelineConfig.setxStart(getHourFrom() * 4);
		timelineConfig.setxSize(getHoursDifference() * 4);
	}

	/**
	 * The filter flag decides which side limits the result. Either the berth list or the
	 * reservation list is capped at the form's record count, and the other list is derived from
	 * it.
	 */
	private void getResultListBasedOnSearchOrder() {
		if(Utils.getPrimitiveFromBoolean(reservationFilterFormPresenter.getvRezervacFilterData().getFirstSearchReservationsThenBerths())) {
			firstSearchReservationsThenBerths();
		} else {
			firstSearchBerthsThenReservations();
		}
	}

	/**
	 * The berth search is capped at numberOfRecords from offset 0. The row views are fetched in
	 * exactly that id order, so the y axis keeps the berth search order. Reservations are then
	 * fetched for all of those berths within the filter dates, with no count limit.
	 */
	private void firstSearchBerthsThenReservations() {
		List<Nnprivez> nnprivezList = getEjbProxy().getRezervac().getNnprivezRezervacFilterResultList(getMarinaProxy(),
				0, reservationFilterFormPresenter.getCommonBindData().getNumberOfRecords(), reservationFilterFormPresenter.getNnprivezFilterData(),
				reservationFilterFormPresenter.getvRezervacFilterData(), false);
		List<Long> idPrivezList = nnprivezList.stream().map(Nnprivez::getIdPrivez).collect(Collectors.toList());
		currentVNnprivezList = getEjbProxy().getNnprivez().getVNnprivezListByIdPrivezListInExactOrder(idPrivezList);
		currentVRezervacList = getEjbProxy().getRezervac().getAllVRezervacByBerthIdsAndDateRange(idPrivezList, reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom(),
				reservationFilterFormPresenter.getvRezervacFilterData().getRdDateTo());
	}
	
	/**
	 * The reservation search is capped at numberOfRecords and sorted by rezervacSortStates. The
	 * rows are then only the berths those reservations use, so a berth with no matching
	 * reservation gets no row.
	 */
	private void firstSearchReservationsThenBerths() {
		currentVRezervacList = getEjbProxy().getRezervac().getVRezervacFilterResultList(getMarinaProxy(), 
				0, reservationFilterFormPresenter.getCommonBindData().getNumberOfRecords(), reservationFilterFormPresenter.getvRezervacFilterData(), rezervacSortStates);
		currentVNnprivezList = getEjbProxy().getNnprivez().getVNnprivezListByIdPrivezList(getIdPrivezListFromRezervacResultList(currentVRezervacList));
	}
	
	/**
	 * The HashSet removes duplicate berth ids, and each id passes through NumberUtils.zeroIfNull
	 * first. The returned list follows the set's iteration order, not the reservation order.
	 */
	private List<Long> getIdPrivezListFromRezervacResultList(List<VRezervac> vRezervacList){
		Set<Long> idPrivezSet = new HashSet<>();
		for(VRezervac vRezervac : vRezervacList){
			idPrivezSet.add(NumberUtils.zeroIfNull(vRezervac.getRdIdPrivez()));
		}
		List<Long> idPrivezList = new ArrayList<>();
		idPrivezList.addAll(idPrivezSet);
		return idPrivezList;
	}
	
	/**
	 * Gives row ids in current row order. The sublease, owner, contract and maintenance queries
	 * are filtered by this list.
	 */
	private List<Long> getIdPrivezListFromCurrentBerthList(){
		return currentVNnprivezList.stream().map(VNnprivez::getIdPrivez).collect(Collectors.toList());
	}
	
	/**
	 * Every lookup list and every color setting is loaded once before the loop, so building a row
	 * does no query of its own beyond the berth name and dimension calls. The filter dates are
	 * converted to LocalDate for the range queries.
	 */
	private List<YAxisValueJSON> getYValues(){
		List<YAxisValueJSON> yValues = new ArrayList<>();
		List<Long> idPrivezList = getIdPrivezListFromCurrentBerthList();
		LocalDate dateFrom = DateUtils.convertDateToLocalDate(reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom());
		LocalDate dateTo = DateUtils.convertDateToLocalDate(reservationFilterFormPresenter.getvRezervacFilterData().getRdDateTo());
		List<VBerthSublease> berthSubleaseList = getEjbProxy().getBerthSublease().getAllBerthSubleasesByIdPrivezListAndDateRange(idPrivezList, dateFrom, dateTo);
		List<VBerthOwner> berthOwnerList = getEjbProxy().getBerthOwner().getAllActiveBerthOwnersByIdPrivezAndDateRange(idPrivezList, dateFrom, dateTo);
		List<BerthDimension> berthDimensions = getEjbProxy().getBerthDimension().getAllActiveBerthDimensions();
		List<VPogodbe> contractsOnStorage = getEjbProxy().getContract().getAllOwnerContractsOnStorageBerthByDateRange(dateFrom, dateTo);
		List<VContractBerth> berthContracts = getEjbProxy().getContract().getAllContractsWithBerthsByDateRange(dateFrom, dateTo);
		String berthSubleaseColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getSubleaseBerthColor(false));
		String berthOwnerColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_MAIN_OWNER_COLOR, false));
		String ownerOccupiedColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getBerthOwnerColor(false));
		String berthPrivateRentalColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getBerthPrivateRentalColor(false));
		String berthRentalPoolColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_RENTAL_POOL_COLOR, false));
		String berthStorageColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getBerthStorageColor(false));
		String berthContractColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getBerthContractColor(false));
		String berthTransitColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_TRANSIT_COLOR, false));
		// Unlike the other color settings, this one is read through the overload that takes only
		// the setting name.
		String dirtyRoomColor = Utils.getStringRGBFromStringRGBArray(getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(SNastavitveNaziv.DIRTY_ROOM_COLOR));
		for(VNnprivez berth : currentVNnprivezList) {
			// Each berth receives the filter's electricity attachment value before its row is
			// built. Anything that reads the berth while the row is built therefore sees the
			// filter value. The berth objects in currentVNnprivezList are changed in place.
			berth.setAttachmentElectricity(reservationFilterFormPresenter.getNnprivezFilterData().getAttachmentElectricity());
			yValues.add(getYValueFromBerth(berth, berthSubleaseList, berthOwnerList, berthDimensions, contractsOnStorage, berthContracts, 
					berthSubleaseColor, berthOwnerColor, ownerOccupiedColor,
					berthPrivateRentalColor, berthRentalPoolColor, berthStorageColor, berthContractColor, berthTransitColor, dirtyRoomColor));
		}
		return yValues;
	}

	/**
	 * Picks the row background from the first matching rule, in this order: hotel dirty state,
	 * sublease, owner-occupied, private rental, rental pool, berth owner, then dimension color.
	 * For example, a berth that is both subleased and owner-occupied gets the sublease color. A
	 * second color property is chosen separately below.
	 */
	private YAxisValueJSON getYValueFromBerth(VNnprivez berth, List<VBerthSublease> berthSubleaseList, List<VBerthOwner> berthOwnerList,
			List<BerthDimension> berthDimensions, List<VPogodbe> contractsOnStorage, List<VContractBerth> berthContracts, String berthSubleaseColor, 
			String berthOwnerColor, String ownerOccupiedColor, 
			String privateRentalColor, String berthRentalPoolColor, String berthStorageColor, 
			String berthContractColor, String berthTransitColor, String dirtyRoomColor) {
		String berthName = getEjbProxy().getNnprivez().generateBerthNameFromInstruction(getMarinaProxy(), berth);
		BerthDimension berthDimension = getEjbProxy().getBerthDimension().getBerthDimensionFromListByDimensions(berthDimensions, berth.getDolzina(),
				berth.getSirina());
		
		YAxisValueJSON yAxisValueJSON = new YAxisValueJSON(berth.getIdPrivez(), berthName);
		// Once a dirty-room color is configured, a hotel object never reaches the later rules. If
		// it is not dirty its background is null, even when it is subleased or owned.
		if(StringUtils.isNotBlank(dirtyRoomColor) && berth.getObjectType().isHotel()) {
			yAxisValueJSON.setBackgroundColor(StringUtils.getBoolFromEngStr(berth.getDirty()) ? dirtyRoomColor : null);
		} else if(!StringUtils.isBlank(berthSubleaseColor) && doesBerthSubleaseListContainsBerth(berthSubleaseList, berth.getIdPrivez())){
			yAxisValueJSON.setBackgroundColor(berthSubleaseColor);
		} else if(!StringUtils.isBlank(ownerOccupiedColor) && doesBerthOwnerListContainsBerthByType(berthOwnerList, berth.getIdPrivez(), BerthOwnerType.Type.OWNER_OCCUPIED)){
			yAxisValueJSON.setBackgroundColor(ownerOccupiedColor);
		} else if(!StringUtils.isBlank(privateRentalColor) && doesBerthOwnerListContainsBerthByType(berthOwnerList, berth.getIdPrivez(), BerthOwnerType.Type.PRIVATE_RENTAL)){
			yAxisValueJSON.setBackgroundColor(privateRentalColor);
		} else if(!StringUtils.isBlank(berthRentalPoolColor) && doesBerthOwnerListContainsBerthByType(berthOwnerList, berth.getIdPrivez(), BerthOwnerType.Type.RENTAL_POOL)){
			yAxisValueJSON.setBackgroundColor(berthRentalPoolColor);
		} else if(!StringUtils.isBlank(berthOwnerColor) && doesBerthOwnerListContainsBerthByType(berthOwnerList, berth.getIdPrivez(), BerthOwnerType.Type.BERTH_OWNER)){
			yAxisValueJSON.setBackgroundColor(berthOwnerColor);
		} else if (Objects.nonNull(berthDimension) && StringUtils.isNotBlank(berthDimension.getColor())) {
			yAxisValueJSON.setBackgroundColor(Utils.getStringRGBFromCSVString(berthDimension.getColor()));
		}
		// Storage color needs three things: the setting, a storage object flag on the berth, and
		// the berth appearing in an owner contract on storage. Otherwise contract color applies
		// when any contract with berths covers it. Otherwise transit color applies to berths with
		// no such contract.
		if (StringUtils.isNotBlank(berthStorageColor) && StringUtils.getBoolFromEngStr(berth.getNnobjektStorage()) 
				&& isBerthPresentInContractList(berth.getIdPrivez(), contractsOnStorage)) {
			yAxisValueJSON.setColor(berthStorageColor);
		} else if (StringUtils.isNotBlank(berthContractColor) && isBerthPresentInContractBerthList(berth.getIdPrivez(), berthContracts)) {
			yAxisValueJSON.setColor(berthContractColor);
		} else if (StringUtils.isNotBlank(berthTransitColor) && !isBerthPresentInContractBerthList(berth.getIdPrivez(), berthContracts)) {
			yAxisValueJSON.setColor(berthTransitColor);
		}
		return yAxisValueJSON;
	}
	
	/**
	 * Each of these membership tests scans its whole list per berth, so building rows costs rows
	 * times list size.
	 */
	private boolean doesBerthSubleaseListContainsBerth(List<VBerthSublease> berthSubleaseList, Long idPrivez) {
		return berthSubleaseList.stream().anyMatch(bs -> NumberUtils.isEqualTo(bs.getIdPrivez(), idPrivez));
	}
	
	private boolean doesBerthOwnerListContainsBerthByType(List<VBerthOwner> berthOwnerList, Long idPrivez, BerthOwnerType.Type berthOwnerType) {
		// Both berth id and owner type code must match on the same entry. An owner of another type
		// on the same berth does not count.
		Predicate<VBerthOwner> berthOwnerPred = bo -> NumberUtils.isEqualTo(bo.getIdPrivez(), idPrivez) && NumberUtils.isEqualTo(bo.getType(), berthOwnerType.getCode());
		return berthOwnerList.stream().anyMatch(berthOwnerPred);
	}
	
	private boolean isBerthPresentInContractList(Long idPrivez, List<VPogodbe> contracts) {
		Predicate<VPogodbe> berthMatchPred = co -> NumberUtils.isEqualTo(co.getIdPrivez(), idPrivez);
		return contracts.stream().anyMatch(berthMatchPred);
	}
	
	private boolean isBerthPresentInContractBerthList(Long idPrivez, List<VContractBerth> berthContracts) {
		Predicate<VContractBerth> berthMatchPred = bc -> NumberUtils.isEqualTo(bc.getIdPrivez(), idPrivez);
		return berthContracts.stream().anyMatch(berthMatchPred);
	}
	
	/**
	 * Owner flag data is loaded once per rebuild and stamped onto every reservation before its
	 * event is built. The event id is the running position 0, 1, 2 and so on in list order, while
	 * the real reservation, detail and vessel ids go into id2 to id4.
	 */
	private List<EventJSON> getEvents(){
		List<EventJSON> events = new ArrayList<>();
		Date dateNow = getProxy().getEjbProxy().getUtils().getCurrentDBDateWithoutTime();
		String reservationNameBuildInstruction = getEjbProxy().getSettings().getReservationNameBuildInstruction(false);
		List<NvrstaRezervac> reservationTypes = getEjbProxy().getSifranti().getAllEntries(NvrstaRezervac.class);
		List<Long> ownerNegativeBalanceIds = getEjbProxy().getSaldkont().getOwnerIdsForNegativeBalance(getMarinaProxy());
		List<Long> ownerOverdueInvoicesIds = getEjbProxy().getSaldkont().getOwnerIdsForOverdueInvoices(getMarinaProxy());
		List<VKupciBalance> ownerBalances = getOwnerBalances();
		long id = 0;
		for(VRezervac rezervac : currentVRezervacList){
			// The reservation type is matched by trimmed, upper-cased code. When nothing matches,
			// null is passed on.
			NvrstaRezervac reservationType = reservationTypes.stream().filter(rk -> StringUtils.areTrimmedUpperStrEql(rk.getCode(), rezervac.getVrsta()))
					.findFirst().orElse(null);
			rezervac.setOwnerNegativeBalance(ownerNegativeBalanceIds.contains(rezervac.getIdLastnika()));
			rezervac.setOwnerOverdueInvoices(ownerOverdueInvoicesIds.contains(rezervac.getIdLastnika()));
			rezervac.setOwnerBalance(ownerBalances.stream().filter(ob -> NumberUtils.isEqualTo(ob.getKupciId(), rezervac.getIdLastnika()))
					.findFirst().orElse(null));
			events.add(getEventFromRezervac(id++, rezervac, reservationType, dateNow, reservationNameBuildInstruction));
		}
		return events;
	}
	
	/**
	 * Balances are fetched only when the reservation name instruction contains the owner balance
	 * tag. Otherwise the list is empty and every reservation gets a null owner balance. Owner ids
	 * are made distinct before the query.
	 */
	private List<VKupciBalance> getOwnerBalances() {
		String reservationNameBuildInstruction = getEjbProxy().getSettings().getReservationNameBuildInstruction(false);
		if (StringUtils.isNotBlank(reservationNameBuildInstruction) &&
				reservationNameBuildInstruction.contains(Kupci.KupciInstructionTag.OWNER_BALANCE.getCode())) {
			List<Long> ownerIds = currentVRezervacList.stream().map(r -> r.getIdLastnika()).distinct().collect(Collectors.toList());
			List<VKupciBalance> ownerBalances = getEjbProxy().getOwnerBalance().getOwnerBalancesFromOwnerIds(ownerIds,
					getProxy().getLocationId());
			return ownerBalances;
		}
		return Collections.emptyList();
	}
	
	/**
	 * Maps one reservation to a timeline bar. Text and text color come from the reservation
	 * services. Start and end are formatted as month/day/year with 24-hour time, after the
	 * time-unit adjustments below.
	 */
	private EventJSON getEventFromRezervac(Long id, VRezervac rezervac, NvrstaRezervac reservationType, Date dateNow,
			String reservationNameBuildInstruction) {
		EventJSON event = new EventJSON();
		event.setId(id);
		event.setId2(rezervac.getIdRezervac());
		event.setId3(rezervac.getIdRezervacDetail());
		event.setId4(rezervac.getIdPlovila());
		event.setIdY(rezervac.getRdIdPrivez());
		event.setText(getEjbProxy().getRezervac().generateReservationNameFromInstruction(getMarinaProxy(), rezervac, reservationNameBuildInstruction, null, null));
		event.setTextColor(getProxy().getEjbProxy().getRezervacSvg().getTextColorForVRezervac(getMarinaProxy(), rezervac));
		event.setStart_date(FormatUtils.formatDateByPattern(getDateFromForEventFromRezervac(rezervac), "MM/dd/yyyy HH:mm"));
		event.setEnd_date(FormatUtils.formatDateByPattern(getDateToForEventFromRezervac(rezervac), "MM/dd/yyyy HH:mm"));
		event.setDraggable(isReservationDraggable(rezervac, reservationType));
		Integer[] vesselColor = Utils.getIntegerRGBArrayFromStringRGBArray(getProxy().getEjbProxy().getRezervacSvg().getColorForVRezervac(rezervac));
		// The color array is turned into a CSS rgb string. For example, components 12, 34 and 56
		// give "rgb(12,34,56)". The array must hold at least three entries.
		event.setColor(new StringBuilder("rgb(").append(vesselColor[0]).append(",").append(vesselColor[1]).append(",").append(vesselColor[2]).append(")").toString());
		return event;
	}
	
	/**
	 * Plain reservations follow the type's drag flag. Contracts and transits also need header and
	 * detail status both equal to REZERVACIJA_PRIJAVLJENA and the detail marked complete. Every
	 * other type is never draggable.
	 */
	private boolean isReservationDraggable(VRezervac rezervac, NvrstaRezervac reservationType) {
		if(reservationType.isReservation()) {
			return reservationType.isDragAndDroppable();
		} else if(reservationType.isContract() || reservationType.isTransit()) {
			if(reservationType.isDragAndDroppable() 
					&& NumberUtils.isEqualTo(rezervac.getrStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode())) 
					&& NumberUtils.isEqualTo(rezervac.getRdStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))
					&& StringUtils.getBoolFromEngStr(rezervac.getRdComplete())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Only sub-day scales move the start off the stored date. A midnight date with a non-midnight
	 * separate time is combined, so a midnight date with a 14:00 time starts at 14:00 that day. A
	 * contract whose date and time are both midnight uses the default contract start time when
	 * that setting is not blank. All other cases return the stored date.
	 */
	private Date getDateFromForEventFromRezervac(VRezervac rezervac) {
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(reservationFilterFormPresenter.getvRezervacFilterData().getTimeUnit());
		if(timeUnit.isLessThanDay()) {
			if(Utils.isMidnight(rezervac.getRdDateFrom()) && Objects.nonNull(rezervac.getRdTimeFrom()) && !Utils.isMidnight(rezervac.getRdTimeFrom())) {
				return Utils.setTimeToDateFromDate(rezervac.getRdDateFrom(), rezervac.getRdTimeFrom());
			} else if (rezervac.isContract() && Utils.isMidnight(rezervac.getRdDateFrom()) && Objects.nonNull(rezervac.getRdTimeFrom()) 
					&& Utils.isMidnight(rezervac.getRdTimeFrom())) {
				String defaultContractTimeFrom = getDefaultContractTimeFromString();
				if(StringUtils.isNotBlank(defaultContractTimeFrom)) {
					return Utils.setTimeValueToCurrentDateFromTimeString(rezervac.getRdDateFrom(), defaultContractTimeFrom, true);
				}
			}
		}
		return rezervac.getRdDateFrom();
	}
	
	private String getDefaultContractTimeFromString() {
		return getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_TIME_FROM);
	}
	
	/**
	 * On the day scale, the end moves only when the detail end date equals the header end date,
	 * ignoring time. A midnight end with active-last-day set gets one day added so the last day's
	 * column is filled. A timed end after the start day, without active-last-day-with-times, gets
	 * one day removed.
	 */
	private Date getDateToForEventFromRezervac(VRezervac rezervac) {
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(reservationFilterFormPresenter.getvRezervacFilterData().getTimeUnit());
		if(timeUnit.isUnknownOrDay()) {
			if(Utils.isEqualWithoutTimeInstance(rezervac.getRdDateTo(), rezervac.getrDateTo())) {
				if(Utils.isMidnight(rezervac.getRdDateTo()) && StringUtils.getBoolFromEngStr(rezervac.getActiveLastDay())) {
					return Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getRdDateTo(), 1);
				} else if(!Utils.isMidnight(rezervac.getRdDateTo()) && Utils.isAfterWithoutTimeInstance(rezervac.getRdDateTo(), rezervac.getRdDateFrom()) 
						&& !StringUtils.getBoolFromEngStr(rezervac.getActiveLastDayWithTimes())) {
					return Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getRdDateTo(), -1);
				}
			}
		} else if(timeUnit.isLessThanDay()) {
			if(Utils.isEqualWithoutTimeInstance(rezervac.getRdDateFrom(), rezervac.getRdDateTo())
					&& Utils.isMidnight(rezervac.getRdDateTo())) {
				return Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getRdDateTo(), 1);
			} else if(Utils.isMidnight(rezervac.getRdDateTo()) && Objects.nonNull(rezervac.getRdTimeTo()) && !Utils.isMidnight(rezervac.getRdTimeTo())) {
				return Utils.setTimeToDateFromDate(Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getRdDateTo(), -1), 
						rezervac.getRdTimeTo());
			} else if (rezervac.isContract() && Utils.isMidnight(rezervac.getRdDateTo()) && Objects.nonNull(rezervac.getRdTimeTo()) 
					&& Utils.isMidnight(rezervac.getRdTimeTo())) {
				String defaultContractTimeTo = getDefaultContractTimeToString();
				if(StringUtils.isNotBlank(defaultContractTimeTo)) {
					return Utils.setTimeValueToCurrentDateFromTimeString(
							Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getRdDateTo(), -1), defaultContractTimeTo, true);
				}
			}
		}
		return rezervac.getRdDateTo();
	}
	
	private String getDefaultContractTimeToString() {
		return getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_TIME_TO);
	}
	
	/**
	 * Spans are added in this order: contract berths in gray, block-outs in gray, maintenance in
	 * black, holidays in light blue. The list keeps that order when it is handed to the timeline.
	 */
	private List<MarkedTimespan> getMarkedTimespanList(){
		List<MarkedTimespan> markedTimespanList = new LinkedList<>();
		List<Long> idPrivezList = getIdPrivezListFromCurrentBerthList();
		addMarkedTimespansForContractBerths(markedTimespanList, idPrivezList);
		addMarkedTimespansForContractBlockOuts(markedTimespanList, idPrivezList);
		addMarkedTimespansForBerthMaintenances(markedTimespanList, idPrivezList);
		addMarkedTimespansForHolidays(markedTimespanList, idPrivezList);
		return markedTimespanList;
	}
	
	private Date getDateFromFilter() {
		return reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom();
	}
	
	private LocalDate getLocalDateFromFilter() {
		return DateUtils.convertDateToLocalDate(getDateFromFilter());
	}
	
	private Date getDateToFilter() {
		return reservationFilterFormPresenter.getvRezervacFilterData().getRdDateTo();
	}
	
	private LocalDate getLocalDateToFilter() {
		return DateUtils.convertDateToLocalDate(getDateToFilter());
	}
	
	private void addMarkedTimespansForContractBerths(List<MarkedTimespan> markedTimespanList, List<Long> idPrivezList) {
		List<VContractBerth> contractBerths = getContractBerthListByIdPrivezList(idPrivezList);
		for(VContractBerth contractBerth : contractBerths) {
			addNewMarkedTimespanToListForContractBerth(markedTimespanList, contractBerth);
		}
	}
	
	/**
	 * Contracts with no end date get Config.CONTRACT_MAX_DATE, so open-ended contracts reach the
	 * filter end. This mutates the fetched objects, and the end-date logic below depends on it
	 * never seeing null.
	 */
	private List<VContractBerth> getContractBerthListByIdPrivezList(List<Long> idPrivezList) {
		List<VContractBerth> contractBerths = getEjbProxy().getContract().getAllContractsWithBerthsByBerthIdListAndDateRange(
				idPrivezList, DateUtils.convertDateToLocalDate(getDateFromFilter()), DateUtils.convertDateToLocalDate(getDateToFilter()));
		for(VContractBerth contractBerth : contractBerths) {
			if(contractBerth.getDatumKonca() == null) {
				contractBerth.setDatumKonca(Config.CONTRACT_MAX_DATE);
			}
		}
		return contractBerths;
	}
	
	/**
	 * A contract whose start or end cannot be placed within the filter window yields null and is
	 * skipped.
	 */
	private void addNewMarkedTimespanToListForContractBerth(List<MarkedTimespan> markedTimespanList, VContractBerth contractBerth) {
		Date dateFrom = getDateFromForContractTimespan(contractBerth);
		Date dateTo = getDateToForContractTimespan(contractBerth);
		if(Objects.isNull(dateFrom) || Objects.isNull(dateTo)) {
			return;
		}
		MarkedTimespan markedTimespan = createMarkedTimespan(contractBerth.getIdPrivez(), Utils.getDayMonthAndYearFromDate(dateFrom),
				Utils.getDayMonthAndYearFromDate(dateTo), "marked_timespan_gray_section");
		markedTimespanList.add(markedTimespan);
	}
	
	/**
	 * Returns null when there is no start or the start is after the filter end. A start before the
	 * filter start is clipped to the filter start. Otherwise the start uses the contract's own
	 * non-midnight time, then the default contract start time, then plain midnight of the start
	 * day.
	 */
	private Date getDateFromForContractTimespan(VContractBerth contractBerth) {
		if(Objects.isNull(contractBerth.getDatumZacetka())
				|| Utils.isAfterWithoutTimeInstance(DateUtils.convertLocalDateToDate(contractBerth.getDatumZacetka()), getDateToFilter())) {
			return null;
		} else if(Utils.isBeforeWithoutTimeInstance(DateUtils.convertLocalDateToDate(contractBerth.getDatumZacetka()), getDateFromFilter())) {
			return getDateFromFilter();
		} else if(Objects.nonNull(contractBerth.getTimeFrom()) && !contractBerth.getTimeFrom().equals(LocalTime.MIDNIGHT)) {
			return DateUtils.convertLocalDateTimeToDate(LocalDateTime.of(contractBerth.getDatumZacetka(), contractBerth.getTimeFrom()));
		} else {
			String defaultTimeFrom = getDefaultContractTimeFromString();
			if(StringUtils.isNotBlank(defaultTimeFrom)) {
				return DateUtils.convertLocalDateTimeToDate(LocalDateTime.of(contractBerth.getDatumZacetka(), 
						DateUtils.getLocalTimeFrom24HourTimeString(defaultTimeFrom)));
			} else {
				return DateUtils.convertLocalDateToDate(contractBerth.getDatumZacetka());
			}
		}
	}
	
	/**
	 * A termination date overrides the regular end date.
	 */
	private Date getDateToForContractTimespan(VContractBerth contractBerth) {
		if(Objects.nonNull(contractBerth.getDatumPrekinitve())) {
			return getDateToForContractTimespanFromTerminationDate(contractBerth.getDatumPrekinitve());
		} else {
			return getDefaultDateToForContractTimespan(contractBerth);
		}
	}
	
	/**
	 * A termination before the filter start drops the span. One after the filter end is clipped to
	 * the filter end. Otherwise the span ends at midnight of the termination day.
	 */
	private Date getDateToForContractTimespanFromTerminationDate(LocalDate datumPrekinitve) {
		Date datumPrekinitveDate = DateUtils.convertLocalDateToDate(datumPrekinitve);
		if(Utils.isBeforeWithoutTimeInstance(datumPrekinitveDate, getDateFromFilter())) {
			return null;
		} else if(Utils.isAfterWithoutTimeInstance(datumPrekinitveDate, getDateToFilter())) {
			return getDateToFilter();
		} else {
			return datumPrekinitveDate;
		}
	}
	
	/**
	 * An end before the filter start drops the span, and one after the filter end is clipped.
	 * Otherwise the end uses the contract's non-midnight end time, then the default contract end
	 * time, then the following midnight. For example, an end on day 20 with no times ends at day
	 * 21 00:00, so day 20 is covered.
	 */
	private Date getDefaultDateToForContractTimespan(VContractBerth contractBerth) {
		Date datumKoncaDate = DateUtils.convertLocalDateToDate(contractBerth.getDatumKonca());
		if(Objects.isNull(datumKoncaDate) || Utils.isBeforeWithoutTimeInstance(datumKoncaDate, getDateFromFilter())) {
			return null;
		} else if(Utils.isAfterWithoutTimeInstance(datumKoncaDate, getDateToFilter())) {
			return getDateToFilter();
		} else if(Objects.nonNull(contractBerth.getTimeTo()) && !contractBerth.getTimeTo().equals(LocalTime.MIDNIGHT)) {
			return DateUtils.convertLocalDateTimeToDate(LocalDateTime.of(contractBerth.getDatumKonca(), contractBerth.getTimeTo()));
		} else {
			String defaultTimeTo = getDefaultContractTimeToString();
			if(StringUtils.isNotBlank(defaultTimeTo)) {
				return DateUtils.convertLocalDateTimeToDate(LocalDateTime.of(contractBerth.getDatumKonca(), 
						DateUtils.getLocalTimeFrom24HourTimeString(defaultTimeTo)));
			} else {
				return DateUtils.convertLocalDateToDate(contractBerth.getDatumKonca().plusDays(1));
			}
		}
	}
	
	/**
	 * Hour and minute are copied as well, so timed contract spans start and end inside a day cell.
	 * Months are shifted down by one, as in getTimelineConfiguration.
	 */
	private MarkedTimespan createMarkedTimespan(Long idPrivez, DayMonthYearData start, DayMonthYearData end, String css) {
		MarkedTimespan markedTimespan = new MarkedTimespan();
		markedTimespan.setIdY(idPrivez);
		markedTimespan.setCss(css);
		markedTimespan.setStartYear(start.getYear());
		markedTimespan.setStartMonth(start.getMonth() - 1);
		markedTimespan.setStartDay(start.getDay());
		markedTimespan.setStartHour(start.getHour());
		markedTimespan.setStartMinute(start.getMinute());
		markedTimespan.setEndYear(end.getYear());
		markedTimespan.setEndMonth(end.getMonth() - 1);
		markedTimespan.setEndDay(end.getDay());
		markedTimespan.setEndHour(end.getHour());
		markedTimespan.setEndMinute(end.getMinute());
		return markedTimespan;
	}
	
	/**
	 * Block-outs are shown only when the CONTRACT_BLOCK_OUT marina setting is on.
	 */
	private void addMarkedTimespansForContractBlockOuts(List<MarkedTimespan> markedTimespanList, List<Long> idPrivezList) {
		if(!getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_BLOCK_OUT)) {
			return;
		}
		List<VContractBerth> contractBlockOuts = getEjbProxy().getContract().getAllContractBlockOutsWithBerthsByBerthIdListAndDateRange(
				idPrivezList, DateUtils.convertDateToLocalDate(getDateFromFilter()), DateUtils.convertDateToLocalDate(getDateToFilter()));
		for(VContractBerth contractBerth : contractBlockOuts) {
			addNewMarkedTimespanToListForContractBlockOut(markedTimespanList, contractBerth);
		}
	}
	
	/**
	 * Dates are clipped to the filter window. One is then added to the end day number, so the
	 * block-out's last day is shaded up to its end.
	 */
	private void addNewMarkedTimespanToListForContractBlockOut(List<MarkedTimespan> markedTimespanList, VContractBerth contractBerth) {
		Date dateFrom = Utils.isBeforeWithoutTimeInstance(DateUtils.convertLocalDateToDate(contractBerth.getBlockOutFrom()), getDateFromFilter()) ? 
				getDateFromFilter() : DateUtils.convertLocalDateToDate(contractBerth.getBlockOutFrom());
		Date dateTo = Utils.isAfterWithoutTimeInstance(DateUtils.convertLocalDateToDate(contractBerth.getBlockOutTo()), getDateToFilter()) ?
				getDateToFilter() : DateUtils.convertLocalDateToDate(contractBerth.getBlockOutTo());
		MarkedTimespan markedTimespan = createMarkedTimespan(contractBerth.getIdPrivez(), Utils.getDayMonthAndYearFromDate(dateFrom),
				Utils.getDayMonthAndYearFromDate(dateTo), "marked_timespan_gray_section");
		markedTimespan.setEndDay(markedTimespan.getEndDay() + 1);
		markedTimespanList.add(markedTimespan);
	}
	
	private void addMarkedTimespansForBerthMaintenances(List<MarkedTimespan> markedTimespanList, List<Long> idPrivezList) {
		List<BerthMaintenance> berthMaintenanceList = getEjbProxy().getBerthMaintenance().getAllActiveBerthMaintenanceByBerthIdListAndDateRange(
				idPrivezList, DateUtils.convertDateToLocalDate(getDateFromFilter()), DateUtils.convertDateToLocalDate(getDateToFilter()));
		for(BerthMaintenance berthMaintenance : berthMaintenanceList) {
			addNewMarkedTimespanToListForBerthMaintenance(markedTimespanList, berthMaintenance);
		}
	}
	
	/**
	 * Uses the same clipping and end-day extension as block-outs, but with the black style.
	 */
	private void addNewMarkedTimespanToListForBerthMaintenance(List<MarkedTimespan> markedTimespanList, BerthMaintenance berthMaintenance) {
		Date dateFrom = Utils.isBeforeWithoutTimeInstance(DateUtils.convertLocalDateToDate(berthMaintenance.getDateFrom()), getDateFromFilter()) ? 
				getDateFromFilter() : DateUtils.convertLocalDateToDate(berthMaintenance.getDateFrom());
		Date dateTo = Utils.isAfterWithoutTimeInstance(DateUtils.convertLocalDateToDate(berthMaintenance.getDateTo()), getDateToFilter()) ?
				getDateToFilter() : DateUtils.convertLocalDateToDate(berthMaintenance.getDateTo());
		DayMonthYearData berthMaintenanceDateFrom = Utils.getDayMonthAndYearFromDate(dateFrom);
		DayMonthYearData berthMaintenanceDateTo = Utils.getDayMonthAndYearFromDate(dateTo);
		MarkedTimespan markedTimespan = createMarkedTimespan(berthMaintenance.getIdPrivez(), berthMaintenanceDateFrom, 
				berthMaintenanceDateTo, "marked_timespan_black_section");
		markedTimespan.setEndDay(markedTimespan.getEndDay() + 1);
		markedTimespanList.add(markedTimespan);
	}
	
	/**
	 * Invalid holidays are skipped. Each valid holiday is added once per row, so the span count is
	 * holidays times rows.
	 */
	private void addMarkedTimespansForHolidays(List<MarkedTimespan> markedTimespanList, List<Long> idPrivezList) {
		for(Nholiday holiday : holidays) {
			if(!holiday.isDateValid()) {
				continue;
			}
			for(Long idPrivez : idPrivezList) {
				addNewMarkedTimespanToListForHoliday(markedTimespanList, idPrivez, holiday);
			}
		}
	}
	
	/**
	 * The holiday is asked for its date with the filter start as argument. The span is kept only
	 * if that date falls inclusively between the filter start and end, and it then covers one full
	 * day up to the next midnight.
	 */
	private void addNewMarkedTimespanToListForHoliday(List<MarkedTimespan> markedTimespanList, Long idPrivez, Nholiday holiday) {
		LocalDate date = holiday.getFinalDate(getLocalDateFromFilter());
		if(!DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(date, getLocalDateFromFilter()) 
				|| !DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(date, getLocalDateToFilter())) {
			return;
		}
		DayMonthYearData holidayDateFrom = new DayMonthYearData(date);
		DayMonthYearData holidayDateTo = new DayMonthYearData(date.plusDays(1));
		MarkedTimespan markedTimespan = createMarkedTimespan(idPrivez, holidayDateFrom, holidayDateTo, "marked_timespan_light_blue_section");
		markedTimespanList.add(markedTimespan);
	}
	
	/*
	 * EVENT LISTENER METHODS
	 */
	@Subscribe
	public void handleEvent(ContextClickEvents.ComponentContextClickEvent event) {
		// Opens the context options, which include the shortcut action handled below.
		view.showContextClickOptionsView();
	}
	
	@Subscribe
	public void handleEvent(ContextClickEvents.CreateShortcutEvent event) {
		// Builds a shortcut to this view. Only the berth filter values that are set become
		// parameters: location, object, the free flag and the available flag. A null berth filter
		// yields no parameters.
		UserShortcut userShortcut = getEjbProxy().getUserShortcut().createUserShortcutWithParametersForMarinaView(getMarinaProxy(), MarinaViewType.RESERVATION_VIEW, getViewCaption());
		userShortcut.getUserShortcutParameters().addAll(getUserShortcutParametersFromFilters());
		view.showUserShortcutFormView(userShortcut);
	}
	
	private List<UserShortcutParam> getUserShortcutParametersFromFilters() {
		List<UserShortcutParam> userShortcutParams = new ArrayList<>();
		Nnprivez berthFilterData = reservationFilterFormPresenter.getNnprivezFilterData();

		if (Objects.nonNull(berthFilterData) && Objects.nonNull(berthFilterData.getIdLocation())) {
			userShortcutParams.add(new UserShortcutParam(UserShortcutParam.Type.DATA, "idLocation",
					berthFilterData.getIdLocation()));
		}
		if (Objects.nonNull(berthFilterData) && StringUtils.isNotBlank(berthFilterData.getObjekt())) {
			userShortcutParams.add(new UserShortcutParam(UserShortcutParam.Type.DATA, "objekt",
					berthFilterData.getObjekt()));
		}
		if (Objects.nonNull(berthFilterData) && Objects.nonNull(berthFilterData.getFree())) {
			userShortcutParams.add(new UserShortcutParam(UserShortcutParam.Type.DATA, "free",
					berthFilterData.getFree()));
		}
		if (Objects.nonNull(berthFilterData) && Objects.nonNull(berthFilterData.getAvailable())) {
			userShortcutParams.add(new UserShortcutParam(UserShortcutParam.Type.DATA, "available",
					berthFilterData.getAvailable()));
		}
		return userShortcutParams;
	}
	
	@Subscribe
	public void handleEvent(ButtonDropDownClickedEvent event) {
		// Triggered from the view's drop-down button, and only reopens the filter form. The search
		// reruns on whatever refresh event that form later causes.
		view.showReservationFilterFormView();
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.RefreshReservationViewEvent event) {
		refreshView();
	}
	
	/**
	 * Both steps are needed. updateTimelineData rebuilds the server-side state, and updateTimeline
	 * pushes it to the client.
	 */
	private void refreshView() {
		updateTimelineData();
		timelineComponent.updateTimeline();
	}
	
	@Subscribe
	public void handleEvent(TimelineYScaleClickEvent event) {
		// The clicked row index is read directly as a position in currentVNnprivezList, so the row
		// order must match that list.
		VNnprivez selectedBerth = currentVNnprivezList.get(event.getIndex());
		if(Objects.nonNull(selectedBerth)) {
			view.showBerthInfoView(selectedBerth.getIdPrivez());
		}
	}
	
	@Subscribe
	public void handleEvent(BerthEvents.BerthInfoViewCloseEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(TimelineEventClickedEvent event) {
		// Only marina masters get a response. The reservation is loaded by id2. Contracts and
		// transits open vessel-owner info for the vessel in id4, regular reservations open their
		// form, and other types do nothing.
		selectedEvent = event.getEventJSON();
		Rezervac rezervac = getProxy().getEjbProxy().getEntityManager().find(Rezervac.class, selectedEvent.getId2());
		if(rezervac != null && getProxy().isMarinaMaster()) {
			if(StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.POGODBA.getCode())) {
				view.showVesselOwnerInfoView(event.getEventJSON().getId4());
			} else if(StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.TRANZIT.getCode())) {
				view.showVesselOwnerInfoView(event.getEventJSON().getId4());
			} else if(StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.REZERVACIJA.getCode())) {
				view.showReservationFormView(rezervac, null);
			}
		}
	}

	@Subscribe
	public void handleEvent(TimelineEventAddedEvent event) {
		// A drag-create starts a fresh group sequence. The counter is reset before any group save
		// can compare it with the group size.
		currentReservationNumberInGroup = 1;
		Date dateFrom = DateUtils.convertLocalDateTimeToDate(event.getEventJSON().getStartLocalDateTime());
		Date dateTo = DateUtils.convertLocalDateTimeToDate(event.getEventJSON().getEndLocalDateTime());
		Rezervac rezervac = new Rezervac();
		// The row the user dragged on, idY, becomes the berth, and the location is derived from
		// that berth.
		rezervac.setIdPrivez(event.getEventJSON().getIdY());
		rezervac.setNnlocationId(getEjbProxy().getLocation().getLocationIdForBerth(rezervac.getIdPrivez()));
		setReservationDatesBasedOnTimeUnit(rezervac, dateFrom, dateTo);
		// With template data present, vessel, owner and IdDn come from the template. Otherwise the
		// vessel comes from the filter's vessel parameter and the length from the berth filter.
		if(Objects.nonNull(reservationParamData)) {
			rezervac.setIdPlovila(reservationParamData.getIdPlovila());
			rezervac.setIdLastnika(reservationParamData.getIdLastnika());
			rezervac.setIdDn(reservationParamData.getIdDn());
		} else {
			rezervac.setIdPlovila(reservationFilterFormPresenter.getvRezervacFilterData().getIdPlovilaParam());
			rezervac.setDolzina(reservationFilterFormPresenter.getNnprivezFilterData().getDolzina());
		}
		view.showReservationFormView(rezervac);
	}
	
	/**
	 * On the day scale, the scheduler end is turned into a day range by the reservation service.
	 * The regular kind's last-day flags then shift the end by minus or plus one day. On sub-day
	 * scales the dragged dates are used exactly as given.
	 */
	private void setReservationDatesBasedOnTimeUnit(Rezervac rezervac, Date dateFrom, Date dateTo) {
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(reservationFilterFormPresenter.getvRezervacFilterData().getTimeUnit());
		if(timeUnit.isUnknownOrDay()) {
			RangeData rezervacDateRange = getEjbProxy().getRezervac().getDateRangeDataForReservation(
					rezervac.getId(), dateFrom, getDateToFromSchedulerDates(dateFrom, dateTo), true);
			rezervac.setDatumRezervacije(rezervacDateRange.getDateFrom());
			rezervac.setDatumDo(rezervacDateRange.getDateTo());
			if(Objects.nonNull(regularReservationKind)) {
				if(StringUtils.getBoolFromEngStr(regularReservationKind.getActiveLastDay()) && Utils.isMidnight(dateTo)) {
					rezervac.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getDatumDo(), -1));
				} else if(!StringUtils.getBoolFromEngStr(regularReservationKind.getActiveLastDayWithTimes()) && !Utils.isMidnight(dateTo)) {
					rezervac.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(rezervac.getDatumDo(), 1));
				}
			}
		} else {
			rezervac.setDatumRezervacije(dateFrom);
			rezervac.setDatumDo(dateTo);
		}
	}
	
	/**
	 * Sets the end to the later of the previous day and the start, then adds one day, comparing
	 * dates without time. For example, from day 5 00:00 to day 8 00:00 gives day 8. From day 5
	 * 10:00 to day 5 18:00, the previous day falls before the start, so the result is the start
	 * plus one day, day 6 10:00.
	 */
	private Date getDateToFromSchedulerDates(Date dateFrom, Date dateTo) {
		Date dateToNew = Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1);
		if(Utils.isBeforeWithoutTimeInstance(dateToNew, dateFrom)) {
			dateToNew = Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 0);
		}
		dateToNew = Utils.addDaysToCurrentDateAndReturnNewDate(dateToNew, 1);
		return dateToNew;
	}
	
	/**
	 * On the day scale only: a midnight end with active-last-day goes back one day, and a timed
	 * end without active-last-day-with-times goes forward one day. Every other case returns dateTo
	 * unchanged.
	 */
	private Date getFinalSchedulerDateToBasedOnTypeAndTimeUnit(NvrstaRezervac type, Date dateTo) {
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(reservationFilterFormPresenter.getvRezervacFilterData().getTimeUnit());
		if(timeUnit.isUnknownOrDay()) {
			if(StringUtils.getBoolFromEngStr(type.getActiveLastDay()) && Utils.isMidnight(dateTo)) {
				return Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1);
			} else if(!StringUtils.getBoolFromEngStr(type.getActiveLastDayWithTimes()) && !Utils.isMidnight(dateTo)) {
				return Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, 1);
			}
		}
		return dateTo;
	}

	@Subscribe
	public void handleEvent(TimelineEventChangedEvent event) {
		// Non-masters can't drag on the scheduler, so this guard also ignores any change event
		// that still arrives from them.
		if(!getProxy().isMarinaMaster()) {
			return;
		}
		
		Long rezervacId = event.getEventJSON().getId2();
		Long rezervacDetailId = event.getEventJSON().getId3();
		// An event without reservation and detail ids, such as a freshly created bar, is ignored.
		if(NumberUtils.isEmptyOrZero(rezervacId) || NumberUtils.isEmptyOrZero(rezervacDetailId)) {
			return;
		}
		Date dateFrom = DateUtils.convertLocalDateTimeToDate(event.getEventJSON().getStartLocalDateTime());
		Date dateTo = DateUtils.convertLocalDateTimeToDate(event.getEventJSON().getEndLocalDateTime());
		Long idPrivez = event.getEventJSON().getIdY();
		Rezervac rezervac = getEjbProxy().getRezervac().getRezervac(getProxy().getMarinaProxy(), rezervacId);
		RezervacDetail rezervacDetail = getProxy().getEjbProxy().getEntityManager().find(RezervacDetail.class, rezervacDetailId);
		NvrstaRezervac type = (NvrstaRezervac) getEjbProxy().getUtils().findEntity(NvrstaRezervac.class, rezervac.getVrsta());
		// The type's drag flag is checked again on the server, independent of the draggable flag
		// sent with the bar.
		if(Objects.isNull(type) || !type.isDragAndDroppable()) {
			return;
		}
		if(type.isReservation()) {
			showReservationFormViewOnReservationChange(rezervac, dateFrom, dateTo, idPrivez, rezervacDetail);
		} else if(type.isTransit() || type.isContract()) {
			// For transits and contracts the end passes through the time-unit adjustment before it
			// is compared with the detail's end date.
			updateTemporaryDateToOrShowVesselMoveView(type, rezervac.getIdPlovila(), dateFrom, getFinalSchedulerDateToBasedOnTypeAndTimeUnit(type, dateTo), idPrivez, rezervacDetail);
		}
	}
	
	/**
	 * The copy is taken before any change, so the form receives both the original and the moved
	 * reservation. idPrivezFrom keeps the detail's current berth so the form can tell where the
	 * move came from.
	 */
	private void showReservationFormViewOnReservationChange(Rezervac rezervac, Date dateFrom, Date dateTo, Long idPrivez, RezervacDetail rezervacDetail) {
		Rezervac rezervacToCompare = new Rezervac(rezervac);
		rezervac.setIdPrivezFrom(rezervacDetail.getIdPrivez());
		rezervac.setIdPrivez(idPrivez);
		rezervac.setNnlocationId(getEjbProxy().getLocation().getLocationIdForBerth(rezervac.getIdPrivez()));
		setReservationDatesBasedOnTimeUnit(rezervac, dateFrom, dateTo);
		view.showReservationFormView(rezervac, rezervacToCompare);
	}
	
	/**
	 * A bar kept on the same berth updates the temporary end only for a transit whose start day is
	 * unchanged and whose end day changed. Any other same-berth change just refreshes, which snaps
	 * the bar back. A change of berth opens the vessel move view with the target berth.
	 */
	private void updateTemporaryDateToOrShowVesselMoveView(NvrstaRezervac type, Long idPlovila, Date dateFrom, Date dateTo, 
			Long idPrivez, RezervacDetail rezervacDetail) {
		if(NumberUtils.isEqualTo(rezervacDetail.getIdPrivez(), idPrivez)) {
			if(type.isTransit() && Utils.isEqualWithoutTimeInstance(rezervacDetail.getDatumOd(), dateFrom) 
					&& Utils.isNotEqualWithoutTimeInstance(rezervacDetail.getDatumDo(), dateTo)) {
				updateBoatTemporaryDateTo(idPlovila, dateTo);
			} else {
				refreshView();
			}
		} else {
			view.showVesselMoveProxyView(idPlovila, Arrays.asList(idPrivez));
		}
	}
	
	/**
	 * A CheckException only shows its message. There is no refresh then, so the dragged bar stays
	 * where the user left it until the next refresh.
	 */
	private void updateBoatTemporaryDateTo(Long idPlovila, Date dateTo) {
		PlovilaMovementData tempData = new PlovilaMovementData();
		tempData.setIdPlovila(idPlovila);
		tempData.setDateTo(dateTo);
		try {
			getEjbProxy().getPlovila().updateBoatTemporaryDateTo(getProxy().getMarinaProxy(), tempData);
			refreshView();
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		}
	}
	
	@Subscribe
	public void handleEvent(TimelineCellDoubleClickEvent event) {
		// Only marina masters act on double-clicks. The index check guards against a click outside
		// the loaded rows.
		if(!getProxy().isMarinaMaster()) {
			return;
		}
		if(Utils.isNullOrEmpty(currentVNnprivezList) || event.getyIndex() < 0 || event.getyIndex() >= currentVNnprivezList.size()) {
			return;
		}
		// The x value is treated as epoch milliseconds and reduced to a LocalDate, so the clicked
		// time of day is dropped.
		doActionOnBerthDoubleClick(currentVNnprivezList.get(event.getyIndex()).getIdPrivez(), DateUtils.convertDateToLocalDate(new Date(event.getxValue().longValue())));
	}
	
	/**
	 * Looks for contracts on the clicked berth for that day, then for block-outs if there are none
	 * and the setting is on. No hit runs the default action, one hit opens that contract's vessel
	 * or owner, and several hits open the manager filtered to all of them.
	 */
	private void doActionOnBerthDoubleClick(Long idPrivez, LocalDate date) {
		List<VContractBerth> contractBerths = getEjbProxy().getContract().getAllContractsWithBerthsByBerthIdListAndDateRange(
				Arrays.asList(idPrivez), date, date.plusDays(1));		
		if(Utils.isNullOrEmpty(contractBerths) && getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_BLOCK_OUT)) {
			contractBerths = getEjbProxy().getContract().getAllContractBlockOutsWithBerthsByBerthIdListAndDateRange(
					Arrays.asList(idPrivez), date, date.plusDays(1));	
		}
		if(Utils.isNullOrEmpty(contractBerths)) {
			performDefaultActionOnDoubleClick(idPrivez, date);
		} else if(contractBerths.size() == 1) {
			VContractBerth contract = contractBerths.get(0);
			showVesselOwnerInfoViewBasedOnIds(contract.getIdPlovila(), contract.getIdLastnika());
		} else {
			showVesselOwnerManagerViewFromContractBerths(contractBerths);
		}
	}
	
	/**
	 * With template data, a reservation form opens straight away for the clicked berth. Without
	 * it, the user gets the click options for that berth and date.
	 */
	private void performDefaultActionOnDoubleClick(Long idPrivez, LocalDate date) {
		if(Objects.nonNull(reservationParamData)) {
			Rezervac rezervac = new Rezervac(reservationParamData);
			rezervac.setIdPrivez(idPrivez);
			rezervac.setNnlocationId(getEjbProxy().getLocation().getLocationIdForBerth(rezervac.getIdPrivez()));
			view.showReservationFormView(rezervac);
		} else {
			view.showReservationTimelineClickOptionsView(idPrivez, date);
		}
	}
	
	/**
	 * The vessel wins when both ids exist. A contract with neither id opens nothing.
	 */
	private void showVesselOwnerInfoViewBasedOnIds(Long idPlovila, Long idLastnika) {
		if(Objects.nonNull(idPlovila)) {
			view.showVesselOwnerInfoView(idPlovila);
		} else if(Objects.nonNull(idLastnika)) {
			view.showOwnerInfoView(idLastnika);
		}
	}
	
	/**
	 * Owner and vessel id lists are made distinct, so contracts sharing an owner or vessel add it
	 * only once.
	 */
	private void showVesselOwnerManagerViewFromContractBerths(List<VContractBerth> contractBerths) {
		VKupciPlovila kupciPlovilaFilterData = new VKupciPlovila();
		kupciPlovilaFilterData.setIdLastnikaList(contractBerths.stream().map(cb -> cb.getIdLastnika()).distinct().collect(Collectors.toList()));
		kupciPlovilaFilterData.setIdPlovilaList(contractBerths.stream().map(cb -> cb.getIdPlovila()).distinct().collect(Collectors.toList()));
		view.showVesselOwnerManagerView(kupciPlovilaFilterData, getClass());
	}
	
	/**
	 * Covers exactly one day, from midnight of the chosen date to the next midnight, before the
	 * time-unit adjustment. The waitlist choice is passed straight to the form presenter that was
	 * just opened.
	 */
	@Subscribe
	public void handleEvent(ReservationEvents.CreateReservationEvent event) {
		Date dateFrom = DateUtils.convertLocalDateToDate(event.getDate());
		Date dateTo = DateUtils.convertLocalDateToDate(event.getDate().plusDays(1));
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPrivez(event.getIdPrivez());
		rezervac.setNnlocationId(getEjbProxy().getLocation().getLocationIdForBerth(rezervac.getIdPrivez()));
		setReservationDatesBasedOnTimeUnit(rezervac, dateFrom, dateTo);
		ReservationFormPresenter reservationFormPresenter = view.showReservationFormView(rezervac);
		if(event.isSelectWaitlist()) {
			reservationFormPresenter.handleEvent(new ReservationEvents.WaitlistEvent());
		}
	}
	
	/**
	 * Opens the next group form only when the saved reservation belongs to a group and fewer forms
	 * than the group size have been shown. For example, with 3 reservations the counter moves from
	 * 1 to 2 to 3, and then stops.
	 */
	private void showNextReservationFormForGroupIfNeeded(Rezervac rezervac) {
		if(rezervac.getIdRezervacGroup() == null) {
			return;
		}
		if(currentReservationNumberInGroup < numberOfAllReservationsInGroup) { 
			RezervacGroup rezervacGroup = (RezervacGroup) getEjbProxy().getUtils().findEntity(RezervacGroup.class, rezervac.getIdRezervacGroup());
			if(rezervacGroup == null) {
				return;
			}
			Rezervac newRezervac = getRezervacFromRezervacGroup(rezervacGroup);
			// Location comes from the berth filter, not from a berth, because the group-based
			// reservation has no berth set.
			newRezervac.setNnlocationId(reservationFilterFormPresenter.getNnprivezFilterData().getIdLocation());
			view.showReservationFormView(newRezervac);
			currentReservationNumberInGroup++;
		}
	}
	
	/**
	 * Only group id, dates and payer are copied. Berth and vessel are left for the user.
	 */
	private Rezervac getRezervacFromRezervacGroup(RezervacGroup rezervacGroup) {
		Rezervac rezervac = new Rezervac();
		rezervac.setIdRezervacGroup(rezervacGroup.getId());
		rezervac.setDatumRezervacije(DateUtils.convertLocalDateTimeToDate(rezervacGroup.getDateFrom()));
		rezervac.setDatumDo(DateUtils.convertLocalDateTimeToDate(rezervacGroup.getDateTo()));
		rezervac.setIdPayer(rezervacGroup.getIdPayer());
		return rezervac;
	}
	
	@Subscribe
	public void handleEvent(ViewBecomingVisibleEvent event) {
		// The first show is skipped because init already built the timeline. Later shows rebuild
		// it on the client with listener registration turned off, so listeners are not added
		// twice.
		if(viewBecomingVisibleForTheFirstTime) {
			viewBecomingVisibleForTheFirstTime = false;
		} else {
			timelineComponent.getState().setInitListeners(false);
			timelineComponent.initTimeline();
		}
	}
	
	@Subscribe
	public void handleEvent(TimelineEventMouseHoldEvent event) {
		// The hover text is shown only when the show-reservation-info-on-hover setting is on.
		if(getEjbProxy().getSettings().isShowReservationInfoOnHover(false)) {
			view.showNotification(event.getEventJSON().getText());
		}
	}
	
	@Subscribe
	public void handleEvent(TimelineButtonBackClickEvent event) {
		// The date window moves only when the filter input is valid. The start moves back by the
		// current day count, so a 14-day window starting on day 15 starts on day 1. The form's
		// date-from change handling runs before the refresh.
		if(reservationFilterFormPresenter.isRezervacFilterInputValid()) {
			Date newDateFrom = Utils.addDaysToCurrentDateAndReturnNewDate(
					reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom(), - reservationFilterFormPresenter.getvRezervacFilterData().getNumberOfDays());
			reservationFilterFormPresenter.getView().setDatumRezervacijeFieldValue(newDateFrom);
			reservationFilterFormPresenter.doActionOnDateFromChange();
			refreshView();
		}
	}
	
	@Subscribe
	public void handleEvent(TimelineButtonForwardClickEvent event) {
		// Mirrors the back button, moving the start forward by the day count.
		if(reservationFilterFormPresenter.isRezervacFilterInputValid()) {
			Date newDateFrom = Utils.addDaysToCurrentDateAndReturnNewDate(
					reservationFilterFormPresenter.getvRezervacFilterData().getRdDateFrom(), reservationFilterFormPresenter.getvRezervacFilterData().getNumberOfDays());
			reservationFilterFormPresenter.getView().setDatumRezervacijeFieldValue(newDateFrom);
			reservationFilterFormPresenter.doActionOnDateFromChange();
			refreshView();
		}
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ReservationFormViewCloseEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.RezervacWriteToDBSuccessEvent event) { 
		// The refresh comes first. The group size is then recorded from a group reservation that
		// gives a count, the next group form is offered if the marina setting asks for a prompt
		// per reservation, and finally the event is forwarded to the global bus.
		refreshView();
		Rezervac rezervac = (Rezervac) event.getEntity();
		if (Utils.getPrimitiveFromBoolean(rezervac.getGroupReservation()) && rezervac.getNumberOfReservations() != null) { 
			numberOfAllReservationsInGroup = rezervac.getNumberOfReservations();
		}
		if (getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROMPT_FOR_EACH_RESERVATION_IN_GROUP)) {
			showNextReservationFormForGroupIfNeeded(rezervac);
		}
		getGlobalEventBus().post(event);
	}
	
	@Subscribe
	public void handleEvent(OwnerEvents.EditKupciSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselWriteToDBSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselReceiveSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselFinalDepartureSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselTemporaryExitSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselContractReturnSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselMoveSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(VesselEvents.VesselMoveViewClosedEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationsManagementViewEvent event) {
		// The management view is pre-filtered with the berth filter's location, object and
		// category.
		VReservation reservationFilterData = new VReservation();
		reservationFilterData.setLocationFilter(getLocationId());
		reservationFilterData.setRezervacPrivezObjekt(reservationFilterFormPresenter.getNnprivezFilterData().getObjekt());
		reservationFilterData.setRezervacPrivezKategorija(reservationFilterFormPresenter.getNnprivezFilterData().getKategorija());
		view.showReservationsManagementView(getClass(), reservationFilterData, false);
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ReservationsManagementViewCloseEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(WaitlistEvents.ShowWaitlistManagerViewEvent event) {
		view.showWaitlistManagerView(new VWaitlist());
	}
	
	@Subscribe
	public void handleEvent(WaitlistEvents.WaitlistManagerViewCloseEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationLegendViewEvent event) {
		// All three legend sections are enabled, each with its translated caption.
		ReservationLegendPresenter.ReservationLegendParam reservationLegendParam = new ReservationLegendPresenter.ReservationLegendParam.Builder().setShowReservationData(true)
				.setReservationDataCaption(getProxy().getTranslation("OBJECT_NS")).setShowBerthData(true)
				.setBerthDataCaption(getProxy().getTranslation("BERTH_NP")).setShowFinancialData(true)
				.setFinancialDataCaption(getProxy().getTranslation("TEXT_NS")).build();
		view.showReservationLegendView(reservationLegendParam);
	}
	
	private Long getLocationId() {
		return reservationFilterFormPresenter.getNnprivezFilterData().getIdLocation();
	}
	
	@Subscribe
	public void handleEvent(ExportToPDFEvent event) {
		ExportConfig exportConfig = new ExportConfig();
		// The export form opens with landscape orientation preselected.
		exportConfig.setOrientation(PageOrientationType.LANDSCAPE.getAltCode());
		view.showTimelineExportFormView(exportConfig);
	}
	
	@Subscribe
	public void handleEvent(TimelineExportConfigConfirmEvent event) {
		// A waiting notice is shown first. The confirmed config is then serialised to JSON with
		// Gson and handed to the component, which performs the export.
		view.showNotificationWithDelay(new StringBuilder(String.valueOf(getProxy().getTranslation("WE_ARE_PREPARING_FILE_FOR_EXPORT"))).append(" ").append(
				getProxy().getTranslation("PLEASE_WAIT")).toString(), 2500);
		String exportConfigStr = new Gson().toJson(event.getExportConfig());
		timelineComponent.exportToPDF(exportConfigStr);
	}
	
	@Subscribe
	public void handleEvent(TimelineEventRightClickedEvent event) {
		// id2 and id3 carry the reservation and detail ids of the bar, not its running position.
		view.showReservationQuickOptionsView(event.getEventJSON().getId2(), event.getEventJSON().getId3());
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.RezervacDeleteFromDBSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.ContractWriteToDBSuccessEvent event) {
		refreshView();
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ReservationTimelineViewCloseEvent event) {
		// A web call tied to this view is completed before the close event is forwarded to the
		// global bus.
		if(Objects.nonNull(reservationFilterFormPresenter.getvRezervacFilterData().getIdWebCall())) {
			getEjbProxy().getWebcall().completeWebcall(reservationFilterFormPresenter.getvRezervacFilterData().getIdWebCall());
		}
		getGlobalEventBus().post(event);
	}

}
