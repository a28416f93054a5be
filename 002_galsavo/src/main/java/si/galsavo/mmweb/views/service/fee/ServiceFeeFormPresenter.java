/*
 * Runs the insert-or-edit form for a service fee. The constructor records whether the entity is
 * new and fills the view with a caption, defaults, dropdown sources and two detail tables, and
 * only then lets field-change events act. Picking a service code or material group in a detail
 * field looks it up in cached lists and adds it to the fee's collection, and a delete-column click
 * takes it out again; each change redraws the matching table. Confirm saves through the EJB proxy,
 * closes the view and posts a success event on the global bus, while a CheckException becomes a
 * warning and leaves the form open.
 */
package si.galsavo.mmweb.views.service.fee;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.SGrupe;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ServiceFeeEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ColumnDeleteButtonClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

public class ServiceFeeFormPresenter extends BasePresenter {
	
	private ServiceFeeFormView view;
	private ServiceFee serviceFee;
	/**
	 * Set once from isNewEntry at construction; it picks the caption wording, whether defaults are
	 * applied, and whether the id is cleared before saving.
	 */
	private boolean insertOperation;
	/**
	 * Stays false while init runs, so value-change events fired while view.init fills the bound
	 * fields are ignored, and set true only after init returns.
	 */
	private boolean viewInitialized;
	/**
	 * Filled by getDataSourceMap during init and searched by getSelectedServiceCode, so lookups
	 * depend on init having run first.
	 */
	private List<MNnstomar> serviceCodes;
	private List<SGrupe> materialGroups;
	
	public ServiceFeeFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy,
			ServiceFeeFormView view, ServiceFee serviceFee) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.serviceFee = serviceFee;
		insertOperation = serviceFee.isNewEntry();
		
		// setDefaultValues runs before view.init so the form binds the defaulted percentage, and
		// getDataSourceMap fills the two cached lists before any selection can be looked up.
		init();
		viewInitialized = true;
	}
	
	private void init(){
		view.setViewCaption(getViewCaption());
		setDefaultValues();
		view.init(serviceFee, getDataSourceMap());
		updateTableData();
		updateSGrupeTable();
		setRequiredFields();
	}
	
	private String getViewCaption() {
		// For an insert the caption is the SERVICE_FEE translation, then " - ", then the INSERT_V
		// translation; for an edit the last part is EDIT_V.
		String caption = getProxy().getTranslation("SERVICE_FEE") + " - ";
		if (insertOperation) {
			caption += getProxy().getTranslation("INSERT_V");
		} else {
			caption += getProxy().getTranslation("EDIT_V");
		}
		return caption;
	}
	
	private void setDefaultValues(){
		// Defaults apply only to new entries; an edited fee keeps its stored percentage even when
		// it is null.
		if(!insertOperation){
			return;
		}
		if (Objects.isNull(serviceFee.getServicePercentage())) {
			serviceFee.setServicePercentage(BigDecimal.ZERO);
		}
	}
	
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		
		// The "serviceCode" dropdown and the "serviceCodeDetail" dropdown use different queries,
		// and only the detail list is kept for the selection lookup.
		dataSourceMap.put("serviceCode", new ListDataSource<>(getEjbProxy().getServiceCode().getAllActiveServiceCodes(), 
																MNnstomar.class));
		serviceCodes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(MNnstomar.class, "akt", YesNoKey.YES.engVal(), 
																"opis");
		dataSourceMap.put("serviceCodeDetail", new ListDataSource<>(serviceCodes, MNnstomar.class));
		
		// Material groups are all entries ordered by naziv, with no active filter, and the list is
		// kept for getSelectedMaterialGroup.
		materialGroups = getEjbProxy().getSifranti().getAllEntries(SGrupe.class, "naziv");
		dataSourceMap.put("materialGroupDetail", new ListDataSource<>(materialGroups, SGrupe.class));
		return dataSourceMap;
	}
	
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event) {
		if(!viewInitialized){
			return;
		}
		// The two property checks are independent; ids other than these two are ignored.
		if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "serviceCodeDetail")){
			doActionOnServiceCodeFieldValueChange();
		}
		
		if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "materialGroupDetail")){
			doActionOnMaterialGroupFieldValueChange();
		}
	}
	
	private void doActionOnServiceCodeFieldValueChange() {
		MNnstomar selectedServiceCode = getSelectedServiceCode();
		
		// When no cached code matches the selected value, the collection and the table stay
		// unchanged.
		if (Objects.nonNull(selectedServiceCode)) {
			serviceFee.getServiceCodes().add(selectedServiceCode);
			updateTableData();
		}
	}
	
	private MNnstomar getSelectedServiceCode() {
		return serviceCodes.stream()
				.filter(s -> StringUtils.areTrimmedStrEql(s.getSifra(), serviceFee.getServiceCodeDetail()))
				.findFirst().orElse(null);
	}
	
	private void doActionOnMaterialGroupFieldValueChange() {
		SGrupe selectedMaterialGroup = getSelectedMaterialGroup();
		
		if (Objects.nonNull(selectedMaterialGroup)) {
			serviceFee.getMaterialGroups().add(selectedMaterialGroup);
			updateSGrupeTable();
		}
	}
	
	private SGrupe getSelectedMaterialGroup() {
		return materialGroups.stream()
				.filter(s -> StringUtils.areTrimmedStrEql(s.getIdGrupa(), serviceFee.getMaterialGroupDetail()))
				.findFirst().orElse(null);
	}
	
	@Subscribe
	public void handleEvent(ColumnDeleteButtonClickedEvent event){
		// A null bean is ignored, and so is a bean of any other class; each matching type removes
		// from its own collection and redraws only its own table.
		if(Objects.nonNull(event.getBean()) && event.getBean().getClass().isAssignableFrom(MNnstomar.class)){
			removeServiceCode((MNnstomar) event.getBean());
		}
		if(Objects.nonNull(event.getBean()) && event.getBean().getClass().isAssignableFrom(SGrupe.class)){
			removeMaterialGroup((SGrupe) event.getBean());
		}
	}
	
	private void removeServiceCode(MNnstomar serviceCode) {
		// Removal depends on the collection finding an equal MNnstomar, and then the table is
		// redrawn from the collection.
		serviceFee.getServiceCodes().remove(serviceCode);
		updateTableData();
	}
	
	private void removeMaterialGroup(SGrupe grupa) {
		serviceFee.getMaterialGroups().remove(grupa);
		updateSGrupeTable();
	}

	private void updateTableData() {
		view.updateDetailTable(serviceFee.getServiceCodes());
	}

	private void updateSGrupeTable() {
		view.updateSGrupeTable(serviceFee.getMaterialGroups());
	}
	
	private void setRequiredFields() {
		view.setDescriptionFieldInputRequired();
	}
	
	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();		
	}
	
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		doActionOnButtonConfirmClick();
	}
	
	private void doActionOnButtonConfirmClick() {
		// A CheckException from the save aborts before the notification, close and event, so the
		// user sees the warning and can correct the form.
		try {
			tryToCheckAndInsertOrUpdateServiceFee();
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		}
	}
	
	private void tryToCheckAndInsertOrUpdateServiceFee() throws CheckException {
		if (insertOperation) {
			// Clearing the id on a new entry makes the save call treat the fee as a new record.
			serviceFee.setIdServiceFee(null);
		}
		// Notification, close and the success event follow the save, so they only happen when it
		// returns without throwing.
		getEjbProxy().getServiceFee().insertOrUpdateServiceFee(getMarinaProxy(), serviceFee);
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		view.closeView();
		// The event carries the same serviceFee instance that the form edited.
		getGlobalEventBus().post(new ServiceFeeEvents.ServiceFeeWriteToDBSuccessEvent().setEntity(serviceFee));
	}	
}
