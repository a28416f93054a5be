/*
 * Sends each navigation event for the code-table screen to the matching view call, so every code
 * list opens in its own manager view. When this presenter is registered on a Guava EventBus, each
 * posted event goes to the handleEvent overload whose parameter type matches it. That overload
 * builds a blank or prefilled record and passes it to the view. The constructor sets the caption
 * once and shows or hides menu options based on user rights and marina settings. Many simple
 * tables share one generic codebook manager that takes the entity class, a constructor reference,
 * a translated caption, a template record with its field list, and an optional map of lookup data
 * sources.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.AccessGroup;
import si.galsavo.mm.entities.AlarmCheckRecieve;
import si.galsavo.mm.entities.ApprovalTypes;
import si.galsavo.mm.entities.AssetCategory;
import si.galsavo.mm.entities.AssetRentalStatus;
import si.galsavo.mm.entities.AssetType;
import si.galsavo.mm.entities.Banknotes;
import si.galsavo.mm.entities.BerthDimension;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.BookkeepingTranslate;
import si.galsavo.mm.entities.BudgetGroup;
import si.galsavo.mm.entities.CharterStatus;
import si.galsavo.mm.entities.ChecklistType;
import si.galsavo.mm.entities.Command;
import si.galsavo.mm.entities.CompanyActivity;
import si.galsavo.mm.entities.ContractContactType;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.DataImportCategory;
import si.galsavo.mm.entities.DepartmentMaterialGroup;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.entities.FbDiscount;
import si.galsavo.mm.entities.FbNoteType;
import si.galsavo.mm.entities.FbOrderStatus;
import si.galsavo.mm.entities.FbReservationStatus;
import si.galsavo.mm.entities.FbViewGroup;
import si.galsavo.mm.entities.HikCamera;
import si.galsavo.mm.entities.InsuranceType;
import si.galsavo.mm.entities.KupciReferral;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnsklopi;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MaintenanceStatus;
import si.galsavo.mm.entities.MaintenanceType;
import si.galsavo.mm.entities.MathFormula;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.NdepartmentKategorija;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NkupcibelezkeType;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.NnAmperageType;
import si.galsavo.mm.entities.NnactivityType;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnamenpopust;
import si.galsavo.mm.entities.Nnassistance;
import si.galsavo.mm.entities.Nncamera;
import si.galsavo.mm.entities.NncardAccessType;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.NnclassPog;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nndelavc;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.Nndodatki;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nndvigal;
import si.galsavo.mm.entities.NnemailTemplateType;
import si.galsavo.mm.entities.Nnenote;
import si.galsavo.mm.entities.NnenquiryBoatLength;
import si.galsavo.mm.entities.NnenquirySubject;
import si.galsavo.mm.entities.NnenquiryTerm;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnlokaci;
import si.galsavo.mm.entities.Nnmembstatus;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnodnos;
import si.galsavo.mm.entities.NnodnosPlovilaKupci;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnpedestal;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.NnpreferredSide;
import si.galsavo.mm.entities.NnprikljBerth;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnprivezType;
import si.galsavo.mm.entities.NnpropulsionType;
import si.galsavo.mm.entities.NnsellPhase;
import si.galsavo.mm.entities.NnsellPhaseStatus;
import si.galsavo.mm.entities.Nnsituation;
import si.galsavo.mm.entities.Nnstatdn;
import si.galsavo.mm.entities.Nnstatpog;
import si.galsavo.mm.entities.Nnstatpon;
import si.galsavo.mm.entities.Nnstoak;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Nntipp;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Nntitle;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.NnvideoSystem;
import si.galsavo.mm.entities.NplovilabelezkeType;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nrights;
import si.galsavo.mm.entities.NsaldkontSubtype;
import si.galsavo.mm.entities.Nstanje;
import si.galsavo.mm.entities.NstanjePrivez;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.Nuserdep;
import si.galsavo.mm.entities.NvirRezervac;
import si.galsavo.mm.entities.NvrstaRezervac;
import si.galsavo.mm.entities.PlanBudget;
import si.galsavo.mm.entities.PlanIncome;
import si.galsavo.mm.entities.PlovilaCarina;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.mm.entities.PrintDevice;
import si.galsavo.mm.entities.PurposeOfUse;
import si.galsavo.mm.entities.SCategory;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SEnote;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.SKljuciLeto;
import si.galsavo.mm.entities.ServiceTemplateBuild;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.entities.TaxOffice;
import si.galsavo.mm.entities.Temgru;
import si.galsavo.mm.entities.Tipservis;
import si.galsavo.mm.entities.VEventSituation;
import si.galsavo.mm.entities.VFbLocation;
import si.galsavo.mm.entities.VFbNote;
import si.galsavo.mm.entities.VFbTable;
import si.galsavo.mm.entities.VMNnstomar;
import si.galsavo.mm.entities.VNmape;
import si.galsavo.mm.entities.VNncard;
import si.galsavo.mm.entities.VNndataExport;
import si.galsavo.mm.entities.VNnpopust;
import si.galsavo.mm.entities.VNnpriklj;
import si.galsavo.mm.entities.VNnstate;
import si.galsavo.mm.entities.VNnvrskup;
import si.galsavo.mm.entities.VNnvrskupAtributi;
import si.galsavo.mm.entities.VNuser;
import si.galsavo.mm.entities.VPattern;
import si.galsavo.mm.entities.VPrevodData;
import si.galsavo.mm.entities.VRangeValue;
import si.galsavo.mm.entities.VSArtikli;
import si.galsavo.mm.entities.VSGrupe;
import si.galsavo.mm.entities.VSLokacije;
import si.galsavo.mm.entities.VServiceTemplateDiscount;
import si.galsavo.mm.entities.VTopicDepartment;
import si.galsavo.mm.entities.VTransactionExport;
import si.galsavo.mm.entities.VUserRights;
import si.galsavo.mm.entities.VYachtClub;
import si.galsavo.mm.entities.VoucherType;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.entities.WorkerTaskStatus;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.RangeType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.AccessDataEvents;
import si.galsavo.mmweb.events.main.AccountPlanEvents;
import si.galsavo.mmweb.events.main.ActivityEvents;
import si.galsavo.mmweb.events.main.AlarmEvents;
import si.galsavo.mmweb.events.main.AssetEvents;
import si.galsavo.mmweb.events.main.AssistanceEvents;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.events.main.BerthIncomeInstrEvents;
import si.galsavo.mmweb.events.main.CardEvents;
import si.galsavo.mmweb.events.main.ChecklistEvents;
import si.galsavo.mmweb.events.main.CodebookEvents;
import si.galsavo.mmweb.events.main.CommandEvents;
import si.galsavo.mmweb.events.main.CompanyEvents;
import si.galsavo.mmweb.events.main.CountryEvents;
import si.galsavo.mmweb.events.main.CranePlannerStatusEvents;
import si.galsavo.mmweb.events.main.CranePlannerTypeEvents;
import si.galsavo.mmweb.events.main.DataExportEvents;
import si.galsavo.mmweb.events.main.DataImportEvents;
import si.galsavo.mmweb.events.main.DepartmentEvents;
import si.galsavo.mmweb.events.main.DepartureEvents;
import si.galsavo.mmweb.events.main.DiscountEvents;
import si.galsavo.mmweb.events.main.DockEvents;
import si.galsavo.mmweb.events.main.DuplicateCheckEvents;
import si.galsavo.mmweb.events.main.EnquiryEvents;
import si.galsavo.mmweb.events.main.FbEvents;
import si.galsavo.mmweb.events.main.FolderEvents;
import si.galsavo.mmweb.events.main.HikvisionEvents;
import si.galsavo.mmweb.events.main.HolidayEvents;
import si.galsavo.mmweb.events.main.InsuranceEvents;
import si.galsavo.mmweb.events.main.InvoiceEvents;
import si.galsavo.mmweb.events.main.LiftEvents;
import si.galsavo.mmweb.events.main.LocationEvents;
import si.galsavo.mmweb.events.main.MaintenanceEvents;
import si.galsavo.mmweb.events.main.MathFormulaEvents;
import si.galsavo.mmweb.events.main.MembershipEvents;
import si.galsavo.mmweb.events.main.NcardReaderEvents;
import si.galsavo.mmweb.events.main.NngrustoEvents;
import si.galsavo.mmweb.events.main.OfferStatusEvents;
import si.galsavo.mmweb.events.main.OwnerFileEvents;
import si.galsavo.mmweb.events.main.OwnerNoteEvents;
import si.galsavo.mmweb.events.main.OwnerTypeEvents;
import si.galsavo.mmweb.events.main.PatternEvents;
import si.galsavo.mmweb.events.main.PaymentTypeEvents;
import si.galsavo.mmweb.events.main.PrintDeviceEvents;
import si.galsavo.mmweb.events.main.RangeValueEvents;
import si.galsavo.mmweb.events.main.RecordTypeEvents;
import si.galsavo.mmweb.events.main.ReportEvents;
import si.galsavo.mmweb.events.main.ReservationCharterEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.RightEvents;
import si.galsavo.mmweb.events.main.STCEvents;
import si.galsavo.mmweb.events.main.ServiceCondEvents;
import si.galsavo.mmweb.events.main.ServiceEvents;
import si.galsavo.mmweb.events.main.ServiceFeeEvents;
import si.galsavo.mmweb.events.main.SituationEvents;
import si.galsavo.mmweb.events.main.SurveyDaysEvents;
import si.galsavo.mmweb.events.main.TaxEvents;
import si.galsavo.mmweb.events.main.TransactionExportEvents;
import si.galsavo.mmweb.events.main.TranslationEvents;
import si.galsavo.mmweb.events.main.UserEvents;
import si.galsavo.mmweb.events.main.VesselFileEvents;
import si.galsavo.mmweb.events.main.VesselNoteEvents;
import si.galsavo.mmweb.events.main.VesselTypeEvents;
import si.galsavo.mmweb.events.main.VideoEvents;
import si.galsavo.mmweb.events.main.VoucherEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.events.main.WarehouseEvents;
import si.galsavo.mmweb.events.main.WorkOrderStatusEvents;
import si.galsavo.mmweb.events.main.WorkerEvents;
import si.galsavo.mmweb.events.main.WorkstationEvents;
import si.galsavo.mmweb.events.main.YachtClubEvents;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * Holds no state besides the view, so every handler works only from live settings, rights and
 * translations read through the proxies. No handler reads its event object; the event's type alone
 * picks which overload runs.
 */
public class CodeListPresenter extends BasePresenter{
	
	/**
	 * Typed as CodeListView so handlers can call its show and visibility methods directly. It is
	 * the same object passed to the super constructor.
	 */
	private CodeListView view;

	/**
	 * The view field is assigned before init runs because init and setFieldsVisibility both
	 * dereference it. Swapping those two lines would make the first view call throw a
	 * NullPointerException.
	 */
	public CodeListPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, CodeListView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		init();
	}

	/**
	 * Runs only from the constructor. Later changes to rights or settings therefore do not change
	 * the caption or option visibility of an existing presenter.
	 */
	private void init() {
		view.setViewCaption(getProxy().getTranslation("CODE_TABLE"));
		setFieldsVisibility();
	}
	
	/**
	 * A right or setting that drives several options is read once into a local. UPORABNIKI
	 * controls both the users and patterns options, and BUDGETS controls plan incomes, budget
	 * groups and plan budgets. The marina-locations flag controls both the location generator menu
	 * item and the locations option.
	 */
	private void setFieldsVisibility() {
		// Passes true to isMarinaLocationsModule, while the berth generator handler passes false
		// to the same call. The two results are kept apart, so check what the argument does before
		// merging them.
		boolean isMarinaLocationsModule = getEjbProxy().getSettings().isMarinaLocationsModule(true);
		boolean hasRightUporabniki = getProxy().doesUserHaveRight(RightsPravica.UPORABNIKI);
		boolean hasRightBudgets = getProxy().doesUserHaveRight(RightsPravica.BUDGETS);
		// SC_MAIN controls only whether the STC menu is visible. The STC handlers below stay
		// subscribed either way and still run if their events are posted.
		view.setSTCMenuVisible(getProxy().doesUserHaveRight(RightsPravica.SC_MAIN));
		view.setGenerateMarinaLocationsMiVisible(isMarinaLocationsModule);
		// Berth generation depends on the PRIVEZI right alone, independent of the marina-locations
		// flag that controls the location generator.
		view.setGenerateBerthsFieldVisible(getProxy().doesUserHaveRight(RightsPravica.PRIVEZI));
		view.setLocationsOptionVisible(isMarinaLocationsModule);
		view.setUsersOptionVisible(hasRightUporabniki);
		view.setPatternsOptionVisible(hasRightUporabniki);
		view.setPlanIncomesOptionVisible(hasRightBudgets);
		view.setBudgetGroupsOptionVisible(hasRightBudgets);
		view.setPlanBudgetsOptionVisible(hasRightBudgets);
		// The food and beverage option follows the FB_MODULE marina boolean setting, read with
		// false as the second argument.
		view.setFoodAndBeverageOptionVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FB_MODULE, false));
		// The Hikvision cameras option appears only when the Hikvision access-control service
		// reports that it has Hikvision access control. This option leads to the HikvisionEvents
		// camera handler further down.
		view.setHikVisionCamerasOptionVisible(getEjbProxy().getHikVisionAccessControl().hasHikvisionAccessControl());
	}
	
	/**
	 * This STC handler and the others that follow pass the shared proxy to the view. Most
	 * code-list handlers further down pass a fresh entity record instead.
	 */
	@Subscribe
	public void handleEvent(STCEvents.ResourceTypes event) {
		view.showSTCResourceTypesView(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.ResourceTypeProperties event) {
		view.showSTCResourcePropertiesView(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.Resources event) {
		view.showSTCResources(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.EventTypes event) {
		view.showSTCEventTypes(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.EventSubTypes event) {
		view.showSTCEventSubTypes(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.Questions event) {
		view.showSTCQuestions(getProxy());
	}
	
	@Subscribe
	public void handleEvent(STCEvents.ApplicationForms event) {
		view.showSTCApplicationForms(getProxy());
	}
	
	/**
	 * The survey managers follow the STC pattern: each receives the proxy rather than a filter
	 * record.
	 */
	@Subscribe
	public void handleEvent(SurveyDaysEvents.ShowSurveyDaysManagerViewEvent event) {
		view.showSurveyDaysManager(getProxy());
	}
	
	@Subscribe
	public void handleEvent(SurveyDaysEvents.ShowSurveySendManagerViewEvent event) {
		view.showSurveySendManager(getProxy());
	}
	
	@Subscribe
	public void handleEvent(SurveyDaysEvents.ShowSurveyServicesManagerViewEvent event) {
		view.showSurveyServicesManager(getProxy());
	}
	
	/**
	 * Certificates belong to the STC group, even though they are listed after the survey handlers.
	 */
	@Subscribe
	public void handleEvent(STCEvents.Certificates event) {
		view.showSTCCertificates(getProxy());
	}
	
	/**
	 * Takes no argument. Whether its menu entry is visible was decided in setFieldsVisibility by
	 * the marina-locations flag.
	 */
	@Subscribe
	public void handleEvent(LocationEvents.ShowLocationGeneratorViewEvent event) {
		view.showLocationGeneratorView();
	}
	
	/**
	 * Opens the berth generator only when an SVG file has been uploaded under MARINA_SVG_PC.
	 * Otherwise it shows a warning and the generator does not open.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthGeneratorViewEvent event) {
		// The location id is sent only when the marina-locations setting, asked with false, is on.
		// With the setting off, the view receives null rather than the proxy's current location.
		Long nnlocationId = 
				getEjbProxy().getSettings().isMarinaLocationsModule(false) ? getProxy().getLocationId() : null;
		FileByteData pcSvgFileData = 
				getEjbProxy().getUpload().getUploadedFileDataBySifra(UploadDataSifra.MARINA_SVG_PC);
		
		// Only a null check is made, so any FileByteData returned for that code passes and its
		// content is not inspected here.
		if(pcSvgFileData != null) {
			view.showBerthGeneratorView(nnlocationId);
		}else {
			// The outer MISSING_FILE translation takes the translated SVG label as its parameter,
			// so the warning names the missing file in the user's language.
			view.showWarning(getProxy().getTranslation(
					"MISSING_FILE", getProxy().getTranslation("SVG")));
		}
	}
	
	/**
	 * Passes false and a blank Nnlocation. This is the same view call the location generator flow
	 * leaves to the view, but here with an empty record.
	 */
	@Subscribe
	public void handleEvent(LocationEvents.ShowLocationManagerViewEvent event) {
		view.showLocationManagerView(false, new Nnlocation());
	}
	
	/**
	 * The berth manager gets two blank records, an Nnprivez and an Nnpomol, after the leading
	 * false flag.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthManagerViewEvent event) {
		view.showBerthManagerView(false, new Nnprivez(), new Nnpomol());
	}
	
	/**
	 * The dock manager call takes two flags, false then true, followed by a blank Nnpomol. Keep
	 * the argument order when editing, because both flags are plain booleans.
	 */
	@Subscribe
	public void handleEvent(DockEvents.ShowDockManagerViewEvent event) {
		view.showDockManagerView(false, true, new Nnpomol());
	}
	
	/**
	 * The berth location manager uses Nnobjekt as its record type, not Nnlocation, even though the
	 * event belongs to BerthEvents.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthLocationManagerViewEvent event) {
		view.showBerthLocationManagerView(false, new Nnobjekt());
	}
	
	/**
	 * Like the location and berth managers above, this call starts with a false flag before the
	 * blank record.
	 */
	@Subscribe
	public void handleEvent(MembershipEvents.ShowMembStatusManagerViewEvent event) {
		view.showMembStatusManagerView(false, new Nnmembstatus());
	}	
	
	/**
	 * From here on, most handlers follow one shape: create a blank entity of the table's type and
	 * pass it as the view's starting record.
	 */
	@Subscribe
	public void handleEvent(ActivityEvents.ShowActivityTypeManagerViewEvent event) {
		view.showActivityTypeManagerView(new NnactivityType());
	}
	
	/**
	 * The user manager works with the VNuser record type, not a plain user entity.
	 */
	@Subscribe
	public void handleEvent(UserEvents.ShowUserManagerViewEvent event) {
		view.showUserManagerView(new VNuser());
	}
	
	@Subscribe
	public void handleEvent(SituationEvents.ShowSituationManagerViewEvent event) {
		view.showSituationManagerView(new Nnsituation());
	}
	
	@Subscribe
	public void handleEvent(DepartureEvents.ShowDepartureReasonManagerViewEvent event) {
		view.showDepartureReasonManagerView(new NndepartureReason());
	}
	@Subscribe
	public void handleEvent(AssistanceEvents.ShowAssistanceTypeManagerViewEvent event) {
		view.showAssistanceTypeManagerView(new Nnassistance());
	}
	
	/**
	 * Prefills the Nuserdep filter with the sifra of the first department currently on duty. If
	 * the department service returns null, the filter stays blank and the view still opens.
	 */
	@Subscribe
	public void handleEvent(UserEvents.ShowUserDepartmentViewEvent event) {
		Nuserdep nuserdepFilterData = new Nuserdep();
		Ndepartment departmentOnDuty = getEjbProxy().getDepartment().getFirstDepartmentOnDuty();
		if(departmentOnDuty != null) {
			// Only the department code is copied into the filter, not the Ndepartment object
			// itself.
			nuserdepFilterData.setNdepartment(departmentOnDuty.getSifra());
		}
		view.showUserDepartmentView(nuserdepFilterData);
	}
	
	@Subscribe
	public void handleEvent(DepartmentEvents.ShowDepartmentManagerViewEvent event) {
		view.showDepartmentManagerView(new Ndepartment());
	}
	
	@Subscribe
	public void handleEvent(PatternEvents.ShowPatternManagerViewEvent event) {
		view.showPatternManagerView(new VPattern());
	}
	
	@Subscribe
	public void handleEvent(SituationEvents.ShowEventSituationManagerViewEvent event) {
		view.showEventSituationManagerView(new VEventSituation());
	}
	
	@Subscribe
	public void handleEvent(RightEvents.ShowNrightsManagerViewEvent event) {
		view.showNrightsManagerView(new Nrights());
	}
	
	/**
	 * Uses the same Nuserdep record type as the user-department view but without the on-duty
	 * prefill, so this view always starts from a blank record.
	 */
	@Subscribe
	public void handleEvent(RightEvents.ShowDepartmentRightsViewEvent event) {
		view.showDepartmentRightsView(new Nuserdep());
	}
	
	/**
	 * Video systems and cameras are separate tables, each opened with its own blank record.
	 */
	@Subscribe
	public void handleEvent(VideoEvents.ShowVideoSystemManagerViewEvent event) {
		view.showVideoSystemManagerView(new NnvideoSystem());
	}
	
	@Subscribe
	public void handleEvent(VideoEvents.ShowCameraManagerViewEvent event) {
		view.showCameraManagerView(new Nncamera());
	}
	
	@Subscribe
	public void handleEvent(ReportEvents.ShowDepartmentReportCategoryViewEvent event) {
		view.showDepartmentReportCategoryView(new NdepartmentKategorija());
	}
	
	@Subscribe
	public void handleEvent(DataImportEvents.ShowDataImportCategoryViewEvent event) {
		view.showDataImportCategoryView(new DataImportCategory());
	}
	
	/**
	 * The company manager takes a blank Nnfirma.
	 */
	@Subscribe
	public void handleEvent(CompanyEvents.ShowCompanyManagerViewEvent event) {
		view.showCompanyManagerView(new Nnfirma());
	}
	
	/**
	 * The topic-department view uses the VTopicDepartment record type, while the plain topics
	 * codebook near the end of the class uses Nntopic through the generic manager.
	 */
	@Subscribe
	public void handleEvent(DepartmentEvents.ShowTopicDepartmentViewEvent event) {
		view.showTopicDepartmentView(new VTopicDepartment());
	}
	
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthDimensionManagerViewEvent event) {
		view.showBerthDimensionManagerView(new BerthDimension());
	}
	
	/**
	 * Berth types get a dedicated view with no record argument, unlike berth dimensions just
	 * above.
	 */
	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthTypesManagerViewEvent event) {
		view.showBerthTypesManagerView();
	}
	
	/**
	 * The generic codebook manager receives, in order: the entity class, a constructor reference
	 * for new rows, a translated caption, the template record, and the field list that record
	 * reports. The last argument is the lookup data-source map, and null here means no lookup
	 * lists are supplied.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBerthReviewStatusesEvent event) {
		// One instance serves as both the template and the source of getCodebookFields, so the
		// field list always matches the record type passed beside it.
		NstanjePrivez record = new NstanjePrivez();
		view.showCodebookManagerView(
				NstanjePrivez.class, NstanjePrivez::new, getMarinaProxy().getTranslation("BERTH_REVIEW_STATUSES"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CardEvents.ShowCardTypeManagerViewEvent event) {
		view.showCardTypeManagerView(new NcardType());
	}
	
	/**
	 * Card reader events open showNcardCardManagerView, which takes no record.
	 */
	@Subscribe
	public void handleEvent(NcardReaderEvents.ShowNcardReaderManagerViewEvent event) {
		view.showNcardCardManagerView();
	}
	
	@Subscribe
	public void handleEvent(VesselNoteEvents.ShowVesselNoteTypeManagerViewEvent event) {
		view.showVesselNoteTypeManagerView(new NplovilabelezkeType());
	}
	
	@Subscribe
	public void handleEvent(OwnerNoteEvents.ShowOwnerNoteTypeManagerViewEvent event) {
		view.showOwnerNoteTypeManagerView(new NkupcibelezkeType());
	}
	
	@Subscribe
	public void handleEvent(OwnerFileEvents.ShowOwnerFileTypeManagerViewEvent event) {
		view.showOwnerFileTypeManagerView(new NndatotekeKupcevVrsta());
	}

	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationSourceTypeManagerViewEvent event) {
		view.showReservationSourceTypeManagerView(new NvirRezervac());
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationTypeManagerViewEvent event) {
		view.showReservationTypeManagerView(new NtipRezervac());
	}
	
	@Subscribe
	public void handleEvent(VesselTypeEvents.ShowVesselTypeManagerViewEvent event) {
		view.showVesselTypeManagerView(new Nntip());
	}
	
	@Subscribe
	public void handleEvent(VesselFileEvents.ShowVesselFileTypeManagerViewEvent event) {
		view.showVesselFileTypesManagerView(new Nntippriloge());
	}
	
	@Subscribe
	public void handleEvent(WorkstationEvents.ShowWorkstationManagerViewEvent event) {
		view.showWorkstationManagerView(new Workstation());
	}
	
	@Subscribe
	public void handleEvent(AttachmentEvents.ShowAttachmentManagerViewEvent event) {
		view.showAttachmentManagerView(new VNnpriklj());
	}
	
	/**
	 * Same generic codebook pattern as the berth review statuses, with PEDESTAL_NP as the caption
	 * key and no lookup map.
	 */
	@Subscribe
	public void handleEvent(AttachmentEvents.ShowPedestalCodebookViewEvent event) {
		Nnpedestal nnpedestal = new Nnpedestal();
		view.showCodebookManagerView(Nnpedestal.class, Nnpedestal::new, getMarinaProxy().getTranslation("PEDESTAL_NP"), 
				nnpedestal, nnpedestal.getCodebookFields(), null);
	}
	
	/**
	 * Unlike most codebook handlers, this one supplies a lookup map from the attachments service's
	 * berth-attachment data sources, built for the marina proxy. The caption joins two
	 * translations with a space, for example ATTACHMENT_METERS followed by BERTH_NP.
	 */
	@Subscribe
	public void handleEvent(AttachmentEvents.ShowAttachmentBerthCodebookViewEvent event) {
		NnprikljBerth nnprikljBerth = new NnprikljBerth();
		view.showCodebookManagerView(NnprikljBerth.class, NnprikljBerth::new, 
				getMarinaProxy().getTranslation("ATTACHMENT_METERS") + " " + getMarinaProxy().getTranslation("BERTH_NP"), 
				nnprikljBerth, nnprikljBerth.getCodebookFields(), getEjbProxy().getAttachments().getBerthAttachmentsDataSourceMap(getMarinaProxy()));
	}
	
	/**
	 * The account plan manager takes a blank Sifkont.
	 */
	@Subscribe
	public void handleEvent(AccountPlanEvents.ShowAccountPlanManagerViewEvent event) {
		view.showAccountPlanManagerView(new Sifkont());
	}
	
	@Subscribe
	public void handleEvent(AttachmentEvents.ShowAttachmentCodeManagerViewEvent event) {
		view.showAttachmentCodeManagerView(new Npriklj());
	}
	
	@Subscribe
	public void handleEvent(LiftEvents.ShowLiftManagerViewEvent event) {
		view.showLiftManagerView(new Nndvigal());
	}
	
	/**
	 * Payment type events open the manager for VNncard records.
	 */
	@Subscribe
	public void handleEvent(PaymentTypeEvents.ShowPaymentTypeManagerViewEvent event) {
		view.showPaymentTypeManagerView(new VNncard());
	}
	
	/**
	 * Owner types and owner type attributes use two different view record types, VNnvrskup and
	 * VNnvrskupAtributi.
	 */
	@Subscribe
	public void handleEvent(OwnerTypeEvents.ShowOwnerTypeManagerViewEvent event) {
		view.showOwnerTypeManagerView(new VNnvrskup());
	}
	
	@Subscribe
	public void handleEvent(OwnerTypeEvents.ShowOwnerTypeAttributeManagerViewEvent event) {
		view.showOwnerTypeAttributeManagerView(new VNnvrskupAtributi());
	}
	
	@Subscribe
	public void handleEvent(CardEvents.ShowCardIssuerManagerViewEvent event) {
		view.showCardIssuerManagerView(new NncardIssuer());
	}
	
	@Subscribe
	public void handleEvent(RangeValueEvents.ShowRangeValueManagerViewEvent event) {
		view.showRangeValueManagerView(new VRangeValue());
	}
	
	@Subscribe
	public void handleEvent(MathFormulaEvents.ShowMathFormulaManagerViewEvent event) {
		view.showMathFormulaManagerView(new MathFormula());
	}
	
	/**
	 * The warehouse handlers open different managers: material groups with VSGrupe, articles with
	 * VSArtikli, and warehouses with VSLokacije further down.
	 */
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowWarehouseMaterialGroupManagerViewEvent event) {
		view.showWarehouseMaterialGroupManagerView(new VSGrupe());
	}
	
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowWarehouseArticleManagerViewEvent event) {
		// Opens articles with a blank filter. The F&B product handler further down calls this same
		// view method with the fb field set.
		view.showWarehouseArticleManagerView(new VSArtikli());
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationKindManagerViewEvent event) {
		view.showReservationKindManagerView(new NvrstaRezervac());
	}
	
	/**
	 * Delegates to the public method below instead of calling the view directly, so the event path
	 * and direct callers share one entry point.
	 */
	@Subscribe
	public void handleEvent(FolderEvents.ShowFolderCodeManagerViewEvent event) {
		showFolderCodeManagerView(new VNmape());
	}
	
	/**
	 * Being public, it can also be called with a prefilled VNmape filter. The event handler above
	 * always passes a blank one.
	 */
	public void showFolderCodeManagerView(VNmape nmapeFilterData) {
		view.showFolderCodeManagerView(nmapeFilterData);
	}
	
	@Subscribe
	public void handleEvent(TranslationEvents.ShowPrevodDataManagerViewEvent event) {
		view.showPrevodDataManagerView(new VPrevodData());
	}
	
	/**
	 * Crane planner types use VrstaNajave, and crane planner statuses further down use
	 * NnajaveStatus.
	 */
	@Subscribe
	public void handleEvent(CranePlannerTypeEvents.ShowCranePlannerTypeManagerViewEvent event) {
		view.showCranePlannerTypeManagerView(new VrstaNajave());
	}
	
	@Subscribe
	public void handleEvent(TransactionExportEvents.ShowTransactionExportManagerViewEvent event) {
		view.showTransactionExportManagerView(new VTransactionExport());
	}
	
	@Subscribe
	public void handleEvent(WorkOrderStatusEvents.ShowWorkOrderStatusManagerViewEvent event) {
		view.showWorkOrderStatusManagerView(new Nnstatdn());
	}
	
	@Subscribe
	public void handleEvent(OfferStatusEvents.ShowOfferStatusManagerViewEvent event) {
		view.showOfferStatusManagerView(new Nnstatpon());
	}
	
	/**
	 * Service templates have two managers: build entries with ServiceTemplateBuild and discounts
	 * with VServiceTemplateDiscount.
	 */
	@Subscribe
	public void handleEvent(ServiceEvents.ShowServiceTemplateBuildManagerViewEvent event) {
		view.showServiceTemplateBuildManagerView(new ServiceTemplateBuild());
	}
	
	@Subscribe
	public void handleEvent(ServiceEvents.ShowServiceTemplateDiscountManagerViewEvent event) {
		view.showServiceTemplateDiscountManagerView(new VServiceTemplateDiscount());
	}
	
	@Subscribe
	public void handleEvent(RecordTypeEvents.ShowRecordTypeManagerViewEvent event) {
		view.showRecordTypeManagerView(new Nknjizba());
	}
	
	@Subscribe
	public void handleEvent(InvoiceEvents.ShowSaldkontSubtypeManagerViewEvent event) {
		view.showSaldkontSubtypeManagerView(new NsaldkontSubtype());
	}
	
	/**
	 * Generic codebook with PROFIT_CENTER as the caption key and no lookup map.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowProfitCentersEvent event) {
		Nnpc record = new Nnpc();
		view.showCodebookManagerView(Nnpc.class, Nnpc::new, getMarinaProxy().getTranslation("PROFIT_CENTER"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(WorkerEvents.ShowWorkerManagerViewEvent event) {
		view.showWorkerManagerView(new Nndelavc());
	}
	
	/**
	 * Work types come under WorkerEvents but open a Tipservis record.
	 */
	@Subscribe
	public void handleEvent(WorkerEvents.ShowWorkTypeManagerViewEvent event) {
		view.showWorkTypeManagerView(new Tipservis());
	}
	
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowWarehouseManagerViewEvent event) {
		view.showWarehouseManagerView(new VSLokacije());
	}
	
	@Subscribe
	public void handleEvent(YachtClubEvents.ShowYachtClubManagerViewEvent event) {
		view.showYachtClubManagerView(new VYachtClub());
	}
	
	@Subscribe
	public void handleEvent(DiscountEvents.ShowDicountPurposeManagerViewEvent event) {
		view.showDiscountPurposeManagerView(new Nnamenpopust());
	}
	
	@Subscribe
	public void handleEvent(TaxEvents.ShowTaxRateManagerViewEvent event) {
		view.showTaxRateManagerView(new SDavek());
	}
	
	/**
	 * Plan incomes and plan budgets both come under AccountPlanEvents. Their menu options are
	 * visible only with the BUDGETS right.
	 */
	@Subscribe
	public void handleEvent(AccountPlanEvents.ShowPlanIncomeViewEvent event) {
		view.showPlanIncomeView(new PlanIncome());
	}
	
	@Subscribe
	public void handleEvent(AccessDataEvents.ShowAccessGroupManagerViewEvent event) {
		view.showAccessGroupManagerView(new AccessGroup());
	}
	
	/**
	 * Asset types and asset categories are separate tables, each with its own manager and record
	 * type.
	 */
	@Subscribe
	public void handleEvent(AssetEvents.ShowAssetTypeManagerViewEvent event) {
		view.showAssetTypeManagerView(new AssetType());
	}
	
	@Subscribe
	public void handleEvent(AssetEvents.ShowAssetCategoryManagerViewEvent event) {
		view.showAssetCategoryManagerView(new AssetCategory());
	}
	
	@Subscribe
	public void handleEvent(ChecklistEvents.ShowChecklistTypeManagerViewEvent event) {
		view.showChecklistTypeManagerView(new ChecklistType());
	}
	
	@Subscribe
	public void handleEvent(MaintenanceEvents.ShowMaintenanceTypeManagerViewEvent event) {
		view.showMaintenanceTypeManagerView(new MaintenanceType());
	}
	
	@Subscribe
	public void handleEvent(MaintenanceEvents.ShowMaintenanceStatusManagerViewEvent event) {
		view.showMaintenanceStatusManagerView(new MaintenanceStatus());
	}
	
	@Subscribe
	public void handleEvent(CranePlannerStatusEvents.ShowCranePlannerStatusManagerViewEvent event) {
		view.showCranePlannerStatusManagerView(new NnajaveStatus());
	}
	
	/**
	 * The data export codelist manager takes VNndataExport. Transaction export above uses
	 * VTransactionExport.
	 */
	@Subscribe
	public void handleEvent(DataExportEvents.ShowDataExportCodelistManagerViewEvent event) {
		view.showDataExportCodelistManagerView(new VNndataExport());
	}
	
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowDepartmentMaterialGroupViewEvent event) {
		view.showDepartmentMaterialGroupView(new DepartmentMaterialGroup());
	}
	
	@Subscribe
	public void handleEvent(ReservationCharterEvents.ShowCharterStatusManagerViewEvent event) {
		view.showCharterStatusManagerView(new CharterStatus());
	}
	
	/**
	 * The service code manager takes VMNnstomar, while the StoritveDodatki handler loads its
	 * storitev lookup from MNnstomar.
	 */
	@Subscribe
	public void handleEvent(ServiceEvents.ShowServiceCodeManagerViewEvent event) {
		view.showServiceCodeManagerView(new VMNnstomar());
	}
	
	@Subscribe
	public void handleEvent(WorkerEvents.ShowWorkerTaskStatusManagerViewEvent event) {
		view.showWorkerTaskStatusManagerView(new WorkerTaskStatus());
	}
	
	@Subscribe
	public void handleEvent(ServiceEvents.ShowServiceFilterManagerViewEvent event) {
		view.showServiceFilterManagerView(new Nnstofilter());
	}
	
	/**
	 * The three Nngrusto handlers open views that take no record argument. Each is selected only
	 * by its own event type.
	 */
	@Subscribe
	public void handleEvent(NngrustoEvents.ShowNngrustoManagerViewEvent event) {
		view.showNngrustoManagerView();
	}
	
	@Subscribe
	public void handleEvent(NngrustoEvents.ShowNngrusto1ManagerViewEvent event) {
		view.showNngrusto1ManagerView();
	}
	
	@Subscribe
	public void handleEvent(NngrustoEvents.ShowNngrusto2ManagerViewEvent event) {
		view.showNngrusto2ManagerView();
	}
	
	@Subscribe
	public void handleEvent(EnquiryEvents.ShowSellPhaseManagerViewEvent event) {
		view.showSellPhaseManagerView(new NnsellPhase());
	}
	
	@Subscribe
	public void handleEvent(EnquiryEvents.ShowSellPhaseStatusManagerViewEvent event) {
		view.showSellPhaseStatusManagerView(new NnsellPhaseStatus());
	}
	
	/**
	 * This country-related event opens a VNnstate manager. The Nndrzave codebook handler further
	 * down opens a separate generic view.
	 */
	@Subscribe
	public void handleEvent(CountryEvents.ShowStateManagerViewEvent event) {
		view.showStateManagerView(new VNnstate());
	}
	
	/**
	 * The F&B handlers open location, table, reservation status, order status, view group and note
	 * managers, each with its own record type.
	 */
	@Subscribe
	public void handleEvent(FbEvents.ShowFbLocationManagerViewEvent event) {
		view.showFbLocationManagerView(new VFbLocation());
	}
	
	@Subscribe
	public void handleEvent(FbEvents.ShowFbTableManagerViewEvent event) {
		view.showFbTableManagerView(new VFbTable());
	}
	
	@Subscribe
	public void handleEvent(FbEvents.ShowFbReservationStatusManagerViewEvent event) {
		view.showFbReservationStatusManagerView(new FbReservationStatus());
	}
	
	@Subscribe
	public void handleEvent(FbEvents.ShowFbOrderStatusManagerViewEvent event) {
		view.showFbOrderStatusManagerView(new FbOrderStatus());
	}
	
	/**
	 * Reuses the warehouse article manager instead of a dedicated view. The VSArtikli record has
	 * its fb field set to YesNoKey.YES.engVal(), whereas the plain article handler sends the same
	 * view a blank VSArtikli.
	 */
	@Subscribe
	public void handleEvent(FbEvents.ShowFbProductManagerView event) {
		VSArtikli articleFilterData = new VSArtikli();
		articleFilterData.setFb(YesNoKey.YES.engVal());
		view.showWarehouseArticleManagerView(articleFilterData);
	}
	
	@Subscribe
	public void handleEvent(PrintDeviceEvents.ShowPrintDeviceManagerViewEvent event) {
		view.showPrintDeviceManagerView(new PrintDevice());
	}
	
	/**
	 * Service fees and service conditions open views that take no record argument.
	 */
	@Subscribe
	public void handleEvent(ServiceFeeEvents.ShowServiceFeeManagerViewEvent event) {
		view.showServiceFeeManagerView();
	}

	@Subscribe
	public void handleEvent(ServiceCondEvents.ShowServiceCondManagerViewEvent event) {
		view.showServiceCondManagerView();
	}
	
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowWarehouseMaterialCategoryManagerViewEvent event) {
		view.showWarehouseMaterialCategoryManagerView(new SCategory());
	}
	
	/**
	 * Measurement units use the generic codebook with MEASUREMENT_UNIT as the caption and no
	 * lookup map, unlike the dedicated managers used for the other warehouse tables.
	 */
	@Subscribe
	public void handleEvent(WarehouseEvents.ShowMeasurementUnitsViewEvent event) {
		SEnote senote = new SEnote();
		view.showCodebookManagerView(
				SEnote.class, SEnote::new, getMarinaProxy().getTranslation("MEASUREMENT_UNIT"), senote, senote.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(InsuranceEvents.ShowInsuranceTypeManagerViewEvent event) {
		view.showInsuranceTypeManagerView(new InsuranceType());
	}
	
	@Subscribe
	public void handleEvent(FbEvents.ShowFbViewGroupManagerViewEvent event) {
		view.showFbViewGroupManagerView(new FbViewGroup());
	}
	
	@Subscribe
	public void handleEvent(FbEvents.ShowFbNoteManagerViewEvent event) {
		view.showFbNoteManagerView(new VFbNote());
	}
	
	@Subscribe
	public void handleEvent(VoucherEvents.ShowVoucherTypeManagerViewEvent event) {
		view.showVoucherTypeManagerView(new VoucherType());
	}
	
	@Subscribe
	public void handleEvent(EnquiryEvents.ShowPreferredSideManagerViewEvent event) {
		view.showPreferredSideManagerView(new NnpreferredSide());
	}
	
	@Subscribe
	public void handleEvent(CommandEvents.ShowCommandManagerViewEvent event) {
		view.showCommandManagerView(new Command());
	}
	
	/**
	 * Berth income instructions and holidays open views with no record argument.
	 */
	@Subscribe
	public void handleEvent(BerthIncomeInstrEvents.ShowBerthIncomeInstrManagerViewEvent event) {
		view.showBerthIncomeInstrManagerView();
	}
	
	@Subscribe
	public void handleEvent(HolidayEvents.ShowHolidayManagerViewEvent event) {
		view.showHolidayManagerView();
	}
	
	@Subscribe
	public void handleEvent(WaitlistEvents.ShowWaitlistTypeManagerViewEvent event) {
		view.showWaitlistTypeManagerView(new WaitlistType());
	}
	
	@Subscribe
	public void handleEvent(DuplicateCheckEvents.ShowDuplicateCheckManagerViewEvent event) {
		view.showShowDuplicateCheckManagerView(new DuplicateCheck());
	}
	
	/**
	 * Discounts take VNnpopust, while discount purposes above take Nnamenpopust.
	 */
	@Subscribe
	public void handleEvent(DiscountEvents.ShowDiscountManagerViewEvent event) {
		view.showDiscountManagerView(new VNnpopust());
	}
	
	/**
	 * Generic codebook for Nndrzave with COUNTRY_NP as the caption key.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNndrzaveCodebookEvent event) {
		Nndrzave nndrzave = new Nndrzave();
		view.showCodebookManagerView(Nndrzave.class, Nndrzave::new, getMarinaProxy().getTranslation("COUNTRY_NP"), 
				nndrzave, nndrzave.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNnpropulsionTypeCodebookEvent event) {
		NnpropulsionType record = new NnpropulsionType();
		view.showCodebookManagerView(NnpropulsionType.class, NnpropulsionType::new, 
				getMarinaProxy().getTranslation("PROPULSION_TYPES"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNnodnosPlovilaKupciCodebookEvent event) {
		NnodnosPlovilaKupci record = new NnodnosPlovilaKupci();
		view.showCodebookManagerView(NnodnosPlovilaKupci.class, NnodnosPlovilaKupci::new, 
				getMarinaProxy().getTranslation("BOAT_PERSON_TYPES"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNnenquirySubjectCodebookEvent event) {
		NnenquirySubject record = new NnenquirySubject();
		view.showCodebookManagerView(NnenquirySubject.class, NnenquirySubject::new, 
				getMarinaProxy().getTranslation("ENQUIRY_SUBJECTS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNnenquiryTermCodebookEvent event) {
		NnenquiryTerm record = new NnenquiryTerm();
		view.showCodebookManagerView(NnenquiryTerm.class, NnenquiryTerm::new, 
				getMarinaProxy().getTranslation("ENQUIRY_TERMS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNnequiryBoatLengthCodeBookEvent event) {
		NnenquiryBoatLength record = new NnenquiryBoatLength();
		view.showCodebookManagerView(NnenquiryBoatLength.class, NnenquiryBoatLength::new, 
				getMarinaProxy().getTranslation("ENQUIRY_BOAT_LENGTHS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowRefferalForCustomersCodeBookEvent event) {
		KupciReferral record = new KupciReferral();
		view.showCodebookManagerView(KupciReferral.class, KupciReferral::new, 
				getMarinaProxy().getTranslation("REFERRAL_FOR_CUSTOMERS"), record, record.getCodebookFields(), null);
	}
	
	/**
	 * The Nndodatki codebook gets its lookup map ready-made from the sifranti service for the
	 * marina proxy, rather than building it here.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowNndodatkiCodebookEvent event) {
		Nndodatki record = new Nndodatki();
		view.showCodebookManagerView(Nndodatki.class, Nndodatki::new, getMarinaProxy().getTranslation("ADDITIVE_NP"), record, 
				record.getCodebookFields(), getEjbProxy().getSifranti().getNndodatkiDataSourceMap(getMarinaProxy()));
	}
	
	/**
	 * Builds its lookup map step by step instead of taking a ready-made one. The map holds five
	 * entries: nnlocationId, storitev, ntip, berthType and ndodatek.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowStoritveDodatkiCodebookEvent event) {
		StoritveDodatki record = new StoritveDodatki();
		// Starts from the sifranti service's empty map, so the following calls have a map to add
		// entries to.
		Map<String, ListDataSource<?>> dataSourceMap = getEjbProxy().getSifranti().getEmptyDataSourceMap();
		// The location entry goes through a dedicated helper, not the generic codebook loader used
		// for the other four keys.
		getEjbProxy().getSifranti().putNnlocationIdIntoDataSourceMap("nnlocationId", dataSourceMap);
		// Each call passes the map key, the target map, the entity class whose rows are loaded,
		// and opis as the field name. For example, the storitev entry is filled from MNnstomar.
		// The keys are all different, so the order of these calls does not change the resulting
		// map.
		getEjbProxy().getSifranti().putCodebookAllDataIntoDataSourceMap("storitev", dataSourceMap, MNnstomar.class, "opis");
		getEjbProxy().getSifranti().putCodebookAllDataIntoDataSourceMap("ntip", dataSourceMap, Nntip.class, "opis");
		getEjbProxy().getSifranti().putCodebookAllDataIntoDataSourceMap("berthType", dataSourceMap, NnprivezType.class, "opis");
		getEjbProxy().getSifranti().putCodebookAllDataIntoDataSourceMap("ndodatek", dataSourceMap, Nndodatki.class, "opis");
		
		view.showCodebookManagerView(StoritveDodatki.class, StoritveDodatki::new, 
				getMarinaProxy().getTranslation("SERVICE_ADDITIVE_NP"), record, record.getCodebookFields(), dataSourceMap);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowCategoryTypesCodebookEvent event) {
		// The two lookups here come from type lists localized by the marina proxy's locale, not
		// from database tables. Each list is wrapped as a ListDataSource of NameValueData.
		MNnsklopi record = new MNnsklopi();
		Map<String,ListDataSource<?>> dataSourceMap = getEjbProxy().getSifranti().getEmptyDataSourceMap();
		dataSourceMap.put("kategorija", new ListDataSource<>(MNnsklopi.CategoryType.getAvailableTypes(getMarinaProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("rangeType", new ListDataSource<>(RangeType.getAvailableTypes(getMarinaProxy().getLocale()), NameValueData.class));
		// The caption is two translations joined by a spaced dash, for example CATEGORY_NS, then "
		// - ", then TYPE_NP.
		view.showCodebookManagerView(MNnsklopi.class, MNnsklopi::new, getMarinaProxy().getTranslation("CATEGORY_NS") + " - " + getMarinaProxy().getTranslation("TYPE_NP"), 
				record, record.getCodebookFields(), dataSourceMap);
	}
	
	/**
	 * Categories use a dedicated MNnkateg manager, while the related category-types table above
	 * uses the generic codebook.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowCategoriesCodebookEvent event) {
		MNnkateg record = new MNnkateg();
		view.showMnnkategManagerView(record);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBudgetGroupCodebookEvent event) {
		BudgetGroup record = new BudgetGroup();
		view.showCodebookManagerView(BudgetGroup.class, BudgetGroup::new, getMarinaProxy().getTranslation("BUDGET_GROUP_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * Plan budgets open their own view with a blank PlanBudget. Budget groups above use the
	 * generic codebook.
	 */
	@Subscribe
	public void handleEvent(AccountPlanEvents.ShowPlanBudgetViewEvent event) {
		view.showPlanBudgetView(new PlanBudget());
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBanknotesCodebookEvent event) {
		Banknotes record = new Banknotes();
		view.showCodebookManagerView(Banknotes.class, Banknotes::new, getMarinaProxy().getTranslation("BANKNOTE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * External applications have a dedicated manager, not the generic codebook.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowExtenalApplicationCodebookEvent event) {
		view.showExternalApplicationManagerView(new ExternalApplication());
	}

	@Subscribe
	public void handleEvent(CodebookEvents.ShowPrevodJezikiCodebookEvent event) {
		PrevodJeziki record = new PrevodJeziki();
		view.showCodebookManagerView(PrevodJeziki.class, PrevodJeziki::new, getMarinaProxy().getTranslation("LANGUAGE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBerthOwnerTypeCodebookEvent event) {
		BerthOwnerType record = new BerthOwnerType();
		view.showCodebookManagerView(BerthOwnerType.class, BerthOwnerType::new, getMarinaProxy().getTranslation("BERTH_OWNER_TYPE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * User rights take a VUserRights record. Department rights and rights codes are opened by the
	 * other RightEvents handlers above.
	 */
	@Subscribe
	public void handleEvent(RightEvents.ShowUserRightsViewEvent event) {
		view.showUserRightsView(new VUserRights());
	}
	
	/**
	 * The SKljuci and SKljuciLeto codebooks share COUNTER_NP. The second adds YEAR_NS after a
	 * spaced dash, so the two captions stay distinct.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowSKljuciCodebookEvent event) {
		SKljuci record = new SKljuci();
		view.showCodebookManagerView(SKljuci.class, SKljuci::new, getMarinaProxy().getTranslation("COUNTER_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowSKljuciLetoCodebookEvent event) {
		SKljuciLeto record = new SKljuciLeto();
		view.showCodebookManagerView(SKljuciLeto.class, SKljuciLeto::new, 
				getMarinaProxy().getTranslation("COUNTER_NP") + " - " + getMarinaProxy().getTranslation("YEAR_NS"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * A separate camera manager for HikCamera records, different from the VideoEvents camera
	 * manager that opens Nncamera. The menu option leading here is shown only when Hikvision
	 * access control is present.
	 */
	@Subscribe
	public void handleEvent(HikvisionEvents.ShowCameraManagerViewEvent event) {
		view.showHikvisionCameraManagerView(new HikCamera());
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowPurposesOfUseEvent event) {
		PurposeOfUse record = new PurposeOfUse();
		view.showCodebookManagerView(PurposeOfUse.class, PurposeOfUse::new, getMarinaProxy().getTranslation("PURPOSES_OF_USE"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowTitlesEvent event) {
		Nntitle record = new Nntitle();
		view.showCodebookManagerView(Nntitle.class, Nntitle::new, getMarinaProxy().getTranslation("TITLE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowContractTypesEvent event) {
		ContractType record = new ContractType();
		view.showCodebookManagerView(ContractType.class, ContractType::new, getMarinaProxy().getTranslation("CONTRACT_TYPE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowContractContactTypesEvent event) {
		ContractContactType record = new ContractContactType();
		view.showCodebookManagerView(ContractContactType.class, ContractContactType::new, getMarinaProxy().getTranslation("CONTACT_TYPE_NS"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * Owner contact types use the Nnodnos record, while the boat-person type codebook above uses
	 * NnodnosPlovilaKupci.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowOwnerContactTypesEvent event) {
		Nnodnos record = new Nnodnos();
		view.showCodebookManagerView(Nnodnos.class, Nnodnos::new, getMarinaProxy().getTranslation("OWNER_CONTACT_TYPE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * The caption is ADVANCE_PAYMENT, a space, then TYPE_NP.
	 */
	@Subscribe
	public void handleEvent(InvoiceEvents.ShowAdvancePaymentTypesEvent event) {
		Nnstoak nnstoak = new Nnstoak();
		view.showCodebookManagerView(Nnstoak.class, Nnstoak::new, getMarinaProxy().getTranslation("ADVANCE_PAYMENT") + " " +
						getMarinaProxy().getTranslation("TYPE_NP"), nnstoak, nnstoak.getCodebookFields(), null);
	}
	
	/**
	 * The account transform codebook takes its lookup map from the sifranti service's bookkeeping
	 * transfer data sources, built for the marina proxy.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowAccountTransformEvent event) {
		BookkeepingTranslate bt = new BookkeepingTranslate();
		view.showCodebookManagerView(BookkeepingTranslate.class, BookkeepingTranslate::new, getMarinaProxy().getTranslation("ACCOUNT_TRANSFORM"), 
				bt, bt.getCodebookFields(), getEjbProxy().getSifranti().getBookkeepingTransferDataSourceMap(getMarinaProxy()));
	}
	
	/**
	 * Alarm recipients also get a service-built lookup map, which the sifranti service builds for
	 * the marina proxy.
	 */
	@Subscribe
	public void handleEvent(AlarmEvents.ShowAlarmCheckRecieveViewEvent event) {
		AlarmCheckRecieve record = new AlarmCheckRecieve();
		view.showCodebookManagerView(AlarmCheckRecieve.class, AlarmCheckRecieve::new, getMarinaProxy().getTranslation("ALARM_RECIPIENTS"), 
				record, record.getCodebookFields(), getEjbProxy().getSifranti().getAlarmCheckRecieveDataSourceMap(getMarinaProxy()));
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowFbNoteTypesEvent event) {
		FbNoteType record = new FbNoteType();
		view.showCodebookManagerView(FbNoteType.class, FbNoteType::new, getMarinaProxy().getTranslation("NOTE_TYPE_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowFbDiscountsEvent event) {
		FbDiscount record = new FbDiscount();
		view.showCodebookManagerView(FbDiscount.class, FbDiscount::new, getMarinaProxy().getTranslation("DISCOUNT_NP"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * The PravilaRazmejitve codebook uses DEFERRAL_NP as its caption and a lookup map built by the
	 * sifranti service.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowPravilaRazmejitveEvent event) {
		PravilaRazmejitve record = new PravilaRazmejitve();
		view.showCodebookManagerView(PravilaRazmejitve.class, PravilaRazmejitve::new, getMarinaProxy().getTranslation("DEFERRAL_NP"), record, 
				record.getCodebookFields(), getEjbProxy().getSifranti().getPravilaRazmejitveDataSourceMap(getMarinaProxy()));
	}
	
	/**
	 * Bookkeeping rules get their own manager view with a blank record, not the generic codebook.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBookkeepingRulesEvent event) {
		BookkeepingRules record = new BookkeepingRules();
		view.showBookkeepingRulesManagerView(record);
	}
	
	/**
	 * Builds its map with a plain HashMap rather than getEmptyDataSourceMap. The map holds one
	 * emailTemplateType entry with the NnemailTemplateType rows that getAllActiveEntriesOrdered
	 * returns for akt and opis, wrapped together with their element class.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowWaitlistStatusesEvent event) {
		WaitlistStatus record = new WaitlistStatus();
		Map<String,ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put(
				"emailTemplateType", 
				new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(NnemailTemplateType.class, "akt", "opis"), NnemailTemplateType.class));
		view.showCodebookManagerView(WaitlistStatus.class, WaitlistStatus::new, getMarinaProxy().getTranslation("WAITLIST_STATUS_NP"), record, 
				record.getCodebookFields(), dataSourceMap);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowContractStatusesEvent event) {
		Nnstatpog record = new Nnstatpog();
		view.showCodebookManagerView(Nnstatpog.class, Nnstatpog::new,
				getMarinaProxy().getTranslation("CONTACT_NS") + " " + getMarinaProxy().getTranslation("STATUS_NP"), record,
				record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowAlarmsCodebookEvent event) {
		Nnalarm record = new Nnalarm();
		view.showCodebookManagerView(Nnalarm.class, Nnalarm::new, getMarinaProxy().getTranslation("ALARM_NP"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowCompanyActivityEvent event) {
		CompanyActivity record = new CompanyActivity();
		view.showCodebookManagerView(CompanyActivity.class, CompanyActivity::new, 
				getMarinaProxy().getTranslation("COMPANY_ACTIVITY_NS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowTaxOfficeEvent event) {
		TaxOffice record = new TaxOffice();
		view.showCodebookManagerView(TaxOffice.class, TaxOffice::new, getMarinaProxy().getTranslation("TAX_OFFICE_NS"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBoatReviewStatusesEvent event) {
		Nstanje record = new Nstanje();
		view.showCodebookManagerView(Nstanje.class, Nstanje::new, getMarinaProxy().getTranslation("REVIEW_STATUSES"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * The caption joins three translations with single spaces: CONTRACT_NS, CLASS_NS and
	 * NUMBERING_V.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowContractClassNumberingEvent event) {
		NnclassPog record = new NnclassPog();
		String caption = getMarinaProxy().getTranslation("CONTRACT_NS") + " " + 
				getMarinaProxy().getTranslation("CLASS_NS") + " " + getMarinaProxy().getTranslation("NUMBERING_V");
		view.showCodebookManagerView(NnclassPog.class, NnclassPog::new, caption, record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowBoatTypeForCustomsEvent event) {
		PlovilaCarina record = new PlovilaCarina();
		view.showCodebookManagerView(PlovilaCarina.class, PlovilaCarina::new, getMarinaProxy().getTranslation("TYPE_OF_VESSEL_FOR_CUSTOMS"), 
				record, record.getCodebookFields(), null);
	}
	
	/**
	 * Boat types come under VesselTypeEvents but use the generic codebook with Nntipp. The vessel
	 * type manager above uses Nntip in its own view.
	 */
	@Subscribe
	public void handleEvent(VesselTypeEvents.ShowBoatTypeCodebookViewEvent event) {
		Nntipp record = new Nntipp();
		view.showCodebookManagerView(Nntipp.class, Nntipp::new, getMarinaProxy().getTranslation("BOAT_TYPES"), 
				record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowTopicsEvent event) {
		Nntopic record = new Nntopic();
		view.showCodebookManagerView(Nntopic.class, Nntopic::new, getMarinaProxy().getTranslation("TOPIC_NP"), record, record.getCodebookFields(), null);
	}
	
	/**
	 * The Temgru codebook caption is built from the INCOME_NS and GROUP_NS translations.
	 */
	@Subscribe
	public void handleEvent(NngrustoEvents.ShowTemgruManagerViewEvent event) {
		Temgru record = new Temgru();
		view.showCodebookManagerView(Temgru.class, Temgru::new,
				getMarinaProxy().getTranslation("INCOME_NS") + getMarinaProxy().getTranslation("GROUP_NS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowAssetRentalStatusesEvent event) {
		AssetRentalStatus assetRentalStatus = new AssetRentalStatus();
		view.showCodebookManagerView(AssetRentalStatus.class, AssetRentalStatus::new, 
				getMarinaProxy().getTranslation("RENTAL_STATUS_NP"), assetRentalStatus, assetRentalStatus.getCodebookFields(), null);
	}
	
	/**
	 * From here on, captions are translated through getProxy() rather than getMarinaProxy() as in
	 * the earlier codebook handlers. The view call itself follows the same generic pattern.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowServiceUnitsCodebookEvent event) {
		Nnenote record = new Nnenote();
		view.showCodebookManagerView(Nnenote.class, Nnenote::new, 
				getProxy().getTranslation("SERVICE_NS") + " - " + getProxy().getTranslation("UNIT_NP"), record, record.getCodebookFields(), null);
	}
	
	/**
	 * Power requirements and amperage are two separate codebooks, NnAmperageType and NnAmperage,
	 * and both are opened without a lookup map.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowPowerRequrementsEvent event) {
		NnAmperageType record = new NnAmperageType();
		view.showCodebookManagerView(NnAmperageType.class, NnAmperageType::new, 
				getProxy().getTranslation("POWER_REQUIREMENT_NS"), record, record.getCodebookFields(), null);
	}
	
	@Subscribe
	public void handleEvent(CodebookEvents.ShowAmperageEvent event) {
		NnAmperage record = new NnAmperage();
		view.showCodebookManagerView(NnAmperage.class, NnAmperage::new, getProxy().getTranslation("AMPERAGE_NS"), record, record.getCodebookFields(), null);
	}

	@Subscribe
	public void handleEvent(CodebookEvents.ShowApprovalTypesEvent event) {
		ApprovalTypes record = new ApprovalTypes();
		view.showCodebookManagerView(ApprovalTypes.class, ApprovalTypes::new, getProxy().getTranslation("APPROVAL_TYPES"), record, record.getCodebookFields(), null);
	}
	
	/**
	 * Card access types use the generic codebook, while card types and card issuers above have
	 * dedicated managers.
	 */
	@Subscribe
	public void handleEvent(CardEvents.ShowCardAccessTypeManagerViewEvent event) {
		NncardAccessType record = new NncardAccessType();
		view.showCodebookManagerView(NncardAccessType.class, NncardAccessType::new, getProxy().getTranslation("CARD_ACCESS_TYPES"), record, record.getCodebookFields(), null);
	}
	
	/**
	 * User locations use the Nnlokaci codebook with LOCATION_NP as the caption. This is separate
	 * from the Nnlocation manager near the top of the class.
	 */
	@Subscribe
	public void handleEvent(CodebookEvents.ShowUserLocationsEvent event) {
		Nnlokaci record = new Nnlokaci();
		view.showCodebookManagerView(Nnlokaci.class, Nnlokaci::new, getProxy().getTranslation("LOCATION_NP"), record, record.getCodebookFields(), null);
	}
	
}
