/*
 * Declares the operations a waitlist form screen offers to its presenter. init loads a waitlist
 * together with named list data sources. After that, the presenter sets individual fields by
 * string id, toggles action buttons, shows messages and opens related views for owners, vessels,
 * reservations, work orders, contracts, crane plans, questionnaires, activities and email
 * templates. Owner and boat forms are bound with whole entities and extended with components
 * described by FormFieldProperty.
 */
package si.galsavo.mmweb.views.rezervac;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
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
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.najave.CranePlanningPresenter;

public interface WaitlistFormView extends BaseView {
	
	/**
	 * The map keys are names under which the view looks up the list sources for its selection
	 * fields.
	 */
	void init(Waitlist waitlist, Map<String, ListDataSource<?>> dataSources);
	
	void showWarning(String message);
	
	void showError(String message);
	
	void showNotification(String message);
	
	void closeView();
	
	void showPageInNewTab(String pageUrl);
	
	void setOwnerFormDataSource(Kupci kupci);
	
	void setBoatFormDataSource(Plovila plovilo);
	
	/**
	 * The methods that take a fieldId target a form component by its string id. Those ids must
	 * match the ones the view assigned when it built its fields.
	 */
	void setFieldInputRequiredById(String fieldId);
	
	void setFieldEnabledById(String fieldId, boolean enabled);
	
	/**
	 * Works like setFieldEnabledById, but applies to fields in the owner part of the form.
	 */
	void setOwnerFieldEnabledById(String fieldId, boolean enabled);
	
	void setOwnerSearchButtonEnabled(boolean enabled);
	
	void setVesselSearchButtonEnabled(boolean enabled);
	
	void setFieldVisibleById(String fieldId, boolean visible);
	
	void setCreateReservationButtonVisible(boolean visible);
	
	void setCreateOfferButtonVisible(boolean visible);
	
	void setShowOfferButtonVisible(boolean visible);
	
	void setCreateContractButtonVisible(boolean visible);
	
	void setCreateCranePlanButtonVisible(boolean visible);
	
	void setShowQuestionnaireButtonVisible(boolean visible);
	
	void setShowOwnerActivitiesButtonVisible(boolean visible);
	
	void setSendEmailButtonVisible(boolean visible);
	
	void setTextFieldValueById(String fieldId, String value);
	
	void setDateFieldValueById(String fieldId, LocalDate value);
	
	void setComboBoxFieldValueById(String fieldId, Object value);
	
	/**
	 * Replaces the choices offered in the berth id field with the given list.
	 */
	void updateIdPrivezField(List<Nnprivez> nnprivezList);
	
	void addOwnerComponentByFormFieldProperty(FormFieldProperty formFieldProperty);
	
	void addBoatComponentByFormFieldProperty(FormFieldProperty formFieldProperty);
	
	void showVesselOwnerInfoView(Long idkupca);
	
	void showOwnerInfoView(Long idkupca);
	
	/**
	 * The class argument selects which search view to embed, and showSearch controls whether that
	 * search is displayed.
	 */
	void showVesselOwnerManagerView(VKupciPlovila kupciPlovila, Class<?> searchViewClass, boolean showSearch);
	
	void closeVesselOwnerManagerView();
	
	void showReservationTimelineView(VRezervac rezervac, Nnprivez privez, Rezervac parentRezervac);
	
	void showReservationFormView(Rezervac rezervac);
	
	void showWorkOrderCreateFormView(MDeNa mDeNa);
	
	void showWorkOrderFormView(MDeNa mDeNa);
	
	void showContractFormView(MPogodbe mPogodbe);
	
	/**
	 * Returns the presenter of the crane planning view it opens, so the caller can keep
	 * interacting with that view.
	 */
	CranePlanningPresenter showCranePlanningView(VNajave vNajave, VNajave createdVNajave);
	
	void showQuestionnaireAnswerFormProxyView(QuestionnaireAnswerMaster master);
	
	void showOwnerActivityManagerView(VKupciActivity activity);
	
	void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData);
}
