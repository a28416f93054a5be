/*
 * Crane plans (Najave): a vessel booked on a crane for a day and a time span, with its service,
 * a status from NNAJAVE_STATUS and optionally an opposite plan (a launch after a lift, linked by
 * idDvig), a periodic series (one NajavePeriod row per plan of the series) and additional
 * services kept as service rows that carry the plan's id. Operating and non-working times, the
 * time unit and the offset for today's orders come from the plan type, falling back to settings.
 */
package si.galsavo.mm.ejb.najave;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Najave.NajaveInstructionTag;
import si.galsavo.mm.entities.NajavePeriod;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.NnNoworktime;
import si.galsavo.mm.entities.Nndvigal;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.VrstaNajaveType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ColorRGBData;
import si.galsavo.mm.utils.data.FreeCraneTimeData;
import si.galsavo.mm.utils.data.FreeCraneTimeFilterData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Under the container's default required transaction, changes to plans loaded by em.find are
 * written at commit even where no update helper is called. markAnnouncementAsReadByOwner and the
 * reminder flag depend on this.
 */
@Stateless
@LocalBean
public class NajaveEJB implements NajaveEJBLocal {

	// NnajaveStatus.NajaveStatus names only the cancelled code; these are the codes the plan
	// moves through on confirmation and completion.
	private static final String STATUS_CONFIRMED = "CON";
	private static final String STATUS_COMPLETED = "COM";
	/**
	 * Cancelled plans are left out of free slots, overlap checks, active lists and reminders. They
	 * are the only plans undoCancelCranePlan restores.
	 */
	private static final String CANCELED = NnajaveStatus.NajaveStatus.CANCELED.getCode();
	/**
	 * Hour format used for slot labels, selection values and instruction tags; for example, 9:05
	 * prints as 09:05.
	 */
	private static final DateTimeFormatter HOUR_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;

	@Override
	public Long getVNajaveFilterResultsCount(MarinaProxy marinaProxy, VNajave filterEntity) {
		// The count shares the list's conditions but has no sort clause, so the two agree while
		// createVNajaveQuery is the only builder for both.
		return QueryUtils.countResults(createVNajaveQuery(Long.class, "SELECT COUNT(N) ", filterEntity, ""));
	}

	@Override
	public List<VNajave> getVNajaveFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, VNajave filterEntity, LinkedHashMap<String, Boolean> sortFieldAndOrderMap) {
		LinkedHashMap<String, Boolean> sort = sortFieldAndOrderMap;
		if(Utils.isNullOrEmpty(sort)) {
			sort = new LinkedHashMap<>();
			// Without a sort map, the list is sorted on datumOd. A new map is built, so the
			// caller's null or empty map is left alone.
			sort.put("datumOd", true);
		}
		return QueryUtils.getResultList(createVNajaveQuery(VNajave.class, "SELECT N ", filterEntity, QueryUtils.createSortCriteria("N", "id", sort)), first, pageSize);
	}

	/**
	 * Only active shows the plans that are not cancelled and not yet past.
	 */
	private <T> TypedQuery<T> createVNajaveQuery(Class<T> resultClass, String select, VNajave filter, String sortCriteria) {
		// N.id IS NOT NULL is always true and lets each added condition begin with AND.
		StringBuilder sb = new StringBuilder(select).append("FROM VNajave N WHERE N.id IS NOT NULL ");
		// Parameters are collected next to the text so that each appended condition is bound.
		// Insertion order is kept.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		addCondition(sb, params, "N.idLastnika = :idLastnika", "idLastnika", filter.getIdLastnika());
		addCondition(sb, params, "N.idPlovila = :idPlovila", "idPlovila", filter.getIdPlovila());
		// A location filter also admits plans that have no location.
		addCondition(sb, params, "(N.nnlocationId = :nnlocationId OR N.nnlocationId IS NULL)", "nnlocationId", filter.getNnlocationId());
		addCondition(sb, params, "N.idWaitlist = :idWaitlist", "idWaitlist", filter.getIdWaitlist());
		// A blank string is turned into null so it adds no condition; a non-blank value must match
		// exactly.
		addCondition(sb, params, "N.status = :status", "status", StringUtils.isBlank(filter.getStatus()) ? null : filter.getStatus());
		addCondition(sb, params, "N.vrstaNajave = :vrstaNajave", "vrstaNajave", StringUtils.isBlank(filter.getVrstaNajave()) ? null : filter.getVrstaNajave());
		addCondition(sb, params, "N.createdFromPortal = :createdFromPortal", "createdFromPortal", StringUtils.isBlank(filter.getCreatedFromPortal()) ? null : filter.getCreatedFromPortal());
		addCondition(sb, params, "N.sifraDvigala = :sifraDvigala", "sifraDvigala", StringUtils.isBlank(filter.getSifraDvigala()) ? null : filter.getSifraDvigala());
		addCondition(sb, params, "N.sifraStoritve = :sifraStoritve", "sifraStoritve", StringUtils.isBlank(filter.getSifraStoritve()) ? null : filter.getSifraStoritve());
		addCondition(sb, params, "N.datum = :datum", "datum", filter.getDatum());
		// The timeline date filters the same datum column. If both date filters are set to
		// different days, nothing matches.
		addCondition(sb, params, "N.datum = :timelineDate", "timelineDate", filter.getTimelineDateFilter());
		// A plan with no status is never excluded by the status list.
		addCondition(sb, params, "(N.status IS NULL OR N.status NOT IN :excludeStatusList)", "excludeStatusList", Utils.isNullOrEmpty(filter.getExcludeStatusList()) ? null : filter.getExcludeStatusList());
		addCondition(sb, params, "N.vrstaNajave IN :types", "types", Utils.isNullOrEmpty(filter.getTypes()) ? null : filter.getTypes());
		if(filter.isShowOnlyActive()) {
			// The condition text uses two parameters, but addCondition binds only canceled. today
			// is put into the map right after, in this branch only.
			addCondition(sb, params, "(N.status IS NULL OR N.status <> :canceled) AND N.datum >= :today", "canceled", CANCELED);
			params.put("today", utilsEJB.getCurrentDBLocalDate());
		}
		TypedQuery<T> query = em.createQuery(sb.append(sortCriteria).toString(), resultClass);
		// Every collected parameter is bound here. A name used in the text but missing from the
		// map fails when the query runs.
		params.forEach(query::setParameter);
		return query;
	}

	private void addCondition(StringBuilder sb, LinkedHashMap<String, Object> params, String condition, String name, Object value) {
		// A null value turns the filter off: neither the condition nor the parameter is added.
		if(Objects.nonNull(value)) {
			sb.append("AND ").append(condition).append(" ");
			params.put(name, value);
		}
	}

	@Override
	public Long getNajaveFilterResultsCount(MarinaProxy marinaProxy, Najave filterNajave) {
		// Filtering of raw Najave rows is left to the shared helper, keyed on the id field.
		return utilsEJB.getCommonFilterResultsCount(filterNajave, "id", Long.class);
	}

	@Override
	public List<Najave> getNajaveFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, Najave filterNajave, LinkedHashMap<String, Boolean> sortingMap) {
		return utilsEJB.getCommonFilterResultList(first, pageSize, Najave.class, filterNajave, "id", Long.class, sortingMap);
	}

	@Override
	public Long getFreeCraneTimeDataFilterResultsCount(MarinaProxy marinaProxy, FreeCraneTimeFilterData filterData) {
		// The count builds the whole free-slot list and takes its size, so it costs as much as the
		// list.
		return Long.valueOf(getFreeCraneTimeDataList(marinaProxy, filterData).size());
	}

	@Override
	public List<FreeCraneTimeData> getFreeCraneTimeDataResultList(MarinaProxy marinaProxy, int first, int pageSize, FreeCraneTimeFilterData filterData) {
		List<FreeCraneTimeData> list = getFreeCraneTimeDataList(marinaProxy, filterData);
		// first and pageSize both -1 ask for the whole list.
		if(first == -1 && pageSize == -1) {
			return list;
		}
		// Both bounds are clamped to the list size, so a page past the end is empty. For example,
		// 12 slots with first 10 and pageSize 5 give slots 10 and 11.
		return list.subList(Math.min(first, list.size()), Math.min(first + pageSize, list.size()));
	}

	/**
	 * Free slots of every crane of the type (and location) on the day: steps of the type's time
	 * unit within its operating time, each as long as the asked duration (one unit when none),
	 * that touch no plan of the crane, no non-working time and, today, nothing before now plus
	 * the offset for today's orders.
	 */
	@Override
	public List<FreeCraneTimeData> getFreeCraneTimeDataList(MarinaProxy marinaProxy, FreeCraneTimeFilterData filterData) {
		List<FreeCraneTimeData> freeTimes = new ArrayList<>();
		LocalDate date = filterData.getDate();
		// No date, or a day closed as a whole, gives no slots.
		if(Objects.isNull(date) || isNonworkingDay(date)) {
			return freeTimes;
		}
		String type = filterData.getCraneTypeId();
		// getTimeUnit falls back to an hour, so a step is always known.
		TimeUnit timeUnit = getTimeUnit(type, null);
		// A zero or negative asked duration means one unit. For example, with a 30-minute unit and
		// a 90-minute duration, slots run 08:00-09:30, then 08:30-10:00, and so on.
		int duration = filterData.getDurationMinutes() > 0 ? filterData.getDurationMinutes() : timeUnit.getMinutes();
		// Missing operating times open the day from midnight to 23:59.
		LocalTime from = parseTime(getOperatingTime(type, true), LocalTime.MIN);
		LocalTime to = parseTime(getOperatingTime(type, false), LocalTime.of(23, 59));
		// Only for today, slots may not start before now plus the offset in minutes. For example,
		// at 10:10 with an offset of 60, every slot starting before 11:10 is dropped. A null
		// offset adds nothing.
		LocalDateTime earliest = date.equals(utilsEJB.getCurrentDBLocalDate())
				? utilsEJB.getCurrentDBLocalDateTime().plusMinutes(Objects.isNull(getCraneTimeOffsetForTodayOrders(type)) ? 0 : getCraneTimeOffsetForTodayOrders(type)) : null;
		// The blocked spans are the same for every crane of the type on this day, so they are read
		// once.
		List<LocalTime[]> blocked = getNonWorkTimes(type, date);
		// Cranes are chosen by planner type, by the optional crane code, and by the proxy's
		// location; cranes without a location are included.
		for(Nndvigal crane : getCranes(marinaProxy, type, filterData.getCraneCode())) {
			// Each crane's non-cancelled plans for the day are loaded once and tested against
			// every candidate slot.
			List<Najave> plans = em.createQuery("SELECT N FROM Najave N WHERE N.sifraDvigala = :crane AND N.datum = :datum AND (N.status IS NULL OR N.status <> :canceled)", Najave.class)
					.setParameter("crane", crane.getSifra()).setParameter("datum", date).setParameter("canceled", CANCELED).getResultList();
			// The loop stops when a slot would end after closing time or exactly at midnight,
			// which is where plusMinutes has wrapped past the day's end. For example, with closing
			// at 23:59 and 60-minute slots, 23:00 would end at 00:00, so it stops.
			for(LocalTime start = from; !start.plusMinutes(duration).isAfter(to) && !start.plusMinutes(duration).equals(LocalTime.MIN); start = start.plusMinutes(timeUnit.getMinutes())) {
				LocalTime end = start.plusMinutes(duration);
				LocalTime slotStart = start;
				// Spans only touching at an edge do not clash. A plan 10:00-11:00 blocks the slot
				// 09:30-10:30 but not 09:00-10:00 or 11:00-12:00. Plans missing either time never
				// block.
				boolean free = (Objects.isNull(earliest) || !date.atTime(start).isBefore(earliest))
						&& blocked.stream().noneMatch(b -> slotStart.isBefore(b[1]) && end.isAfter(b[0]))
						&& plans.stream().noneMatch(p -> Objects.nonNull(p.getDatumOd()) && Objects.nonNull(p.getDatumDo())
								&& date.atTime(slotStart).isBefore(p.getDatumDo()) && date.atTime(end).isAfter(p.getDatumOd()));
				if(free) {
					freeTimes.add(new FreeCraneTimeData(crane.getSifra(), date, start.format(HOUR_FORMAT), end.format(HOUR_FORMAT)));
				}
				// If one more step would wrap past midnight the loop ends here; otherwise the next
				// start would fall in the small hours and the loop would go on.
				if(start.plusMinutes(timeUnit.getMinutes()).isBefore(start)) {
					break;
				}
			}
		}
		return freeTimes;
	}

	/**
	 * Cranes are ordered by code, so the free-slot list comes grouped crane by crane.
	 */
	private List<Nndvigal> getCranes(MarinaProxy marinaProxy, String plannerType, String craneCode) {
		StringBuilder sb = new StringBuilder("SELECT D FROM Nndvigal D WHERE D.sifra IS NOT NULL ");
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		addCondition(sb, params, "D.plannerType = :plannerType", "plannerType", StringUtils.isBlank(plannerType) ? null : plannerType);
		addCondition(sb, params, "D.sifra = :sifra", "sifra", StringUtils.isBlank(craneCode) ? null : craneCode);
		// A null proxy leaves the location condition out, so cranes of every location are
		// returned.
		addCondition(sb, params, "(D.nnlocationId = :location OR D.nnlocationId IS NULL)", "location", Objects.isNull(marinaProxy) ? null : marinaProxy.getLocationId());
		TypedQuery<Nndvigal> query = em.createQuery(sb.append("ORDER BY D.sifra").toString(), Nndvigal.class);
		params.forEach(query::setParameter);
		return query.getResultList();
	}

	/**
	 * There are up to three blocked spans: the daily non-work time of the type or the settings,
	 * the general row with no day, and the row for this date. Each is kept only when both its ends
	 * are set.
	 */
	private List<LocalTime[]> getNonWorkTimes(String plannerType, LocalDate date) {
		List<LocalTime[]> blocked = new ArrayList<>();
		addTimeSpan(blocked, getCraneNonWorkTimeFrom(plannerType), getCraneNonWorkTimeTo(plannerType));
		for(NnNoworktime noworktime : new NnNoworktime[] { getNnNoworktimeByNullDay(), getNnNoworktimeByDay(date) }) {
			if(Objects.nonNull(noworktime)) {
				addTimeSpan(blocked, noworktime.getTimeFrom(), noworktime.getTimeTo());
			}
		}
		return blocked;
	}

	private void addTimeSpan(List<LocalTime[]> blocked, String from, String to) {
		if(StringUtils.isNotBlank(from) && StringUtils.isNotBlank(to)) {
			// Both ends are already non-blank here, so they are parsed as 24-hour times such as
			// 12:30 and the defaults do not apply.
			blocked.add(new LocalTime[] { parseTime(from, LocalTime.MIN), parseTime(to, LocalTime.MAX) });
		}
	}

	/**
	 * The text is trimmed before parsing; a blank or null value gives the default.
	 */
	private LocalTime parseTime(String time, LocalTime defaultTime) {
		return StringUtils.isBlank(time) ? defaultTime : DateUtils.getLocalTimeFrom24HourTimeString(time.trim());
	}

	/**
	 * The start times run over the operating time; the end times start one unit later and may
	 * reach its end.
	 */
	@Override
	public List<NameValueData> getTimesForSelection(MarinaProxy marinaProxy, Najave najave, boolean isDateFrom) {
		String type = najave.getVrstaNajave();
		TimeUnit timeUnit = getTimeUnit(type, null);
		LocalTime from = parseTime(getOperatingTime(type, true), LocalTime.MIN);
		LocalTime to = parseTime(getOperatingTime(type, false), LocalTime.of(23, 59));
		List<NameValueData> times = new ArrayList<>();
		// End choices begin one unit after opening, so a plan cannot end at its start. For
		// example, opening hours 08:00-16:00 with 60-minute units give starts 08:00 to 15:00 and
		// ends 09:00 to 16:00.
		LocalTime time = isDateFrom ? from : from.plusMinutes(timeUnit.getMinutes());
		while(isDateFrom ? time.isBefore(to) : !time.isAfter(to)) {
			times.add(new NameValueData(time.format(HOUR_FORMAT), time.format(HOUR_FORMAT)));
			LocalTime next = time.plusMinutes(timeUnit.getMinutes());
			// A step that wraps past midnight, or a zero step, ends the list, which keeps the loop
			// finite.
			if(!next.isAfter(time)) {
				break;
			}
			time = next;
		}
		return times;
	}

	/**
	 * With plan types on, only the services joined to the plan's type are offered.
	 */
	@Override
	public List<MNnstomar> getServicesForSelection(MarinaProxy marinaProxy, Najave najave) {
		// The base list holds all active crane services of the plan's location.
		List<MNnstomar> services = em.createNamedQuery(MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_CRANE_SERVICES, MNnstomar.class)
				.setParameter("location", najave.getNnlocationId()).getResultList();
		// Without a plan type, or with planner types turned off, every such service is offered.
		if(StringUtils.isBlank(najave.getVrstaNajave()) || !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CRANE_PLANNER_TYPES)) {
			return services;
		}
		// The type's joined services are read as MNnstomar rows and reduced to their codes. The
		// filtered result keeps the base list's order.
		List<String> typeCodes = em.createNamedQuery(VrstaNajave.QUERY_NAME_GET_ALL_SERVICE_CODES_BY_PLANNER_TYPE_CODE, MNnstomar.class)
				.setParameter("plannerTypeCode", najave.getVrstaNajave()).getResultList().stream().map(MNnstomar::getSifra).collect(Collectors.toList());
		return services.stream().filter(s -> typeCodes.contains(s.getSifra())).collect(Collectors.toList());
	}

	@Override
	public List<MNnstomar> getAdditionalServicesForSelection(MarinaProxy marinaProxy, Najave najave) {
		// Additional services are not narrowed by the plan type.
		return em.createNamedQuery(MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_ADITIONAL_CRANE_SERVICES, MNnstomar.class)
				.setParameter("location", najave.getNnlocationId()).getResultList();
	}

	@Override
	public List<Najave> getAllCranePlansByIdDn(Long idDn) {
		return em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_DN, Najave.class).setParameter("idDn", idDn).getResultList();
	}

	@Override
	public List<Najave> getAllCranePlansByPonudba(Long idPonudba) {
		return em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_PONUDBA, Najave.class).setParameter("ponudba", idPonudba).getResultList();
	}

	@Override
	public List<Najave> getAllCranePlansByIdRezervac(Long idRezervac) {
		return em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_REZERVAC, Najave.class).setParameter("idRezervac", idRezervac).getResultList();
	}

	@Override
	public void markAnnouncementAsReadByOwner(Long idNajave) {
		// Only the managed entity is changed. No change user or date is stamped, and the flag
		// reaches the database at commit.
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.nonNull(najave)) {
			najave.setLastnikObvescen(YesNoKey.YES.engVal());
		}
	}

	@Override
	public void completeCranePlan(MarinaProxy marinaProxy, Long idNajave) {
		// changeStatus writes through updateNajave, so the opposite plan follows only when the
		// loaded plan has updateOppositePlanStatus set.
		changeStatus(marinaProxy, idNajave, STATUS_COMPLETED);
	}

	@Override
	public void confirmCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted) {
		changeStatus(marinaProxy, idNajave, STATUS_CONFIRMED);
	}

	/**
	 * The owner is told of the cancellation by the crane plan delete e-mail.
	 */
	@Override
	public void cancelCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted) {
		Najave najave = changeStatus(marinaProxy, idNajave, CANCELED);
		if(Objects.nonNull(najave)) {
			// The e-mail is queued after the status change and only when a plan was found. A plan
			// created from the portal gets the portal order-delete template instead.
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, StringUtils.getBoolFromEngStr(najave.getCreatedFromPortal())
					? EmailTemplateType.PORTAL_CRANE_ORDER_DELETE.getCode() : EmailTemplateType.CRANE_PLAN_DELETE.getCode(), idNajave);
		}
	}

	/**
	 * An undone cancellation takes the status a new plan gets.
	 */
	@Override
	public void undoCancelCranePlan(MarinaProxy marinaProxy, Long idNajave, boolean navigateAfterCompleted) {
		Najave najave = em.find(Najave.class, idNajave);
		// Only a cancelled plan is restored; a plan in any other status stays as it is.
		if(Objects.nonNull(najave) && CANCELED.equals(najave.getStatus())) {
			changeStatus(marinaProxy, idNajave, getDefaultStatus(najave));
		}
	}

	private Najave changeStatus(MarinaProxy marinaProxy, Long idNajave, String status) {
		// A null id or an unknown plan changes nothing and returns null; cancelCranePlan then
		// skips its e-mail.
		Najave najave = Objects.isNull(idNajave) ? null : em.find(Najave.class, idNajave);
		if(Objects.nonNull(najave)) {
			najave.setStatus(status);
			updateNajave(marinaProxy, najave);
		}
		return najave;
	}

	private String getDefaultStatus(Najave najave) {
		// Plans not created from the portal get a null default status.
		return StringUtils.getBoolFromEngStr(najave.getCreatedFromPortal()) ? settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CRANE_STATUS_FOR_CUSTOMER_PLANS) : null;
	}

	@Override
	public void ownerCheckinCranePlan(MarinaProxy marinaProxy, Long idNajave) {
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.nonNull(najave)) {
			najave.setOwnerCheckin(YesNoKey.YES.engVal());
			updateNajave(marinaProxy, najave);
		}
	}

	@Override
	public void setWorkOrderToNajave(MarinaProxy marinaProxy, Long idNajave, Long idDeloviNaloga) {
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.nonNull(najave)) {
			// Like the other setters here, it writes through updateNajave, so the change user and
			// date are stamped.
			najave.setIdDn(idDeloviNaloga);
			updateNajave(marinaProxy, najave);
		}
	}

	@Override
	public void setOfferToNajave(MarinaProxy marinaProxy, Long idNajave, Long idPonudba) {
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.nonNull(najave)) {
			najave.setPonudba(idPonudba);
			updateNajave(marinaProxy, najave);
		}
	}

	@Override
	public void setWorkOrderFromOfferForAllCranePlans(MarinaProxy marinaProxy, Long idPonudba, Long idDeloviNaloga) {
		// Each plan of the offer gets the work order, with one update per plan.
		for(Najave najave : getAllCranePlansByPonudba(idPonudba)) {
			najave.setIdDn(idDeloviNaloga);
			updateNajave(marinaProxy, najave);
		}
	}

	@Override
	public void deleteCranePlansForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga) {
		// Plans are deleted one at a time without their opposite plans; each first loses its
		// period rows.
		getAllCranePlansByIdDn(idDeloviNaloga).forEach(n -> deleteNajave(marinaProxy, n, false));
	}

	@Override
	public void deleteCranePlansForOffer(MarinaProxy marinaProxy, Long idPonudba) {
		getAllCranePlansByPonudba(idPonudba).forEach(n -> deleteNajave(marinaProxy, n, false));
	}

	@Override
	public void undoCancelCranePlansForOffer(MarinaProxy marinaProxy, Long idPonudba) {
		// Only cancelled plans of the offer come back; undoCancelCranePlan skips the others.
		getAllCranePlansByPonudba(idPonudba).forEach(n -> undoCancelCranePlan(marinaProxy, n.getId(), false));
	}

	/**
	 * The mandatory fields follow the settings; the span must run forward, the day must be a
	 * working one, and the crane may hold no other plan in the span.
	 */
	@Override
	public void checkNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException {
		// A mandatory check fails only when the value is missing and its setting is TRUE. Blank
		// codes count as missing, and a null setting counts as not mandatory.
		checkMandatory(marinaProxy, SNastavitveNaziv.CRANE_MANDATORY_OWNER, najave.getIdLastnika(), "OWNER_NS");
		checkMandatory(marinaProxy, SNastavitveNaziv.CRANE_MANDATORY_BOAT, najave.getIdPlovila(), "BOAT_NS");
		checkMandatory(marinaProxy, SNastavitveNaziv.CRANE_MANDATORY_CRANE, StringUtils.isBlank(najave.getSifraDvigala()) ? null : najave.getSifraDvigala(), "CRANE_NS");
		checkMandatory(marinaProxy, SNastavitveNaziv.CRANE_MANDATORY_SERVICE, StringUtils.isBlank(najave.getSifraStoritve()) ? null : najave.getSifraStoritve(), "SERVICE_NS");
		// The day is required whatever the settings say.
		if(Objects.isNull(najave.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation("DATE_NS")));
		}
		// Equal times fail too, so a plan from 10:00 to 10:00 is rejected. If either time is
		// missing, this test is skipped.
		if(Objects.nonNull(najave.getDatumOd()) && Objects.nonNull(najave.getDatumDo()) && !najave.getDatumDo().isAfter(najave.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("TIME_TO"), marinaProxy.getTranslation("TIME_FROM")));
		}
		if(isNonworkingDay(najave.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("NON_WORKING_DAY"));
		}
		// Overlap is tested only with a crane and both times. Two plans clash when each starts
		// before the other ends, so a plan ending at 10:00 and one starting at 10:00 both pass.
		// Cancelled plans and the plan itself are ignored; a new plan passes -1 in place of its
		// missing id.
		if(StringUtils.isNotBlank(najave.getSifraDvigala()) && Objects.nonNull(najave.getDatumOd()) && Objects.nonNull(najave.getDatumDo())) {
			Long overlapping = QueryUtils.countResults(em.createQuery("SELECT COUNT(N) FROM Najave N WHERE N.sifraDvigala = :crane AND N.datumOd < :dateTo "
					+ "AND N.datumDo > :dateFrom AND (N.status IS NULL OR N.status <> :canceled) AND N.id <> :id", Long.class)
					.setParameter("crane", najave.getSifraDvigala()).setParameter("dateFrom", najave.getDatumOd()).setParameter("dateTo", najave.getDatumDo())
					.setParameter("canceled", CANCELED).setParameter("id", Objects.isNull(najave.getId()) ? -1L : najave.getId()));
			if(overlapping > 0) {
				throw new CheckException(marinaProxy.getTranslation("CRANE_IS_ALREADY_BOOKED"));
			}
		}
	}

	private void checkMandatory(MarinaProxy marinaProxy, SNastavitveNaziv setting, Object value, String captionKey) throws CheckException {
		if(Objects.isNull(value) && Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(setting))) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation(captionKey)));
		}
	}

	/**
	 * The times are taken from the hour strings onto the plan's day.
	 */
	@Override
	public void setCalculatedValuesAndCheckNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException {
		// The day is derived first so the hour strings can be placed on it. For example, day D
		// with uraOd 09:00 and uraDo 11:00 gives D 09:00 to D 11:00. With an end day E set, the
		// end becomes E 11:00.
		if(Objects.isNull(najave.getDatum()) && Objects.nonNull(najave.getDatumOd())) {
			najave.setDatum(najave.getDatumOd().toLocalDate());
		}
		if(Objects.nonNull(najave.getDatum()) && StringUtils.isNotBlank(najave.getUraOd())) {
			najave.setDatumOd(najave.getDatum().atTime(najave.getHourTimeFrom()));
		}
		if(Objects.nonNull(najave.getDatum()) && StringUtils.isNotBlank(najave.getUraDo())) {
			najave.setDatumDo((Objects.nonNull(najave.getDatumKonca()) ? najave.getDatumKonca() : najave.getDatum()).atTime(najave.getHourTimeTo()));
		}
		// The check runs on the derived times, so the order and overlap tests see the values that
		// will be saved.
		checkNajave(marinaProxy, najave);
	}

	@Override
	public void checkAndInsertOrUpdateNajave(MarinaProxy marinaProxy, Najave najave) throws IrmException {
		// A failed check throws before anything is written. A plan without an id is inserted, any
		// other is updated.
		setCalculatedValuesAndCheckNajave(marinaProxy, najave);
		if(Objects.isNull(najave.getId())) {
			insertNajave(marinaProxy, najave);
		} else {
			updateNajave(marinaProxy, najave);
		}
	}

	@Override
	public void updateCranePlanData(MarinaProxy marinaProxy, Long idNajave, LocalDate cranePlanDate, Long idPrivez) {
		Najave najave = Objects.isNull(idNajave) ? null : em.find(Najave.class, idNajave);
		if(Objects.isNull(najave)) {
			return;
		}
		// The plan moves to the new day and keeps its clock times: D 09:00-10:00 moved to day E
		// runs E 09:00-10:00. A null date clears the day but leaves the times. No check runs here,
		// so overlaps are not tested.
		najave.setDatum(cranePlanDate);
		if(Objects.nonNull(najave.getDatumOd()) && Objects.nonNull(cranePlanDate)) {
			najave.setDatumOd(najave.getDatumOd().with(cranePlanDate));
		}
		if(Objects.nonNull(najave.getDatumDo()) && Objects.nonNull(cranePlanDate)) {
			najave.setDatumDo(najave.getDatumDo().with(cranePlanDate));
		}
		// The berth is always replaced, null included.
		najave.setIdPrivez(idPrivez);
		updateNajave(marinaProxy, najave);
	}

	/**
	 * The selected additional services are written as priced service rows of the plan; a service
	 * that cannot be made fails the whole insert.
	 */
	@Override
	public Long insertNajave(MarinaProxy marinaProxy, Najave najave) {
		// Defaults are filled before the creation stamp and the insert, so the row is saved with
		// type, status, location, day and hash.
		setDefaultNajaveValues(marinaProxy, najave);
		najave.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		najave.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		// The plan must be inserted first, because its id goes into each service row below.
		utilsEJB.insertEntity(marinaProxy, najave, true);
		if(!Utils.isNullOrEmpty(najave.getSelectedServices())) {
			for(MNnstomar service : najave.getSelectedServices()) {
				MStoritve storitev = new MStoritve();
				storitev.setStoritev(service.getSifra());
				storitev.setIdNajave(najave.getId());
				storitev.setIdPlovila(najave.getIdPlovila());
				storitev.setIdLastnika(najave.getIdLastnika());
				// A service without a quantity counts as one.
				storitev.setKolicina(Objects.nonNull(service.getQuantity()) ? service.getQuantity() : BigDecimal.ONE);
				// The service's day and its from and to days are all the plan's day, as
				// java.util.Date.
				storitev.setDatum(DateUtils.convertLocalDateToDate(najave.getDatum()));
				storitev.setDatumOd(storitev.getDatum());
				storitev.setDatumDo(storitev.getDatum());
				// The price category (season) is chosen by the service's time span.
				storitev.setDatumCasOd(Objects.nonNull(najave.getDatumOd()) ? najave.getDatumOd() : DateUtils.convertDateToLocalDateTime(storitev.getDatum()));
				// The end stays null when the plan has no end time.
				storitev.setDatumCasDo(najave.getDatumDo());
				try {
					// Priced and saved as a service without a template.
					servicesEJB.createServiceFromTemplate(marinaProxy, null, storitev);
				} catch (IrmException e) {
					// The checked IrmException is wrapped in an EJBException, a system exception
					// that makes the container roll back the transaction.
					throw new EJBException(e);
				}
			}
		}
		return najave.getId();
	}

	@Override
	public void setDefaultNajaveValues(MarinaProxy marinaProxy, Najave najave) {
		// A plan without a type becomes a plain crane plan.
		if(StringUtils.isBlank(najave.getVrstaNajave())) {
			najave.setVrstaNajave(VrstaNajaveType.CRANE.getCode());
		}
		if(StringUtils.isBlank(najave.getStatus())) {
			najave.setStatus(getDefaultStatus(najave));
		}
		if(Objects.isNull(najave.getNnlocationId()) && Objects.nonNull(marinaProxy)) {
			najave.setNnlocationId(marinaProxy.getLocationId());
		}
		// This does the same as setCalculatedValuesAndCheckNajave, so plans inserted directly also
		// get their day.
		if(Objects.isNull(najave.getDatum()) && Objects.nonNull(najave.getDatumOd())) {
			najave.setDatum(najave.getDatumOd().toLocalDate());
		}
		if(StringUtils.isBlank(najave.getIdHash())) {
			// The random UUID is the value getNajaveByIdHash finds the plan by; an existing one is
			// kept.
			najave.setIdHash(UUID.randomUUID().toString());
		}
	}

	/**
	 * With updateOppositePlanStatus the opposite plan takes the same status.
	 */
	@Override
	public void updateNajave(MarinaProxy marinaProxy, Najave najave) {
		// Every update stamps the user from the proxy, or the default user, and the database time.
		najave.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		najave.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, najave);
		// Boolean.TRUE.equals treats a null flag as off.
		if(Boolean.TRUE.equals(najave.getUpdateOppositePlanStatus())) {
			Najave opposite = getOppositeCranePlan(najave);
			if(Objects.nonNull(opposite)) {
				opposite.setStatus(najave.getStatus());
				// The opposite plan is written by the helper directly, not through updateNajave.
				// So it gets no change stamp and does not pass its status back, which keeps a pair
				// from updating each other in turn.
				utilsEJB.updateEntity(marinaProxy, opposite);
			}
		}
	}

	@Override
	public void deleteNajave(MarinaProxy marinaProxy, Najave najave, boolean deleteOpositeNajave) {
		// The opposite plan is found before the delete, while the idDvig link can still be
		// followed in either direction.
		Najave opposite = deleteOpositeNajave ? getOppositeCranePlan(najave) : null;
		// The plan's period rows go first, by a bulk delete.
		em.createQuery("DELETE FROM NajavePeriod P WHERE P.idNajave = :id").setParameter("id", najave.getId()).executeUpdate();
		// A detached plan is reloaded by id, since only a managed entity can be removed.
		utilsEJB.deleteEntity(marinaProxy, em.contains(najave) ? najave : em.find(Najave.class, najave.getId()));
		if(Objects.nonNull(opposite)) {
			// The opposite plan is deleted with the flag false, so the recursion stops after one
			// step.
			deleteNajave(marinaProxy, opposite, false);
		}
	}

	@Override
	public Long insertNajavePair(MarinaProxy marinaProxy, Najave najave, Najave oppositeCranePlan) throws IrmException {
		// The first plan must be saved first; its new id becomes the second plan's idDvig, which
		// is how getOppositeCranePlan pairs them.
		checkAndInsertOrUpdateNajave(marinaProxy, najave);
		oppositeCranePlan.setIdDvig(najave.getId());
		checkAndInsertOrUpdateNajave(marinaProxy, oppositeCranePlan);
		return najave.getId();
	}

	@Override
	public void insertNajavePairWithEmailSend(MarinaProxy marinaProxy, Najave najave, Najave oppositeCranePlan) throws IrmException {
		// The e-mails are queued only after both plans are saved, so each one carries its plan's
		// id.
		insertNajavePair(marinaProxy, najave, oppositeCranePlan);
		sendCranePlanEmail(marinaProxy, najave);
		sendCranePlanEmail(marinaProxy, oppositeCranePlan);
	}

	/**
	 * A type that asks for it gets its opposite plan at once.
	 */
	@Override
	public void insertNajaveWithEmailSend(MarinaProxy marinaProxy, Najave najave) throws IrmException {
		checkAndInsertOrUpdateNajave(marinaProxy, najave);
		// A blank or unknown type creates no opposite plan.
		VrstaNajave type = StringUtils.isBlank(najave.getVrstaNajave()) ? null : em.find(VrstaNajave.class, najave.getVrstaNajave());
		if(Objects.nonNull(type) && StringUtils.getBoolFromEngStr(type.getCreateOppositePlan())) {
			// The opposite plan is inserted without checks and gets no e-mail of its own here.
			createOppositeCranePlan(marinaProxy, najave);
		}
		sendCranePlanEmail(marinaProxy, najave);
	}

	private void sendCranePlanEmail(MarinaProxy marinaProxy, Najave najave) {
		// Only an explicit FALSE stops the e-mail; a null flag sends it.
		if(Boolean.FALSE.equals(najave.getSendEmail())) {
			return;
		}
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, StringUtils.getBoolFromEngStr(najave.getCreatedFromPortal())
				? EmailTemplateType.PORTAL_CRANE_ORDER.getCode() : EmailTemplateType.CRANE_PLAN.getCode(), najave.getId());
	}

	@Override
	public NnNoworktime getNnNoworktimeByNullDay() {
		// The general row is the one without a day; with several such rows, the lowest id wins.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM NnNoworktime N WHERE N.day IS NULL ORDER BY N.id", NnNoworktime.class));
	}

	@Override
	public NnNoworktime getNnNoworktimeByDay(LocalDate day) {
		// With several rows for the same day, the lowest id wins.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM NnNoworktime N WHERE N.day = :day ORDER BY N.id", NnNoworktime.class).setParameter("day", day));
	}

	/**
	 * A day row without times closes the whole day.
	 */
	@Override
	public boolean isNonworkingDay(LocalDate date) {
		NnNoworktime noworktime = getNnNoworktimeByDay(date);
		// A row with one or both times set leaves the day open. If both times are set, its span
		// only blocks free slots.
		return Objects.nonNull(noworktime) && StringUtils.isBlank(noworktime.getTimeFrom()) && StringUtils.isBlank(noworktime.getTimeTo());
	}

	@Override
	public boolean doesAnyCranePlanExistsForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga) {
		return Objects.nonNull(getCranePlanIdForWorkOrder(marinaProxy, idDeloviNaloga));
	}

	@Override
	public Long getCranePlanIdForWorkOrder(MarinaProxy marinaProxy, Long idDeloviNaloga) {
		// The lowest plan id of the work order, or null when the work order has no plan.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N.id FROM Najave N WHERE N.idDn = :idDn ORDER BY N.id", Long.class).setParameter("idDn", idDeloviNaloga));
	}

	@Override
	public Najave getCranePlanByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		// The first plan linked to the questionnaire answer master, or null when none is linked.
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_ANSWER_MASTER, Najave.class)
				.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster));
	}

	/**
	 * The second plan of a pair points at the first through idDvig.
	 */
	@Override
	public Najave getOppositeCranePlan(Najave najave) {
		// A plan holding idDvig points straight at its partner. Otherwise the plan whose idDvig is
		// this plan's id is looked up. An unsaved plan without idDvig has no opposite.
		if(Objects.nonNull(najave.getIdDvig())) {
			return em.find(Najave.class, najave.getIdDvig());
		}
		return Objects.isNull(najave.getId()) ? null
				: QueryUtils.getFirstResultOrNull(em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_DVIG, Najave.class).setParameter("idDvig", najave.getId()));
	}

	/**
	 * A lift is followed by a launch and the other way round; any other service names its own
	 * opposite.
	 */
	@Override
	public String getOppositeCranePlanServiceCode(VrstaNajave vrstaNajave, String nnnstomar) {
		// Each code comes from the type when set there, otherwise from settings.
		String liftService = Objects.nonNull(vrstaNajave) && StringUtils.isNotBlank(vrstaNajave.getLiftService()) ? vrstaNajave.getLiftService()
				: settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CRANE_LIFT_SERVICE);
		String launchService = Objects.nonNull(vrstaNajave) && StringUtils.isNotBlank(vrstaNajave.getLaunchService()) ? vrstaNajave.getLaunchService()
				: settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CRANE_LAUNCH_SERVICE);
		// The codes are compared trimmed and upper-cased, so surrounding spaces or a different
		// case still match.
		if(StringUtils.areTrimmedUpperStrEql(nnnstomar, liftService)) {
			return launchService;
		}
		if(StringUtils.areTrimmedUpperStrEql(nnnstomar, launchService)) {
			return liftService;
		}
		// Otherwise the service's own opposite code is used; a blank or unknown service gives
		// null.
		MNnstomar service = StringUtils.isBlank(nnnstomar) ? null : em.find(MNnstomar.class, nnnstomar);
		return Objects.nonNull(service) ? service.getCraneOppositeService() : null;
	}

	/**
	 * The opposite plan goes to the opposite type (or the same) on the plan's end day.
	 */
	@Override
	public void createOppositeCranePlan(MarinaProxy marinaProxy, Najave najave) {
		VrstaNajave type = StringUtils.isBlank(najave.getVrstaNajave()) ? null : em.find(VrstaNajave.class, najave.getVrstaNajave());
		Najave opposite = new Najave();
		// The opposite plan takes the type's opposite planner type, or else the plan's own type.
		opposite.setVrstaNajave(Objects.nonNull(type) && StringUtils.isNotBlank(type.getOppositePlannerType()) ? type.getOppositePlannerType() : najave.getVrstaNajave());
		opposite.setSifraStoritve(getOppositeCranePlanServiceCode(type, najave.getSifraStoritve()));
		// idDvig ties it to the first plan, so the first plan must already have an id.
		opposite.setIdDvig(najave.getId());
		opposite.setIdLastnika(najave.getIdLastnika());
		opposite.setIdPlovila(najave.getIdPlovila());
		opposite.setIdPrivez(najave.getIdPrivez());
		opposite.setIdRezervac(najave.getIdRezervac());
		opposite.setNnlocationId(najave.getNnlocationId());
		opposite.setSifraDvigala(najave.getSifraDvigala());
		opposite.setCreatedFromPortal(najave.getCreatedFromPortal());
		// It falls on the end day when one is set, otherwise on the same day. No times are copied.
		// The status comes from setDefaultNajaveValues and depends on the copied portal flag.
		opposite.setDatum(Objects.nonNull(najave.getDatumKonca()) ? najave.getDatumKonca() : najave.getDatum());
		insertNajave(marinaProxy, opposite);
	}

	/**
	 * The type's default service first; else a vessel in the water is lifted and one on land
	 * launched.
	 */
	@Override
	public String getDefaultCraneServiceForBoat(String boatType, Long idPl) {
		VrstaNajave type = StringUtils.isBlank(boatType) ? null : em.find(VrstaNajave.class, boatType);
		if(Objects.nonNull(type) && StringUtils.isNotBlank(type.getDefaultService())) {
			return type.getDefaultService();
		}
		// A vessel in the marina is lifted and any other is launched. A null vessel id counts as
		// not in the marina.
		boolean inMarina = Objects.nonNull(idPl) && plovilaEJB.isVesselCurrentlyInMarina(idPl);
		return settingsEJB.getMarinaMarinaStringSetting(inMarina ? SNastavitveNaziv.CRANE_LIFT_SERVICE : SNastavitveNaziv.CRANE_LAUNCH_SERVICE);
	}

	@Override
	public LocalTime getEarliestCraneOperatingTimeFromForPlannerTypes(List<String> plannerTypes) {
		// The earliest opening among the types. With no types, the settings' operating time is
		// used; a missing time counts as midnight.
		return getPlannerTypeCodes(plannerTypes).stream().map(t -> parseTime(getOperatingTime(t, true), LocalTime.MIN)).min(LocalTime::compareTo).orElse(LocalTime.MIN);
	}

	@Override
	public LocalTime getLatestCraneOperatingTimeToForPlannerTypes(List<String> plannerTypes) {
		// The latest closing among the types, read the same way; a missing time counts as 23:59.
		return getPlannerTypeCodes(plannerTypes).stream().map(t -> parseTime(getOperatingTime(t, false), LocalTime.of(23, 59))).max(LocalTime::compareTo)
				.orElse(LocalTime.of(23, 59));
	}

	/**
	 * A null or empty list becomes one null entry, so callers read the settings values rather than
	 * only their orElse defaults.
	 */
	private List<String> getPlannerTypeCodes(List<String> plannerTypes) {
		List<String> codes = new ArrayList<>();
		if(Utils.isNullOrEmpty(plannerTypes)) {
			codes.add(null);
		} else {
			codes.addAll(plannerTypes);
		}
		return codes;
	}

	private String getOperatingTime(String plannerType, boolean from) {
		VrstaNajave type = StringUtils.isBlank(plannerType) ? null : em.find(VrstaNajave.class, plannerType);
		// The type's value comes first and the settings second. If both are blank, callers get
		// their own default through parseTime.
		String time = Objects.isNull(type) ? null : from ? type.getOperatingTimeFrom() : type.getOperatingTimeTo();
		return StringUtils.isNotBlank(time) ? time : from ? settingsEJB.getCraneOperatingTimeFrom(false) : settingsEJB.getCraneOperatingTimeTo(false);
	}

	@Override
	public String getCraneNonWorkTimeFrom(String defaultCraneCode) {
		VrstaNajave type = StringUtils.isBlank(defaultCraneCode) ? null : em.find(VrstaNajave.class, defaultCraneCode);
		// Each end falls back to settings on its own, so a span can join the type's start with the
		// settings' end.
		return Objects.nonNull(type) && StringUtils.isNotBlank(type.getNonWorkTimeFrom()) ? type.getNonWorkTimeFrom() : settingsEJB.getCraneNonWorkTimeFrom(false);
	}

	@Override
	public String getCraneNonWorkTimeTo(String defaultCraneCode) {
		VrstaNajave type = StringUtils.isBlank(defaultCraneCode) ? null : em.find(VrstaNajave.class, defaultCraneCode);
		return Objects.nonNull(type) && StringUtils.isNotBlank(type.getNonWorkTimeTo()) ? type.getNonWorkTimeTo() : settingsEJB.getCraneNonWorkTimeTo(false);
	}

	/**
	 * The type's unit, else the given one, else the setting; an hour when none is known.
	 */
	@Override
	public TimeUnit getTimeUnit(String craneOrderType, String unitType) {
		VrstaNajave type = StringUtils.isBlank(craneOrderType) ? null : em.find(VrstaNajave.class, craneOrderType);
		// The codes are tried in order: the type's unit, the given unitType, then the setting.
		// Codes that TimeUnit.fromCode does not know are skipped.
		for(String code : new String[] { Objects.isNull(type) ? null : type.getTimeUnit(), unitType, settingsEJB.getCraneTimeUnit(false) }) {
			TimeUnit timeUnit = TimeUnit.fromCode(code);
			if(Objects.nonNull(timeUnit)) {
				return timeUnit;
			}
		}
		return TimeUnit.HOUR;
	}

	@Override
	public Integer getSmallestTimeUnitMinutesForPlannerTypes(List<String> plannerTypes) {
		// The smallest step among the types, in minutes; for example, types with 15- and 60-minute
		// units give 15.
		return getPlannerTypeCodes(plannerTypes).stream().map(t -> getTimeUnit(t, null).getMinutes()).min(Integer::compareTo).orElse(TimeUnit.HOUR.getMinutes());
	}

	@Override
	public Integer getCraneTimeOffsetForTodayOrders(String craneOrderType) {
		VrstaNajave type = StringUtils.isBlank(craneOrderType) ? null : em.find(VrstaNajave.class, craneOrderType);
		// An offset on the type wins even when it is zero. Otherwise the setting is used, which
		// may be null.
		return Objects.nonNull(type) && Objects.nonNull(type.getTimeOffset()) ? type.getTimeOffset()
				: settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CRANE_TIME_OFFSET_FOR_TODAY_ORDERS);
	}

	/**
	 * The setting holds a number of units; the date moves by that many units of the given code.
	 */
	@Override
	public Date addMinutesToDateByTimeUnitFromSettings(String unitCode, String settingName, Date dateValue) {
		if(Objects.isNull(dateValue)) {
			return null;
		}
		SNastavitveNaziv setting = null;
		// The setting is matched by enum name or by toString; the loop does not break, so the last
		// match wins.
		for(SNastavitveNaziv s : SNastavitveNaziv.values()) {
			if(s.name().equals(settingName) || s.toString().equals(settingName)) {
				setting = s;
			}
		}
		Integer units = Objects.isNull(setting) ? null : settingsEJB.getMarinaMarinaIntegerSetting(setting);
		TimeUnit timeUnit = TimeUnit.fromCode(unitCode);
		// An unknown setting, or one without a value, leaves the date unchanged.
		if(Objects.isNull(units)) {
			return dateValue;
		}
		// The date moves by 60000 ms × units × the unit's minutes. An unknown unit code counts as
		// one minute per unit. For example, 3 units of a 15-minute unit move the date 45 minutes,
		// and negative units move it back.
		return new Date(dateValue.getTime() + 60000L * units * (Objects.isNull(timeUnit) ? 1 : timeUnit.getMinutes()));
	}

	/**
	 * ColorRGBData carries no colour values, so there is nothing to hand back for a plan.
	 */
	@Override
	public ColorRGBData getColorDataForCrane(MarinaProxy marinaProxy, VNajave vNajave) {
		return null;
	}

	/**
	 * The plan's own tags first, then the tags of its vessel and owner.
	 */
	@Override
	public String generateCraneNameFromInstruction(MarinaProxy marinaProxy, VNajave vNajave, String instruction) {
		// Without a plan or an instruction, the instruction comes back unchanged.
		if(Objects.isNull(vNajave) || Objects.isNull(instruction)) {
			return instruction;
		}
		// The stored plan supplies the instruction, marina, berth, quantity and fill tags. If it
		// is not found, those tags stay in the text.
		Najave najave = em.find(Najave.class, vNajave.getId());
		MNnstomar service = StringUtils.isBlank(vNajave.getSifraStoritve()) ? null : em.find(MNnstomar.class, vNajave.getSifraStoritve());
		NnajaveStatus status = StringUtils.isBlank(vNajave.getStatus()) ? null : em.find(NnajaveStatus.class, vNajave.getStatus());
		String name = StringUtils.replaceString(instruction, NajaveInstructionTag.CRANE_NAME.getCode(), vNajave.getSifraDvigala());
		name = StringUtils.replaceStringWithLocalDate(name, NajaveInstructionTag.CRANE_DATE.getCode(), vNajave.getDatum(), marinaProxy.getLocale());
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_TIME_FROM.getCode(), Objects.isNull(vNajave.getDatumOd()) ? null : vNajave.getDatumOd().format(HOUR_FORMAT));
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_TIME_TO.getCode(), Objects.isNull(vNajave.getDatumDo()) ? null : vNajave.getDatumDo().format(HOUR_FORMAT));
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_COMMENT.getCode(), vNajave.getKomentar());
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_SERVICE_CODE.getCode(), vNajave.getSifraStoritve());
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_SERVICE_DESCRIPTION.getCode(), Objects.isNull(service) ? null : service.getOpis());
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_STATUS_CODE.getCode(), vNajave.getStatus());
		name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_STATUS_DESCRIPTION.getCode(), Objects.isNull(status) ? null : status.getOpis());
		if(Objects.nonNull(najave)) {
			name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_INSTRUCTION.getCode(), najave.getNavodilo());
			name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_MARINA.getCode(), najave.getMarina());
			name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_BERTH.getCode(), najave.getBerth());
			name = StringUtils.replaceStringWithNumber(name, NajaveInstructionTag.CRANE_QUANTITY.getCode(), najave.getQuantity(), marinaProxy.getLocale());
			name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_SIZE_OF_FILL.getCode(), najave.getSizeOfFill());
			name = StringUtils.replaceString(name, NajaveInstructionTag.CRANE_FILL_LOCATION.getCode(), najave.getFillLocation());
		}
		VPlovila plovila = Objects.isNull(vNajave.getIdPlovila()) ? null : em.find(VPlovila.class, vNajave.getIdPlovila());
		if(Objects.nonNull(plovila)) {
			// Vessel and owner tags are filled last, by the vessel and owner beans.
			name = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, plovila, name);
		}
		VKupci kupci = Objects.isNull(vNajave.getIdLastnika()) ? null : em.find(VKupci.class, vNajave.getIdLastnika());
		if(Objects.nonNull(kupci)) {
			name = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, name);
		}
		return name;
	}

	/**
	 * Plans starting within the check's period tolerance (in days) get one reminder alarm each.
	 */
	@Override
	public void createAlarmsForAllCranePlans(MarinaProxy marinaProxy, AlarmCheck alarmCheck) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		// A null tolerance means today only; a tolerance of 3 covers today and the next three
		// days.
		LocalDate until = today.plusDays(Objects.isNull(alarmCheck.getPeriodTolerance()) ? 0L : alarmCheck.getPeriodTolerance().longValue());
		// reminderSent null or N qualifies. Setting it to Y on the managed plan below keeps later
		// runs from raising the alarm again.
		List<Najave> plans = em.createQuery("SELECT N FROM Najave N WHERE N.datum >= :today AND N.datum <= :until AND (N.reminderSent IS NULL OR N.reminderSent = 'N') "
				+ "AND (N.status IS NULL OR N.status <> :canceled)", Najave.class).setParameter("today", today).setParameter("until", until)
				.setParameter("canceled", CANCELED).getResultList();
		for(Najave najave : plans) {
			// The alarm names the table NAJAVE and the plan id as text, along with the plan's
			// owner and vessel.
			alarmEJB.insertAlarm(marinaProxy, alarmCheck.getAlarmCheckType(), Nnalarm.AlarmType.DATA_ALARM, "NAJAVE", String.valueOf(najave.getId()),
					najave.getIdLastnika(), najave.getIdPlovila());
			najave.setReminderSent(YesNoKey.YES.engVal());
		}
	}

	@Override
	public Najave getNajaveByIdHash(String idHash) {
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_HASH, Najave.class).setParameter("idHash", idHash));
	}

	/**
	 * A periodic plan is repeated every frequency days up to periodDateTo; every plan of the
	 * series gets a period row with the series' first and last day.
	 */
	@Override
	public void checkAndInsertPeriodicNajave(MarinaProxy marinaProxy, Najave najave) throws CheckException, IrmException {
		// A plan that is not periodic is simply checked and saved.
		if(!Boolean.TRUE.equals(najave.getPeriodic())) {
			checkAndInsertOrUpdateNajave(marinaProxy, najave);
			return;
		}
		// Frequency, end day and first day are all required. Any of them missing, or a frequency
		// of zero or less, is reported as a missing frequency.
		if(Objects.isNull(najave.getFrequency()) || najave.getFrequency() <= 0 || Objects.isNull(najave.getPeriodDateTo()) || Objects.isNull(najave.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation("FREQUENCY_NS")));
		}
		LocalDate first = najave.getDatum();
		List<Najave> series = new ArrayList<>();
		// Plans are made every frequency days from the first day up to and including periodDateTo.
		// For example, day 1 with frequency 7 and end day 20 gives plans on days 1, 8 and 15.
		for(LocalDate day = first; !day.isAfter(najave.getPeriodDateTo()); day = day.plusDays(najave.getFrequency())) {
			// The given plan is the first of the series; the others are copies.
			Najave plan = day.equals(first) ? najave : copyNajaveToDay(najave, day);
			// Each plan is checked and saved on its own. A clash on any day stops the series with
			// an exception before any period row is written.
			checkAndInsertOrUpdateNajave(marinaProxy, plan);
			series.add(plan);
		}
		// Period rows are written only after every plan has an id. The series is known by its
		// shared first and last day.
		for(Najave plan : series) {
			NajavePeriod period = new NajavePeriod();
			period.setIdNajave(plan.getId());
			period.setDateFrom(first.atStartOfDay());
			period.setDateTo(najave.getPeriodDateTo().atStartOfDay());
			utilsEJB.insertEntity(marinaProxy, period);
		}
	}

	/**
	 * Only these fields carry over. Times are rebuilt from uraOd and uraDo on the new day;
	 * services, e-mail and opposite-plan flags are not copied.
	 */
	private Najave copyNajaveToDay(Najave najave, LocalDate day) {
		Najave copy = new Najave();
		copy.setVrstaNajave(najave.getVrstaNajave());
		copy.setIdLastnika(najave.getIdLastnika());
		copy.setIdPlovila(najave.getIdPlovila());
		copy.setIdPrivez(najave.getIdPrivez());
		copy.setNnlocationId(najave.getNnlocationId());
		copy.setSifraDvigala(najave.getSifraDvigala());
		copy.setSifraStoritve(najave.getSifraStoritve());
		copy.setKomentar(najave.getKomentar());
		copy.setNavodilo(najave.getNavodilo());
		copy.setStatus(najave.getStatus());
		copy.setUraOd(najave.getUraOd());
		copy.setUraDo(najave.getUraDo());
		copy.setDatum(day);
		return copy;
	}

	/**
	 * The plans of the series from the given plan's day on are cancelled.
	 */
	@Override
	public void markAllPeriodicCranePlansAsDeleted(MarinaProxy marinaProxy, Long idNajave) {
		// An unknown plan, or one outside any series, leaves everything as it is.
		NajavePeriod period = getCranePlanPeriodForCranePlan(idNajave);
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.isNull(period) || Objects.isNull(najave)) {
			return;
		}
		// The series is found by its period bounds and narrowed by vessel and type. The given plan
		// and later ones are cancelled; earlier ones stay.
		List<Najave> plans = em.createQuery("SELECT N FROM Najave N WHERE N.id IN (SELECT P.idNajave FROM NajavePeriod P WHERE P.dateFrom = :dateFrom AND P.dateTo = :dateTo) "
				+ "AND N.idPlovila = :idPlovila AND N.vrstaNajave = :vrstaNajave AND N.datum >= :datum", Najave.class)
				.setParameter("dateFrom", period.getDateFrom()).setParameter("dateTo", period.getDateTo()).setParameter("idPlovila", najave.getIdPlovila())
				.setParameter("vrstaNajave", najave.getVrstaNajave()).setParameter("datum", najave.getDatum()).getResultList();
		// Each plan goes through changeStatus. Unlike cancelCranePlan, no cancellation e-mail is
		// queued.
		plans.forEach(n -> changeStatus(marinaProxy, n.getId(), CANCELED));
	}

	@Override
	public boolean isCranePlanPeriodic(Long idNajave) {
		return Objects.nonNull(getCranePlanPeriodForCranePlan(idNajave));
	}

	@Override
	public NajavePeriod getCranePlanPeriodForCranePlan(Long idNajave) {
		// A plan is periodic when it has a period row; with several rows, the lowest id is used.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM NajavePeriod P WHERE P.idNajave = :idNajave ORDER BY P.id", NajavePeriod.class)
				.setParameter("idNajave", idNajave));
	}

	@Override
	public void transferNajaveToReservationId(MarinaProxy marinaProxy, Long idRezervacFrom, Long idRezervac) {
		// The first id is the reservation the plans hang on now, as the callers pass it.
		if(Objects.isNull(idRezervacFrom) || Objects.equals(idRezervacFrom, idRezervac)) {
			// Nothing moves when there is no source or both ids are equal; a null target unlinks
			// the plans from any reservation.
			return;
		}
		for(Najave najave : getAllCranePlansByIdRezervac(idRezervacFrom)) {
			najave.setIdRezervac(idRezervac);
			updateNajave(marinaProxy, najave);
		}
	}

	/**
	 * The later of the plan's own day and its opposite plan's day.
	 */
	@Override
	public LocalDate getDatumDoFromCranePlanAndOpositeCranePlan(Long idNajave) {
		Najave najave = em.find(Najave.class, idNajave);
		if(Objects.isNull(najave)) {
			return null;
		}
		Najave opposite = getOppositeCranePlan(najave);
		// The plan's end is its end day, or else its day. The opposite plan's day wins when it is
		// later or the plan has no day; a lift on day 3 with a launch on day 10 gives day 10.
		LocalDate datumDo = Objects.nonNull(najave.getDatumKonca()) ? najave.getDatumKonca() : najave.getDatum();
		if(Objects.nonNull(opposite) && Objects.nonNull(opposite.getDatum()) && (Objects.isNull(datumDo) || opposite.getDatum().isAfter(datumDo))) {
			return opposite.getDatum();
		}
		return datumDo;
	}
}
