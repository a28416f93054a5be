/*
 * Runs the SMS search window. The constructor fills default filter values on the VSms filter
 * object, builds the form with its dropdown sources, and adds the owner filters only when no owner
 * is fixed. It then sets location-field visibility from the locations-module setting and creates a
 * result-table presenter that receives the same VSms instance before running the first search. The
 * search button always reruns the query from the first page. On the PC version, edits to selected
 * fields and the clear button rerun it too.
 */
package si.galsavo.mmweb.views.sms;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnsmsStatus;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.SmsTemplate;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

public class SmsSearchPresenter extends BasePresenter {
	
	/**
	 * Changes to these fields rerun the search at once on the PC version; other fields, such as
	 * receiver and content, wait for the search button.
	 */
	private static final String[] IMMEDIATE_CHANGE_PROPERTY_IDS = new String[] { "dateCreatedFrom", "dateCreatedTo",
			"status", "kupciManager", "kupciVrsta" };

	private SmsSearchView view;
	private SmsTablePresenter smsTablePresenter;
	private VSms smsFilterData;
	/**
	 * False during init, so field events raised while the form is built and defaulted do not start
	 * searches before the table presenter exists.
	 */
	private boolean viewInitialized;
	
	public SmsSearchPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy,
			SmsSearchView view, Class<?> callerClass, VSms smsFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.smsFilterData = smsFilterData;
		
		init(callerClass);
		viewInitialized = true;
	}
	
	private void init(Class<?> callerClass) {
		view.setViewCaption(getViewCaption());
		setDefaultFilterValues();
		view.init(smsFilterData, getDataSourceMap());
		// The kupciManager and kupciVrsta fields exist only on this path, which is why the view
		// null-checks them when clearing.
		if (!smsFilterData.isOwnerKnown()) {
			addOwnerFilters();
		}
		setFieldsVisible();
		
		// The table is created after defaults and form binding, so its first search sees the
		// default manager and the excluded DELETED status.
		smsTablePresenter = view.addSmsTable(getProxy(), callerClass, smsFilterData);
		smsTablePresenter.goToFirstPageAndSearch();
	}
	
	public String getViewCaption(){
		return getProxy().getTranslation("SMS");
	}

	private void setDefaultFilterValues() {	
		// The manager filter is preset to the logged-in user only when it is blank, the user is a
		// marina master, no owner is fixed and the FILTER_OWNER_MANAGER_BY_LOGGED_IN_USER setting
		// is on.
		if(StringUtils.isBlank(smsFilterData.getKupciManager())
				&& getProxy().isMarinaMaster()
				&& !smsFilterData.isOwnerKnown()
				&& getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(getMarinaProxy(), 
						SNastavitveNaziv.FILTER_OWNER_MANAGER_BY_LOGGED_IN_USER, false)){
			smsFilterData.setKupciManager(this.getProxy().getNuser().getNuser());
		}
		// When the caller set no exclusion list, messages with DELETED status are hidden; a list
		// the caller supplied is kept as is.
		if(Objects.isNull(smsFilterData.getExcludeStatusList())) {
			smsFilterData.setExcludeStatusList(Arrays.asList(NnsmsStatus.SmsStatus.DELETED.getCode()));
		}
	}
	
	private void setFieldsVisible() {
		// The location field is created in any case and only hidden when the locations module is
		// off.
		view.setNnlocationIdVisible(getEjbProxy().getSettings().isMarinaLocationsModule(false));
	}
	
	public Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<String, ListDataSource<?>>();
		dataSourceMap.put("nnlocationId", new ListDataSource<Nnlocation>(getEjbProxy().getLocation()
															.getActiveLocationsForUser(getProxy().getNuser()), Nnlocation.class));
		dataSourceMap.put("status", new ListDataSource<NnsmsStatus>(getSmsStatusList(), NnsmsStatus.class));
		dataSourceMap.put("idSmsTemplate", new ListDataSource<SmsTemplate>(
				getEjbProxy().getSifranti().getAllActiveEntriesOrdered(SmsTemplate.class, "act", "name"), SmsTemplate.class));
		dataSourceMap.put("kupciManager", new ListDataSource<Nuser>(getProxy().getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(Nuser.class, "akt", YesNoKey.YES.engVal(), "user", true),
				Nuser.class));
		dataSourceMap.put("kupciVrsta",
				new ListDataSource<Nnvrskup>(getProxy().getEjbProxy().getSifranti().getAllActiveEntriesOrdered(
						Nnvrskup.class, "active", YesNoKey.YES.engVal(), "opis", true), Nnvrskup.class));
		return dataSourceMap;
	}
	
	private List<NnsmsStatus> getSmsStatusList(){
		List<NnsmsStatus> smsStatusList = getProxy().getEjbProxy().getSifranti().getAllActiveEntriesOrdered(NnsmsStatus.class, "akt", 
				YesNoKey.YES.engVal(), false, "opis", true);
		// Deleted statuses are taken out of the status dropdown, which keeps it in line with the
		// default exclusion of deleted messages.
		smsStatusList.removeIf(s -> {
			return s.getSmsStatus().isDeleted();
		});
		return smsStatusList;
	}

	private void addOwnerFilters() {
		view.addKupciManagerFilter();
		view.addKupciVrstaFilter();
	}
	
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event) {
		if(!viewInitialized) {
			return;
		}
		// For example, changing dateCreatedFrom on the PC version searches again from page one,
		// while the same change elsewhere waits for the search button.
		if(getProxy().isPcVersion() && StringUtils.doesArrayContainString(event.getPropertyID(), IMMEDIATE_CHANGE_PROPERTY_IDS)) {
			smsTablePresenter.goToFirstPageAndSearch();
		}
	}

	@Subscribe
	public void handleEvent(ButtonSearchClickedEvent event) {
		// The search button reruns the search on every version, unlike field changes and clear.
		smsTablePresenter.goToFirstPageAndSearch();
		view.showResultsOnSearch();
	}

	@Subscribe
	public void handleEvent(ButtonClearClickedEvent event) {
		// Fields are cleared first, so on the PC version the following search runs with the
		// emptied filter.
		view.clearAllFormFields();
		
		if(getProxy().isPcVersion()) {
			smsTablePresenter.goToFirstPageAndSearch();
		}
	}
	
	public SmsTablePresenter getSmsTablePresenter() {
		return smsTablePresenter;
	}
	
	public VSms getSmsFilterData() {
		return smsFilterData;
	}
}
