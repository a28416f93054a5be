/*
 * Builds the window form for a waitlist entry. The entry, its owner and its boat each get their
 * own BeanFieldGroup and FieldCreator, and their fields and action buttons are laid out in a
 * three-column grid above a row of common buttons. The view makes no decisions of its own:
 * buttons, search links and double-clicks post events onto the presenter event bus. The presenter
 * then calls back through the setters to enable, show, fill or add fields, and to open other views
 * through the proxy's view shower. init must run before any setter, because every setter reads a
 * form, field or button that init creates.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.event.LayoutEvents;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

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
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.AnnouncementEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.EmailEvents;
import si.galsavo.mmweb.events.main.OwnerActivityEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.events.main.QuestionnaireEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.VesselOwnerEvents;
import si.galsavo.mmweb.events.main.WorkOrderEvents;
import si.galsavo.mmweb.uiutils.common.WebCommonUtils;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.najave.CranePlanningPresenter;
import si.galsavo.webcommon.uiutils.button.InsertButton;
import si.galsavo.webcommon.uiutils.button.ReversalButton;
import si.galsavo.webcommon.uiutils.button.SearchButton;
import si.galsavo.webcommon.uiutils.button.TableButton;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Every form, creator, button and layout field below stays null until init runs, so calling a
 * setter first fails with a NullPointerException.
 */
public class WaitlistFormViewImpl extends BaseViewWindowImpl implements WaitlistFormView {

	/**
	 * Bound to the Waitlist passed to init; the by-id setters look fields up here by property id,
	 * so the id must name a field bound in this group.
	 */
	private BeanFieldGroup<Waitlist> waitlistForm;
	private FieldCreator<Waitlist> waitlistFieldCreator;
	/**
	 * Starts on waitlist.getOwner() and can be rebound by setOwnerFormDataSource; the telex, email
	 * and dynamically added owner fields come from ownerFieldCreator and this group.
	 */
	private BeanFieldGroup<Kupci> ownerForm;
	private FieldCreator<Kupci> ownerFieldCreator;
	/**
	 * Starts on waitlist.getBoat() and can be rebound by setBoatFormDataSource; it backs only the
	 * boat fields added through addBoatComponentByFormFieldProperty.
	 */
	private BeanFieldGroup<Plovila> boatForm;
	private FieldCreator<Plovila> boatFieldCreator;
	
	private SearchButton ownerSearchButton;
	private SearchButton vesselSearchButton;
	private InsertButton createReservationButton;
	private InsertButton createOfferButton;
	private TableButton showOfferButton;
	private InsertButton createContractButton;
	private InsertButton createCranePlanButton;
	private TableButton showQuestionnaireButton;
	private TableButton showOwnerActivitiesButton;
	private ReversalButton sendEmailButton;
	
	private CommonButtonsLayout commonButtonsLayout;
	
	/**
	 * Holds the last window returned by showVesselOwnerManagerView, or null if none has been
	 * opened yet.
	 */
	private Window vesselOwnerManagerView;
	
	/**
	 * Created in initLayout and filled later by the presenter with extra owner and boat fields, so
	 * its contents depend on the order of those calls.
	 */
	private GridLayout dynamicFieldsLayout;
	
	/**
	 * Only stores the bus and proxy through the superclass; the forms and layout are built in
	 * init, not here.
	 */
	public WaitlistFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, -1);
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
	
	/**
	 * All three creators share the same data source map, event bus and creator proxy data. The
	 * owner and boat beans are read from the waitlist once, at this point.
	 */
	private void initFormsAndFieldCreators(Waitlist waitlist, Map<String, ListDataSource<?>> dataSourceMap) {
		waitlistForm = getProxy().getWebUtilityManager().createFormForBean(Waitlist.class, waitlist);
		waitlistFieldCreator = new FieldCreator<>(Waitlist.class, waitlistForm, dataSourceMap, getPresenterEventBus(),
				waitlist, getProxy().getFieldCreatorProxyData());
		
		ownerForm = getProxy().getWebUtilityManager().createFormForBean(Kupci.class, waitlist.getOwner());
		ownerFieldCreator = new FieldCreator<>(Kupci.class, ownerForm, dataSourceMap, getPresenterEventBus(),
				waitlist.getOwner(), getProxy().getFieldCreatorProxyData());
		
		boatForm = getProxy().getWebUtilityManager().createFormForBean(Plovila.class, waitlist.getBoat());
		boatFieldCreator = new FieldCreator<>(Plovila.class, boatForm, dataSourceMap, getPresenterEventBus(),
				waitlist.getBoat(), getProxy().getFieldCreatorProxyData());
	}
	
	private void initLayout() {
		// Three columns by eleven rows: the placements below use rows 0 through 10, and at most
		// three cells per row.
		GridLayout contentGrid = getProxy().getWebUtilityManager().createGridLayoutWithBorder(3, 11, getProxy().getStyleGenerator());
		
		// The widths set to 100 percent fill their grid cell; components without a setWidth call
		// keep whatever width the field creator gave them.
		Component idTypeField = waitlistFieldCreator.createComponentByPropertyID("idType");
		idTypeField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component statusField = waitlistFieldCreator.createComponentByPropertyID("status");
		statusField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component dateCreatedField = waitlistFieldCreator.createComponentByPropertyID("dateCreated");
		
		Component areaField = waitlistFieldCreator.createComponentByPropertyID("area");
		areaField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component idPrivezField = waitlistFieldCreator.createComponentByPropertyID("idPrivez");
		idPrivezField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component berthLengthField = waitlistFieldCreator.createComponentByPropertyID("berthLengthDesc");
		Component lengthOfStayField = waitlistFieldCreator.createComponentByPropertyID("lengthOfStay");
		
		Component ownerTypeField = waitlistFieldCreator.createComponentByPropertyID("ownerType");
		ownerTypeField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		Component ownerTelexField = ownerFieldCreator.createComponentByPropertyID("telex");
		ownerTelexField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component ownerEmailField = ownerFieldCreator.createComponentByPropertyID("email");
		
		// A GridLayout built this way starts with one row; addComponent without coordinates fills
		// the next free cell left to right and adds rows as needed.
		dynamicFieldsLayout = new GridLayout();
		dynamicFieldsLayout.setColumns(3);
		dynamicFieldsLayout.setSpacing(true);
		
		Component userCommentField = waitlistFieldCreator.createComponentByPropertyID("userComment");
		userCommentField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		// The comment field spans all three columns (see the placement below), and its fixed
		// height of 50 points keeps it from growing with its text.
		userCommentField.setHeight(50, Sizeable.Unit.POINTS);
		
		// Each button receives the presenter bus and one event instance, which it posts when
		// clicked; the view never handles these clicks itself.
		createReservationButton = new InsertButton(getPresenterEventBus(), getProxy().getTranslation("MAKE_RESERVATION"), new ReservationEvents.InsertReservationEvent());
		createReservationButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		createContractButton = new InsertButton(getPresenterEventBus(), getProxy().getTranslation("CREATE_CONTRACT"), new ContractEvents.InsertContractEvent());
		createContractButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		createCranePlanButton = new InsertButton(getPresenterEventBus(), getProxy().getTranslation("INSERT_CRANE_PLAN"), new AnnouncementEvents.InsertAnnouncementEvent());
		createCranePlanButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		showQuestionnaireButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_QUESTIONNAIRE"), new QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent());
		showQuestionnaireButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		showOwnerActivitiesButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_ACTIVITIES"), new OwnerActivityEvents.ShowOwnerActivityManagerViewEvent());
		showOwnerActivitiesButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		// The caption uses the CANCEL_REQUEST translation key, while the event it carries is
		// EmailEvents.SendEmailEvent.
		sendEmailButton = new ReversalButton(getPresenterEventBus(), getProxy().getTranslation("CANCEL_REQUEST"), new EmailEvents.SendEmailEvent());
		sendEmailButton.setWidth(100, Sizeable.Unit.PERCENTAGE);

		// The row counter is advanced after each full row, so the rows can be reordered by moving
		// whole blocks of lines together with their row++.
		int row = 0;
		contentGrid.addComponent(idTypeField, 0, row);
		contentGrid.addComponent(statusField, 1, row);
		contentGrid.addComponent(dateCreatedField, 2, row);
		row++;
		// The four-argument addComponent spans columns 0 to 2 of one row, giving the owner row,
		// and below it the boat row, the whole grid width.
		contentGrid.addComponent(getOwnerLayout(), 0, row, 2, row);
		row++;
		contentGrid.addComponent(getBoatLayout(), 0, row, 2, row);
		row++;
		contentGrid.addComponent(areaField, 0, row);
		contentGrid.addComponent(idPrivezField, 1, row);
		contentGrid.addComponent(berthLengthField, 2, row);
		row++;
		contentGrid.addComponent(getDateTimeFromLayout(), 0, row);
		contentGrid.addComponent(getDateTimeToLayout(), 1, row);
		contentGrid.addComponent(lengthOfStayField, 2, row);
		row++;
		contentGrid.addComponent(ownerTypeField, 0, row);
		contentGrid.addComponent(ownerTelexField, 1, row);
		contentGrid.addComponent(ownerEmailField, 2, row);
		row++;
		contentGrid.addComponent(dynamicFieldsLayout, 0, row, 2, row);
		row++;
		contentGrid.addComponent(userCommentField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(createReservationButton, 0, row);
		// Row 8 fills only columns 0 and 1, and so does row 9 below it; column 2 of both rows
		// stays empty.
		contentGrid.addComponent(getOfferLayout(), 1, row);
		row++;
		contentGrid.addComponent(createContractButton, 0, row);
		contentGrid.addComponent(createCranePlanButton, 1, row);
		row++;
		contentGrid.addComponent(showQuestionnaireButton, 0, row);
		contentGrid.addComponent(showOwnerActivitiesButton, 1, row);
		contentGrid.addComponent(sendEmailButton, 2, row);
		
		// Placed after the grid in the same window layout, so the common buttons always sit below
		// every form row.
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale());
		
		getLayout().addComponents(contentGrid, commonButtonsLayout);
	}
	
	/**
	 * Besides building the row, this assigns ownerSearchButton, which setOwnerSearchButtonEnabled
	 * relies on.
	 */
	private HorizontalLayout getOwnerLayout() {
		// Created disabled, so the owner name can only change through the bound Waitlist bean, not
		// by typing.
		Component ownerField = waitlistFieldCreator.createDisabledComponentByPropertyID("ownerName");
		ownerField.setWidth(407, Sizeable.Unit.POINTS);
		// Posts the same ShowVesselOwnerManagerViewEvent type as the search link in the boat row.
		ownerSearchButton = getProxy().getWebUtilityManager().createSearchButtonLink(getPresenterEventBus(), new VesselOwnerEvents.ShowVesselOwnerManagerViewEvent());
		
		HorizontalLayout ownerLayout = new HorizontalLayout();
		ownerLayout.setSpacing(true);
		ownerLayout.addComponents(ownerField, ownerSearchButton);
		ownerLayout.setComponentAlignment(ownerSearchButton, Alignment.BOTTOM_LEFT);
		// The listener is a field initializer, so it is set as soon as the superclass constructor
		// returns, before any later call to init.
		ownerLayout.addLayoutClickListener(ownerLayoutClickListener);
		return ownerLayout;
	}
	
	LayoutEvents.LayoutClickListener ownerLayoutClickListener = new LayoutEvents.LayoutClickListener() {
		
		@Override
		public void layoutClick(LayoutEvents.LayoutClickEvent event) {
			// Single clicks on the row are ignored; only a double-click anywhere in the owner row
			// asks the presenter to show owner info.
			if(event.isDoubleClick()) {
				getPresenterEventBus().post(new OwnerEvents.ShowOwnerInfoViewEvent());
			}
		}
	};
	
	/**
	 * Mirrors getOwnerLayout for the boat name. It assigns vesselSearchButton, and a double-click
	 * posts ShowVesselOwnerInfoViewEvent instead of the owner event.
	 */
	private HorizontalLayout getBoatLayout() {
		Component boatField = waitlistFieldCreator.createDisabledComponentByPropertyID("boatName");
		boatField.setWidth(407, Sizeable.Unit.POINTS);
		vesselSearchButton = getProxy().getWebUtilityManager().createSearchButtonLink(getPresenterEventBus(), new VesselOwnerEvents.ShowVesselOwnerManagerViewEvent());
		
		HorizontalLayout boatLayout = new HorizontalLayout();
		boatLayout.setSpacing(true);
		boatLayout.addComponents(boatField, vesselSearchButton);
		boatLayout.setComponentAlignment(vesselSearchButton, Alignment.BOTTOM_LEFT);
		boatLayout.addLayoutClickListener(boatLayoutClickListener);
		return boatLayout;
	}
	
	LayoutEvents.LayoutClickListener boatLayoutClickListener = new LayoutEvents.LayoutClickListener() {
		
		@Override
		public void layoutClick(LayoutEvents.LayoutClickEvent event) {
			if(event.isDoubleClick()) {
				getPresenterEventBus().post(new VesselOwnerEvents.ShowVesselOwnerInfoViewEvent());
			}
		}
	};
	
	/**
	 * Puts the date field (70 points) and the time field (68 points) side by side in one grid
	 * cell, column 0 of row 4.
	 */
	private HorizontalLayout getDateTimeFromLayout() {
		Component dateFromField = waitlistFieldCreator.createComponentByPropertyID("dateFrom");
		dateFromField.setWidth(70, Sizeable.Unit.POINTS);
		
		Component timeFromField = waitlistFieldCreator.createComponentByPropertyID("timeFrom");
		timeFromField.setWidth(68, Sizeable.Unit.POINTS);
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.addComponents(dateFromField, timeFromField);
		
		return layout;
	}
	
	/**
	 * Same layout as getDateTimeFromLayout for the end date and time, which lands in column 1 of
	 * row 4.
	 */
	private HorizontalLayout getDateTimeToLayout() {
		Component dateToField = waitlistFieldCreator.createComponentByPropertyID("dateTo");
		dateToField.setWidth(70, Sizeable.Unit.POINTS);
		
		Component timeToField = waitlistFieldCreator.createComponentByPropertyID("timeTo");
		timeToField.setWidth(68, Sizeable.Unit.POINTS);
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.addComponents(dateToField, timeToField);
		
		return layout;
	}
	
	/**
	 * Assigns createOfferButton and showOfferButton, so their visibility setters work only after
	 * initLayout. Both buttons carry NnstatdnType.OFFER, and the layout has no spacing between
	 * them.
	 */
	private HorizontalLayout getOfferLayout() {
		createOfferButton = new InsertButton(getPresenterEventBus(), getProxy().getTranslation("CREATE_OFFER"), new WorkOrderEvents.InsertWorkOrderFromTemplateEvent(NnstatdnType.OFFER));
		createOfferButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
		showOfferButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_OFFER"), new WorkOrderEvents.ShowWorkOrderFormViewEvent(NnstatdnType.OFFER));
		showOfferButton.setWidth(100, Sizeable.Unit.PERCENTAGE);

		HorizontalLayout layout = new HorizontalLayout();
		layout.setWidth(100, Sizeable.Unit.PERCENTAGE);
		layout.addComponents(createOfferButton, showOfferButton);
		
		return layout;
	}
	
	@Override
	public void showWarning(String warning) {
		// Warnings and errors get the presenter bus, while notifications do not.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void closeView() {
		close();
	}

	@Override
	public void showPageInNewTab(String url) {
		getProxy().getWebUtilityManager().showPage(url);
	}

	@Override
	public void setOwnerFormDataSource(Kupci owner) {
		// Rebinding swaps the bean behind the existing owner fields; it does not create or remove
		// any components.
		ownerForm.setItemDataSource(owner);
	}

	@Override
	public void setBoatFormDataSource(Plovila boat) {
		boatForm.setItemDataSource(boat);
	}

	@Override
	public void setFieldInputRequiredById(String id) {
		// The field is looked up in the waitlist group only, so owner and boat property ids cannot
		// be marked required here.
		getProxy().getWebUtilityManager().markInputRequiredForComponent(waitlistForm.getField(id));
	}

	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		// Like the other by-id setters, this assumes the id names a waitlist field. An unbound id
		// yields no field, and the call fails.
		waitlistForm.getField(id).setEnabled(enabled);
	}

	@Override
	public void setOwnerFieldEnabledById(String id, boolean enabled) {
		ownerForm.getField(id).setEnabled(enabled);
	}

	@Override
	public void setOwnerSearchButtonEnabled(boolean enabled) {
		ownerSearchButton.setEnabled(enabled);
	}

	@Override
	public void setVesselSearchButtonEnabled(boolean enabled) {
		vesselSearchButton.setEnabled(enabled);
	}

	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		waitlistForm.getField(id).setVisible(visible);
	}

	@Override
	public void setCreateReservationButtonVisible(boolean visible) {
		createReservationButton.setVisible(visible);
	}
	
	@Override
	public void setCreateOfferButtonVisible(boolean visible) {
		createOfferButton.setVisible(visible);
	}

	@Override
	public void setShowOfferButtonVisible(boolean visible) {
		showOfferButton.setVisible(visible);
	}

	@Override
	public void setCreateContractButtonVisible(boolean visible) {
		createContractButton.setVisible(visible);
	}

	@Override
	public void setCreateCranePlanButtonVisible(boolean visible) {
		createCranePlanButton.setVisible(visible);
	}

	@Override
	public void setShowQuestionnaireButtonVisible(boolean visible) {
		showQuestionnaireButton.setVisible(visible);
	}

	@Override
	public void setShowOwnerActivitiesButtonVisible(boolean visible) {
		showOwnerActivitiesButton.setVisible(visible);
	}

	@Override
	public void setSendEmailButtonVisible(boolean visible) {
		sendEmailButton.setVisible(visible);
	}

	@Override
	public void setTextFieldValueById(String id, String value) {
		((TextField) waitlistForm.getField(id)).setValue(value);
	}

	@Override
	public void setDateFieldValueById(String id, LocalDate value) {
		((DateField) waitlistForm.getField(id)).setValue(DateUtils.convertLocalDateToDate(value));
	}

	@Override
	public void setComboBoxFieldValueById(String id, Object value) {
		((BasicComboBox) waitlistForm.getField(id)).selectValueById(value);
	}

	@Override
	public void updateIdPrivezField(List<Nnprivez> berths) {
		((BasicComboBox) waitlistForm.getField("idPrivez")).updateBeanContainer(berths, Nnprivez.class, Long.class);
	}
	
	@Override
	public void addOwnerComponentByFormFieldProperty(FormFieldProperty formFieldProperty) {
		// The component comes from the owner creator, so it is bound to ownerForm. The
		// FormFieldProperty then sets its other properties through WebCommonUtils.
		Component component = ownerFieldCreator.createComponentByPropertyID(formFieldProperty.getPropertyName());
		WebCommonUtils.setComponentPropertiesFromFormFieldProperty(getProxy().getLocale(), getProxy().getWebUtilityManager(), component, formFieldProperty);
		// Owner and boat fields share one three-column layout. For example, two owner fields
		// followed by two boat fields fill row 0 with owner, owner, boat, and the last boat field
		// starts row 1 in column 0.
		dynamicFieldsLayout.addComponent(component);
	}

	@Override
	public void addBoatComponentByFormFieldProperty(FormFieldProperty formFieldProperty) {
		Component component = boatFieldCreator.createComponentByPropertyID(formFieldProperty.getPropertyName());
		WebCommonUtils.setComponentPropertiesFromFormFieldProperty(getProxy().getLocale(), getProxy().getWebUtilityManager(), component, formFieldProperty);
		dynamicFieldsLayout.addComponent(component);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		getProxy().getViewShower().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}

	@Override
	public void showOwnerInfoView(Long idLastnika) {
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), idLastnika);
	}

	@Override
	public void showVesselOwnerManagerView(VKupciPlovila kupciPlovilaFilterData, Class<?> callerClass, boolean returnEventOnSelection) {
		// The returned window is kept so that closeVesselOwnerManagerView can close it later. The
		// final argument is always false here.
		vesselOwnerManagerView = getProxy().getViewShower()
				.showVesselOwnerManagerView(getPresenterEventBus(), kupciPlovilaFilterData, callerClass, returnEventOnSelection, false);
	}

	@Override
	public void closeVesselOwnerManagerView() {
		// The check covers the case where no manager window was ever opened. The reference is not
		// cleared after closing, so it keeps pointing at the last window.
		if(vesselOwnerManagerView != null) {
			vesselOwnerManagerView.close();
		}
	}

	@Override
	public void showReservationTimelineView(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, Rezervac reservationParamData) {
		getProxy().getViewShower().showReservationTimelineView(getPresenterEventBus(), rezervacFilterData, nnprivezFilterData, reservationParamData);
	}

	@Override
	public void showReservationFormView(Rezervac rezervac) {
		getProxy().getViewShower().showReservationFormView(getPresenterEventBus(), rezervac);
	}
	
	@Override
	public void showWorkOrderCreateFormView(MDeNa mDeNa) {
		// The create form is opened with null as its last argument, while showWorkOrderFormView
		// passes only the work order.
		getProxy().getViewShower().showWorkOrderCreateFormView(getPresenterEventBus(), mDeNa, null);
	}

	@Override
	public void showWorkOrderFormView(MDeNa mDeNa) {
		getProxy().getViewShower().showWorkOrderFormView(getPresenterEventBus(), mDeNa);
	}

	@Override
	public void showContractFormView(MPogodbe contract) {
		getProxy().getViewShower().showContractFormView(getPresenterEventBus(), contract);
	}

	@Override
	public CranePlanningPresenter showCranePlanningView(VNajave najaveFilterData, VNajave najaveParamData) {
		// Unlike the other show methods, this returns the crane planning presenter to the caller.
		return getProxy().getViewShower().showCranePlanningView(getPresenterEventBus(), najaveFilterData, najaveParamData);
	}

	@Override
	public void showQuestionnaireAnswerFormProxyView(QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		getProxy().getViewShower().showQuestionnaireAnswerFormProxyView(getPresenterEventBus(), questionnaireAnswerMaster);
	}

	@Override
	public void showOwnerActivityManagerView(VKupciActivity ownerActivityFilterData) {
		// The runtime class of this view is passed as the caller class, together with a null
		// argument and the activity filter.
		getProxy().getViewShower().showOwnerActivityManagerView(getPresenterEventBus(), this.getClass(), null, ownerActivityFilterData);
	}

	@Override
	public void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData) {
		getProxy().getViewShower().showEmailTemplateTesterProxyView(getPresenterEventBus(), emailTemplateData);
	}

}
