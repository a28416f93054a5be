/*
 * Builds the contract window for the contract presenter and carries out its requests. init binds
 * an MPogodbe to a bean field group and lays out a fixed list of fields, while the berth owner and
 * sample parts go into a shared content layout below. addButtons creates one action button per
 * caption key, each posting its event on the presenter's bus, and keeps them in a map that every
 * later caption, enable and visibility setter reads. Other views are opened through the view
 * shower, or built here with their presenter on a fresh local bus. Field setters need init first,
 * and button setters need addButtons first.
 */
package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Field;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.TextField;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.utils.DateUtils;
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
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.SampleEvents;
import si.galsavo.mmweb.events.main.VesselFileEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.nnprivez.BerthOwnerInfoPresenter;
import si.galsavo.mmweb.views.nnprivez.BerthOwnerInfoViewImpl;
import si.galsavo.mmweb.views.plovilakupci.CardManagerPresenter;
import si.galsavo.mmweb.views.plovilakupci.CardManagerViewImpl;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormViewImpl;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerViewImpl;
import si.galsavo.mmweb.views.service.SampleTablePresenter;
import si.galsavo.mmweb.views.service.SampleTableViewImpl;
import si.galsavo.mmweb.views.service.ServiceManagerPresenter;
import si.galsavo.mmweb.views.service.ServiceManagerViewImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.events.base.ColumnCheckBoxCheckedEvent;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.common.BasicCheckBox;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.TableExtraColumn;

/**
 * The contract's window: its fields, the berth owners beside the berth, the samples and a button
 * for every action the presenter offers. The session's data comes with the berth owners' part,
 * which init's presenter adds first, and serves the windows opened from here.
 */
public class ContractFormViewImpl extends BaseViewWindowImpl implements ContractFormView {

	private static final long serialVersionUID = 1L;

	/**
	 * Caption keys of the action buttons; each is translated for the caption and is also the
	 * button's key in buttons.
	 */
	private static final String BERTHS = "BERTHS_NS";
	private static final String BERTH_OWNERS = "BERTH_OWNERS";
	private static final String CONTACTS = "CONTACTS_NS";
	private static final String WAITLIST = "WAITLIST_NS";
	private static final String CARDS = "CARDS_NS";
	private static final String INSERT_SAMPLE = "INSERT_SAMPLE";
	private static final String SAMPLE_FROM_TEMPLATE = "INSERT_SAMPLE_FROM_TEMPLATE";
	private static final String CREATE_SERVICES = "CREATE_SERVICES";
	private static final String CREATE_WORK_ORDER = "CREATE_WORK_ORDER";
	private static final String SIGNATURE = "SIGNATURE_NS";
	private static final String REMOTE_SIGNATURE = "REMOTE_SIGNATURE";
	private static final String BOAT_FILES = "BOAT_FILES";
	private static final String CONTRACT_REPORTS = "CONTRACT_REPORTS";
	private static final String CONTRACT_REPORT = "CONTRACT_REPORT";
	private static final String CANCEL_CONTRACT = "CANCEL_CONTRACT";
	private static final String CREATE_CONTRACT = "CREATE_CONTRACT";

	/**
	 * Filled only by addButton. Before addButtons runs it is empty, and get returns null for any
	 * key.
	 */
	private final Map<String, Button> buttons = new LinkedHashMap<>();
	/**
	 * Holds the berth owner info and the sample table in the order the presenter adds them; init
	 * places it below the fields.
	 */
	private final CssLayout contentLayout = new CssLayout();
	private BeanFieldGroup<MPogodbe> contractForm;
	private FieldCreator<MPogodbe> contractFieldCreator;
	private CommonButtonsLayout commonButtonsLayout;
	private SampleTableViewImpl sampleTableViewImpl;
	/**
	 * Null until addBerthOwnerInfoView runs. showServiceManagerView, showSampleQuickOptionsView
	 * and the waitlist and card views read it.
	 */
	private ProxyData proxyData;

	public ContractFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1100);
		// However the window is closed, the presenter learns of it through
		// ContractFormViewCloseEvent.
		addCloseListener(event -> presenterEventBus.post(new ContractEvents.ContractFormViewCloseEvent()));
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(MPogodbe contractData, Map<String, ListDataSource<?>> dataSourcesMap) {
		// The group is bound to contractData, and setMPogodbeItemDataSource rebinds it later.
		contractForm = getProxy().getWebUtilityManager().createFormForBean(MPogodbe.class, contractData);
		contractFieldCreator = new FieldCreator<>(MPogodbe.class, contractForm, dataSourcesMap, getPresenterEventBus(), contractData,
				getProxy().getFieldCreatorProxyData());
		// The 21 fields below are added to the bordered grid in the order listed. Every setter
		// below that takes a property id expects its field to be one of them.
		GridLayout fieldsLayout = getProxy().getWebUtilityManager().createGridLayoutWithBorder(4, 6, getProxy().getStyleGenerator());
		for (String propertyId : new String[] { MPogodbe.N_POGODBE, MPogodbe.STATUS, MPogodbe.TIP_POGODBE, MPogodbe.KLASA, MPogodbe.OWNER,
				MPogodbe.BOAT, MPogodbe.REG_STEVILKA, MPogodbe.OBJEKT, MPogodbe.N_PRIVEZA, MPogodbe.DATUM_SKLENITVE, MPogodbe.DATUM_ZACETKA,
				MPogodbe.DATUM_KONCA, MPogodbe.PREDVIDENI_DATUM_KONCA, MPogodbe.DATUM_PREKINITVE, MPogodbe.EXPIRATION_DAYS, MPogodbe.BLOCK_OUT_FROM,
				MPogodbe.BLOCK_OUT_TO, MPogodbe.APPROVED, MPogodbe.APPROVED_BY_USER, MPogodbe.KOMENTAR, MPogodbe.CANCEL_COMMENT }) {
			fieldsLayout.addComponent(contractFieldCreator.createComponentByPropertyID(propertyId));
		}
		// The fields come first and the content layout below them, even while the content layout
		// is still empty.
		getLayout().addComponents(fieldsLayout, contentLayout);
	}

	@Override
	public BerthOwnerInfoPresenter addBerthOwnerInfoView(ProxyData proxyData, VBerthOwner berthOwner, OrientationType orientationType) {
		// Kept for the views this window opens later, so this must run before them.
		this.proxyData = proxyData;
		EventBus localEventBus = new EventBus();
		BerthOwnerInfoViewImpl berthOwnerInfoView = new BerthOwnerInfoViewImpl(localEventBus, getProxy());
		// The sub-presenter gets the presenter's bus and its own local bus; it is returned so the
		// caller can drive it.
		BerthOwnerInfoPresenter berthOwnerInfoPresenter = new BerthOwnerInfoPresenter(getPresenterEventBus(), localEventBus, proxyData,
				berthOwnerInfoView, berthOwner);
		contentLayout.addComponent(berthOwnerInfoView);
		return berthOwnerInfoPresenter;
	}

	@Override
	public SampleTablePresenter addSampleTable(ProxyData proxyData, VMVzorciPs genericFilter, int masterGroupIdx) {
		// The sample table has its own local bus, apart from the berth owner part's.
		EventBus localEventBus = new EventBus();
		sampleTableViewImpl = new SampleTableViewImpl(localEventBus, getProxy());
		// masterGroupIdx is used as the page length, the number of rows the table shows at once.
		sampleTableViewImpl.getLazyCustomTable().getCustomTable().setPageLength(masterGroupIdx);
		SampleTablePresenter sampleTablePresenter = new SampleTablePresenter(getPresenterEventBus(), localEventBus, proxyData, sampleTableViewImpl,
				genericFilter);
		// Only the lazy table component is placed in the window, not the view object itself.
		contentLayout.addComponent(sampleTableViewImpl.getLazyCustomTable());
		return sampleTablePresenter;
	}

	/** A check box in each row, ticked for the samples in the list; a change goes to the presenter with the row's sample. */
	@Override
	public void addSampleTableCheckBoxExtraColumn(String caption, List<VMVzorciPs> sampleDataList) {
		// Needs addSampleTable first; before it, sampleTableViewImpl is null.
		LazyCustomTable<VMVzorciPs> table = sampleTableViewImpl.getLazyCustomTable();
		table.getCustomTable().addExtraColumns(new TableExtraColumn(caption, (source, itemId, columnId) -> {
			// The generator is called for each row with its item id, which is compared with idVps.
			// The matching sample is taken from the table's last loaded result so it can travel
			// with the event, or null if it is not there.
			VMVzorciPs sample = table.getLastResultList().stream().filter(s -> Objects.equals(s.getIdVps(), itemId)).findFirst().orElse(null);
			// Ticked when any sample in the list has the same idVps; a list holding id 12 ticks
			// the row whose item id is 12.
			CheckBox checkBox = new CheckBox(null, sampleDataList.stream().anyMatch(s -> Objects.equals(s.getIdVps(), itemId)));
			// A new check box and listener are made each time the column is generated for a row.
			checkBox.addValueChangeListener(event -> getPresenterEventBus().post(new ColumnCheckBoxCheckedEvent(sample, checkBox.getValue())));
			return checkBox;
		}));
	}

	@Override
	public void setSampleTableHeaderCaption(String caption, String newCaption) {
		// The first argument names the column whose header is replaced.
		sampleTableViewImpl.getLazyCustomTable().getCustomTable().setColumnHeader(caption, newCaption);
		sampleTableViewImpl.getLazyCustomTable().getCustomTable().refreshRowCache();
	}

	@Override
	public void addButtons() {
		// The buttons are added to one layout in the order below, and their caption keys fix what
		// each setter reaches.
		CssLayout buttonsLayout = new CssLayout();
		addButton(buttonsLayout, BERTHS, new ContractEvents.SelectContractBerthsEvent());
		addButton(buttonsLayout, BERTH_OWNERS, new BerthEvents.ShowBerthOwnerManagerViewEvent());
		addButton(buttonsLayout, CONTACTS, new ContractEvents.ShowContractContactManagerViewEvent());
		addButton(buttonsLayout, WAITLIST, new ContractEvents.WaitlistEvent());
		addButton(buttonsLayout, CARDS, new ContractEvents.ShowCardsManagerViewEvent());
		addButton(buttonsLayout, INSERT_SAMPLE, new SampleEvents.InsertSampleEvent());
		addButton(buttonsLayout, SAMPLE_FROM_TEMPLATE, new SampleEvents.InsertSampleFromTemplateEvent());
		addButton(buttonsLayout, CREATE_SERVICES, new ContractEvents.CreateContractServicesEvent());
		addButton(buttonsLayout, CREATE_WORK_ORDER, new ContractEvents.CreateContractWorkOrderEvent());
		addButton(buttonsLayout, SIGNATURE, new ContractEvents.AddContractSignatureEvent());
		addButton(buttonsLayout, REMOTE_SIGNATURE, new ContractEvents.AddContractRemoteSignatureEvent());
		addButton(buttonsLayout, BOAT_FILES, new VesselFileEvents.ShowVesselFilesManagerViewEvent());
		addButton(buttonsLayout, CONTRACT_REPORTS, new ContractEvents.ShowContractReportsEvent());
		addButton(buttonsLayout, CONTRACT_REPORT, new ContractEvents.CreateContractReportEvent());
		addButton(buttonsLayout, CANCEL_CONTRACT, new ContractEvents.CancelContractEvent());
		addButton(buttonsLayout, CREATE_CONTRACT, new ContractEvents.CreateContractEvent());
		// Only the default common buttons are created; setConfirmButtonVisible expects a CONFIRM
		// button among them.
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale());
		getLayout().addComponents(buttonsLayout, commonButtonsLayout);
	}

	/**
	 * The caption is the translation of the key, and the click posts the given event on the
	 * presenter's bus.
	 */
	private void addButton(CssLayout layout, String captionKey, Object event) {
		Button button = new NormalButton(getPresenterEventBus(), getProxy().getTranslation(captionKey), event);
		// A second call with the same key would replace the map entry while both buttons stayed in
		// the layout.
		buttons.put(captionKey, button);
		layout.addComponent(button);
	}

	@Override
	public void showWarning(String message) {
		// Warnings, errors, questions and info are raised with the presenter's bus; a notification
		// takes only the text.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), message);
	}

	@Override
	public void showError(String message) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), message);
	}

	@Override
	public void showNotification(String message) {
		getProxy().getWindowManager().showNotification(message);
	}

	/** The caption is the question's sender id, which the answer carries back. */
	@Override
	public void showQuestion(String caption, String message) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), caption, message);
	}

	@Override
	public void showInfo(String message) {
		getProxy().getWindowManager().showInfo(getPresenterEventBus(), message);
	}

	@Override
	public void closeView() {
		close();
	}

	/** The form shows the contract as it now stands, as after an insert. */
	@Override
	public void setMPogodbeItemDataSource(MPogodbe contractData) {
		contractForm.setItemDataSource(contractData);
	}

	@Override
	public void setContractContactsButtonCaption(String caption) {
		// The caption setters replace the translated caption with the presenter's text and need
		// addButtons to have run.
		buttons.get(CONTACTS).setCaption(caption);
	}

	@Override
	public void setWaitlistButtonCaption(String caption) {
		buttons.get(WAITLIST).setCaption(caption);
	}

	@Override
	public void setContractSignatureButtonCaption(String caption) {
		buttons.get(SIGNATURE).setCaption(caption);
	}

	@Override
	public void setContractReportButtonCaption(String caption) {
		buttons.get(CONTRACT_REPORT).setCaption(caption);
	}

	@Override
	public void setFieldInputRequiredById(String propertyId, boolean required) {
		// Requiring uses the creator's own marking; releasing only clears the required flag.
		Field<?> field = contractForm.getField(propertyId);
		if (required) {
			contractFieldCreator.setInputRequiredForField(field);
		} else {
			field.setRequired(false);
		}
	}

	@Override
	public void setFieldEnabledById(String propertyId, boolean enabled) {
		contractForm.getField(propertyId).setEnabled(enabled);
	}

	@Override
	public void setContractBerthsSearchButtonEnabled(boolean enabled) {
		// The enable setters reach buttons by caption key and do not change visibility.
		buttons.get(BERTHS).setEnabled(enabled);
	}

	@Override
	public void setBerthOwnerButtonEnabled(boolean enabled) {
		buttons.get(BERTH_OWNERS).setEnabled(enabled);
	}

	@Override
	public void setCreateContractServicesButtonEnabled(boolean enabled) {
		buttons.get(CREATE_SERVICES).setEnabled(enabled);
	}

	@Override
	public void setCreateWorkOrderButtonEnabled(boolean enabled) {
		buttons.get(CREATE_WORK_ORDER).setEnabled(enabled);
	}

	@Override
	public void setShowContractReportsButtonEnabled(boolean enabled) {
		buttons.get(CONTRACT_REPORTS).setEnabled(enabled);
	}

	@Override
	public void setContractReportButtonEnabled(boolean enabled) {
		buttons.get(CONTRACT_REPORT).setEnabled(enabled);
	}

	@Override
	public boolean isSampleTableVisible() {
		// False before addSampleTable has run, as well as when the table is hidden.
		return Objects.nonNull(sampleTableViewImpl) && sampleTableViewImpl.getLazyCustomTable().isVisible();
	}

	@Override
	public void setFieldVisibleById(String propertyId, boolean visible) {
		contractForm.getField(propertyId).setVisible(visible);
	}

	@Override
	public void setBerthOwnerButtonVisible(boolean visible) {
		buttons.get(BERTH_OWNERS).setVisible(visible);
	}

	@Override
	public void setContractContactsButtonVisible(boolean visible) {
		buttons.get(CONTACTS).setVisible(visible);
	}

	@Override
	public void setCardsButtonVisible(boolean visible) {
		buttons.get(CARDS).setVisible(visible);
	}

	@Override
	public void setInsertSampleButtonVisible(boolean visible) {
		buttons.get(INSERT_SAMPLE).setVisible(visible);
	}

	@Override
	public void setInsertSampleFromTemplateButtonVisible(boolean visible) {
		buttons.get(SAMPLE_FROM_TEMPLATE).setVisible(visible);
	}

	@Override
	public void setCreateContractServicesButtonVisible(boolean visible) {
		buttons.get(CREATE_SERVICES).setVisible(visible);
	}

	@Override
	public void setCreateWorkOrderButtonVisible(boolean visible) {
		buttons.get(CREATE_WORK_ORDER).setVisible(visible);
	}

	@Override
	public void setContractSignatureButtonVisible(boolean visible) {
		buttons.get(SIGNATURE).setVisible(visible);
	}

	@Override
	public void setContractRemoteSignatureButtonVisible(boolean visible) {
		buttons.get(REMOTE_SIGNATURE).setVisible(visible);
	}

	@Override
	public void setShowBoatFilesButtonVisible(boolean visible) {
		buttons.get(BOAT_FILES).setVisible(visible);
	}

	@Override
	public void setShowContractReportsButtonVisible(boolean visible) {
		buttons.get(CONTRACT_REPORTS).setVisible(visible);
	}

	@Override
	public void setContractReportButtonVisible(boolean visible) {
		buttons.get(CONTRACT_REPORT).setVisible(visible);
	}

	@Override
	public void setCancelContractButtonVisible(boolean visible) {
		buttons.get(CANCEL_CONTRACT).setVisible(visible);
	}

	@Override
	public void setConfirmButtonVisible(boolean visible) {
		// commonButtonsLayout exists only after addButtons.
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.CONFIRM).setVisible(visible);
	}

	@Override
	public void setCreateContractButtonVisible(boolean visible) {
		buttons.get(CREATE_CONTRACT).setVisible(visible);
	}

	@Override
	public void setObjektFieldValue(String nNprivezaStr) {
		// Both berth setters go through setTextOrSelectValue, so they work whether the field was
		// built as a combo box or as a text field.
		setTextOrSelectValue(MPogodbe.OBJEKT, nNprivezaStr);
	}

	@Override
	public void setNPrivezaFieldValue(String nPrivezaStr) {
		setTextOrSelectValue(MPogodbe.N_PRIVEZA, nPrivezaStr);
	}

	@SuppressWarnings("unchecked")
	private void setTextOrSelectValue(String propertyId, String value) {
		Field<?> field = contractForm.getField(propertyId);
		// A BasicComboBox is selected by the id string; any other field gets the string as its
		// value, so it must accept a String.
		if (field instanceof BasicComboBox) {
			((BasicComboBox) field).selectValueById(value);
		} else {
			((Field<Object>) field).setValue(value);
		}
	}

	/**
	 * The field takes java.util.Date values, so the LocalDate is converted first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setDateFieldValueById(String propertyId, LocalDate date) {
		((Field<Object>) contractForm.getField(propertyId)).setValue(DateUtils.convertLocalDateToDate(date));
	}

	/**
	 * The field must be a TextField, or the cast throws. setConvertedValue runs the field's
	 * converter, so a model value such as a Long is shown as its text.
	 */
	@Override
	public void setTextFieldConvertedValueById(String propertyId, Object value) {
		((TextField) contractForm.getField(propertyId)).setConvertedValue(value);
	}

	/**
	 * The value is set as the select's item id, so it must be one of the select's items.
	 */
	@Override
	public void setComboboxFieldValueById(String propertyId, Object value) {
		((AbstractSelect) contractForm.getField(propertyId)).setValue(value);
	}

	/**
	 * The field must be a BasicCheckBox, whose own setComponentValue sets the value.
	 */
	@Override
	public void setCheckboxFieldValueById(String propertyId, Boolean value) {
		((BasicCheckBox) contractForm.getField(propertyId)).setComponentValue(value);
	}

	@Override
	public void showBerthSelectionView(List<Long> seasonDockFilterIds, Nnprivez berthSublease, VRezervac rezervFilter) {
		getProxy().getViewShower().showBerthSelectionView(getPresenterEventBus(), berthSublease);
	}

	@Override
	public void showBerthOwnerManagerView(VBerthOwner berthOwnerFilter, VBerthOwner berthOwnerAddParams) {
		getProxy().getViewShower().showBerthOwnerManagerView(getPresenterEventBus(), berthOwnerFilter);
	}

	@Override
	public void showSampleFormView(MVzorciPs vzorciPs) {
		getProxy().getViewShower().showSampleFormView(getPresenterEventBus(), vzorciPs);
	}

	/** The new sample is entered in the sample form, as the template's services would be. */
	@Override
	public void showSampleCreateFormView(MVzorciPs contractSample, VServiceGroupTemplate serviceTemplate) {
		getProxy().getViewShower().showSampleCreateFormView(getPresenterEventBus(), contractSample, serviceTemplate);
	}

	@Override
	public void showSimpleDateInsertFormView(String windowCaption, String labelWidth, String dateLabelKey, LocalDate defaultLocalDate) {
		getProxy().getViewShower().showSimpleDateFormView(getPresenterEventBus(), windowCaption, labelWidth, dateLabelKey, defaultLocalDate);
	}

	@Override
	public void showSignatureFormView(CommonParam commonSignParam) {
		getProxy().getViewShower().showSignatureFormView(getPresenterEventBus(), commonSignParam);
	}

	@Override
	public void showFileShowView(FileByteData fileByteData) {
		getProxy().getViewShower().showFileShowView(getPresenterEventBus(), fileByteData);
	}

	@Override
	public void showBatchPrintFormView(BatchPrint batchPrint) {
		getProxy().getViewShower().showBatchPrintFormView(getPresenterEventBus(), batchPrint);
	}

	@Override
	public void showOwnerInfoView(Long kupciId) {
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), kupciId);
	}

	@Override
	public void showServiceManagerView(VStoritve serviceManagerFilter) {
		EventBus localEventBus = new EventBus();
		// Built here rather than through the view shower, on a fresh local bus and with proxyData
		// from addBerthOwnerInfoView; the presenter is not returned.
		new ServiceManagerPresenter(getPresenterEventBus(), localEventBus, proxyData, new ServiceManagerViewImpl(localEventBus, getProxy()),
				serviceManagerFilter);
	}

	/** The sample's own options are those of the sample form. */
	@Override
	public void showSampleQuickOptionsView(VMVzorciPs vMVzorciPs) {
		// The sample row is reloaded as an MVzorciPs by its idVps through the EJB proxy before its
		// form opens, so proxyData must be set.
		showSampleFormView(proxyData.getEjbProxy().getUtils().findEntity(MVzorciPs.class, vMVzorciPs.getIdVps()));
	}

	@Override
	public void showVesselFileManagerView(VDatotekePlovil vesselFileManagerFilter) {
		getProxy().getViewShower().showVesselFileManagerView(getPresenterEventBus(), vesselFileManagerFilter);
	}

	@Override
	public void showOwnerFileManagerView(VDatotekeKupcev ownerFileManagerFilter) {
		getProxy().getViewShower().showOwnerFileManagerView(getPresenterEventBus(), ownerFileManagerFilter);
	}

	@Override
	public void showContractCancelFormView(ContractCancelData contractCancelData) {
		getProxy().getViewShower().showContractCancelFormView(getPresenterEventBus(), contractCancelData);
	}

	@Override
	public void showEmailTemplateTesterProxyView(EmailTemplateData emailTemplateData) {
		getProxy().getViewShower().showEmailTemplateTesterProxyView(getPresenterEventBus(), emailTemplateData);
	}

	@Override
	public void showContractFormView(MPogodbe newContract) {
		// Another contract form opens on this presenter's bus, for the new contract.
		getProxy().getViewShower().showContractFormView(getPresenterEventBus(), newContract);
	}

	@Override
	public void showContractContactManagerView(VContractContact initContractContact) {
		getProxy().getViewShower().showContractContactManagerView(getPresenterEventBus(), initContractContact);
	}

	@Override
	public WaitlistManagerPresenter showWaitlistManagerView(VWaitlist initWaitlistFilter, VWaitlist initWaitlistAddParams) {
		EventBus localEventBus = new EventBus();
		// Returned so the caller can keep working with the waitlist manager; like the form below,
		// it uses proxyData.
		return new WaitlistManagerPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistManagerViewImpl(localEventBus, getProxy()),
				initWaitlistFilter, initWaitlistAddParams);
	}

	@Override
	public void showWaitlistFormView(Waitlist waitlist) {
		EventBus localEventBus = new EventBus();
		// The waitlist form gets its own local bus, and its presenter is not returned.
		new WaitlistFormPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistFormViewImpl(localEventBus, getProxy()), waitlist);
	}

	@Override
	public void showWorkOrderFormView(MDeNa workOrder) {
		getProxy().getViewShower().showWorkOrderFormView(getPresenterEventBus(), workOrder);
	}

	@Override
	public void showPrintTranslationSelectionView(VPrintPrevod printTranslationsFilter) {
		getProxy().getViewShower().showPrintTranslationSelectionView(getPresenterEventBus(), printTranslationsFilter);
	}

	@Override
	public CardManagerPresenter showCardManagerView(VNcard cardManagerParams) {
		EventBus localEventBus = new EventBus();
		// Returned so the caller can keep working with the card manager.
		return new CardManagerPresenter(getPresenterEventBus(), localEventBus, proxyData, new CardManagerViewImpl(localEventBus, getProxy()),
				cardManagerParams);
	}
}
