/*
 * Runs a statement-of-accounts search screen. At construction it fills any unset filter fields
 * with defaults taken from settings and the session. It then has the view build the filter fields,
 * a main record table and a detail table, and runs a first search. Search clicks, selection
 * changes, arrow keys and owner picks reach the @Subscribe methods through the EventBus. The
 * filter object is shared with the main table presenter, so whatever is set on it here decides
 * what the next search loads. Selecting a main row rewrites the detail filter and reloads the
 * detail table, and footer totals are recomputed after a search only when an owner is known.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.InvoiceEvents;
import si.galsavo.mmweb.events.main.KeyboardEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;
import si.galsavo.webcommon.events.base.TableSelectionChangedEvent;
import si.galsavo.webcommon.events.base.WindowResizedEvent;

public class SaldkontSearchPresenter extends BasePresenter{
	
	public static final String OWNERID_ID = "OWNERID_ID";
	
	
	private SaldkontSearchView view;
	private SaldkontTablePresenter saldkontTablePresenter;
	private SaldkontZapTablePresenter saldkontZapTablePresenter;
	/**
	 * Filter supplied by the caller and handed to both the view and the main table presenter. It
	 * is mutated here for defaults and before every search.
	 */
	private VSaldkont saldkontFilterData;
	/**
	 * Filter for the detail table. Its two id fields are rewritten on each main-row selection, so
	 * the detail table follows the selected row.
	 */
	private VSaldkontZap saldkontZapFilterData;
	/**
	 * Main-table row currently selected, or null. Arrow-key navigation starts from it, and each
	 * new search clears it.
	 */
	private VSaldkont selectedSaldkont;
	
	public SaldkontSearchPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, 
			SaldkontSearchView view, VSaldkont saldkontFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.saldkontFilterData = saldkontFilterData;
		// The detail filter must exist before init runs, because addSaldkontZapTable passes it to
		// the view there.
		this.saldkontZapFilterData = getSaldkontZapFilterData();
		init();
	}
	

	private VSaldkontZap getSaldkontZapFilterData() {
		VSaldkontZap saldkontZapFilterData = new VSaldkontZap();
		// A new detail filter starts on the invoice property set with all results requested.
		// Selection later switches the property set through the view.
		saldkontZapFilterData.setTablePropertySetId("PROPERTY_SET_ID_INVOICE");
		saldkontZapFilterData.setShowAllResults(true);
		return saldkontZapFilterData;
	}

	private void init() {
		view.setViewCaption(getViewCaption());
		// Defaults are filled before view.init, so the view receives the completed filter and the
		// first search in addOrRemoveComponents uses it.
		setDefaultFilterValues();
		view.init(saldkontFilterData, getDataSourceMap());
		addOrRemoveComponents();
	}
	
	public String getViewCaption() {
		// With an owner whose name is "X", the caption becomes "<translated title> - X". With no
		// owner found, or a blank name, only the translated title is returned.
		String caption = getProxy().getTranslation("STATEMENTS_OF_ACCOUNTS");
		Kupci owner = getEjbProxy().getUtils().findEntity(Kupci.class, saldkontFilterData.getSaldkontIdKupca());
		if(Objects.nonNull(owner) && StringUtils.isNotBlank(owner.getName())) {
			caption += " - " + owner.getName(); 
		}
		return caption;
	}
	
	private void setDefaultFilterValues() {
		// Each default below applies only while its field is still unset, so values the caller
		// passed in are kept. The document type defaults to issued only for the marina master with
		// an unknown owner.
		if(getProxy().isMarinaMaster() && saldkontFilterData.isOwnerUnknown() && StringUtils.isBlank(saldkontFilterData.getSaldkontSdkRnTip())) {
			saldkontFilterData.setSaldkontSdkRnTip(SdkRnTipType.ISSUED.getCode());
		}
		// The from-date gets today's database date only when no to-date was given and the filter
		// asks for a default from-date.
		if(getProxy().isMarinaMaster() && Objects.isNull(saldkontFilterData.getSaldkontDatumDo()) && saldkontFilterData.isShowDefaultDatumOd()) {
			saldkontFilterData.setSaldkontDatumOd(getEjbProxy().getUtils().getCurrentDBLocalDate());
		}
		if(getProxy().isMarinaMaster() && Objects.isNull(saldkontFilterData.getSaldkontDatumDo()) && saldkontFilterData.isShowDefaultDatumDo()) {
			// The to-date is the database date plus a setting. For example, an offset of 30 gives
			// a to-date 30 days after today.
			Long offset = getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.SALDKONT_DATE_TO_OFFSET);
			saldkontFilterData.setSaldkontDatumDo(getEjbProxy().getUtils().getCurrentDBLocalDate().plusDays(offset));
		}
		if(Objects.isNull(saldkontFilterData.getSaldkontBlagajna()) && getEjbProxy().getSettings()
				.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_REGISTER_NUMBER_FILTER_FOR_SOA)) {
			saldkontFilterData.setSaldkontBlagajna(StringUtils.getStringFromInteger(getProxy().getCashRegisterNumber()));
		}
		if(Objects.isNull(saldkontFilterData.getExcludeDeposits())) {
			saldkontFilterData.setExcludeDeposits(getEjbProxy().getSettings()
					.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_STATEMENTS_OF_ACCOUNTS, false));
		}
		if(Objects.isNull(saldkontFilterData.getSaldkontNnlocationId()) && getEjbProxy().getSettings().isMarinaLocationsModule(false)) {
			saldkontFilterData.setSaldkontNnlocationId(getProxy().getLocationId());
		}
		// The default sort is idSaldkontEdit, then saldkontDatum, both flagged false. A
		// LinkedHashMap keeps that insertion order.
		if(Objects.isNull(saldkontFilterData.getPropertiesSortStates())) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idSaldkontEdit", false);
			defaultPropSortStates.put("saldkontDatum", false);
			saldkontFilterData.setPropertiesSortStates(defaultPropSortStates);
		}
		// Unlike the defaults above, this is always overwritten: it holds the edit record id for
		// the filter's saldkont id, or null when there is none.
		saldkontFilterData.setIdSaldkontEdit(getIdSaldkontEditForSaldkont());
		saldkontFilterData.setShowEditInvoices(true);
	}


	/**
	 * Each choice list is keyed by the filter property it serves. The vessel list uses the owner
	 * id held by the filter at construction time and is not rebuilt later.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put("saldkontNnlocationId", new ListDataSource<Nnlocation>(getEjbProxy().getLocation().getActiveLocationsForUser(getProxy().getNuser()), Nnlocation.class));
		dataSourceMap.put("saldkontSdkRnTip", new ListDataSource<NameValueData>(SdkRnTipType.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("saldkontSdkRnPl", new ListDataSource<NameValueData>(SdkRnPlType.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("kupciVrsta", new ListDataSource<Nnvrskup>(getEjbProxy().getOwnerType().getAllActiveOwnerMainTypes(), Nnvrskup.class));
		dataSourceMap.put("idPlovilaFilter", new ListDataSource<Plovila>(getEjbProxy().getPlovila().getAllActiveVesselsForOwner(saldkontFilterData.getSaldkontIdKupca()), Plovila.class));
		dataSourceMap.put("nknjizba", new ListDataSource<Nknjizba>(getEjbProxy().getSifranti().getAllEntries(Nknjizba.class, "slo"), Nknjizba.class));
		return dataSourceMap;
	}
	
	
	/**
	 * The order matters: fields and buttons come first, then the table layout, and the main table
	 * searches before the detail table exists. The null checks on saldkontZapTablePresenter cover
	 * that gap.
	 */
	private void addOrRemoveComponents() {
		addFilterFields();
		view.addFilterButtons();
		view.addTableLayout();
		addSaldkontTableAndPerformSearch();
		addSaldkontZapTable();
	}
	
	/**
	 * Which fields appear depends on the locations module, the marina-master role and whether the
	 * owner is known. An unknown owner gets owner lookup fields; a known owner gets owner id and
	 * vessel fields. The saldkont id field appears only when the filter already carries that id.
	 */
	private void addFilterFields() {
		if(getEjbProxy().getSettings().isMarinaLocationsModule(false)) {
			view.addNnlocationIdField(getProxy().doesUserHaveRight(RightsPravica.SWITCH_LOCATION));
		}
		if(getProxy().isMarinaMaster()) {
			view.addSdkRnTipField();
			view.addSdkRnPlField();
		}
		view.addDatumOdField();
		view.addDatumDoField();
		view.addNRacunaField();
		if(getProxy().isMarinaMaster()) {
			view.addNlistineField();
			if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_REGISTER_NUMBER_FILTER_FOR_SOA)) {
				view.addBlagajnaField();
			}
			view.addOutstandingField();
		}
		view.addZaPlaciloField();
		view.addKomentarField();
		if(getProxy().isMarinaMaster()) {
			if(saldkontFilterData.isOwnerUnknown()) {
				view.addPlovilaImeField();
				view.addOwnerFilterField();
				view.addIdKupcaField();
				view.addKupciNKkField();
				view.addKupciIntCodeField();
				view.addKupciVrstaField();
			} else {
				view.addIdKupcaField();
				view.addIdPlovilaField();
			}
			view.addNknjizbaField();
			view.addShowOpenDocumentsField();
			if(saldkontFilterData.isOwnerUnknown() && 
				Utils.getPrimitiveFromBoolean(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_DD_AND_CC_OPTION_IN_SOA))) {
				view.addFilterCustomersWithCcField();
				view.addFilterCustomersWithDdField();
			}
		}
		if(Objects.nonNull(saldkontFilterData.getSaldkontIdSaldkont())) {
			view.addIdSaldkontField();
		}
	}
	
	private void addSaldkontTableAndPerformSearch() {
		saldkontTablePresenter = view.addSaldkontTable(getProxy(), saldkontFilterData);
		// The footer shows only when the owner is known, matching the early return in
		// refreshFooterValues.
		view.setSaldkontTableFooterVisible(!saldkontFilterData.isOwnerUnknown());
		saldkontTablePresenter.goToFirstPageAndSearch();
		refreshFooterValues();
	}
	
	/**
	 * Sums outstanding, invoice and payment amounts over the table presenter's full result list.
	 * It formats each with the session locale and passes them under the keys outstanding,
	 * invoiceAmount and payedAmount.
	 */
	private void refreshFooterValues() {
		if(saldkontFilterData.isOwnerUnknown()) {
			return;
		}
		List<VSaldkont> saldkontList = saldkontTablePresenter.getAllResultList();
		BigDecimal totalOutstanding = CommonUtils.getTotalOutstandingAmountFromSaldkontList(saldkontList);
		BigDecimal totalInvoices = CommonUtils.getTotalInvoiceAmountFromSaldkontList(saldkontList);
		BigDecimal totalPayments = CommonUtils.getTotalPaymentAmountFromSaldkontList(saldkontList);
		
		Map<String, String> footerValues = new HashMap<>();
		footerValues.put("outstanding", FormatUtils.formatNumberByLocale(totalOutstanding, getProxy().getLocale()));
		footerValues.put("invoiceAmount", FormatUtils.formatNumberByLocale(totalInvoices, getProxy().getLocale()));
		footerValues.put("payedAmount", FormatUtils.formatNumberByLocale(totalPayments, getProxy().getLocale()));
		view.setTableFooterValues(footerValues);
	}
	
	private void addSaldkontZapTable() {
		saldkontZapTablePresenter = view.addSaldkontZapTable(getProxy(), saldkontZapFilterData);
	}
	
	@Subscribe
	public void handleButtonSearchClickedEvent(ButtonSearchClickedEvent event) {
		performSaldkontSearch();	
	}
	
	@Subscribe
	public void handleEvent(InvoiceEvents.SearchByNRacunaEvent event) {
		// A document-number search sets nRacunaSearch to true on the shared filter; the plain
		// search button sets it to false.
		performSaldkontSearch(true);
	}
	
	public void performSaldkontSearch() {
		performSaldkontSearch(false);
	}
	
	/**
	 * The flag is set on the shared filter before searching, and the old selection is cleared so
	 * arrow keys do not start from a row that may be gone. The search resets to the first page,
	 * then column visibility, footer visibility and totals are refreshed from the new results.
	 */
	public void performSaldkontSearch(boolean documentNumberSearch) {
		saldkontFilterData.setnRacunaSearch(documentNumberSearch);
		unselectSelectedSaldkont();
		saldkontTablePresenter.goToFirstPageAndSearch();
		saldkontTablePresenter.setColumnsVisibility();
		view.setSaldkontTableFooterVisible(!saldkontFilterData.isOwnerUnknown());
		refreshFooterValues();
		view.showResultsOnSearch();
	}
	
	private void unselectSelectedSaldkont() {
		if(Objects.nonNull(selectedSaldkont)) {
			view.unselectSaldkont(selectedSaldkont.getSaldkontIdSaldkont());
			selectedSaldkont = null;
		}
	}
	
	public void performSaldkontZapSearch() {
		if(Objects.nonNull(saldkontZapTablePresenter)) {
			saldkontZapTablePresenter.goToFirstPageAndSearch();
		}
	}
	
	@Subscribe
	public void handleButtonClearClickedEvent(ButtonClearClickedEvent event) {
		// clear filter values
		view.clearAllFormFields();
	}
	
	@Subscribe
	public void handleEvent(TableSelectionChangedEvent event) {
		// Main-table selections are recognised by the event's target class. A null selected bean
		// sets selectedSaldkont to null, and the detail table is left unchanged.
		if(Objects.nonNull(event.getTargetClass()) && event.getTargetClass().isAssignableFrom(VSaldkont.class)) {
			selectedSaldkont = (VSaldkont) event.getSelectedBean();
			doActionOnSaldkontSelected(selectedSaldkont);
		}
		// Owner picks from the owner search dialog are recognised by the class of the selected
		// bean.
		if(Objects.nonNull(event.getSelectedBean()) && event.getSelectedBean().getClass().isAssignableFrom(Kupci.class)) {
			Kupci owner = (Kupci) event.getSelectedBean();
			doActionOnOwnerSelect(owner.getId());
		}
	}
	
	/** A right click on a record opens its options, as the accounts manager's rows do. */
	@Subscribe
	public void handleEvent(TableRightClickEvent event) {
		if(event.getSelectedBean() instanceof VSaldkont) {
			view.showSaldkontClickOptionsView(saldkontFilterData, (VSaldkont) event.getSelectedBean());
		}
	}
	
	private void doActionOnSaldkontSelected(VSaldkont saldkont) {
		if(Objects.isNull(saldkont)) {
			return;
		}
		updateSaldkontZapTableBasedOnSelectedSaldkont(saldkont);
	}
	
	private void updateSaldkontZapTableBasedOnSelectedSaldkont(VSaldkont saldkont) {
		// Invoice rows that are not zero-amount reversals filter the detail table by idSaldkont,
		// using the invoice set only if the row also counts as a payment. All other rows filter by
		// idPlSaldkont with the invoice set. The other id is cleared each time, so only one
		// applies.
		if(saldkont.isInvoiceBasedOnTypeAndAmount() && !saldkont.isDocumentReversalWithZeroAmount()) {
			view.updateSaldkontZapTablePropertySetId(saldkont.isPaymentBasedOnTypeAndAmount() 
					? "PROPERTY_SET_ID_INVOICE" : "PROPERTY_SET_ID_PAYMENT");
			saldkontZapFilterData.setIdSaldkont(saldkont.getSaldkontIdSaldkont());
			saldkontZapFilterData.setIdPlSaldkont(null);
		} else {
			view.updateSaldkontZapTablePropertySetId("PROPERTY_SET_ID_INVOICE");
			saldkontZapFilterData.setIdSaldkont(null);
			saldkontZapFilterData.setIdPlSaldkont(saldkont.getSaldkontIdSaldkont());
		}
		if(Objects.nonNull(saldkontZapTablePresenter)) {
			saldkontZapTablePresenter.goToFirstPageAndSearch();
		}
	}
	
	@Subscribe
	public void handleEvent(KeyboardEvents.ArrowDownEvent event) {
		// This only asks the view to select a row; selectedSaldkont is not set here.
		VSaldkont nextSaldkont = getNextSaldkont();
		if(Objects.nonNull(nextSaldkont)) {
			view.selectSaldkont(nextSaldkont.getSaldkontIdSaldkont());
		}
	}
	
	/**
	 * Wraps around the last result list. With nothing selected it returns the first row, and after
	 * the last row it goes back to the first. For example, with 3 rows and index 2 selected, it
	 * returns index 0.
	 */
	private VSaldkont getNextSaldkont() {
		if(Objects.isNull(selectedSaldkont)) {
			if(Utils.isNullOrEmpty(saldkontTablePresenter.getLastResultList())) {
				return null;
			} else {
				return saldkontTablePresenter.getLastResultList().get(0);
			}
		} else {
			int indexOfSelectedSaldkont = saldkontTablePresenter.getLastResultList().indexOf(selectedSaldkont);
			if(indexOfSelectedSaldkont < saldkontTablePresenter.getLastResultList().size() -1) {
				return saldkontTablePresenter.getLastResultList().get(indexOfSelectedSaldkont + 1);
			} else {
				return saldkontTablePresenter.getLastResultList().get(0);
			}
		}
	}
	
	@Subscribe
	public void handleEvent(KeyboardEvents.ArrowUpEvent event) {
		VSaldkont previousSaldkont = getPreviousSaldkont();
		if(Objects.nonNull(previousSaldkont)) {
			view.selectSaldkont(previousSaldkont.getSaldkontIdSaldkont());
		}
	}
	
	/**
	 * Mirrors getNextSaldkont. With nothing selected it returns the last row, and from index 0 it
	 * wraps to the last. For example, with 3 rows and index 0 selected, it returns index 2.
	 */
	private VSaldkont getPreviousSaldkont() {
		if(Objects.isNull(selectedSaldkont)) {
			if(Utils.isNullOrEmpty(saldkontTablePresenter.getLastResultList())) {
				return null;
			} else {
				return saldkontTablePresenter.getLastResultList().get(saldkontTablePresenter.getLastResultList().size()-1);
			}
		} else {
			int indexOfSelectedSaldkont = saldkontTablePresenter.getLastResultList().indexOf(selectedSaldkont);
			if(indexOfSelectedSaldkont > 0) {
				return saldkontTablePresenter.getLastResultList().get(indexOfSelectedSaldkont - 1);
			} else {
				return saldkontTablePresenter.getLastResultList().get(saldkontTablePresenter.getLastResultList().size()-1);
			}
		}
	}
	
	private Long getIdSaldkontEditForSaldkont() {
		SaldkontEdit edit = getEjbProxy().getSaldkontEdit().getSaldkontEditForSaldkont(saldkontFilterData.getSaldkontIdSaldkont());
		if(Objects.nonNull(edit)) {
			return edit.getIdSaldkontEdit();
		}
		return null;
	}
	
	@Subscribe
	public void handleEvent(WindowResizedEvent event) {
		// A window resize returns keyboard focus to the view.
		view.focusView();
	}
	
	
	public VSaldkont getSaldkontFilterData() {
		return saldkontFilterData;
	}
	
		
	public SaldkontTablePresenter getSaldkontTablePresenter() {
		return saldkontTablePresenter;
	}


	public SaldkontSearchView getSaldkontSearchView() {
		return view;
	}
	
	@Subscribe
	public void handleEvent(OwnerEvents.ShowOwnerSearchViewEvent event) {
		// The owner search dialog opens with an empty Kupci as its filter.
		view.showOwnerSearchView(new Kupci());
	}
	
	private void doActionOnOwnerSelect(Long id) {
		// Closes the dialog and copies the picked owner id into the owner field before searching.
		// performSaldkontSearch then sets footer visibility again from the filter's owner state.
		view.closeOwnerSearchView();
		view.setIdKupcaFieldValue(id.toString());
		view.setSaldkontTableFooterVisible(true);
		if(Objects.nonNull(id)) {
			performSaldkontSearch();
		}
	}


}
