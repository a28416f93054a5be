/*
 * Keeps the reservation timeline's filter, which is made of three parts. A VRezervac holds the
 * first day, number of days, time unit and hours. A Nnprivez holds the location, category and
 * object. A CommonBindData holds the row count. The constructor fills missing values with
 * defaults, derives the last day and gives all three objects and the dropdown sources to the view.
 * On search the input is checked; if it is valid, the last day is derived again and a refresh
 * event goes out on the global bus.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;

/**
 * The timeline's filter. The timeline reads the filter objects held here; a search here asks the
 * timeline to read them again.
 */
public class ReservationFilterFormPresenter extends BasePresenter {

	/**
	 * Package-private defaults: 14 days for a filter that comes without a number of days, and 100
	 * as the starting row count of every CommonBindData.
	 */
	static final int DEFAULT_NUMBER_OF_DAYS = 14;
	static final int DEFAULT_NUMBER_OF_RECORDS = 100;

	/** What the filter binds besides the two filter objects: how many rows the timeline shows. */
	public static class CommonBindData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Starts at 100, so a new filter passes the row-count check. If it becomes null, every
		 * search is refused with a warning.
		 */
		private Integer numberOfRecords = DEFAULT_NUMBER_OF_RECORDS;

		public Integer getNumberOfRecords() {
			return numberOfRecords;
		}

		public void setNumberOfRecords(Integer numberOfRecords) {
			this.numberOfRecords = numberOfRecords;
		}
	}

	private final ReservationFilterFormView view;
	private final VRezervac vRezervacFilterData;
	private final Nnprivez nnprivezFilterData;
	private final CommonBindData commonBindData = new CommonBindData();

	public ReservationFilterFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ReservationFilterFormView view,
			VRezervac vRezervacFilterData, Nnprivez nnprivezFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.vRezervacFilterData = vRezervacFilterData;
		this.nnprivezFilterData = nnprivezFilterData;
		// Defaults are set before init, so the fields show them from the start.
		setDefaultValues();
		view.init(vRezervacFilterData, nnprivezFilterData, commonBindData, getDataSourceMap());
	}

	/**
	 * Each value is set only when it is missing, so a filter passed in with values keeps them.
	 */
	private void setDefaultValues() {
		if (Objects.isNull(vRezervacFilterData.getRdDateFrom())) {
			vRezervacFilterData.setRdDateFrom(getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		}
		if (Objects.isNull(vRezervacFilterData.getNumberOfDays())) {
			vRezervacFilterData.setNumberOfDays(DEFAULT_NUMBER_OF_DAYS);
		}
		if (Objects.isNull(vRezervacFilterData.getTimeUnit())) {
			vRezervacFilterData.setTimeUnit(Rezervac.TimeUnit.DAY.getCode());
		}
		// If either hour is missing, both are reset. For example, from 8 with to null becomes 0 to
		// 24, and the 8 is dropped.
		if (Objects.isNull(vRezervacFilterData.getHourFromFilter()) || Objects.isNull(vRezervacFilterData.getHourToFilter())) {
			vRezervacFilterData.setHourFromFilter(0);
			vRezervacFilterData.setHourToFilter(24);
		}
		if (Objects.isNull(nnprivezFilterData.getIdLocation())) {
			nnprivezFilterData.setIdLocation(getProxy().getLocationId());
		}
		// Derives the last day from the values just set.
		doActionOnDateFromChange();
	}

	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put(VRezervac.TIME_UNIT, new ListDataSource<>(Rezervac.TimeUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put(Nnprivez.KATEGORIJA, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(Nnpomol.class, "naziv"), Nnpomol.class));
		dataSourceMap.put(Nnprivez.OBJEKT, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(Nnobjekt.class, "opis"), Nnobjekt.class));
		return dataSourceMap;
	}

	/** The last day shown follows the first day and the number of days. */
	public void doActionOnDateFromChange() {
		if (isRezervacFilterInputValid()) {
			vRezervacFilterData.setRdDateTo(Utils.addDaysToCurrentDateAndReturnNewDate(vRezervacFilterData.getRdDateFrom(),
					vRezervacFilterData.getNumberOfDays()));
		}
	}

	/**
	 * Needs a first day, a number of days above zero and a row count; the time unit and hours are
	 * not checked. A number of days of 0 or below fails.
	 */
	public boolean isRezervacFilterInputValid() {
		return Objects.nonNull(vRezervacFilterData.getRdDateFrom()) && Objects.nonNull(vRezervacFilterData.getNumberOfDays())
				&& vRezervacFilterData.getNumberOfDays() > 0 && Objects.nonNull(commonBindData.getNumberOfRecords());
	}

	@Subscribe
	public void handleEvent(ButtonSearchClickedEvent event) {
		// The warning is shown and no refresh is posted, so the timeline keeps its earlier result.
		if (!isRezervacFilterInputValid()) {
			view.showWarning(getProxy().getTranslation("VALUE_MUST_BE_INSERTED"));
			return;
		}
		// The last day is derived again because the first day or number of days may have changed
		// since it was last set.
		doActionOnDateFromChange();
		// The event carries no data, so whatever handles it has to read the filter objects through
		// the getters below.
		getGlobalEventBus().post(new ReservationEvents.RefreshReservationViewEvent());
	}

	public ReservationFilterFormView getView() {
		return view;
	}

	public VRezervac getvRezervacFilterData() {
		return vRezervacFilterData;
	}

	public Nnprivez getNnprivezFilterData() {
		return nnprivezFilterData;
	}

	public CommonBindData getCommonBindData() {
		return commonBindData;
	}
}
