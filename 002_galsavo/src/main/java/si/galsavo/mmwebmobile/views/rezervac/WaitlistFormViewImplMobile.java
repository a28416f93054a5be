/*
 * Shows a mobile form for one waitlist entry, built from three bean field groups: the waitlist
 * itself, its owner (Kupci) and its boat (Plovila). Each group has a FieldCreatorMobile that uses
 * the same data source map and presenter bus. init builds the forms and then a fixed group of
 * fields. Below that group is an empty dynamicFieldsLayout, which the presenter fills later by
 * calling addOwnerComponentByFormFieldProperty and addBoatComponentByFormFieldProperty. The by-id
 * setters work only on waitlist form fields. Many interface methods for desktop-only actions do
 * nothing here, and showCranePlanningView returns null.
 */
package si.galsavo.mmwebmobile.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.addon.touchkit.ui.VerticalComponentGroup;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.TextField;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.uiutils.common.WebCommonUtils;
import si.galsavo.mmweb.views.najave.CranePlanningPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormView;
import si.galsavo.mmwebmobile.views.base.BaseViewNavigationImplMobile;
import si.galsavo.webcommon.uiutils.common.BasicNativeSelect;
import si.galsavo.webmobilecommon.uiutils.common.CommonButtonsLayoutMobile;
import si.galsavo.webmobilecommon.uiutils.common.FieldCreatorMobile;

public class WaitlistFormViewImplMobile extends BaseViewNavigationImplMobile implements WaitlistFormView {
	
	private BeanFieldGroup<Waitlist> waitlistForm;
	private FieldCreatorMobile<Waitlist> waitlistFieldCreator;

	private BeanFieldGroup<Kupci> ownerForm;
	private FieldCreatorMobile<Kupci> ownerFieldCreator;
	
	private BeanFieldGroup<Plovila> boatForm;
	private FieldCreatorMobile<Plovila> boatFieldCreator;
	
	/**
	 * This field initializer runs after the super constructor returns, so the presenter bus and
	 * proxy it reads are already set; the constructor then places the buttons as the right
	 * component.
	 */
	private CommonButtonsLayoutMobile commonButtonsLayout = new CommonButtonsLayoutMobile(getPresenterEventBus(), getProxy().getLocale());
	private VerticalComponentGroup dynamicFieldsLayout;
	
	public WaitlistFormViewImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		super(presenterEventBus, proxy);
		setRightComponent(commonButtonsLayout);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}
	
	@Override
	public void init(Waitlist waitlist, Map<String, ListDataSource<?>> dataSourceMap) {
		initFormsAndFieldCreators(waitlist, dataSourceMap);
		initLayout();
	}
	
	private void initFormsAndFieldCreators(Waitlist waitlist, Map<String, ListDataSource<?>> dataSourceMap) {
		waitlistForm = getProxy().getWebUtilityManager().createFormForBean(Waitlist.class, waitlist);
		waitlistFieldCreator = new FieldCreatorMobile<Waitlist>(Waitlist.class, waitlistForm,
														dataSourceMap, getPresenterEventBus(),
														waitlist, getProxy().getFieldCreatorProxyData());
		
		// The owner and boat forms are bound to the objects returned by getOwner and getBoat, so
		// their fields show those nested beans rather than the waitlist itself.
		ownerForm =	getProxy().getWebUtilityManager().createFormForBean(Kupci.class, waitlist.getOwner());
		ownerFieldCreator = new FieldCreatorMobile<Kupci>(Kupci.class, ownerForm,
														dataSourceMap, getPresenterEventBus(),
														waitlist.getOwner(), getProxy().getFieldCreatorProxyData());
		
		boatForm = getProxy().getWebUtilityManager().createFormForBean(Plovila.class, waitlist.getBoat());
		boatFieldCreator = new FieldCreatorMobile<Plovila>(Plovila.class, boatForm,
														dataSourceMap, getPresenterEventBus(),
														waitlist.getBoat(), getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout() {
		VerticalComponentGroup contentGroup = new VerticalComponentGroup();
		contentGroup.setWidth(100, Unit.PERCENTAGE);
		
		Component idTypeField = waitlistFieldCreator.createComponentByPropertyID("idType");
		Component statusField = waitlistFieldCreator.createComponentByPropertyID("status");
		Component dateCreatedField = waitlistFieldCreator.createComponentByPropertyID("dateCreated");
		// Owner and boat names are shown disabled, so they can be read on the waitlist form but
		// not edited.
		Component ownerNameField = waitlistFieldCreator.createDisabledComponentByPropertyID("ownerName");
		Component boatNameField = waitlistFieldCreator.createDisabledComponentByPropertyID("boatName");
		Component areaField = waitlistFieldCreator.createComponentByPropertyID("area");
		Component idPrivezField = waitlistFieldCreator.createComponentByPropertyID("idPrivez");
		Component berthLengthField = waitlistFieldCreator.createComponentByPropertyID("berthLengthDesc");
		Component dateFromField = waitlistFieldCreator.createComponentByPropertyID("dateFrom");
		Component timeFromField = waitlistFieldCreator.createComponentByPropertyID("timeFrom");
		Component dateToField = waitlistFieldCreator.createComponentByPropertyID("dateTo");
		Component timeToField = waitlistFieldCreator.createComponentByPropertyID("timeTo");
		Component lengthOfStayField = waitlistFieldCreator.createComponentByPropertyID("lengthOfStay");
		Component ownerTypeField = waitlistFieldCreator.createComponentByPropertyID("ownerType");
		// Telex and email come from the owner creator and belong to ownerForm. setFieldEnabledById
		// and setFieldVisibleById, which read waitlistForm, cannot reach them;
		// setOwnerFieldEnabledById must be used instead.
		Component ownerTelexField = ownerFieldCreator.createComponentByPropertyID("telex");
		Component ownerEmailField = ownerFieldCreator.createComponentByPropertyID("email");
		Component userCommentField = waitlistFieldCreator.createComponentByPropertyID("userComment");

		contentGroup.addComponents(idTypeField, statusField, dateCreatedField, ownerNameField, boatNameField, areaField, idPrivezField, berthLengthField,
				dateFromField, timeFromField, dateToField, timeToField, lengthOfStayField, ownerTypeField, ownerTelexField, ownerEmailField, userCommentField);
		
		// Starts empty and is placed below the fixed fields; owner and boat fields added later by
		// property are appended here.
		dynamicFieldsLayout = new VerticalComponentGroup();
		dynamicFieldsLayout.setWidth(100, Unit.PERCENTAGE);
		
		getLayout().addComponents(contentGroup, dynamicFieldsLayout);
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
		getProxy().getWindowManagerMobile().showNotification(notification);
	}

	@Override
	public void closeView() {
		getProxy().getNavigationViewManager().navigateBack();
	}

	@Override
	public void showPageInNewTab(String url) {
		// not available
	}
	
	@Override
	public void setOwnerFormDataSource(Kupci owner) {
		// Rebinds the owner form to another bean when the presenter changes the owner, without
		// rebuilding the layout.
		ownerForm.setItemDataSource(owner);
	}

	@Override
	public void setBoatFormDataSource(Plovila boat) {
		boatForm.setItemDataSource(boat);
	}
	
	@Override
	public void setFieldInputRequiredById(String id) {
		// id must name a field in waitlistForm; owner and boat fields are not found this way.
		getProxy().getWebUtilityManager().markInputRequiredForComponent(waitlistForm.getField(id));
	}

	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		waitlistForm.getField(id).setEnabled(enabled);
	}
	
	@Override
	public void setOwnerFieldEnabledById(String id, boolean enabled) {
		ownerForm.getField(id).setEnabled(enabled);
	}
	
	@Override
	public void setOwnerSearchButtonEnabled(boolean enabled) {
		//not available
	}
	
	@Override
	public void setVesselSearchButtonEnabled(boolean enabled) {
		//not available
	}
	
	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		waitlistForm.getField(id).setVisible(visible);
	}
	
	@Override
	public void setCreateReservationButtonVisible(boolean visible) {
		// not available
	}

	@Override
	public void setCreateOfferButtonVisible(boolean visible) {
		// not available
	}
	
	@Override
	public void setShowOfferButtonVisible(boolean visible) {
		// not available
	}
	
	@Override
	public void setCreateContractButtonVisible(boolean visible) {
		// not available
	}

	@Override
	public void setCreateCranePlanButtonVisible(boolean visible) {
		// not available
	}

	@Override
	public void setShowQuestionnaireButtonVisible(boolean visible) {
		// not available
	}
	
	@Override
	public void setShowOwnerActivitiesButtonVisible(boolean visible) {
		// not available
	}

	@Override
	public void setSendEmailButtonVisible(boolean visible) {
		//not available
	}
	
	/**
	 * The cast needs id to name a field that really is a TextField; any other field type throws
	 * ClassCastException.
	 */
	@Override
	public void setTextFieldValueById(String id, String value) {
		((TextField)waitlistForm.getField(id)).setValue(value);
	}

	/**
	 * The date is converted because the Vaadin DateField holds java.util.Date, not LocalDate.
	 */
	@Override
	public void setDateFieldValueById(String id, LocalDate value) {
		((DateField)waitlistForm.getField(id)).setValue(DateUtils.convertLocalDateToDate(value));
	}

	/**
	 * Selects the option by its id value, not by the item object.
	 */
	@Override
	public void setComboBoxFieldValueById(String id, Object value) {
		((BasicNativeSelect)waitlistForm.getField(id)).selectValueById(value);
	}

	/**
	 * Replaces the berth choices with the given list, passing Nnprivez.class as the bean type and
	 * Long.class as the id type to the select.
	 */
	@Override
	public void updateIdPrivezField(List<Nnprivez> berths) {
		((BasicNativeSelect)waitlistForm.getField("idPrivez")).updateBeanContainer(berths, Nnprivez.class, Long.class);
	}
	
	@Override
	public void addOwnerComponentByFormFieldProperty(FormFieldProperty formFieldProperty) {
		// The component comes from the owner creator, so it is bound to ownerForm. It gets its
		// settings from formFieldProperty and is then appended, so each call adds one more field;
		// the same property sent twice shows twice.
		Component component = ownerFieldCreator.createComponentByPropertyID(formFieldProperty.getPropertyName());
		WebCommonUtils.setComponentPropertiesFromFormFieldProperty(getProxy().getLocale(), getProxy().getWebUtilityManager(), component, formFieldProperty);
		dynamicFieldsLayout.addComponent(component);
	}

	@Override
	public void addBoatComponentByFormFieldProperty(FormFieldProperty formFieldProperty) {
		// Works the same as the owner version but goes through the boat creator, so the new field
		// is bound to boatForm.
		Component component = boatFieldCreator.createComponentByPropertyID(formFieldProperty.getPropertyName());
		WebCommonUtils.setComponentPropertiesFromFormFieldProperty(getProxy().getLocale(), getProxy().getWebUtilityManager(), component, formFieldProperty);
		dynamicFieldsLayout.addComponent(component);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		// These info views are opened through the mobile view shower and given the presenter bus,
		// unlike the desktop-only actions below, which do nothing.
		getProxy().getViewShowerMobile().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}

	@Override
	public void showOwnerInfoView(Long idLastnika) {
		getProxy().getViewShowerMobile().showOwnerInfoView(getPresenterEventBus(), idLastnika);
	}

	@Override
	public void showVesselOwnerManagerView(VKupciPlovila kupciPlovilaFilterData, Class<?> callerClass, boolean returnEventOnSelection) {
		// not available
	}

	@Override
	public void closeVesselOwnerManagerView() {
		// not available
	}

	@Override
	public void showReservationTimelineView(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, Rezervac reservationParamData) {
		// not available
	}

	@Override
	public void showReservationFormView(Rezervac rezervac) {
		// not available
	}

	@Override
	public void showWorkOrderCreateFormView(MDeNa mDeNa) {
		// not available
	}

	@Override
	public void showWorkOrderFormView(MDeNa mDeNa) {
		// not available
	}

	@Override
	public void showContractFormView(MPogodbe contract) {
		// not available
	}

	/**
	 * Returns null because mobile has no crane planning view, so no presenter can be handed back.
	 */
	@Override
	public CranePlanningPresenter showCranePlanningView(VNajave najaveFilterData, VNajave najaveParamData) {
		// not available
		return null;
	}

	@Override
	public void showQuestionnaireAnswerFormProxyView(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		// not available
	}

	@Override
	public void showOwnerActivityManagerView(VKupciActivity ownerActivityFilterData) {
		// not available
	}
	
	@Override
	public void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData) {
		// not available
	}
	
}
