/*
 * Shows an editable mobile form for one berth bean. init binds the bean into a form and creates
 * one component per property id through a field creator, then stacks them in a vertical group with
 * a button that opens the sublease manager. After init, the presenter adjusts fields by property
 * id: captions, visibility, required marking, enabled state and values. It can also swap a field
 * for a dual-measure component inside the same group. Every setter that touches the form or group
 * requires init to have run, since both are null until then.
 */
package si.galsavo.mmwebmobile.views.nnprivez;

import com.google.common.eventbus.EventBus;
import com.vaadin.addon.touchkit.ui.VerticalComponentGroup;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Component;
import com.vaadin.ui.Field;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.uiutils.common.WebCommonUtils;
import si.galsavo.mmweb.views.nnprivez.BerthFormView;
import si.galsavo.mmwebmobile.views.base.BaseViewNavigationImplMobile;
import si.galsavo.webcommon.uiutils.button.TableButton;
import si.galsavo.webmobilecommon.uiutils.common.BasicSwitch;
import si.galsavo.webmobilecommon.uiutils.common.CommonButtonsLayoutMobile;
import si.galsavo.webmobilecommon.uiutils.common.FieldCreatorMobile;

public class BerthFormViewImplMobile extends BaseViewNavigationImplMobile implements BerthFormView {

	/**
	 * Bound to the bean passed to init; every by-id setter below looks fields up here.
	 */
	private BeanFieldGroup<Nnprivez> nnprivezForm;
	private FieldCreatorMobile<Nnprivez> nnprivezFieldCreator;
	
	private TableButton berthSubleasesButton;
	
	/**
	 * Field initializers run after the superclass constructor returns and before the constructor
	 * body, so the bus and locale getters are called once the super call has completed.
	 */
	private CommonButtonsLayoutMobile commonButtonsLayout = new CommonButtonsLayoutMobile(getPresenterEventBus(), getProxy().getLocale());
	
	private VerticalComponentGroup contentGroup;
	
	public BerthFormViewImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		super(presenterEventBus, proxy);
		
		setRightComponent(commonButtonsLayout);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(Nnprivez nnprivez, Map<String, ListDataSource<?>> dataSourceMap) {
		// The form and field creator must exist first, because initLayout builds every component
		// through the creator.
		initFormsAndFieldCreators(nnprivez, dataSourceMap);
		initLayout();
	}
	
	private void initFormsAndFieldCreators(Nnprivez nnprivez, Map<String, ListDataSource<?>> dataSourceMap) {
		nnprivezForm = getProxy().getWebUtilityManager().createFormForBean(Nnprivez.class, nnprivez);
		// The creator gets the same form, so the property ids used in initLayout are the same ids
		// the setters pass to nnprivezForm.getField.
		nnprivezFieldCreator = new FieldCreatorMobile<>(Nnprivez.class, nnprivezForm, dataSourceMap, getPresenterEventBus(), nnprivez,
				getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout() {
		contentGroup = new VerticalComponentGroup();
		// The group spans the full layout width so the stacked fields fill the screen.
		contentGroup.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		Component kategorijaField = nnprivezFieldCreator.createComponentByPropertyID("kategorija");
		Component objektField = nnprivezFieldCreator.createComponentByPropertyID("objekt");
		Component nPrivezaField = nnprivezFieldCreator.createComponentByPropertyID("NPriveza");
		Component pedestalField = nnprivezFieldCreator.createComponentByPropertyID("idPedestal");
		Component limitField = nnprivezFieldCreator.createComponentByPropertyID("limit");
		Component zasedenoField = nnprivezFieldCreator.createComponentByPropertyID("zasedeno");
		Component zasedenDoField = nnprivezFieldCreator.createComponentByPropertyID("zasedenDo");
		Component dolzinaField = nnprivezFieldCreator.createComponentByPropertyID("dolzina");
		Component sirinaField = nnprivezFieldCreator.createComponentByPropertyID("sirina");
		Component visinaField = nnprivezFieldCreator.createComponentByPropertyID("visina");
		Component globinaField = nnprivezFieldCreator.createComponentByPropertyID("globina");
		Component timberBeamWidthField = nnprivezFieldCreator.createComponentByPropertyID("timberBeamWidth");
		Component surfaceField = nnprivezFieldCreator.createComponentByPropertyID("surface");
		Component weightField = nnprivezFieldCreator.createComponentByPropertyID("weight");
		Component sortField = nnprivezFieldCreator.createComponentByPropertyID("sort");
		Component sortPrikazField = nnprivezFieldCreator.createComponentByPropertyID("sortPrikaz");
		Component namePlacingField = nnprivezFieldCreator.createComponentByPropertyID("namePlacing");
		Component boatGroupPlacingField = nnprivezFieldCreator.createComponentByPropertyID("boatGroupPlacing");
		Component boatPlacingField = nnprivezFieldCreator.createComponentByPropertyID("boatPlacing");
		Component berthTypeField = nnprivezFieldCreator.createComponentByPropertyID("berthType");
		Component windDirectionField = nnprivezFieldCreator.createComponentByPropertyID("windDirection");
		Component dockwalkField = nnprivezFieldCreator.createComponentByPropertyID("dockwalk");
		Component occupancyStatisticsField = nnprivezFieldCreator.createComponentByPropertyID("occupancyStatistics");
		Component reservationDefaultField = nnprivezFieldCreator.createComponentByPropertyID("reservationDefault");
		Component onlineBookingExcludeField = nnprivezFieldCreator.createComponentByPropertyID("onlineBookingExclude");
		
		// The caption comes from the translation key. The button is built with the presenter bus
		// and a ShowBerthSubleaseManagerViewEvent and is kept in a field so the presenter can
		// toggle it.
		berthSubleasesButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_SUBLEASES"), new BerthEvents.ShowBerthSubleaseManagerViewEvent());
		
		Component multihullField = nnprivezFieldCreator.createComponentByPropertyID("multihull");
		Component dirtyField = nnprivezFieldCreator.createComponentByPropertyID("dirty");
		Component activeField = nnprivezFieldCreator.createComponentByPropertyID("active");
		
		// The argument order is the display order, so the sublease button sits between the
		// online-booking field and the multihull, dirty and active switches.
		contentGroup.addComponents(kategorijaField, objektField, nPrivezaField, pedestalField, limitField, zasedenoField, zasedenDoField,
				dolzinaField, sirinaField, visinaField, globinaField, timberBeamWidthField, surfaceField, weightField,
				sortField, sortPrikazField, namePlacingField, boatGroupPlacingField, boatPlacingField, berthTypeField,
				windDirectionField, dockwalkField, occupancyStatisticsField, reservationDefaultField, onlineBookingExcludeField,
				berthSubleasesButton, multihullField, dirtyField, activeField);
		
		getLayout().addComponents(contentGroup);
	}
	
	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManagerMobile().showWarning(getPresenterEventBus(), warning);
	}
	
	@Override
	public void showError(String error) {
		getProxy().getWindowManagerMobile().showError(getPresenterEventBus(), error);
	}
	
	@Override
	public void showNotification(String notification) {
		// Unlike warnings and errors, notifications go straight to Vaadin as a tray notification
		// rather than through the window manager.
		Notification.show(notification, Notification.Type.TRAY_NOTIFICATION);
	}

	@Override
	public void closeView() {
		getProxy().getNavigationViewManager().navigateBack();
	}

	@Override
	public void setFieldInputRequiredById(String id) {
		nnprivezFieldCreator.setInputRequiredForField(nnprivezForm.getField(id));
	}

	@Override
	public void setFieldCaptionById(String id, String caption) {
		Field<?> field = nnprivezForm.getField(id);
		// An id with no bound field is skipped without error, so callers may pass ids that this
		// form does not show.
		if (Objects.nonNull(field)) {
			field.setCaption(caption);
		}
	}

	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		nnprivezForm.getField(id).setEnabled(enabled);
	}

	@Override
	public void setBerthSubleasesButtonEnabled(boolean enabled) {
		berthSubleasesButton.setEnabled(enabled);
	}

	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		Field<?> field = nnprivezForm.getField(id);
		// As with captions, ids that have no field in the form are ignored.
		if (Objects.nonNull(field)) {
			field.setVisible(visible);
		}
	}

	@Override
	public void setBerthSubleasesButtonVisible(boolean visible) {
		berthSubleasesButton.setVisible(visible);
	}

	/**
	 * The field bound under id must be a TextField, or the cast throws. setConvertedValue takes a
	 * model-type value and runs it through the field's converter before displaying it.
	 */
	@Override
	public void setTextFieldConvertedValueById(String id, Object value) {
		((TextField) nnprivezForm.getField(id)).setConvertedValue(value);
	}

	/**
	 * The field under id must be a BasicSwitch, or the cast throws ClassCastException.
	 */
	@Override
	public void setCheckboxFieldValueById(String id, Boolean value) {
		((BasicSwitch) nnprivezForm.getField(id)).setValue(value);
	}
	
	@Override
	public void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled) {
		// The two-argument form is the same replacement with squared set to false.
		replaceFieldWithDualMeasureComponentById(id, secondaryMeasureComponentEnabled, false);
	}
	
	@Override
	public void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled, boolean squared) {
		// The replacement happens inside contentGroup, so it needs init to have built the group.
		// It is given the form, bus, locale and utility manager along with both flags.
		WebCommonUtils.getComponentByIdAndReplaceItWithDualMeasureComponentInGroup(id, nnprivezForm, contentGroup, getPresenterEventBus(),
				getProxy().getLocale(), getProxy().getWebUtilityManager(), secondaryMeasureComponentEnabled, squared);
	}
	
	@Override
	public void updateAttachmentsTable(List<Nnpriklj> prikljucki) {
	}
	
	@Override
	public void showBerthSubleaseManagerView(VBerthSublease berthSubleaseFilterData) {
		// Passes the filter data and presenter bus to the mobile view shower, which opens the
		// sublease manager for this berth.
		getProxy().getViewShowerMobile().showBerthSubleaseManagerView(getPresenterEventBus(), berthSubleaseFilterData);
	}

}
