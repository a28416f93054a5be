/*
 * Runs the contract insert and edit form: it loads or builds the contract entity, either from a
 * web call's parameters or as passed in, fills its derived fields, then sets which view fields are
 * required, enabled and visible. It reacts to Guava EventBus events from the view and its
 * sub-views. Saving runs a chain of checks that may open a question or selection view instead. The
 * answer comes back as an event, is stored in userDecisions or on the contract, and callerEvent
 * replays the action that started the save. After a successful insert the form switches to edit
 * mode and adds the sample table, whose ticked rows in selectedSamples feed service and work-order
 * generation. mPogodbe is the state every handler reads and writes, and freshContract holds the
 * last reloaded copy used for signatures.
 */
package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstatpog;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.entities.VMDeNa;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.entities.VPrivezLocation;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.entities.WebCall;
import si.galsavo.mm.entities.WebCallParam;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.ContractCancelData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.QueryParameterData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.events.main.ReportEvents;
import si.galsavo.mmweb.events.main.SampleEvents;
import si.galsavo.mmweb.events.main.SignatureEvents;
import si.galsavo.mmweb.events.main.VesselFileEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.mmweb.views.nnprivez.BerthOwnerInfoPresenter;
import si.galsavo.mmweb.views.plovilakupci.CardManagerPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerPresenter;
import si.galsavo.mmweb.views.service.SampleTablePresenter;
import si.galsavo.webcommon.enums.DialogButtonType;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ColumnCheckBoxCheckedEvent;
import si.galsavo.webcommon.events.base.DateInsertedEvent;
import si.galsavo.webcommon.events.base.DialogButtonClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;
import si.galsavo.webcommon.events.base.TableHeaderClickEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;

public class ContractFormPresenter extends BasePresenter{
	
	/**
	 * These IDs link a shown question, date dialog or table column to the branch that handles it
	 * in DialogButtonClickedEvent, DateInsertedEvent or TableHeaderClickEvent. Each value must
	 * stay distinct, or one answer would run another branch.
	 */
	private static final String SELECTED_SAMPLE_COLUMN_ID = "SELECTED_SAMPLE_COLUMN_ID";
	private static final String CREATE_CONTRACT_SERVICES_ID = "CREATE_CONTRACT_SERVICES_ID";
	private static final String CREATE_CONTRACT_WORKORDER_ID = "CREATE_CONTRACT_WORKORDER_ID";
	private static final String CHANGE_BERTH_ON_SAMPLES_SENDER_ID = "CHANGE_BERTH_ON_SAMPLES_SENDER_ID";
	private static final String CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID = "CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID";
	private static final String CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID = "CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID";
	private static final String TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT_SENDER_ID = "TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT_SENDER_ID";
	private static final String CREATE_SERVICES_FROM_INACTIVE_SAMPLES_SENDER_ID = "CREATE_SERVICES_FROM_INACTIVE_SAMPLES_SENDER_ID";
	private static final String CREATE_WORKORDER_FROM_INACTIVE_SAMPLES_SENDER_ID = "CREATE_WORKORDER_FROM_INACTIVE_SAMPLES_SENDER_ID";
	private static final String CONTRACT_DATA_CHANGED_ID = "CONTRACT_DATA_CHANGED_ID";
	private static final String REMOVE_BLOCKOUT_BOOKING_ID = "REMOVE_BLOCKOUT_BOOKING_ID";

	/**
	 * Working copy of the contract bound to the form. The field-change handlers read the edited
	 * dates, status and type from this object rather than from the view. refreshFormData replaces
	 * the instance with the stored row.
	 */
	private MPogodbe mPogodbe;
	private Plovila boat;
	private ContractFormView view;
	/**
	 * False while init() runs, so FormFieldValueChangedEvent fired by the view while it is being
	 * filled is ignored.
	 */
	private boolean viewInitialized;
	/**
	 * True while the contract has no idPogodbe. It becomes false after a successful create, and it
	 * decides which fields, buttons and save checks apply.
	 */
	private boolean insertOperation;
	/**
	 * Set by a create in this form or through setContractCreated. doActionOnConfirmClick offers
	 * the quote email only when it is true.
	 */
	private boolean contractCreated;
	/**
	 * Toggled by clicking the checkbox column header. It starts false, so no sample is
	 * preselected.
	 */
	private boolean selectAllSamples;
	private boolean serviceTemplatesExist;
	/**
	 * Remembers yes and no answers per sender ID, so that rerunning the save checks after an
	 * answer skips the question already answered. It is created once in initFromRegularCall and
	 * never replaced, so an answer counts for the rest of the form's life.
	 */
	private UserDecisions userDecisions;
	private BerthOwnerInfoPresenter berthOwnerInfoPresenter;
	private SampleTablePresenter sampleTablePresenter;
	/**
	 * Samples ticked in the table, kept to one entry per idVps. It drives the enabled state of the
	 * create-services and work-order buttons and supplies the ids passed to generation.
	 */
	private List<VMVzorciPs> selectedSamples;
	private VMVzorciPs selectedSampleRightClick;
	/**
	 * Event that started the last save attempt. insertOrUpdateContractBasedOnCallerEvent replays
	 * it after a question or selection is answered. It is null until a create, confirm or report
	 * event arrives.
	 */
	private Object callerEvent;
	/**
	 * Trimmed setting value. When it is empty the remote-signature button stays hidden and no sign
	 * request is sent.
	 */
	private String contractSigningUser;
	/**
	 * Last reloaded copy of the contract, used to decide whether a signature already exists. It
	 * starts as the same object as mPogodbe.
	 */
	private MPogodbe freshContract;
	
	/**
	 * selectedSamples is created before either init path runs, because init may add the sample
	 * table and hand this list to the view's checkbox column. The web call path is taken only when
	 * the passed contract carries an idWebCall.
	 */
	public ContractFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, 
			ProxyData proxy, ContractFormView view, MPogodbe mPogodbe){
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.selectedSamples = new ArrayList<>();
		if(mPogodbe.getIdWebCall() != null){
			initFromWebCall(mPogodbe);
		}else{
			initFromRegularCall(mPogodbe);
		}
	}
	
	/**
	 * Looks up the web call's parameters. If one carries a contract id, the stored contract is
	 * loaded and edited. Otherwise the owner, boat and berth ids are copied into the passed
	 * contract, and objekt and NPriveza are filled only when the berth entity is found. Both
	 * branches then go through initFromRegularCall.
	 */
	private void initFromWebCall(MPogodbe mPogodbe) {
		Long idWebCall = mPogodbe.getIdWebCall();
		List<WebCallParam> contractWebCallParams = getEjbProxy().getWebcall().getAllWebCallParametersForWebCall(idWebCall);
		
		Long idPogodbe = getWebCallParamLongValueByStringValue2FromList(contractWebCallParams, WebCall.WebCallIdGroupType.ID.getCode());
		if(idPogodbe != null){
			// The loaded entity replaces the parameter, so the web call id is set on it again;
			// ContractFormViewCloseEvent needs it to complete the web call.
			mPogodbe = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, idPogodbe);
			mPogodbe.setIdWebCall(idWebCall);
		}else{
			mPogodbe.setIdLastnika(getWebCallParamLongValueByStringValue2FromList(contractWebCallParams, WebCall.WebCallIdGroupType.OWNER.getCode()));
			mPogodbe.setIdPlovila(getWebCallParamLongValueByStringValue2FromList(contractWebCallParams, WebCall.WebCallIdGroupType.BOAT.getCode()));
			Long idPrivez = getWebCallParamLongValueByStringValue2FromList(contractWebCallParams, WebCall.WebCallIdGroupType.BERTH.getCode());
			Nnprivez nnprivez = (Nnprivez) getEjbProxy().getUtils().findEntity(Nnprivez.class, idPrivez);
			
			if(Objects.nonNull(nnprivez)){
				mPogodbe.setIdPrivez(nnprivez.getIdPrivez());
				mPogodbe.setObjekt(nnprivez.getObjekt());
				mPogodbe.setNPriveza(nnprivez.getNPriveza());
			}
		}
		initFromRegularCall(mPogodbe);
	}
	
	/**
	 * Returns the numberValue, as a long, of any parameter whose stringValue2 equals the given
	 * group code after trimming both sides. It returns null when no parameter matches. With
	 * several matches, findAny may return any one of them.
	 */
	private Long getWebCallParamLongValueByStringValue2FromList(List<WebCallParam> contractWebCallParams, String stringValue2){
		Optional<WebCallParam> webCallParam = contractWebCallParams.stream()
			.filter(wcp -> StringUtils.areTrimmedStrEql(wcp.getStringValue2(), stringValue2)).findAny();
		return webCallParam.isPresent() ? webCallParam.get().getNumberValue().longValue() : null;
	}
	
	/**
	 * Stores the contract and computes the flags the rest of the presenter relies on. It then
	 * builds the view with viewInitialized false, so the change events raised during setup are
	 * dropped, and sets the flag to true afterwards.
	 */
	private void initFromRegularCall(MPogodbe mPogodbe){
		this.mPogodbe = mPogodbe;
		this.freshContract = mPogodbe;
		// A contract without idPogodbe is treated as new.
		insertOperation = Objects.isNull(mPogodbe.getIdPogodbe()) ? true : false;
		userDecisions = new UserDecisions();
		// Counted once per form. It decides whether the insert-from-template button can be shown.
		serviceTemplatesExist = getEjbProxy().getServiceTemplate().countAllActiveServiceGroupTemplates() > 0;
		boat = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, mPogodbe.getIdPlovila());
		// emptyIfNull plus trim turns a missing or blank setting into an empty string. Later code
		// compares against that to decide whether remote signing is available.
		contractSigningUser = StringUtils.emptyIfNull(getEjbProxy().getSettings()
				.getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_SIGNING_USER)).trim();
		viewInitialized = false;
		init();
		viewInitialized = true;
	}
	
	/**
	 * The order matters. Defaults and derived values are written into mPogodbe before view.init
	 * binds it. The sample table is added, only for a stored contract, before the enable and
	 * visibility passes, because those touch the sample buttons only while the table is visible.
	 */
	private void init(){
		view.setViewCaption(getViewCaption());
		setDefaultValues();
		setCalculatedValues();
		view.init(mPogodbe, getDataSourceMap());
		setRequiredFields();
		addBerthOwnerInfoView();
		if(!insertOperation){
			addSampleTable();
		}
		view.addButtons();
		setFieldCaptions();
		setFieldsEnabledOrDisabled();
		setFieldsVisibility();
	}
	
	/**
	 * A master contract uses the CONTRACT_NS translation and any other uses CONTRACT_LOCATION.
	 * That is followed by " - " and INSERT_V for a new contract or EDIT_V for a stored one.
	 */
	private String getViewCaption(){
		String caption = new StringBuilder(mPogodbe.isMaster() ?
				getProxy().getTranslation("CONTRACT_NS") : getProxy().getTranslation("CONTRACT_LOCATION")).append(" - ").toString();
		if(insertOperation){
			caption += getProxy().getTranslation("INSERT_V");
		}else{
			caption += getProxy().getTranslation("EDIT_V");
		}
		return caption;
	}
	
	/**
	 * Only a new contract gets server-side defaults; a stored one keeps its saved values.
	 */
	private void setDefaultValues(){
		if(!insertOperation){
			return;
		}
		getEjbProxy().getContract().setDefaultContractValues(getMarinaProxy(), mPogodbe);
	}
	
	/**
	 * The berth list is built only when a main berth is set. The boat and owner texts and the
	 * approvals are always filled.
	 */
	private void setCalculatedValues(){
		if(Objects.nonNull(mPogodbe.getIdPrivez())){
			setContractBerths();
		}
		setBoatAndOwner();
		setContractApprovals();
	}
	
	/**
	 * Builds idPrivezList with the main berth first. For a stored contract, the other berths
	 * linked to it follow, and the main id is skipped there to avoid a duplicate. For example,
	 * main berth 7 with stored ids [3, 7, 9] gives [7, 3, 9]. Other methods read index 0 as the
	 * main berth.
	 */
	private void setContractBerths(){
		Nnprivez mainBerth = (Nnprivez) getEjbProxy().getUtils().findEntity(Nnprivez.class, mPogodbe.getIdPrivez());
		mPogodbe.setObjekt(mainBerth.getObjekt());
		mPogodbe.setNPriveza(mainBerth.getNPriveza());
		
		List<Long> idPrivezList = new LinkedList<>();
		idPrivezList.add(mainBerth.getIdPrivez());
		if(!insertOperation){
			List<Long> contractBerthIds = getEjbProxy().getPrivezi().getAllBerthIdsByIdPogodbe(mPogodbe.getIdPogodbe());
			for(Long contractBerthId : contractBerthIds){
				if(!NumberUtils.isEqualTo(contractBerthId, mainBerth.getIdPrivez())){
					idPrivezList.add(contractBerthId);
				}
			}
		}
		mPogodbe.setIdPrivezList(idPrivezList);
	}
	
	/**
	 * Fills the display-only boat and owner texts. Each one is left untouched when its entity is
	 * not found.
	 */
	private void setBoatAndOwner(){
		Plovila plovila = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, mPogodbe.getIdPlovila());
		if(Objects.nonNull(plovila)){
			mPogodbe.setBoat(plovila.getIme());
		}
		
		Kupci kupci = (Kupci) getEjbProxy().getUtils().findEntity(Kupci.class, mPogodbe.getIdLastnika());
		if(Objects.nonNull(kupci)){
			mPogodbe.setOwner(CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		}
	}
	
	/**
	 * Joins the approving users' names with ", ", so users u1 and u2 give "u1, u2". An empty
	 * result leaves approvedByUser as it was. The multiple-approval flag is set from the server in
	 * every case.
	 */
	private void setContractApprovals(){
		List<Nuser> contractApprovals = getEjbProxy().getContract().getContractApprovals(mPogodbe);
		
		String contractApprovalsNames = contractApprovals.stream().map(u -> u.getUser()).collect(Collectors.joining(", "));
		if(StringUtils.isNotBlank(contractApprovalsNames)){
			mPogodbe.setApprovedByUser(contractApprovalsNames);
		}
		
		mPogodbe.setMultipleUsersApproval(getEjbProxy().getContract().isContractApprovalFromMultipleUsersEnabled());
	}
	
	/**
	 * Combo box sources keyed by field id: all objekt entries, the statuses filtered by
	 * getContractStatuses, and the contract types marked active, ordered by description.
	 */
	public Map<String, ListDataSource<?>> getDataSourceMap(){
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put("objekt", new ListDataSource<>(getProxy().getEjbProxy().getSifranti().getAllEntries(Nnobjekt.class, true), Nnobjekt.class));
		dataSourceMap.put("status", new ListDataSource<>(getContractStatuses(), Nnstatpog.class));
		dataSourceMap.put("tipPogodbe", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(ContractType.class, "active", YesNoKey.YES.engVal(), "description"), ContractType.class));
		return dataSourceMap;
	}
	
	/**
	 * A new contract may only take the OPEN or QUOTE status, compared trimmed and in upper case. A
	 * stored contract gets the full list ordered by opis, so its current status can always be
	 * shown.
	 */
	private List<Nnstatpog> getContractStatuses(){
		List<Nnstatpog> contractStatuses = getProxy().getEjbProxy().getSifranti().getAllEntries(Nnstatpog.class, "opis", true);
		
		if(insertOperation){
			Predicate<Nnstatpog> insertContractStatusPredicate = sp -> 
				StringUtils.areTrimmedUpperStrEql(sp.getSifra(), NnstatpogType.OPEN.getCode()) ||
				StringUtils.areTrimmedUpperStrEql(sp.getSifra(), NnstatpogType.QUOTE.getCode());
			
			return contractStatuses.stream().filter(insertContractStatusPredicate).collect(Collectors.toList());
		}
		return contractStatuses;
	}
	
	/**
	 * The berth-owner panel filters on the first berth in idPrivezList, or null when there is
	 * none, and on the contract period, with datumKonca passed through getContractsEndDate. The
	 * date and berth handlers later change this same filter object through
	 * berthOwnerInfoPresenter.
	 */
	private void addBerthOwnerInfoView(){
		VBerthOwner berthOwnerFilterData = new VBerthOwner();
		berthOwnerFilterData.setIdPrivez(Utils.isNullOrEmpty(mPogodbe.getIdPrivezList()) ? null : mPogodbe.getIdPrivezList().get(0));
		berthOwnerFilterData.setDateFrom(mPogodbe.getDatumZacetka());
		berthOwnerFilterData.setDateTo(getEjbProxy().getContract().getContractsEndDate(mPogodbe.getDatumKonca()));
		
		berthOwnerInfoPresenter = view.addBerthOwnerInfoView(getProxy(), berthOwnerFilterData, OrientationType.HORIZONTAL);
	}
	
	/**
	 * Shows 10 rows per page in the PC version and 5 otherwise. The checkbox column and the
	 * selection exist only for a marina master. The closing search loads the rows that later
	 * checks read through getLastResultList.
	 */
	private void addSampleTable(){
		VMVzorciPs mVzorciPsFilterData = new VMVzorciPs();
		mVzorciPsFilterData.setIdPogodbe(mPogodbe.getIdPogodbe());
		sampleTablePresenter = view.addSampleTable(getProxy(), mVzorciPsFilterData, getProxy().isPcVersion() ? 10 : 5);
		if(getProxy().isMarinaMaster()){
			view.addSampleTableCheckBoxExtraColumn(SELECTED_SAMPLE_COLUMN_ID, selectedSamples);
			selectOrDeselectAllSamples();
		}
		refreshSampleTable();
	}
	
	/**
	 * Sets the header caption to one of two symbols according to selectAllSamples. Then it either
	 * adds every table row to the selection or empties it.
	 */
	private void selectOrDeselectAllSamples(){
		view.setSampleTableHeaderCaption(SELECTED_SAMPLE_COLUMN_ID, selectAllSamples ? "&#x2611;" : "&#x2610;");
		if(selectAllSamples){
			selectAllSamples();
		}else{
			selectedSamples.clear();
		}
	}
	
	/**
	 * Adds each row of the full result that is not yet selected, matching by idVps, so repeating
	 * it never creates duplicates.
	 */
	private void selectAllSamples(){
		for(VMVzorciPs sample : sampleTablePresenter.getAllResultList()){
			if(getSampleFromSelectedListById(sample.getIdVps()) == null){
				selectedSamples.add(sample);
			}
		}
	}
	
	/**
	 * Linear search by idVps; it returns null when the sample is absent. Matching by id, not by
	 * object identity, treats a fresh row object and a stored selection for the same sample as
	 * one.
	 */
	private VMVzorciPs getSampleFromSelectedListById(Long idVps){
		for(VMVzorciPs selectedSample : selectedSamples){
			if(NumberUtils.isEqualTo(selectedSample.getIdVps(), idVps)){
				return selectedSample;
			}
		}
		return null;
	}
	
	/**
	 * These fields must be filled before the view accepts the contract. The berth fields depend on
	 * the contract and are handled separately.
	 */
	private void setRequiredFields(){
		view.setFieldInputRequiredById("NPogodbe", true);
		view.setFieldInputRequiredById("status", true);
		setBerthRequiredFields();
		view.setFieldInputRequiredById("owner", true);
		view.setFieldInputRequiredById("datumSklenitve", true);
	}
	
	/**
	 * The server decides from the contract whether a berth is needed. This is rerun when
	 * tipPogodbe changes.
	 */
	private void setBerthRequiredFields(){
		boolean berthRequired = getEjbProxy().getContract().isBerthRequiredForContract(mPogodbe);
		view.setFieldInputRequiredById("objekt", berthRequired);
		view.setFieldInputRequiredById("NPriveza", berthRequired);
	}
	
	/**
	 * Most fields are editable only for a marina master on a contract that is not cancelled.
	 * status is editable only while inserting. objekt and NPriveza change only through the berth
	 * selection dialog. boat, owner, approvedByUser and the computed dates are always read-only
	 * here.
	 */
	private void setFieldsEnabledOrDisabled(){
		view.setFieldEnabledById("NPogodbe", isContractEditable());
		view.setFieldEnabledById("status", getProxy().isMarinaMaster() && insertOperation);
		view.setFieldEnabledById("expirationDays", isContractEditable());
		view.setFieldEnabledById("tipPogodbe", isContractEditable() && getEjbProxy().getSettings().
				getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_TYPE_SELECTION));
		view.setFieldEnabledById("objekt", false);
		view.setFieldEnabledById("NPriveza", false);
		view.setFieldEnabledById("boat", false);
		view.setFieldEnabledById("owner", false);
		view.setFieldEnabledById("approvedByUser", false);
		// Approving also needs the CONTRACT_APPROVAL right.
		view.setFieldEnabledById("approved", isContractEditable() && getProxy().doesUserHaveRight(RightsPravica.CONTRACT_APPROVAL));
		view.setFieldEnabledById("datumZacetka", isContractEditable());
		view.setFieldEnabledById("datumKonca", isContractEditable());
		view.setFieldEnabledById("predvideniDatumKonca", false);
		view.setFieldEnabledById("datumSklenitve", isContractEditable());
		view.setFieldEnabledById("datumPrekinitve", false);
		view.setFieldEnabledById("blockOutFrom", false);
		view.setFieldEnabledById("blockOutTo", false);
		view.setFieldEnabledById("klasa", isContractEditable());
		view.setFieldEnabledById("regStevilka", isContractEditable());
		view.setFieldEnabledById("komentar", isContractEditable());
		setButtonsEnabledOrDisabled();
	}
	
	/**
	 * The berth-owner button needs at least one berth in the list, because the berth-owner manager
	 * reads its first entry.
	 */
	private void setButtonsEnabledOrDisabled(){
		view.setContractBerthsSearchButtonEnabled(isContractEditable());
		view.setBerthOwnerButtonEnabled(!Utils.isNullOrEmpty(mPogodbe.getIdPrivezList()));
		setCreateContractServicesButtonEnabledOrDisabled();
	}

	/**
	 * Does nothing until the sample table exists. Both buttons need at least one ticked sample.
	 */
	private void setCreateContractServicesButtonEnabledOrDisabled(){
		if(view.isSampleTableVisible()){
			view.setCreateContractServicesButtonEnabled(!selectedSamples.isEmpty());
			view.setCreateWorkOrderButtonEnabled(!selectedSamples.isEmpty());
		}
	}
	
	/**
	 * The report button reads CREATE_DOCUMENT when contracts are saved to owner files and
	 * CONTRACT_REPORT otherwise; that setting defaults to false.
	 */
	private void setFieldCaptions(){
		updateContractContactsButtonCaption();
		updateWaitlistButtonCaption();
		updateContractSignatureButtonCaption(mPogodbe.getIdOwnerSignature());
		view.setContractReportButtonCaption(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(
				SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES, false) ? getProxy().getTranslation("CREATE_DOCUMENT") : 
					getProxy().getTranslation("CONTRACT_REPORT"));
	}
	
	/**
	 * Counts the active contacts of a stored contract, while a new contract shows 0. The caption
	 * becomes the CONTACT_NP translation followed by the count in brackets, for example " (3)".
	 */
	private void updateContractContactsButtonCaption(){
		Long contactsCount = Objects.nonNull(mPogodbe.getIdPogodbe()) ? 
				getEjbProxy().getContractContact().getContractContactFilterResultsCount(getMarinaProxy(), getContractContactFilterData()) : 0L;
		view.setContractContactsButtonCaption(new StringBuilder(getProxy().getTranslation("CONTACT_NP"))
		.append(" (").append(NumberUtils.zeroIfNull(contactsCount)).append(")").toString());
	}
	
	private VContractContact getContractContactFilterData(){
		VContractContact contractContactFilterData = new VContractContact();
		contractContactFilterData.setIdPogodbe(mPogodbe.getIdPogodbe());
		contractContactFilterData.setActive(YesNoKey.YES.engVal());
		return contractContactFilterData;
	}
	
	/**
	 * A contract without a linked waitlist entry offers to select one; a linked contract offers to
	 * show it.
	 */
	private void updateWaitlistButtonCaption(){
		String caption = null;
		if(Objects.isNull(mPogodbe.getIdWaitlist())){
			caption = getProxy().getTranslation("SELECT_WAITLIST");
		}else{
			caption = getProxy().getTranslation("SHOW_WAITLIST");
		}
		view.setWaitlistButtonCaption(caption);
	}
	
	/**
	 * The caption follows whether the given signature id is set, so callers can pass the id of a
	 * freshly reloaded row.
	 */
	private void updateContractSignatureButtonCaption(Long idOwnerSignature){
		view.setContractSignatureButtonCaption(idOwnerSignature == null ? getProxy().getTranslation("ADD_SIGNATURE") :
			getProxy().getTranslation("SHOW_SIGNATURE"));
	}
	
	/**
	 * Recomputed after status changes, creates and reloads. expirationDays shows only for a quote
	 * or an expired quote. The approved box is offered only on a stored, editable contract that is
	 * not yet approved. The sample buttons are set only while the table exists.
	 */
	private void setFieldsVisibility(){
		boolean contractBlockOut = isContractBlockout();
		view.setFieldVisibleById("expirationDays", mPogodbe.isQuoteOrExpiredQuote());
		view.setFieldVisibleById("approvedByUser", true);
		view.setFieldVisibleById("approved", !insertOperation && isContractEditable() &&
				!getEjbProxy().getContract().isContractApproved(getMarinaProxy(), mPogodbe));
		view.setFieldVisibleById("predvideniDatumKonca", !insertOperation);
		view.setFieldVisibleById("datumPrekinitve", !insertOperation && mPogodbe.isCancelled());
		view.setFieldVisibleById("blockOutFrom", contractBlockOut);
		view.setFieldVisibleById("blockOutTo", contractBlockOut);
		if(view.isSampleTableVisible()){
			// Adding a sample needs an editable master contract and the INSERT_CONTRACT_SAMPLE
			// right. The template variant also needs at least one active service group template.
			boolean insertSamplePossible = isContractEditable() && mPogodbe.isMaster() && getProxy().doesUserHaveRight(RightsPravica.INSERT_CONTRACT_SAMPLE);
			view.setInsertSampleButtonVisible(insertSamplePossible);
			view.setInsertSampleFromTemplateButtonVisible(insertSamplePossible && serviceTemplatesExist);
			view.setCreateContractServicesButtonVisible(isContractEditable() && mPogodbe.isMaster() && !insertOperation);
		}
		setButtonsVisibility();
	}
	
	/**
	 * When this setting is off, the block-out date fields stay hidden and the block-out question
	 * in the save chain is never asked.
	 */
	private boolean isContractBlockout() {
		return getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_BLOCK_OUT);
	}
	
	/**
	 * Most buttons here need a stored master contract and a marina master. The create button shows
	 * only while inserting, and the confirm button only on an editable stored contract.
	 */
	private void setButtonsVisibility(){
		view.setBerthOwnerButtonVisible(mPogodbe.isMaster());
		view.setContractContactsButtonVisible(getProxy().isMarinaMaster() && !insertOperation);
		view.setContractSignatureButtonVisible(!insertOperation && mPogodbe.isMaster());
		setContractRemoteSignatureButtonVisible(mPogodbe.getIdOwnerSignature());
		view.setShowBoatFilesButtonVisible(getProxy().isMarinaMaster() && mPogodbe.isMaster() && !insertOperation);
		view.setShowContractReportsButtonVisible(getProxy().isMarinaMaster() && mPogodbe.isMaster() && !insertOperation && 
				getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES, false));
		view.setContractReportButtonVisible(getProxy().isMarinaMaster() && mPogodbe.isMaster() && !insertOperation);
		view.setCancelContractButtonVisible(isContractEditable() && mPogodbe.isMaster() && !insertOperation);
		view.setCreateContractButtonVisible(getProxy().isMarinaMaster() && insertOperation);
		view.setConfirmButtonVisible(isContractEditable() && !insertOperation);
		view.setCardsButtonVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_SEND_ACCES_CARDS) &&
				!insertOperation);
	}
	
	/**
	 * Remote signing needs a stored master contract, no signature yet and a non-empty signing
	 * user.
	 */
	private void setContractRemoteSignatureButtonVisible(Long idOwnerSignature){
		view.setContractRemoteSignatureButtonVisible(!insertOperation && mPogodbe.isMaster() && idOwnerSignature == null && !"".equals(contractSigningUser));
	}
	
	/**
	 * A contract can be edited only by a marina master and only while it is not cancelled.
	 */
	private boolean isContractEditable(){
		return getProxy().isMarinaMaster() && !mPogodbe.isCancelled();
	}
	
	/**
	 * Goes to the first page and searches. Later checks read the fresh rows through
	 * getLastResultList.
	 */
	private void refreshSampleTable(){
		sampleTablePresenter.goToFirstPageAndSearch();
	}
	
	/**
	 * Routes changes of the four watched fields by property id; other fields need no reaction.
	 * Events raised while init runs are dropped.
	 */
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event){
		if(!viewInitialized){
			return;
		}
		
		if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "datumZacetka")){
			doActionOnDatumZacetkaChange();
		}else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "datumKonca")){
			doActionOnDatumKoncaChange();
		}else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "status")){
			doActionOnStatusPogodbeChange();
		}else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "tipPogodbe")){
			doActionOnTipPogodbeChange();
		}
	}
	
	/**
	 * The start date moves the berth-owner filter's start, reloads that panel and recomputes
	 * block-out.
	 */
	private void doActionOnDatumZacetkaChange(){
		berthOwnerInfoPresenter.getBerthOwnerFilterData().setDateFrom(mPogodbe.getDatumZacetka());
		berthOwnerInfoPresenter.refreshData();
		refreshBlockOutData();
	}
	
	/**
	 * Block-out applies only when the contract period is known. It is copied from the contract
	 * block-out value of the contract's objekt, or set to null if the objekt is not found;
	 * otherwise it is cleared. The view then shows blockOutFrom and blockOutTo as mPogodbe reports
	 * them afterwards.
	 */
	private void refreshBlockOutData(){
		if(mPogodbe.isPeriodKnown()){
			Nnobjekt area = (Nnobjekt) getEjbProxy().getUtils().findEntity(Nnobjekt.class, mPogodbe.getObjekt());
			mPogodbe.setBlockOut(Objects.nonNull(area) ? area.getContractBlockOut() : null);
		}else{
			mPogodbe.setBlockOut(null);
		}
		view.setDateFieldValueById("blockOutFrom", mPogodbe.getBlockOutFrom());
		view.setDateFieldValueById("blockOutTo", mPogodbe.getBlockOutTo());
	}
	
	/**
	 * The end date updates the owner filter end through getContractsEndDate, then recomputes
	 * block-out and the expected end date.
	 */
	private void doActionOnDatumKoncaChange(){
		berthOwnerInfoPresenter.getBerthOwnerFilterData().setDateTo(getEjbProxy().getContract().getContractsEndDate(mPogodbe.getDatumKonca()));
		berthOwnerInfoPresenter.refreshData();
		refreshBlockOutData();
		refreshPredvideniDatumKonca();
	}
	
	/**
	 * A new contract has no expected end date; its field is hidden while inserting.
	 */
	private void refreshPredvideniDatumKonca(){
		if(insertOperation){
			return;
		}
		LocalDate expectedEndDate = getEjbProxy().getContract().getContractsExpectedEndDate(mPogodbe);
		view.setDateFieldValueById("predvideniDatumKonca", expectedEndDate);
	}
	
	/**
	 * Visibility is recomputed first, because expirationDays shows only for quotes. A quote takes
	 * the default expiration days of the contract's location, or null if the location is not
	 * found. Any other status clears the field.
	 */
	private void doActionOnStatusPogodbeChange(){
		setFieldsVisibility();
		if(mPogodbe.isQuote()){
			Nnlocation location = (Nnlocation) getEjbProxy().getUtils().findEntity(Nnlocation.class, mPogodbe.getNnlocationId());
			view.setTextFieldConvertedValueById("expirationDays", 
					Objects.nonNull(location) ? location.getContractQuoteExpirationDays() : null);
		}else{
			view.setTextFieldConvertedValueById("expirationDays", null);
		}
	}
	
	/**
	 * The contract type can change whether a berth is required.
	 */
	private void doActionOnTipPogodbeChange(){
		setBerthRequiredFields();
	}
	
	@Subscribe
	public void handleEvent(TableHeaderClickEvent event){
		if(StringUtils.areTrimmedStrEql((String) event.getPropertyId(), SELECTED_SAMPLE_COLUMN_ID)){
			doActionOnSampleSelectedColumnClick();
		}
	}
	
	/**
	 * Each header click flips between selecting all rows and clearing the selection.
	 */
	private void doActionOnSampleSelectedColumnClick(){
		selectAllSamples = !selectAllSamples;
		selectOrDeselectAllSamplesAndRefresh();
	}
	
	/**
	 * The table search runs after the selection changes so the checkbox cells redraw with the new
	 * state. The buttons then follow the new selection size.
	 */
	private void selectOrDeselectAllSamplesAndRefresh(){
		selectOrDeselectAllSamples();
		sampleTablePresenter.search();
		setCreateContractServicesButtonEnabledOrDisabled();
	}
	
	/**
	 * Only sample rows count. Ticking adds the sample unless its idVps is already selected.
	 * Unticking removes the stored entry with that idVps; if none is stored, remove(null) leaves
	 * the list as it is.
	 */
	@Subscribe
	public void handleEvent(ColumnCheckBoxCheckedEvent event){
		if(event.getBean() == null || !event.getBean().getClass().isAssignableFrom(VMVzorciPs.class)){
			return;
		}

		VMVzorciPs sample = (VMVzorciPs) event.getBean();
		if(event.isChecked()){
			if(getSampleFromSelectedListById(sample.getIdVps()) == null){
				selectedSamples.add(sample);
			}
		}else{
			VMVzorciPs sampleToRemove = getSampleFromSelectedListById(sample.getIdVps());
			selectedSamples.remove(sampleToRemove);
		}
		setCreateContractServicesButtonEnabledOrDisabled();
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.CreateContractEvent event){
		// Stored so that a question answered later in the save chain can resume with this create
		// action.
		callerEvent = event;
		doActionOnCreateContractClick();
	}
	
	/**
	 * After a successful insert the form turns into edit mode: the view is rebound, the stored
	 * idHash is copied, the sample table is added and the field rules are recomputed for a stored
	 * contract. If the save only opened a question, nothing changes until the answer replays this
	 * method.
	 */
	private void doActionOnCreateContractClick(){
		if(checkLocalInputAndTryToInsertOrUpdateContract()){
			insertOperation = false;
			contractCreated = true;
			view.setMPogodbeItemDataSource(mPogodbe);
			copyIdHashFromInsertedContractToCurrentContract();
			addSampleTable();
			setFieldsEnabledOrDisabled();
			setFieldsVisibility();
		}
	}
	
	/**
	 * Reloads the stored row by the new id and copies its idHash into the bound object.
	 */
	private void copyIdHashFromInsertedContractToCurrentContract(){
		MPogodbe insertedContract = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		mPogodbe.setIdHash(insertedContract.getIdHash());
	}
	
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event){
		callerEvent = event;
		doActionOnConfirmClick();
	}
	
	/**
	 * When a contract created in this form is saved with a quote status, an email template view
	 * opens for this contract's id under ID_CONTRACT_LIST.
	 */
	private void doActionOnConfirmClick(){
		boolean saveSuccess = checkLocalInputAndTryToInsertOrUpdateContract();
		
		if(saveSuccess && contractCreated && mPogodbe.getContractStatusType().isQuote()){
			view.showEmailTemplateTesterProxyView(getEmailTemplateDataForSelectedContracts());
		}
	}

	/**
	 * Runs the steps in a fixed order: date check, annual-type question, block-out question, print
	 * translation selection, then the save. A shown question or selection stops the chain with
	 * false. Its answer records a decision or sets idPrintPrevod and replays the caller event,
	 * which reruns the chain past the settled step. It returns true only when the save succeeded.
	 */
	private boolean checkLocalInputAndTryToInsertOrUpdateContract(){
		boolean canProceed = checkDatesInputAndReturnIfValid();
		if(canProceed){
			canProceed = !checkAnnualTypeInputAndReturnIfQuestionShown();
		}
		if(canProceed){
			canProceed = !checkBlockoutDeactivationAndReturnIfQuestionShown();
		}
		if(canProceed){
			canProceed = !checkPrintTranslationForApprovedContractAndReturnIfSelectionShown();
		}
		if(canProceed){
			return tryToInsertOrUpdateContract();
		}
		return false;
	}
	
	/**
	 * Skipped for a new contract and once the user has said yes. Otherwise, if datumKonca lies
	 * before the latest end date of the contract's active samples, for example a month earlier, it
	 * asks and returns false. If either date is null there is nothing to compare and it passes.
	 */
	private boolean checkDatesInputAndReturnIfValid(){
		if(insertOperation || userDecisions.isYesDecision(CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID)){
			return true;
		}
		
		LocalDate maxEndDateOnSamples = getEjbProxy().getSample().getMaximumEndDateFromAllActiveSamplesOnContract(mPogodbe.getIdPogodbe());
		if(Objects.nonNull(mPogodbe.getDatumKonca()) && Objects.nonNull(maxEndDateOnSamples) && mPogodbe.getDatumKonca().isBefore(maxEndDateOnSamples)){
			view.showQuestion(CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID, new StringBuilder(getProxy().getTranslation("CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE"))
					.append("<br />").append(getProxy().getTranslation("DO_YOU_WANT_TO_CONTINUE")).toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when it asked. It asks when the contract is annual and its type is new or
	 * changed, unless the change was already confirmed. A no answer clears tipPogodbe instead of
	 * saving.
	 */
	private boolean checkAnnualTypeInputAndReturnIfQuestionShown(){
		if(userDecisions.isYesDecision(CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID)){
			return false;
		}
		
		if(mPogodbe.isAnnual() && isInsertOrUpdateWithChangedType()){
			view.showQuestion(CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID, getProxy().getTranslation("ARE_YOU_SURE_YOU_WANT_TO_SET_CONTRACT_TYPE_TO_ANNUAL"));
			return true;
		}
		return false;
	}
	
	/**
	 * A new contract always counts as changed. A stored one compares the saved tipPogodbe with the
	 * edited value after trimming. A stored row that is not found counts as unchanged.
	 */
	private boolean isInsertOrUpdateWithChangedType(){
		if(insertOperation){
			return true;
		}
		
		MPogodbe originalContract = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		if(Objects.nonNull(originalContract) && !StringUtils.areTrimmedStrEql(originalContract.getTipPogodbe(), mPogodbe.getTipPogodbe())){
			return true;
		}
		return false;
	}
	
	/**
	 * Any recorded answer, yes or no, suppresses this question. It asks when block-out is enabled,
	 * the contract has block-out on, is open or active, and its datumKonca lies before the
	 * database's current date.
	 */
	private boolean checkBlockoutDeactivationAndReturnIfQuestionShown(){
		if(userDecisions.containsDecision(REMOVE_BLOCKOUT_BOOKING_ID)){
			return false;
		}
		
		if(isContractBlockout() && StringUtils.getBoolFromEngStr(mPogodbe.getBlockOut()) && mPogodbe.isOpenOrActive() &&
				Objects.nonNull(mPogodbe.getDatumKonca()) && mPogodbe.getDatumKonca().isBefore(getEjbProxy().getUtils().getCurrentDBLocalDate())){
			view.showQuestion(REMOVE_BLOCKOUT_BOOKING_ID, new StringBuilder(getProxy().getTranslation("CONTRACT_WILL_BE_EXPIRED"))
					.append("<br />").append(getProxy().getTranslation("WOULD_YOU_ALSO_LIKE_TO_REMOVE_BLOCK_OUT_BOOKING")).toString());
			return true;
		}
		return false;
	}
	
	/**
	 * Applies only to an approved contract that has no print translation yet, and only when an
	 * active CONTRACT_APPROVED email template exists for this location. It opens the selection
	 * only when more than one matching translation exists; with one or none the save goes ahead.
	 */
	private boolean checkPrintTranslationForApprovedContractAndReturnIfSelectionShown(){
		if(Utils.getPrimitiveFromBoolean(mPogodbe.getApproved()) && !Objects.nonNull(mPogodbe.getIdPrintPrevod())){
			if(getEjbProxy().getEmailTemplate().countAllActiveEmailTemplatesByTypeAndLocation
					(EmailTemplateType.CONTRACT_APPROVED.getCode(), getMarinaProxy().getLocationId()) > 0){
				VPrintPrevod printPrevodFilterData = getPrintPrevodFilterDataForContract();
				if(getEjbProxy().getPrint().getPrintPrevodFilterResultsCount(getMarinaProxy(), printPrevodFilterData) > 1){
					view.showPrintTranslationSelectionView(printPrevodFilterData);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Matches active contract translations of the POGODBA print module for this location,
	 * including those with no location set.
	 */
	private VPrintPrevod getPrintPrevodFilterDataForContract(){
		VPrintPrevod printPrevodFilterData = new VPrintPrevod();
		printPrevodFilterData.setModuleId(PrintModuli.PrintModuleId.POGODBA.getCode());
		printPrevodFilterData.setNnlocationId(getMarinaProxy().getLocationId());
		printPrevodFilterData.setLocationCanBeEmpty(true);
		printPrevodFilterData.setFilters(PrintPrevod.FilterType.CONTRACT.getCode());
		printPrevodFilterData.setActive(YesNoKey.YES.engVal());
		return printPrevodFilterData;
	}
	
	/**
	 * An update closes the form. An insert keeps it open, so the caller can switch to edit mode,
	 * and may open the card manager. A CheckException becomes a warning and an IrmException an
	 * error. An optimistic lock failure turns into a reload question instead of an error message.
	 * Every failure returns false.
	 */
	private boolean tryToInsertOrUpdateContract(){
		try {
			insertOrUpdateContract();
			if(!insertOperation){
				view.closeView();
				return true;
			}else{					
				showCardManagerView();
			}
			return true;
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		} catch (Exception e) {
			if(CommonUtils.isOptimisticLockException(e)){
				showMessageForContractDataChanged();
			}else{
				view.showError(e.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * Only with the auto access cards setting: the card manager opens with a card for the
	 * contract's owner and boat, valid over the contract period, and starts inserting it at once.
	 */
	private void showCardManagerView(){
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_SEND_ACCES_CARDS)){
			VNcard card = new VNcard();
			card.setIdLastnika(mPogodbe.getIdLastnika());
			card.setIdPlovila(mPogodbe.getIdPlovila());
			card.setCallFromContract(true);
			card.setVeljaOd(mPogodbe.getDatumZacetka());
			card.setVeljaDo(mPogodbe.getDatumKonca());
			
			CardManagerPresenter cardManagerPresenter = view.showCardManagerView(card);
			cardManagerPresenter.insertNewNCard();
		}
	}

	/**
	 * The server checks the contract and inserts or updates it, throwing on failure. Success shows
	 * a notification and posts ContractWriteToDBSuccessEvent with the saved contract on the global
	 * bus.
	 */
	private void insertOrUpdateContract() throws IrmException{
		resetIdIfNeeded();
		getEjbProxy().getContract().checkAndInsertOrUpdateMPogodbe(getProxy().getMarinaProxy(), mPogodbe);
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		getGlobalEventBus().post(new ContractEvents.ContractWriteToDBSuccessEvent().setEntity(mPogodbe));
	}
	
	/**
	 * While insertOperation holds, idPogodbe is cleared before saving, so the server receives the
	 * contract without an id.
	 */
	private void resetIdIfNeeded(){
		if(insertOperation){
			mPogodbe.setIdPogodbe(null);
		}
	}

	/**
	 * Answering yes reloads the stored contract into a new form.
	 */
	private void showMessageForContractDataChanged(){
		view.showQuestion(CONTRACT_DATA_CHANGED_ID, new StringBuilder(getMarinaProxy().getTranslation("DATA_WAS_CHANGED_WHILE_EDITING"))
				.append("<br />").append(getMarinaProxy().getTranslation("DO_YOU_WANT_TO_RELOAD_THE_DATA")).toString());
	}

	/**
	 * Builds the CONTRACTS email template data with a single ID_CONTRACT_LIST parameter that holds
	 * this contract's id.
	 */
	private EmailTemplateData getEmailTemplateDataForSelectedContracts(){
		QueryParameterData queryParam = new QueryParameterData("ID_CONTRACT_LIST", Arrays.asList(mPogodbe.getIdPogodbe()));
		EmailTemplateData emailTemplateData = new EmailTemplateData(EmailTemplateType.CONTRACTS.getCode(), Arrays.asList(queryParam));
		return emailTemplateData;
	}
	
	/**
	 * Opens berth selection with the current berth list. The filter asks for free berths without a
	 * dimension check, and the reservation filter carries the contract period and the boat's size.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.SelectContractBerthsEvent event){
		view.showBerthSelectionView(mPogodbe.getIdPrivezList(), getNnprivezFilterData(), getRezervacFilterData());
	}
	
	private Nnprivez getNnprivezFilterData(){
		Nnprivez nnprivezFilterData = new Nnprivez();
		nnprivezFilterData.setFree(true);
		nnprivezFilterData.setCheckDimensions(false);
		return nnprivezFilterData;
	}
	
	/**
	 * Dates are converted to Date. Length, width and draught are set only when the boat is found.
	 */
	private VRezervac getRezervacFilterData(){
		VRezervac rezervacFilterData = new VRezervac();
		rezervacFilterData.setRdDateFrom(DateUtils.convertLocalDateToDate(mPogodbe.getDatumZacetka()));
		rezervacFilterData.setRdDateTo(DateUtils.convertLocalDateToDate(mPogodbe.getDatumKonca()));
		Plovila boat = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, mPogodbe.getIdPlovila());
		if(Objects.nonNull(boat)){
			rezervacFilterData.setDolzina(boat.getDolzina());
			rezervacFilterData.setSirina(boat.getSirina());
			rezervacFilterData.setGrez(boat.getGrez());
		}
		return rezervacFilterData;
	}
	
	/**
	 * Replaces the berth list with the dialog's selection. Its first entry becomes the main berth,
	 * and an empty selection clears it. The buttons are refreshed because the berth-owner button
	 * depends on the list.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.SelectedIdPrivezListEvent event){
		mPogodbe.setIdPrivezList(event.getSelectedIdPrivezList());
		if(!Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())){
			Nnprivez firstBerthInList = getProxy().getEjbProxy().getEntityManager()
					.find(Nnprivez.class, mPogodbe.getIdPrivezList().get(0));
			doActionOnBerthSelect(firstBerthInList);
		}else{
			doActionOnBerthSelect(null);
		}
		setButtonsEnabledOrDisabled();
	}
	
	/**
	 * Keeps the main berth id, the view fields, the location, the owner panel and block-out in
	 * step with the chosen berth. For a stored contract with active berth samples, it also asks
	 * whether to move those samples to the new berth.
	 */
	private void doActionOnBerthSelect(Nnprivez nnprivez){
		mPogodbe.setIdPrivez(Objects.isNull(nnprivez) ? null : nnprivez.getIdPrivez());
		view.setObjektFieldValue(Objects.isNull(nnprivez) ? null : nnprivez.getObjekt());
		view.setNPrivezaFieldValue(Objects.isNull(nnprivez) ? null : nnprivez.getNPriveza());
		setContractLocationFromBerth();
		berthOwnerInfoPresenter.getBerthOwnerFilterData().setIdPrivez(nnprivez == null ? null : nnprivez.getIdPrivez());
		berthOwnerInfoPresenter.refreshData();
		refreshBlockOutData();
		if(!insertOperation && getEjbProxy().getSample().countAllActiveBerthSamplesByIdPogodbe(mPogodbe.getIdPogodbe()) > 0){
			view.showQuestion(CHANGE_BERTH_ON_SAMPLES_SENDER_ID, getProxy().getTranslation("WOULD_YOU_ALSO_LIKE_TO_CHANGE_BERTH_ON_ALL_OPEN_SAMPLES"));
		}
	}
	
	/**
	 * Only with the locations module enabled: the contract location follows the berth's location
	 * and becomes null when the berth has none. Without a main berth the location is left as it
	 * was.
	 */
	private void setContractLocationFromBerth(){
		if(!getEjbProxy().getSettings().isMarinaLocationsModule(false)){
			return;
		}
		
		if(Objects.nonNull(mPogodbe.getIdPrivez())){
			VPrivezLocation berthLocation = getEjbProxy().getLocation().getPrivezLocationForBerth(mPogodbe.getIdPrivez());
			mPogodbe.setNnlocationId(Objects.nonNull(berthLocation) ? berthLocation.getNnlocationId() : null);
		}
	}
	
	/**
	 * Dispatches dialog answers by sender ID. Most questions act only on yes. The block-out and
	 * annual-type questions also handle no, because a no answer changes state there too.
	 */
	@Subscribe
	public void handleEvent(DialogButtonClickedEvent event){
		if(StringUtils.areTrimmedStrEql(event.getSenderID(), CHANGE_BERTH_ON_SAMPLES_SENDER_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnChangeBerthOnSamplesConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnContractEndDateLowerThanSampleEndDateConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT_SENDER_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnTransferDatesFromSampleToContractConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), CREATE_SERVICES_FROM_INACTIVE_SAMPLES_SENDER_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnCreateServicesFromInactiveSamplesConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), CREATE_WORKORDER_FROM_INACTIVE_SAMPLES_SENDER_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnCreateWorkOrderFromInactiveSamplesConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), CONTRACT_DATA_CHANGED_ID)){
			if(event.getDialogButtonType() == DialogButtonType.YES){
				doActionOnContractDataReloadConfirmation();
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), REMOVE_BLOCKOUT_BOOKING_ID)){
			if(event.getDialogButtonType().isYesOrNo()){
				doActionOnRemoveBlockoutBookingDecision(event.getDialogButtonType().isYes());
			}
		}else if(StringUtils.areTrimmedStrEql(event.getSenderID(), CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID)){
			if(event.getDialogButtonType().isYesOrNo()){
				doActionOnChangeContractTypeToAnnualDecision(event.getDialogButtonType().isYes());
			}
		}
	}
	
	/**
	 * Moves the contract's active samples to the first berth in the list, or to null when the list
	 * is empty, then reports completion.
	 */
	private void doActionOnChangeBerthOnSamplesConfirmation(){
		Long newIdPrivez = Utils.isNullOrEmpty(mPogodbe.getIdPrivezList()) ? null : mPogodbe.getIdPrivezList().get(0);
		getEjbProxy().getSample().updateBerthOnActiveContractSamples(getMarinaProxy(), mPogodbe.getIdPogodbe(), newIdPrivez, false, false);
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}
	
	/**
	 * Records the yes so the date check passes, then replays the action that was interrupted.
	 */
	private void doActionOnContractEndDateLowerThanSampleEndDateConfirmation(){
		userDecisions.makeYesDecision(CONTRACT_END_DATE_LOWER_THAN_SAMPLE_END_DATE_SENDER_ID);
		insertOrUpdateContractBasedOnCallerEvent();
	}
	
	/**
	 * Replays the action that started the save, so the check chain runs again with the new
	 * decision. Without a caller event only the checks and save run. A report, create or confirm
	 * event resumes the matching action, including its follow-up steps.
	 */
	private void insertOrUpdateContractBasedOnCallerEvent(){
		if(Objects.isNull(callerEvent)){
			checkLocalInputAndTryToInsertOrUpdateContract();
			return;
		}
		
		if(callerEvent.getClass().isAssignableFrom(ContractEvents.CreateContractReportEvent.class)){
			doActionOnCreateContractReportClick();
		}else if(callerEvent.getClass().isAssignableFrom(ContractEvents.CreateContractEvent.class)){
			doActionOnCreateContractClick();
		}else if(callerEvent.getClass().isAssignableFrom(ButtonConfirmClickedEvent.class)){
			doActionOnConfirmClick();
		}
	}
	
	/**
	 * Copies the earliest sample datumZacetka and the latest sample datumKonca into the view. It
	 * then runs both change handlers, so the owner panel, block-out and expected end date follow
	 * the new period.
	 */
	private void doActionOnTransferDatesFromSampleToContractConfirmation(){
		view.setDateFieldValueById("datumZacetka", getMinDateFromFromSamples());
		view.setDateFieldValueById("datumKonca", getMaxDateToFromSamples());
		doActionOnDatumZacetkaChange();
		doActionOnDatumKoncaChange();
	}
	
	/**
	 * Confirming the use of inactive samples leads straight to the date dialog for services.
	 */
	private void doActionOnCreateServicesFromInactiveSamplesConfirmation(){
		openDateInsertFormViewForServicesCreation();
	}
	
	/**
	 * Closes this form and opens a new one on the stored contract, dropping the stale edits.
	 */
	private void doActionOnContractDataReloadConfirmation(){
		view.closeView();
		view.showContractFormView((MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe()));
	}
	
	/**
	 * A yes switches block-out off on the contract before saving. Both answers are recorded, so
	 * the question is not asked again, and the save is retried either way.
	 */
	private void doActionOnRemoveBlockoutBookingDecision(boolean removeBooking){
		if(removeBooking){
			userDecisions.makeYesDecision(REMOVE_BLOCKOUT_BOOKING_ID);
			mPogodbe.setBlockOut(YesNoKey.NO.engVal());
		}else{
			userDecisions.makeNoDecision(REMOVE_BLOCKOUT_BOOKING_ID);
		}
		insertOrUpdateContractBasedOnCallerEvent();
	}
	
	/**
	 * A yes records the confirmation and retries the save. A no records the refusal and clears the
	 * type combo without saving. Only a yes skips the check, so a later save with an annual type
	 * asks again.
	 */
	private void doActionOnChangeContractTypeToAnnualDecision(boolean confirmed){
		if(confirmed){
			userDecisions.makeYesDecision(CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID);
			insertOrUpdateContractBasedOnCallerEvent();
		}else{
			userDecisions.makeNoDecision(CHANGE_CONTRACT_TYPE_TO_ANNUAL_SENDER_ID);
			view.setComboboxFieldValueById("tipPogodbe", null);
		}
	}
	
	/**
	 * Stores the chosen translation, which lets the print translation check pass, then retries the
	 * save. A selection without an entity is ignored.
	 */
	@Subscribe
	public void handleEvent(ReportEvents.PrintTranslationSelectionSuccessEvent event){
		if(Objects.nonNull(event.getEntity())){
			mPogodbe.setIdPrintPrevod(((VPrintPrevod) event.getEntity()).getIdPrintprevod());
			insertOrUpdateContractBasedOnCallerEvent();
		}
	}
	
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthOwnerManagerViewEvent event){
		view.showBerthOwnerManagerView(getBerthOwnerFilterData(), getBerthOwnerParamData());
	}
	
	/**
	 * Reads index 0 of idPrivezList. The button that leads here is enabled only when the list is
	 * not empty.
	 */
	private VBerthOwner getBerthOwnerFilterData(){
		VBerthOwner berthOwnerFilterData = new VBerthOwner();
		berthOwnerFilterData.setIdPrivez(mPogodbe.getIdPrivezList().get(0));
		return berthOwnerFilterData;
	}
	
	/**
	 * Defaults for a new berth-owner entry: the main berth, the contract's owner and the contract
	 * period.
	 */
	private VBerthOwner getBerthOwnerParamData(){
		VBerthOwner berthOwnerParamData = new VBerthOwner();
		berthOwnerParamData.setIdPrivez(mPogodbe.getIdPrivezList().get(0));
		berthOwnerParamData.setIdLastnika(mPogodbe.getIdLastnika());
		berthOwnerParamData.setDateFrom(mPogodbe.getDatumZacetka());
		berthOwnerParamData.setDateTo(mPogodbe.getDatumKonca());
		return berthOwnerParamData;
	}
	
	/**
	 * The owner panel is reloaded because entries may have changed in the manager.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.BerthOwnerManagerViewCloseEvent event){
		berthOwnerInfoPresenter.refreshData();
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.ShowContractContactManagerViewEvent event){
		view.showContractContactManagerView(getContractContactFilterData());
	}
	
	/**
	 * The contacts count in the caption may have changed while the manager was open.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.ContractContactManagerViewCloseEvent event){
		updateContractContactsButtonCaption();
	}
	
	/**
	 * A linked waitlist entry opens directly; otherwise the manager opens so one can be chosen.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.WaitlistEvent event){
		if(Objects.nonNull(mPogodbe.getIdWaitlist())){
			view.showWaitlistFormView((Waitlist) getEjbProxy().getUtils().findEntity(Waitlist.class, mPogodbe.getIdWaitlist()));
		}else{
			showWaitlistManager();
		}
	}
	
	/**
	 * The manager's status field is locked, so only the OPEN entries set in the filter are
	 * offered.
	 */
	private void showWaitlistManager(){
		WaitlistManagerPresenter waitlistManagerPresenter = view.showWaitlistManagerView(getWaitlistFilterData(), getWaitlistParamData());
		waitlistManagerPresenter.getView().setFieldEnabledById("status", false);
	}
	
	/**
	 * Shows open entries of this location for the contract's owner. nullIfZero turns an owner id
	 * of 0 into null, so that value does not narrow the filter.
	 */
	private VWaitlist getWaitlistFilterData(){
		VWaitlist wailistFilterData = new VWaitlist();
		wailistFilterData.setNnlocationId(getProxy().getLocationId());
		wailistFilterData.setIdLastnika(NumberUtils.nullIfZero(mPogodbe.getIdLastnika()));
		wailistFilterData.setStatus(WaitlistStatus.Status.OPEN.getCode());
		wailistFilterData.setDefaultFilterValues(false);
		wailistFilterData.setReturnSelection(true);
		return wailistFilterData;
	}
	
	private VWaitlist getWaitlistParamData(){
		VWaitlist wailistParamData = new VWaitlist();
		wailistParamData.setIdLastnika(NumberUtils.nullIfZero(mPogodbe.getIdLastnika()));
		wailistParamData.setIdPlovila(NumberUtils.nullIfZero(mPogodbe.getIdPlovila()));
		return wailistParamData;
	}
	
	/**
	 * Links the chosen entry. Its dates replace the contract period only when both are set. Its
	 * berth, if found, becomes the only contract berth through the normal berth selection path,
	 * which also updates the panel and block-out.
	 */
	@Subscribe
	public void handleEvent(WaitlistEvents.WaitlistSelectionSuccessEvent event){
		VWaitlist waitlist = (VWaitlist) event.getEntity();
		mPogodbe.setIdWaitlist(waitlist.getIdWaitlist());
		if(Objects.nonNull(waitlist.getDateFrom()) && Objects.nonNull(waitlist.getDateTo())){
			view.setDateFieldValueById("datumZacetka", waitlist.getDateFrom());
			view.setDateFieldValueById("datumKonca", waitlist.getDateTo());
		}
		Nnprivez berth = (Nnprivez) getEjbProxy().getUtils().findEntity(Nnprivez.class, waitlist.getIdPrivez());
		if(Objects.nonNull(berth)){
			mPogodbe.setIdPrivezList(Arrays.asList(berth.getIdPrivez()));
			doActionOnBerthSelect(berth);
		}
		updateWaitlistButtonCaption();
	}
	
	/**
	 * Opening a sample by click is allowed only on an editable master contract. The full sample
	 * entity is loaded and given its payment plan before the form opens.
	 */
	@Subscribe
	public void handleEvent(TableLeftClickEvent event){
		if(Objects.isNull(event.getSelectedBean()) || !event.getTargetClass().isAssignableFrom(VMVzorciPs.class)){
			return;
		}
		
		VMVzorciPs selectedSample = (VMVzorciPs) event.getSelectedBean();
		if(isContractEditable() && mPogodbe.isMaster()){
			MVzorciPs sample = (MVzorciPs) getEjbProxy().getUtils().findEntity(MVzorciPs.class, selectedSample.getIdVps());
			if(Objects.nonNull(selectedSample.getIdVps())){
				sample.setPaymentPlan(getEjbProxy().getSample().getMVzorciInvoiceForSample(selectedSample.getIdVps()));
			}
			view.showSampleFormView(sample);
		}
	}
	
	@Subscribe
	public void handleEvent(TableRightClickEvent event){
		if(Objects.isNull(event.getSelectedBean()) || !event.getTargetClass().isAssignableFrom(VMVzorciPs.class)){
			return;
		}
		doActionOnSampleRightClickSelection((VMVzorciPs) event.getSelectedBean());
	}
	
	/**
	 * Only a marina master gets quick options. The row is kept in selectedSampleRightClick.
	 */
	private void doActionOnSampleRightClickSelection(VMVzorciPs sample){
		if(getProxy().isMarinaMaster()){
			selectedSampleRightClick = sample;
			view.showSampleQuickOptionsView(selectedSampleRightClick);
		}
	}
	
	@Subscribe
	public void handleEvent(SampleEvents.SampleActiveInactiveSucessEvent event){
		refreshSampleTable();
	}
	
	@Subscribe
	public void handleEvent(SampleEvents.InsertSampleEvent event){
		showSampleFormViewForNewSample();
	}
	
	private void showSampleFormViewForNewSample(){
		view.showSampleFormView(createNewSample());
	}
	
	/**
	 * A new sample gets the contract id, starts on the contract's datumZacetka, and takes its
	 * service filter from the SERVICE_FILTER_CONTRACT setting in the DLGSTO section.
	 */
	private MVzorciPs createNewSample(){
		MVzorciPs mVzorciPs = new MVzorciPs();
		mVzorciPs.setNnstomarFilter(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.DLGSTO,
				SNastavitveNaziv.SERVICE_FILTER_CONTRACT, true));
		mVzorciPs.setIdPogodbe(mPogodbe.getIdPogodbe());
		mVzorciPs.setDatumZacetka(DateUtils.convertLocalDateToDate(mPogodbe.getDatumZacetka()));
		return mVzorciPs;
	}
	
	/**
	 * Opens the new-sample form only when the last table search returned no rows.
	 */
	public void showSampleFormViewForNewSampleOnEmptyResults(){
		if(sampleTablePresenter.getLastResultList().isEmpty()){
			showSampleFormViewForNewSample();
		}
	}
	
	@Subscribe
	public void handleEvent(SampleEvents.InsertSampleFromTemplateEvent event){
		view.showSampleCreateFormView(createNewSample(), getServiceGroupTemplateFilterData());
	}
	
	/**
	 * Templates must be active. They are limited to the current location only with the locations
	 * module enabled, and templates with no location or no purpose of use also qualify. The boat's
	 * purpose of use applies when the boat was found.
	 */
	private VServiceGroupTemplate getServiceGroupTemplateFilterData(){
		VServiceGroupTemplate serviceGroupTemplateFilterData = new VServiceGroupTemplate();
		serviceGroupTemplateFilterData.setOnlyActive(true);
		serviceGroupTemplateFilterData.setNnlocationId(getEjbProxy().getSettings().isMarinaLocationsModule(false) ? getProxy().getLocationId() : null);
		serviceGroupTemplateFilterData.setLocationCanBeEmpty(true);
		serviceGroupTemplateFilterData.setPurposeOfUse(Objects.nonNull(boat) ? boat.getPurposeOfUse() : null);
		serviceGroupTemplateFilterData.setPurposeOfUseCanBeEmpty(true);
		return serviceGroupTemplateFilterData;
	}
	
	@Subscribe
	public void handleEvent(SampleEvents.SampleWriteToDBSuccessEvent event){
		doActionsAfterSampleInsert();
	}
	
	/**
	 * The table is refreshed first, so the date check sees the saved sample in getLastResultList.
	 */
	private void doActionsAfterSampleInsert(){
		refreshSampleTable();
		checkForSampleDatesTransfer();
	}
	
	/**
	 * Only when the contract has exactly one sample, and that sample's dates differ from the
	 * contract's, is the user offered to copy them over.
	 */
	private void checkForSampleDatesTransfer(){
		if(sampleTablePresenter.getLastResultList().size() == 1){
			VMVzorciPs sample = sampleTablePresenter.getLastResultList().get(0);
			if(!areContractAndSampleDatesSameWithNullValuesConsideredAsEqual(sample.getDatumZacetka(), sample.getDatumKonca())){
				view.showQuestion(TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT_SENDER_ID, getProxy().getTranslation("WOULD_YOU_LIKE_TO_TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT"));
			}
		}
	}
	
	/**
	 * Compares both date pairs with nulls handled: two nulls match, while a null and a date do
	 * not. For example, contract dates null and a day D match a sample with null and D, but not
	 * one with D and D.
	 */
	private boolean areContractAndSampleDatesSameWithNullValuesConsideredAsEqual(LocalDate sampleDateFrom, LocalDate sampleDateTo){
		boolean fromDatesEqual = (Objects.isNull(mPogodbe.getDatumZacetka()) && Objects.isNull(sampleDateFrom)) ||
								(Objects.nonNull(mPogodbe.getDatumZacetka()) && Objects.nonNull(sampleDateFrom) && mPogodbe.getDatumZacetka().equals(sampleDateFrom));
		
		boolean toDatesEqual = (Objects.isNull(mPogodbe.getDatumKonca()) && Objects.isNull(sampleDateTo)) ||
							  (Objects.nonNull(mPogodbe.getDatumKonca()) && Objects.nonNull(sampleDateTo) && mPogodbe.getDatumKonca().equals(sampleDateTo));
		
		if(fromDatesEqual && toDatesEqual){
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Subscribe
	public void handleEvent(SampleEvents.SamplesWriteToDBSuccessEvent event){
		// An empty or null list means nothing was saved, so the date transfer check is skipped.
		if(Utils.isNotNullOrEmpty((List<MVzorciPs>) event.getEntity())){
			doActionAfterSamplesInsert((List<MVzorciPs>) event.getEntity());
		}
	}
	
	/**
	 * Refreshes the table, then asks to transfer dates when the table now holds exactly as many
	 * samples as were just saved, or when samples is null, and the earliest start or latest end
	 * differs from the contract's. For example, two saved samples and two rows means the contract
	 * had none before.
	 */
	public void doActionAfterSamplesInsert(List<MVzorciPs> samples){
		refreshSampleTable();
		if((Objects.isNull(samples) || sampleTablePresenter.getLastResultList().size() == samples.size()) && 
		 !areContractAndSampleDatesSameWithNullValuesConsideredAsEqual(getMinDateFromFromSamples(), getMaxDateToFromSamples())){
			view.showQuestion(TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT_SENDER_ID, getProxy().getTranslation("WOULD_YOU_LIKE_TO_TRANSFER_DATES_FROM_SAMPLE_TO_CONTRACT"));
		}
	}
	
	/**
	 * Earliest non-null datumZacetka in the last search result, or null when no row has one.
	 */
	private LocalDate getMinDateFromFromSamples(){
		LocalDate minDateFrom = sampleTablePresenter.getLastResultList().stream().filter(s -> Objects.nonNull(s.getDatumZacetka())).map(s -> s.getDatumZacetka())
			.min((d1, d2) -> d1.compareTo(d2)).orElse(null);
		return minDateFrom;
	}
	
	/**
	 * Latest non-null datumKonca in the last search result, or null when no row has one.
	 */
	private LocalDate getMaxDateToFromSamples(){
		LocalDate maxDateTo = sampleTablePresenter.getLastResultList().stream().filter(s -> Objects.nonNull(s.getDatumKonca())).map(s -> s.getDatumKonca())
			.max((d1, d2) -> d1.compareTo(d2)).orElse(null);
		return maxDateTo;
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.CancelContractEvent event){
		view.showContractCancelFormView(new ContractCancelData(mPogodbe.getIdPogodbe()));
	}

	/**
	 * After a cancel the stored contract is reloaded and the change is announced on the global
	 * bus.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.CancelContractSuccessEvent event){
		refreshFormData();
		getGlobalEventBus().post(new ContractEvents.ContractWriteToDBSuccessEvent().setEntity(mPogodbe));
	}
	
	/**
	 * Replaces mPogodbe with the stored row, so unsaved edits are dropped. The boat and owner
	 * texts are filled again, and the field rules follow the reloaded status.
	 */
	private void refreshFormData(){
		mPogodbe = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		view.setMPogodbeItemDataSource(mPogodbe);
		setBoatAndOwner();
		setFieldsEnabledOrDisabled();
		setFieldsVisibility();
	}
	
	/**
	 * A date dialog answer leads either to services only or to services plus a work order, chosen
	 * by dialog ID.
	 */
	@Subscribe
	public void handleEvent(DateInsertedEvent event){
		if(StringUtils.areTrimmedStrEql(event.getId(), CREATE_CONTRACT_SERVICES_ID)){
			createContractServices(event.getDate());
		}else if(StringUtils.areTrimmedStrEql(event.getId(), CREATE_CONTRACT_WORKORDER_ID)){
			createContractServicesAndWorkOrder(event.getDate());
		}
	}
	
	@Subscribe
	public void handleEvent(VesselFileEvents.ShowVesselFilesManagerViewEvent event){
		view.showVesselFileManagerView(getContractBoatFileFilterData());
	}
	
	private VDatotekePlovil getContractBoatFileFilterData(){
		VDatotekePlovil filterData = new VDatotekePlovil();
		filterData.setIdPogodbe(mPogodbe.getIdPogodbe());
		return filterData;
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.ShowContractReportsEvent event){
		view.showOwnerFileManagerView(getContractReportsFilterData());
	}
	
	/**
	 * Limits the owner files to this contract's documents of the CONTRACT kind.
	 */
	private VDatotekeKupcev getContractReportsFilterData(){
		VDatotekeKupcev filterData = new VDatotekeKupcev();
		filterData.setIdPogodbe(mPogodbe.getIdPogodbe());
		filterData.setVrsta(NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.CONTRACT.getCode());
		return filterData;
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.CreateContractReportEvent event){
		// Stored so that an answered question can resume the report action.
		callerEvent = event;
		doActionOnCreateContractReportClick();
	}
	
	/**
	 * A cancelled contract prints directly, since it cannot be edited. Any other contract must
	 * save successfully first, which for a stored contract also closes the form.
	 */
	private void doActionOnCreateContractReportClick(){
		if(mPogodbe.isCancelled() || checkLocalInputAndTryToInsertOrUpdateContract()){
			view.showBatchPrintFormView(getBatchPrintForContract());
		}
	}
	
	/**
	 * The report filter is the POGODBA module filter followed by the contract id, printed with
	 * urgent priority. When saving to owner files is on, the report is stored in DATOTEKE_KUPCEV
	 * after a prompt.
	 */
	private BatchPrint getBatchPrintForContract(){
		BatchPrint batchPrint = new BatchPrint();
		batchPrint.setPrintModuleId(PrintModuli.PrintModuleId.POGODBA.getCode());
		batchPrint.setReportFilter(new StringBuilder(PrintModuli.PrintModuleId.POGODBA.getFilter()).append(mPogodbe.getIdPogodbe()).toString());
		batchPrint.setPriority(BatchPrint.BatchPrintPriority.URGENT.getPriority());
		batchPrint.setId(mPogodbe.getIdPogodbe());
		batchPrint.setIdKupca(mPogodbe.getIdLastnika());
		batchPrint.setDocumentNumber(mPogodbe.getNPogodbe());
		
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES, false)){
			batchPrint.setReportSaveTableId("DATOTEKE_KUPCEV");
			batchPrint.setPromptBeforeReportSave(true);
		}
		
		return batchPrint;
	}
	
	/**
	 * Inactive samples among the selection block service creation when
	 * DISABLE_SERVICES_CREATION_FROM_INACTIVE_SAMPLES is set, and otherwise need confirmation.
	 * Without inactive samples the date dialog opens at once.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.CreateContractServicesEvent event){
		if(isAnyOfSelectedSamplesInactive()){
			if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DISABLE_SERVICES_CREATION_FROM_INACTIVE_SAMPLES, false)){
				view.showWarning(new StringBuilder(getProxy().getTranslation("OPERATION_NOT_ALLOWED")).append("<br />")
						.append(getProxy().getTranslation("AT_LEAST_ONE_OF_THE_SAMPLES_IS_INACTIVE")).toString());
			}else{
				view.showQuestion(CREATE_SERVICES_FROM_INACTIVE_SAMPLES_SENDER_ID,
						new StringBuilder(getProxy().getTranslation("AT_LEAST_ONE_OF_THE_SAMPLES_IS_INACTIVE")).append("<br />")
						.append(getProxy().getTranslation("DO_YOU_WANT_TO_CONTINUE")).toString());
			}
		}else{
			openDateInsertFormViewForServicesCreation();
		}
	}
	
	/**
	 * A sample counts as inactive when its active flag does not read as true. An empty selection
	 * has none.
	 */
	private boolean isAnyOfSelectedSamplesInactive(){
		if(Utils.isNullOrEmpty(selectedSamples)){
			return false;
		}
		return selectedSamples.stream().anyMatch(s -> !StringUtils.getBoolFromEngStr(s.getActive()));
	}
	
	private void openDateInsertFormViewForServicesCreation(){
		view.showSimpleDateInsertFormView(CREATE_CONTRACT_SERVICES_ID,
				getProxy().getTranslation("CREATE_SERVICES"), getProxy().getTranslation("DATE_TO"), getNextAutoDateFromSelectedSamples());
	}
	
	/**
	 * A single selected sample proposes its calculated next auto date. Zero or several samples
	 * propose the database's current date.
	 */
	private LocalDate getNextAutoDateFromSelectedSamples(){
		if(Utils.isNotNullOrEmpty(selectedSamples) && selectedSamples.size() == 1){
			return selectedSamples.get(0).getCalculatedNextAutoDate();
		}
		return getEjbProxy().getUtils().getCurrentDBLocalDate();
	}
	
	/**
	 * Runs the confirm path first, setting callerEvent and saving pending edits, which closes the
	 * form when the save succeeds. It then generates services up to dateTo from the selected
	 * samples and opens the service manager, whatever the save returned.
	 */
	private void createContractServices(LocalDate dateTo){
		handleEvent(new ButtonConfirmClickedEvent());
		createContractServicesFromSelectedSamplesAndShowServiceManagerView(dateTo);
	}
	
	private void createContractServicesAndWorkOrder(LocalDate dateTo){
		handleEvent(new ButtonConfirmClickedEvent());
		createContractWorkOrderFromSelectedSamplesAndShowWorkOrderFormView(dateTo);
	}
	
	private void createContractServicesFromSelectedSamplesAndShowServiceManagerView(LocalDate dateTo){
		createContractServicesFromSelectedSamples(dateTo);
		view.showServiceManagerView(getStoritveFilterDataForContractServices());
	}
	
	/**
	 * Generates services for the period from the database's current date up to dateTo. A failure
	 * is only logged, so the service manager still opens afterwards.
	 */
	private void createContractServicesFromSelectedSamples(LocalDate dateTo){
		List<Long> idVpsList = selectedSamples.stream().map(sample -> sample.getIdVps()).collect(Collectors.toList());
		LocalDate currentDate = getEjbProxy().getUtils().getCurrentDBLocalDate();
		
		try {
			getEjbProxy().getInvoiceGenerator().generateServicesFromSamplesInPeriod(getMarinaProxy(), idVpsList, currentDate, dateTo, true, false, null);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}
	
	/**
	 * Lists the contract services of this contract's boat and owner, with all of them preselected.
	 */
	private VStoritve getStoritveFilterDataForContractServices(){
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setServiceTypeFilter(MStoritve.ServiceTypeFilter.CONTRACT.getCode());
		storitveFilterData.setVrsta(MStoritve.Vrsta.CONTRACT.getCode());
		storitveFilterData.setIdPlovila(mPogodbe.getIdPlovila());
		storitveFilterData.setIdLastnika(mPogodbe.getIdLastnika());
		storitveFilterData.setSelectAllServices(true);
		return storitveFilterData;
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.AddContractSignatureEvent event){
		// Reloads first, so the decision uses the stored signature id rather than the form's copy.
		refreshContractData();
		handleAddContractSignatureEvent();
	}
	
	/**
	 * With no stored signature, the signature form opens for the contract's owner, id and number
	 * with saving on. When a signature is stored, its file is shown only if the entity is found
	 * and its data is filled.
	 */
	private void handleAddContractSignatureEvent(){
		if(freshContract.getIdOwnerSignature() == null){
			CommonParam commonParam = new CommonParam.Builder().setIdKupca(mPogodbe.getIdLastnika()).setIdPogodbe(mPogodbe.getIdPogodbe())
					.setReferenceNumber(mPogodbe.getNPogodbe()).setSave(true).build();
			view.showSignatureFormView(commonParam);
		}else {
			DatotekeKupcev ownerSignature = (DatotekeKupcev) getEjbProxy().getUtils().findEntity(DatotekeKupcev.class, freshContract.getIdOwnerSignature());
			FileByteData fileData = Objects.nonNull(ownerSignature) ? ownerSignature.getFileData() : null;
			if(Objects.nonNull(fileData) && fileData.isFileDataFilled()){
				view.showFileShowView(fileData);
			}
		}
	}
	
	/**
	 * Reloads the contract. With no signature and a non-empty signing user, a sign request is sent
	 * to the server. An existing signature is shown instead.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.AddContractRemoteSignatureEvent event){
		refreshContractData();
		if(freshContract.getIdOwnerSignature() == null){
			if(!"".equals(contractSigningUser)){
				getEjbProxy().getContract().sendSignContractRequest(mPogodbe.getIdPogodbe());
			}
		}else {
			handleAddContractSignatureEvent();
		}
	}
	
	/**
	 * Reloading keeps the signature button caption and the remote-signature visibility in line
	 * with the stored row.
	 */
	private void refreshContractData(){
		freshContract = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		updateContractSignatureButtonCaption(freshContract.getIdOwnerSignature());
		setContractRemoteSignatureButtonVisible(freshContract.getIdOwnerSignature());
	}
	
	/**
	 * Stores the new signature id and copies the stored version into mPogodbe, so a later save
	 * matches the row that the signing changed and does not hit the optimistic lock. The mobile
	 * version closes the form afterwards.
	 */
	@Subscribe
	public void handleEvent(SignatureEvents.SignatureWriteSuccessEvent event){
		mPogodbe.setIdOwnerSignature(event.getIdSignature());
		refreshContractVersion();
		setFieldCaptions();
		if(getProxy().isMobileVersion()){
			view.closeView();
		}
	}
	
	private void refreshContractVersion(){
		MPogodbe refreshedContract = (MPogodbe) getEjbProxy().getUtils().findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		mPogodbe.setVersion(refreshedContract.getVersion());
		freshContract = refreshedContract;
	}
	
	@Subscribe
	public void handleEvent(OwnerEvents.ShowOwnerInfoViewEvent event){
		view.showOwnerInfoView(event.getIdLastnika());
	}
	
	/**
	 * Completes the web call that opened the form, if there was one, then forwards the close event
	 * to the global bus.
	 */
	@Subscribe
	public void handleEvent(ContractEvents.ContractFormViewCloseEvent event){		
		if(mPogodbe.getIdWebCall() != null){
			getEjbProxy().getWebcall().completeWebcall(mPogodbe.getIdWebCall());
		}
		getGlobalEventBus().post(event);
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.CreateContractWorkOrderEvent event){
		// Same rule for inactive samples as for services, with its own sender ID, so a yes leads
		// to the work-order date dialog.
		if(isAnyOfSelectedSamplesInactive()){
			if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DISABLE_SERVICES_CREATION_FROM_INACTIVE_SAMPLES, false)){
				view.showWarning(new StringBuilder(getProxy().getTranslation("OPERATION_NOT_ALLOWED")).append("<br />")
						.append(getProxy().getTranslation("AT_LEAST_ONE_OF_THE_SAMPLES_IS_INACTIVE")).toString());
			}else{
				view.showQuestion(CREATE_WORKORDER_FROM_INACTIVE_SAMPLES_SENDER_ID,
						new StringBuilder(getProxy().getTranslation("AT_LEAST_ONE_OF_THE_SAMPLES_IS_INACTIVE")).append("<br />")
						.append(getProxy().getTranslation("DO_YOU_WANT_TO_CONTINUE")).toString());
			}
		}else{
			openDateInsertFormViewForWorkOrderCreation();
		}
	}
	
	private void doActionOnCreateWorkOrderFromInactiveSamplesConfirmation(){
		openDateInsertFormViewForWorkOrderCreation();
	}
	
	private void openDateInsertFormViewForWorkOrderCreation(){
		view.showSimpleDateInsertFormView(CREATE_CONTRACT_WORKORDER_ID,
				getProxy().getTranslation("CREATE_SERVICES"), getProxy().getTranslation("DATE_TO"), getNextAutoDateFromSelectedSamples());
	}
	
	/**
	 * Generates services from the selected samples, loads each one's view row (skipping those not
	 * found), and builds one work order from them with no existing work orders attached. A
	 * generation failure is only logged and a work-order failure is shown; both return null.
	 */
	private MDeNa createContractServicesAndWorkOrderFromSelectedSamples(LocalDate dateTo){
		List<Long> idVpsList = selectedSamples.stream().map(sample -> sample.getIdVps()).collect(Collectors.toList());
		LocalDate currentDate = getEjbProxy().getUtils().getCurrentDBLocalDate();
		
		try {
			InvoiceGeneratorResultData data = getEjbProxy().getInvoiceGenerator().generateServicesFromSamplesInPeriod(
					getMarinaProxy(), idVpsList, currentDate, dateTo, true, false, null);
			
			try {		
				List<VMDeNa> woList = new ArrayList<>();	
				List<VStoritve> storitveList = new ArrayList<>();	
				for(MStoritve storitev : data.getServices()){
					VStoritve vstoritve = (VStoritve) getEjbProxy().getUtils().findEntity(VStoritve.class, storitev.getIdStoritve());
					if(Objects.nonNull(vstoritve)){
						storitveList.add(vstoritve);		
					}		
				}
				
				MDeNa workOrder = getEjbProxy().getWorkOrder().createWorkOrderFromServicesAndWorkOrders(
						getMarinaProxy(), MDeNa.WorkOrderType.WORK_ORDER, mPogodbe.getIdLastnika(), mPogodbe.getIdPlovila(), storitveList, woList);
				
				if(Objects.nonNull(workOrder)){
					return workOrder;
				}
			} catch (IrmException e) {
				view.showError(e.getMessage());				
			}
		} catch (IrmException e) {
			Logger.log(e);
			return null;
		}
		return null;
	}
	
	/**
	 * The work-order form opens only when a work order was created.
	 */
	private void createContractWorkOrderFromSelectedSamplesAndShowWorkOrderFormView(LocalDate dateTo){
		MDeNa mdena = createContractServicesAndWorkOrderFromSelectedSamples(dateTo);		
		if(Objects.nonNull(mdena)){
			view.showWorkOrderFormView(mdena);
		}		
	}
	
	@Subscribe
	public void handleEvent(ContractEvents.ShowCardsManagerViewEvent event){
		showCardManagerView();
	}
	
	/**
	 * Lets the code that opens the form mark the contract as just created, so confirming a quote
	 * offers the email.
	 */
	public void setContractCreated(boolean contractCreated){
		this.contractCreated = contractCreated;
	}
}
