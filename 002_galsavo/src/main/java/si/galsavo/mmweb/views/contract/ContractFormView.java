/*
 * Declares what a contract form must offer to the code that drives it. The caller first hands over
 * an MPogodbe record and its named list data sources through init. It then sets field and button
 * state, fills field values and opens related forms through the view. Most fields are reached by a
 * property id string rather than by a setter of their own. Four methods return a presenter, so the
 * caller can keep driving that embedded table, panel or manager after it is shown. The interface
 * itself enforces no order of calls.
 */
package si.galsavo.mmweb.views.contract;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.ContractCancelData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.nnprivez.BerthOwnerInfoPresenter;
import si.galsavo.mmweb.views.plovilakupci.CardManagerPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerPresenter;
import si.galsavo.mmweb.views.service.SampleTablePresenter;

public interface ContractFormView extends BaseView {

	/**
	 * Each list data source is paired with a string key; the interface does not fix which keys
	 * must be present.
	 */
	public void init(MPogodbe contractData, Map<String, ListDataSource<?>> dataSourcesMap);
	
	public void showWarning(String message);
	
	public void showError(String message);
	
	public void showNotification(String message);
	
	/**
	 * Returns nothing, so the user's answer to the question cannot come back through this call.
	 */
	public void showQuestion(String caption, String message);
	
	public void showInfo(String message);
	
	public void closeView();
	
	/*
	 * InfoFormViews
	 */
	public BerthOwnerInfoPresenter addBerthOwnerInfoView(ProxyData proxyData, VBerthOwner berthOwner, OrientationType orientationType);
	
	/**
	 * Returns the presenter of the table it adds, so the caller can fill and steer that table
	 * without going through this view again.
	 */
	public SampleTablePresenter addSampleTable(ProxyData proxyData, VMVzorciPs genericFilter, int masterGroupIdx);

	/**
	 * Adds an extra checkbox column with the given header caption; the row data comes in as a list
	 * of VMVzorciPs.
	 */
	public void addSampleTableCheckBoxExtraColumn(String caption, List<VMVzorciPs> sampleDataList);

	/**
	 * Finds the header by its current caption, so the old text must match exactly for the intended
	 * column to be renamed.
	 */
	public void setSampleTableHeaderCaption(String caption, String newCaption);
	
	/*
	 * Buttons
	 */
	public void addButtons();
	
	/*
	 * BeanItems
	 */
	public void setMPogodbeItemDataSource(MPogodbe contractData);
	
	/*
	 * ButtonCaptions
	 */
	public void setContractContactsButtonCaption(String caption);
	
	/**
	 * Lets the caller set this caption to reflect the current state, in the same way as the other
	 * caption setters.
	 */
	public void setWaitlistButtonCaption(String caption);
	
	public void setContractSignatureButtonCaption(String caption);
	
	public void setContractReportButtonCaption(String caption);
	
	/*
	 * Field required and enabled state
	 */
	public void setFieldInputRequiredById(String propertyId, boolean required);
	
	public void setFieldEnabledById(String propertyId, boolean enabled);
	
	/*
	 * Button enabled
	 */
	public void setContractBerthsSearchButtonEnabled(boolean enabled);
	
	/**
	 * Enabling and showing are separate calls, so a button can stay visible while it is disabled.
	 */
	public void setBerthOwnerButtonEnabled(boolean enabled);
	
	public void setCreateContractServicesButtonEnabled(boolean enabled);
	
	public void setCreateWorkOrderButtonEnabled(boolean enabled);
	
	public void setShowContractReportsButtonEnabled(boolean enabled);
	
	public void setContractReportButtonEnabled(boolean enabled);
	
	/*
	 * Set components visibility
	 */
	public boolean isSampleTableVisible();
	
	public void setFieldVisibleById(String propertyId, boolean visible);
	
	public void setBerthOwnerButtonVisible(boolean visible);
	
	public void setContractContactsButtonVisible(boolean visible);
	
	public void setCardsButtonVisible(boolean visible);
	
	public void setInsertSampleButtonVisible(boolean visible);
	
	public void setInsertSampleFromTemplateButtonVisible(boolean visible);
	
	public void setCreateContractServicesButtonVisible(boolean visible);
	
	public void setCreateWorkOrderButtonVisible(boolean visible);
	
	public void setContractSignatureButtonVisible(boolean visible);
	
	public void setContractRemoteSignatureButtonVisible(boolean visible);
	
	public void setShowBoatFilesButtonVisible(boolean visible);
	
	public void setShowContractReportsButtonVisible(boolean visible);
	
	public void setContractReportButtonVisible(boolean visible);
	
	public void setCancelContractButtonVisible(boolean visible);
	
	public void setConfirmButtonVisible(boolean visible);
	
	public void setCreateContractButtonVisible(boolean visible);
	
	/*
	 * Set field values
	 */
	public void setObjektFieldValue(String nNprivezaStr);
	
	public void setNPrivezaFieldValue(String nPrivezaStr);
	
	/**
	 * Takes a LocalDate, so no time of day or time zone can be passed in.
	 */
	public void setDateFieldValueById(String propertyId, LocalDate date);
	
	/**
	 * Takes the value as an Object rather than as text, leaving any conversion for display to the
	 * implementation.
	 */
	public void setTextFieldConvertedValueById(String propertyId, Object value);
	
	public void setComboboxFieldValueById(String propertyId, Object value);
	
	/**
	 * Takes a boxed Boolean, so null can be passed as well as true and false.
	 */
	public void setCheckboxFieldValueById(String propertyId, Boolean value);

	/*
	 * ForwardClicks
	 */
	public void showBerthSelectionView(List<Long> seasonDockFilterIds, Nnprivez berthSublease, VRezervac rezervFilter);
	
	/**
	 * Takes two VBerthOwner objects: one narrows the list that is shown, and the other carries
	 * values for adding a new entry.
	 */
	public void showBerthOwnerManagerView(VBerthOwner berthOwnerFilter, VBerthOwner berthOwnerAddParams);
	
	public void showSampleFormView(MVzorciPs vzorciPs);
	
	public void showSampleCreateFormView(MVzorciPs contractSample, VServiceGroupTemplate serviceTemplate);
	
	/**
	 * The label width is a String rather than a number, and the label is given as a key rather
	 * than as display text.
	 */
	public void showSimpleDateInsertFormView(String windowCaption, String labelWidth, String dateLabelKey, LocalDate defaultLocalDate);
	
	public void showSignatureFormView(CommonParam commonSignParam);

	public void showFileShowView(FileByteData fileByteData);
	
	public void showBatchPrintFormView(BatchPrint batchPrint);

	public void showOwnerInfoView(Long kupciId);
	
	public void showServiceManagerView(VStoritve serviceManagerFilter);

	public void showSampleQuickOptionsView(VMVzorciPs vMVzorciPs);
	
	public void showVesselFileManagerView(VDatotekePlovil vesselFileManagerFilter);
	
	public void showOwnerFileManagerView(VDatotekeKupcev ownerFileManagerFilter);
	
	public void showContractCancelFormView(ContractCancelData contractCancelData);
	
	public void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData);
	
	/**
	 * Opens a further form of this same kind for the new contract passed in.
	 */
	public void showContractFormView(MPogodbe newContract);

	public void showContractContactManagerView(VContractContact initContractContact);
	
	/**
	 * Unlike showWaitlistFormView, this returns the manager's presenter for further use by the
	 * caller.
	 */
	public WaitlistManagerPresenter showWaitlistManagerView(VWaitlist initWaitlistFilter, VWaitlist initWaitlistAddParams);
	
	public void showWaitlistFormView(Waitlist waitlist);
	
	public void showWorkOrderFormView(MDeNa workOrder);
	
	public void showPrintTranslationSelectionView(VPrintPrevod printTranslationsFilter);

	/**
	 * Returns the presenter of the card manager it opens, in the same way as
	 * showWaitlistManagerView.
	 */
	public CardManagerPresenter showCardManagerView(VNcard cardManagerParams);
	
}
