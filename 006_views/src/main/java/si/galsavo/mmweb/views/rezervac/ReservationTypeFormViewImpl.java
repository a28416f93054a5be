/*
 * Edits one NtipRezervac bean in a Vaadin window. init binds the bean into a BeanFieldGroup,
 * builds its fields through a FieldCreator, and lays them out in a two-column grid with cancel,
 * delete and confirm buttons underneath. The terms-file search and clear links post events to the
 * presenter's EventBus. The presenter answers by calling this view's setters to mark required
 * fields, toggle the sifra field and the delete button, and push the terms file id or terms text.
 * Every setter reads ntipRezervacForm or commonButtonsLayout, and both are null until init has
 * run, so init must come first.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.FileDataEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.uiutils.button.DeleteButton;
import si.galsavo.webcommon.uiutils.button.SearchButton;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

public class ReservationTypeFormViewImpl extends BaseViewWindowImpl implements ReservationTypeFormView{

	/**
	 * Binds the bean's properties to fields; the setters below look fields up here by property id.
	 */
	private BeanFieldGroup<NtipRezervac> ntipRezervacForm;
	private FieldCreator<NtipRezervac> ntipRezervacFieldCreator;
	/**
	 * Holds the three common buttons; the delete-button setters find the delete button in it by
	 * type.
	 */
	private CommonButtonsLayout commonButtonsLayout;
	
	public ReservationTypeFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, -1);
	}

	@Override
	public void setViewCaption(String caption) {
		this.setCaption(caption);
	}
	
	@Override
	public void init(NtipRezervac ntipRezervac, Map<String, ListDataSource<?>> dataSourceMap) {
		// Forms must exist before the layout, because initLayout asks ntipRezervacFieldCreator for
		// every component.
		initFormsAndFieldCreators(ntipRezervac, dataSourceMap);
		initLayout();
	}
	
	/**
	 * FieldCreator is built with a raw constructor, hence the unchecked and rawtypes suppression.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initFormsAndFieldCreators(NtipRezervac ntipRezervac, Map<String, ListDataSource<?>> dataSourceMap) {
		ntipRezervacForm = getProxy().getWebUtilityManager().createFormForBean(NtipRezervac.class, ntipRezervac);
		ntipRezervacFieldCreator = new FieldCreator(NtipRezervac.class, ntipRezervacForm, dataSourceMap, getPresenterEventBus(), ntipRezervac, getProxy().getFieldCreatorProxyData());
	}

	private void initLayout() {
		// Two columns by eight rows; rows 0 to 7 below use all eight, so a new row needs this
		// count raised.
		GridLayout contentGrid = getProxy().getWebUtilityManager().createGridLayoutWithBorder(2, 8, getProxy().getStyleGenerator());
		Component sifra = ntipRezervacFieldCreator.createComponentByPropertyID("sifra");
		Component opis = ntipRezervacFieldCreator.createComponentByPropertyID("opis");
		Component interniOpis = ntipRezervacFieldCreator.createComponentByPropertyID("interniOpis");
		Component termsInstructionTag = ntipRezervacFieldCreator.createComponentByPropertyID("termsInstructionTag");
		Component terms = ntipRezervacFieldCreator.createComponentByPropertyID("terms");
		// The terms field spans both grid columns, so 100% width fills the full form width.
		terms.setWidth(100, Sizeable.Unit.PERCENTAGE);
		terms.setHeight(80, Sizeable.Unit.POINTS);
		Component alarm = ntipRezervacFieldCreator.createComponentByPropertyID("alarm");
		Component email = ntipRezervacFieldCreator.createComponentByPropertyID("email");
		Component sms = ntipRezervacFieldCreator.createComponentByPropertyID("sms");
		Component boatInsurance = ntipRezervacFieldCreator.createComponentByPropertyID("boatInsurance");
		Component woTemplate = ntipRezervacFieldCreator.createComponentByPropertyID("woTemplate");
		
		// Each block moves down one row; the order of the blocks fixes the visual order of the
		// fields.
		int row = 0;
		contentGrid.addComponent(sifra, 0, row);
		
		row++;
		contentGrid.addComponent(opis, 0, row);
		contentGrid.addComponent(interniOpis, 1, row);
		
		row++;
		// The four-argument addComponent spans columns 0 to 1 of one row.
		contentGrid.addComponent(getTermsFileLayout(), 0, row, 1, row);

		row++;
		contentGrid.addComponent(termsInstructionTag, 0, row);
		
		row++;
		contentGrid.addComponent(terms, 0, row, 1, row);
		
		row++;
		contentGrid.addComponent(alarm, 0, row);
		contentGrid.addComponent(email, 1, row);
		
		row++;
		contentGrid.addComponent(sms, 0, row);
		
		row++;
		contentGrid.addComponent(boatInsurance, 0, row);
		contentGrid.addComponent(woTemplate, 1, row);
		
		// The buttons are created with the presenter bus, so their clicks reach the presenter and
		// not this view.
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale(), CommonButtonType.CANCEL, CommonButtonType.DELETE, CommonButtonType.CONFIRM);
		
		getLayout().addComponents(contentGrid, commonButtonsLayout);
	}
	
	private HorizontalLayout getTermsFileLayout() {
		// The file id is shown disabled, so the user cannot type it; it changes only through
		// setTermsFileIdFieldValue or the clear event.
		Component termsFileId = ntipRezervacFieldCreator.createDisabledComponentByPropertyID("termsFileId");
		termsFileId.setWidth(220, Sizeable.Unit.POINTS);
		// Search posts ShowFileDataManagerViewEvent and delete posts
		// ReservationEvents.ClearTermsFile; both go to the presenter.
		SearchButton searchButton = getProxy().getWebUtilityManager().createSearchButtonLink(getPresenterEventBus(), new FileDataEvents.ShowFileDataManagerViewEvent());
		DeleteButton deleteButton = getProxy().getWebUtilityManager().createDeleteButtonLink(getPresenterEventBus(), new ReservationEvents.ClearTermsFile());
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.addComponents(termsFileId, searchButton, deleteButton);
		// Bottom alignment keeps the link buttons level with the input box and not with the field
		// caption above it.
		layout.setComponentAlignment(searchButton, Alignment.BOTTOM_LEFT);
		layout.setComponentAlignment(deleteButton, Alignment.BOTTOM_LEFT);
		return layout;
	}

	@Override
	public void showWarning(String warning) {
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
	public void setSifraFieldInputRequired() {
		// Marks the field that the form bound to property "sifra"; opis works the same way below.
		getProxy().getWebUtilityManager().markInputRequiredForComponent(ntipRezervacForm.getField("sifra"));
	}
	
	@Override
	public void setOpisFieldInputRequired() {
		getProxy().getWebUtilityManager().markInputRequiredForComponent(ntipRezervacForm.getField("opis"));
	}
	
	@Override
	public void setSifraFieldEnabled(boolean enabled) {
		ntipRezervacForm.getField("sifra").setEnabled(enabled);
	}
	
	@Override
	public void setDeleteButtonEnabled(boolean enabled) {
		// The delete button is fetched by its CommonButtonType, so this needs init to have built
		// commonButtonsLayout.
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setEnabled(enabled);
	}
	
	@Override
	public void setDeleteButtonVisible(boolean visible) {
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setVisible(visible);
	}
	
	/**
	 * The cast assumes the FieldCreator built a TextField for termsFileId; any other field type
	 * throws ClassCastException.
	 */
	@Override
	public void setTermsFileIdFieldValue(String termsFileId) {
		((TextField) ntipRezervacForm.getField("termsFileId")).setValue(termsFileId);
	}
	
	/**
	 * Same assumption for terms: the field must be a TextArea, or the cast fails at runtime.
	 */
	@Override
	public void setTermsFieldValue(String terms) {
		((TextArea) ntipRezervacForm.getField("terms")).setValue(terms);
	}
	
	@Override
	public void showFileDataManagerView(boolean showConfirmSelectionOption, FileData fileDataFilterData) {
		// Passes the presenter bus along, so events from the file manager view are posted to this
		// form's presenter.
		getProxy().getViewShower().showFileDataManagerView(getPresenterEventBus(), showConfirmSelectionOption, fileDataFilterData);
	}
}
