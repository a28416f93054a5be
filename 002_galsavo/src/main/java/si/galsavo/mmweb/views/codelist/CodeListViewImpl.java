/*
 * Builds a menu bar of translated groups and entries. Choosing an entry stores its text and posts
 * that entry's event object on the presenter bus. The presenter then calls one of the show methods
 * here. Each show method resolves a table class and hands it to openManager, which builds a
 * CodebookManagerPresenter and its view on a fresh event bus. The table class comes from a class
 * literal, from the filter record's own class, or from a simple name loaded by reflection; a name
 * that loads no class gives a warning instead of a window. A few tables pass a form opener or
 * fixed choice lists, which gives their manager a dedicated form or restricted choices.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.MenuBar.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import javax.persistence.Entity;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.AccessGroup;
import si.galsavo.mm.entities.AssetCategory;
import si.galsavo.mm.entities.AssetType;
import si.galsavo.mm.entities.BerthDimension;
import si.galsavo.mm.entities.BerthIncomeInstr;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.CharterStatus;
import si.galsavo.mm.entities.ChecklistType;
import si.galsavo.mm.entities.Command;
import si.galsavo.mm.entities.DataImportCategory;
import si.galsavo.mm.entities.DepartmentMaterialGroup;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.entities.FbOrderStatus;
import si.galsavo.mm.entities.FbReservationStatus;
import si.galsavo.mm.entities.FbViewGroup;
import si.galsavo.mm.entities.HikCamera;
import si.galsavo.mm.entities.InsuranceType;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MaintenanceStatus;
import si.galsavo.mm.entities.MaintenanceType;
import si.galsavo.mm.entities.MathFormula;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.NdepartmentKategorija;
import si.galsavo.mm.entities.Nholiday;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NkupcibelezkeType;
import si.galsavo.mm.entities.NnactivityType;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.Nnamenpopust;
import si.galsavo.mm.entities.Nnassistance;
import si.galsavo.mm.entities.Nncamera;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.Nncertificate;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nndelavc;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.Nndvigal;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnmembstatus;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.NnpreferredSide;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnprivezType;
import si.galsavo.mm.entities.NnsellPhase;
import si.galsavo.mm.entities.NnsellPhaseStatus;
import si.galsavo.mm.entities.Nnsituation;
import si.galsavo.mm.entities.Nnstatdn;
import si.galsavo.mm.entities.Nnstatpon;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.NnvideoSystem;
import si.galsavo.mm.entities.NplovilabelezkeType;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nrights;
import si.galsavo.mm.entities.NsaldkontSubtype;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.Nuserdep;
import si.galsavo.mm.entities.NvirRezervac;
import si.galsavo.mm.entities.NvrstaRezervac;
import si.galsavo.mm.entities.PlanBudget;
import si.galsavo.mm.entities.PlanIncome;
import si.galsavo.mm.entities.PrintDevice;
import si.galsavo.mm.entities.SCategory;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.ServiceCond;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mm.entities.ServiceTemplateBuild;
import si.galsavo.mm.entities.Sifkont;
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
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.entities.WorkerTaskStatus;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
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
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.nnprivez.BerthFormPresenter;
import si.galsavo.mmweb.views.nnprivez.BerthFormViewImpl;
import si.galsavo.mmweb.views.rezervac.ReservationTypeFormPresenter;
import si.galsavo.mmweb.views.rezervac.ReservationTypeFormViewImpl;
import si.galsavo.mmweb.views.service.fee.ServiceFeeFormPresenter;
import si.galsavo.mmweb.views.service.fee.ServiceFeeFormViewImpl;

/**
 * The code-table hub: a menu whose entries post the events that CodeListPresenter answers. Each
 * code table opens in the generic manager, captioned by the menu entry chosen, unless it has a form
 * of its own. A filter record of a database view (V...) stands for the table the view shows, when
 * that table has an entity.
 */
public class CodeListViewImpl extends BaseViewWindowImpl implements CodeListView {

	private static final long serialVersionUID = 1L;

	/**
	 * Ends in a dot so that a simple class name can be appended and loaded with Class.forName; for
	 * example, "Nngrusto1" becomes si.galsavo.mm.entities.Nngrusto1.
	 */
	private static final String ENTITIES_PACKAGE = "si.galsavo.mm.entities.";

	/**
	 * Passed to every CodebookManagerPresenter this window opens. It also supplies the marina
	 * proxy and EJB proxy behind the record-type and bookkeeping-rules lists.
	 */
	private final ProxyData proxyData;
	/**
	 * Built once in the constructor, and the only component this window adds to its layout.
	 */
	private final MenuBar menuBar = new MenuBar();
	/**
	 * Holds the text of the last entry chosen, set in add before the event is posted. It is null
	 * until the first click and is never reset, so a later manager opened without a click still
	 * takes that text as its caption.
	 */
	private String menuCaption;
	/**
	 * These items are kept only so the presenter can show or hide them later. All of them are
	 * assigned in initMenu, which the constructor runs, so the visibility setters never meet a
	 * null item.
	 */
	private MenuItem stcMenu;
	private MenuItem generateMarinaLocationsMi;
	private MenuItem generateBerthsField;
	private MenuItem locationsOption;
	private MenuItem usersOption;
	private MenuItem patternsOption;
	private MenuItem planIncomesOption;
	private MenuItem budgetGroupsOption;
	private MenuItem planBudgetsOption;
	private MenuItem foodAndBeverageOption;
	private MenuItem hikVisionCamerasOption;

	/** The managers' presenters are built with proxyData, the session of this view. */
	public CodeListViewImpl(EventBus presenterEventBus, ProxyViewData proxy, ProxyData proxyData) {
		// The window is not modal and, with the default width of -1, is as wide as its menu. The
		// superclass has already added it to the current UI before the menu is built.
		super(presenterEventBus, proxy, false);
		this.proxyData = proxyData;
		// initMenu has to run before any presenter calls a set...Visible method, since those
		// methods dereference the items it stores.
		initMenu();
		getLayout().addComponent(menuBar);
	}

	private void initMenu() {
		// Top-level items have no command (null); choosing one only opens the submenu that add
		// fills.
		MenuItem marina = menuBar.addItem(getProxy().getTranslation("MARINA_NS"), null);
		// Kept for setLocationsOptionVisible. The same LOCATION_NP key is used again under the
		// system and food-and-beverage groups, each time with a different event, so the same
		// caption text can stand for three different tables.
		locationsOption = add(marina, "LOCATION_NP", new LocationEvents.ShowLocationManagerViewEvent());
		// Kept so the location generator entry can be hidden on its own while the rest of the
		// marina group stays visible.
		generateMarinaLocationsMi = add(marina, "GENERATE_LOCATIONS", new LocationEvents.ShowLocationGeneratorViewEvent());
		add(marina, "DOCK_NP", new DockEvents.ShowDockManagerViewEvent());
		add(marina, "BERTH_NP", new BerthEvents.ShowBerthManagerViewEvent());
		generateBerthsField = add(marina, "GENERATE_BERTHS", new BerthEvents.ShowBerthGeneratorViewEvent());
		add(marina, "BERTH_LOCATION_NP", new BerthEvents.ShowBerthLocationManagerViewEvent());
		add(marina, "BERTH_TYPE_NP", new BerthEvents.ShowBerthTypesManagerViewEvent());
		add(marina, "BERTH_DIMENSION_NP", new BerthEvents.ShowBerthDimensionManagerViewEvent());
		add(marina, "BERTH_REVIEW_STATUSES", new CodebookEvents.ShowBerthReviewStatusesEvent());
		add(marina, "BERTH_OWNER_TYPE_NP", new CodebookEvents.ShowBerthOwnerTypeCodebookEvent());
		add(marina, "BERTH_INCOME_INSTRUCTION_NP", new BerthIncomeInstrEvents.ShowBerthIncomeInstrManagerViewEvent());
		add(marina, "ATTACHMENT_NP", new AttachmentEvents.ShowAttachmentManagerViewEvent());
		add(marina, "ATTACHMENT_CODE_NP", new AttachmentEvents.ShowAttachmentCodeManagerViewEvent());
		add(marina, "PEDESTAL_NP", new AttachmentEvents.ShowPedestalCodebookViewEvent());
		add(marina, "ATTACHMENT_METERS", new AttachmentEvents.ShowAttachmentBerthCodebookViewEvent());
		add(marina, "POWER_REQUIREMENT_NS", new CodebookEvents.ShowPowerRequrementsEvent());
		add(marina, "AMPERAGE_NS", new CodebookEvents.ShowAmperageEvent());
		add(marina, "LIFT_NP", new LiftEvents.ShowLiftManagerViewEvent());
		add(marina, "CARD_TYPE_NP", new CardEvents.ShowCardTypeManagerViewEvent());
		add(marina, "CARD_ISSUER_NP", new CardEvents.ShowCardIssuerManagerViewEvent());
		add(marina, "CARD_ACCESS_TYPES", new CardEvents.ShowCardAccessTypeManagerViewEvent());
		add(marina, "CARD_READER_NP", new NcardReaderEvents.ShowNcardReaderManagerViewEvent());
		add(marina, "ACCESS_GROUP_NP", new AccessDataEvents.ShowAccessGroupManagerViewEvent());
		add(marina, "VIDEO_SYSTEM_NP", new VideoEvents.ShowVideoSystemManagerViewEvent());
		add(marina, "CAMERA_NP", new VideoEvents.ShowCameraManagerViewEvent());
		// Only this camera entry is kept; the CAMERA_NP entry above it posts a different event
		// class and cannot be hidden separately.
		hikVisionCamerasOption = add(marina, "HIKVISION_CAMERA_NP", new HikvisionEvents.ShowCameraManagerViewEvent());
		add(marina, "ALARM_NP", new CodebookEvents.ShowAlarmsCodebookEvent());
		add(marina, "ALARM_RECIPIENTS", new AlarmEvents.ShowAlarmCheckRecieveViewEvent());

		// Each group is built the same way: a command-less top item, then entries in the order
		// they appear in the menu.
		MenuItem owners = menuBar.addItem(getProxy().getTranslation("OWNERS_AND_VESSELS"), null);
		add(owners, "OWNER_TYPE_NP", new OwnerTypeEvents.ShowOwnerTypeManagerViewEvent());
		add(owners, "OWNER_TYPE_ATTRIBUTE_NP", new OwnerTypeEvents.ShowOwnerTypeAttributeManagerViewEvent());
		add(owners, "OWNER_NOTE_TYPE_NP", new OwnerNoteEvents.ShowOwnerNoteTypeManagerViewEvent());
		add(owners, "OWNER_FILE_TYPE_NP", new OwnerFileEvents.ShowOwnerFileTypeManagerViewEvent());
		add(owners, "OWNER_CONTACT_TYPE_NP", new CodebookEvents.ShowOwnerContactTypesEvent());
		add(owners, "TITLE_NP", new CodebookEvents.ShowTitlesEvent());
		add(owners, "COUNTRY_NP", new CodebookEvents.ShowNndrzaveCodebookEvent());
		add(owners, "STATE_NP", new CountryEvents.ShowStateManagerViewEvent());
		add(owners, "COMPANY_NP", new CompanyEvents.ShowCompanyManagerViewEvent());
		add(owners, "COMPANY_ACTIVITY_NS", new CodebookEvents.ShowCompanyActivityEvent());
		add(owners, "TAX_OFFICE_NS", new CodebookEvents.ShowTaxOfficeEvent());
		add(owners, "MEMBERSHIP_STATUS_NP", new MembershipEvents.ShowMembStatusManagerViewEvent());
		add(owners, "YACHT_CLUB_NP", new YachtClubEvents.ShowYachtClubManagerViewEvent());
		add(owners, "REFERRAL_FOR_CUSTOMERS", new CodebookEvents.ShowRefferalForCustomersCodeBookEvent());
		add(owners, "VESSEL_TYPE_NP", new VesselTypeEvents.ShowVesselTypeManagerViewEvent());
		add(owners, "BOAT_TYPES", new VesselTypeEvents.ShowBoatTypeCodebookViewEvent());
		add(owners, "TYPE_OF_VESSEL_FOR_CUSTOMS", new CodebookEvents.ShowBoatTypeForCustomsEvent());
		add(owners, "VESSEL_NOTE_TYPE_NP", new VesselNoteEvents.ShowVesselNoteTypeManagerViewEvent());
		add(owners, "VESSEL_FILE_TYPE_NP", new VesselFileEvents.ShowVesselFileTypeManagerViewEvent());
		add(owners, "REVIEW_STATUSES", new CodebookEvents.ShowBoatReviewStatusesEvent());
		add(owners, "PROPULSION_TYPES", new CodebookEvents.ShowNnpropulsionTypeCodebookEvent());
		add(owners, "BOAT_PERSON_TYPES", new CodebookEvents.ShowNnodnosPlovilaKupciCodebookEvent());
		add(owners, "INSURANCE_TYPE_NP", new InsuranceEvents.ShowInsuranceTypeManagerViewEvent());
		add(owners, "PURPOSES_OF_USE", new CodebookEvents.ShowPurposesOfUseEvent());
		add(owners, "DUPLICATE_CHECK", new DuplicateCheckEvents.ShowDuplicateCheckManagerViewEvent());

		// None of the reservation entries is stored, so this group always shows all of its
		// entries.
		MenuItem reservations = menuBar.addItem(getProxy().getTranslation("RESERVATIONS_AND_CONTRACTS"), null);
		add(reservations, "RESERVATION_TYPE_NP", new ReservationEvents.ShowReservationTypeManagerViewEvent());
		add(reservations, "RESERVATION_SOURCE_NP", new ReservationEvents.ShowReservationSourceTypeManagerViewEvent());
		add(reservations, "RESERVATION_KIND_NP", new ReservationEvents.ShowReservationKindManagerViewEvent());
		add(reservations, "CHARTER_STATUS_NP", new ReservationCharterEvents.ShowCharterStatusManagerViewEvent());
		add(reservations, "WAITLIST_TYPE_NP", new WaitlistEvents.ShowWaitlistTypeManagerViewEvent());
		add(reservations, "WAITLIST_STATUS_NP", new CodebookEvents.ShowWaitlistStatusesEvent());
		add(reservations, "CONTRACT_TYPE_NP", new CodebookEvents.ShowContractTypesEvent());
		add(reservations, "CONTRACT_STATUS_NP", new CodebookEvents.ShowContractStatusesEvent());
		add(reservations, "CONTACT_TYPE_NS", new CodebookEvents.ShowContractContactTypesEvent());
		add(reservations, "CONTRACT_CLASS_NUMBERING", new CodebookEvents.ShowContractClassNumberingEvent());
		add(reservations, "DEPARTURE_REASON_NP", new DepartureEvents.ShowDepartureReasonManagerViewEvent());
		add(reservations, "SITUATION_NP", new SituationEvents.ShowSituationManagerViewEvent());
		add(reservations, "EVENT_SITUATION_NP", new SituationEvents.ShowEventSituationManagerViewEvent());
		add(reservations, "CRANE_PLANNER_TYPE_NP", new CranePlannerTypeEvents.ShowCranePlannerTypeManagerViewEvent());
		add(reservations, "CRANE_PLANNER_STATUS_NP", new CranePlannerStatusEvents.ShowCranePlannerStatusManagerViewEvent());
		add(reservations, "ASSISTANCE_TYPE_NP", new AssistanceEvents.ShowAssistanceTypeManagerViewEvent());
		add(reservations, "ACTIVITY_TYPE_NP", new ActivityEvents.ShowActivityTypeManagerViewEvent());
		add(reservations, "ENQUIRY_SUBJECTS", new CodebookEvents.ShowNnenquirySubjectCodebookEvent());
		add(reservations, "ENQUIRY_TERMS", new CodebookEvents.ShowNnenquiryTermCodebookEvent());
		add(reservations, "ENQUIRY_BOAT_LENGTHS", new CodebookEvents.ShowNnequiryBoatLengthCodeBookEvent());
		add(reservations, "PREFERRED_SIDE_NP", new EnquiryEvents.ShowPreferredSideManagerViewEvent());
		add(reservations, "SELL_PHASE_NP", new EnquiryEvents.ShowSellPhaseManagerViewEvent());
		add(reservations, "SELL_PHASE_STATUS_NP", new EnquiryEvents.ShowSellPhaseStatusManagerViewEvent());
		add(reservations, "TOPIC_NP", new CodebookEvents.ShowTopicsEvent());
		add(reservations, "VOUCHER_TYPE_NP", new VoucherEvents.ShowVoucherTypeManagerViewEvent());

		// Entries whose events come from CodebookEvents and entries with their own event classes
		// sit side by side in the same group; the presenter tells them apart only by the event's
		// class.
		MenuItem services = menuBar.addItem(getProxy().getTranslation("SERVICES_AND_INVOICES"), null);
		add(services, "SERVICE_CODE_NP", new ServiceEvents.ShowServiceCodeManagerViewEvent());
		add(services, "SERVICE_FILTER_NP", new ServiceEvents.ShowServiceFilterManagerViewEvent());
		add(services, "UNIT_NP", new CodebookEvents.ShowServiceUnitsCodebookEvent());
		add(services, "SERVICE_TEMPLATE_BUILD_NP", new ServiceEvents.ShowServiceTemplateBuildManagerViewEvent());
		add(services, "SERVICE_TEMPLATE_DISCOUNT_NP", new ServiceEvents.ShowServiceTemplateDiscountManagerViewEvent());
		add(services, "SERVICE_FEE_NP", new ServiceFeeEvents.ShowServiceFeeManagerViewEvent());
		add(services, "CONDITIONAL_SERVICE", new ServiceCondEvents.ShowServiceCondManagerViewEvent());
		add(services, "ADDITIVE_NP", new CodebookEvents.ShowNndodatkiCodebookEvent());
		add(services, "SERVICE_ADDITIVE_NP", new CodebookEvents.ShowStoritveDodatkiCodebookEvent());
		add(services, "CATEGORY_NS", new CodebookEvents.ShowCategoriesCodebookEvent());
		add(services, "CATEGORY_TYPE_NP", new CodebookEvents.ShowCategoryTypesCodebookEvent());
		add(services, "DISCOUNT_NP", new DiscountEvents.ShowDiscountManagerViewEvent());
		add(services, "DISCOUNT_PURPOSE_NP", new DiscountEvents.ShowDicountPurposeManagerViewEvent());
		add(services, "TAX_RATE_NP", new TaxEvents.ShowTaxRateManagerViewEvent());
		add(services, "ADVANCE_PAYMENT", new InvoiceEvents.ShowAdvancePaymentTypesEvent());
		add(services, "SALDKONT_SUBTYPE_NP", new InvoiceEvents.ShowSaldkontSubtypeManagerViewEvent());
		add(services, "PAYMENT_TYPE_NP", new PaymentTypeEvents.ShowPaymentTypeManagerViewEvent());
		add(services, "BANKNOTE_NP", new CodebookEvents.ShowBanknotesCodebookEvent());
		add(services, "MATH_FORMULA_NP", new MathFormulaEvents.ShowMathFormulaManagerViewEvent());
		add(services, "RANGE_VALUE_NP", new RangeValueEvents.ShowRangeValueManagerViewEvent());
		add(services, "SERVICE_GROUP_NP", new NngrustoEvents.ShowNngrustoManagerViewEvent());
		add(services, "SERVICE_GROUP_1_NP", new NngrustoEvents.ShowNngrusto1ManagerViewEvent());
		add(services, "SERVICE_GROUP_2_NP", new NngrustoEvents.ShowNngrusto2ManagerViewEvent());
		add(services, "INCOME_GROUP_NP", new NngrustoEvents.ShowTemgruManagerViewEvent());
		add(services, "HOLIDAY_NP", new HolidayEvents.ShowHolidayManagerViewEvent());

		MenuItem bookkeeping = menuBar.addItem(getProxy().getTranslation("BOOKKEEPING_NS"), null);
		add(bookkeeping, "ACCOUNT_PLAN_NS", new AccountPlanEvents.ShowAccountPlanManagerViewEvent());
		add(bookkeeping, "RECORD_TYPE_NP", new RecordTypeEvents.ShowRecordTypeManagerViewEvent());
		add(bookkeeping, "PROFIT_CENTER", new CodebookEvents.ShowProfitCentersEvent());
		add(bookkeeping, "ACCOUNT_TRANSFORM", new CodebookEvents.ShowAccountTransformEvent());
		add(bookkeeping, "BOOKKEEPING_RULES", new CodebookEvents.ShowBookkeepingRulesEvent());
		add(bookkeeping, "DEFERRAL_NP", new CodebookEvents.ShowPravilaRazmejitveEvent());
		add(bookkeeping, "TRANSACTION_EXPORT_NP", new TransactionExportEvents.ShowTransactionExportManagerViewEvent());
		add(bookkeeping, "DATA_EXPORT_NP", new DataExportEvents.ShowDataExportCodelistManagerViewEvent());
		add(bookkeeping, "DATA_IMPORT_CATEGORY_NP", new DataImportEvents.ShowDataImportCategoryViewEvent());
		add(bookkeeping, "COUNTER_NP", new CodebookEvents.ShowSKljuciCodebookEvent());
		add(bookkeeping, "YEAR_COUNTER_NP", new CodebookEvents.ShowSKljuciLetoCodebookEvent());
		// The plan-income, budget-group and plan-budget entries are stored separately, so each one
		// can be hidden on its own while the rest of the bookkeeping group remains.
		planIncomesOption = add(bookkeeping, "PLAN_INCOME_NP", new AccountPlanEvents.ShowPlanIncomeViewEvent());
		budgetGroupsOption = add(bookkeeping, "BUDGET_GROUP_NP", new CodebookEvents.ShowBudgetGroupCodebookEvent());
		planBudgetsOption = add(bookkeeping, "PLAN_BUDGET_NP", new AccountPlanEvents.ShowPlanBudgetViewEvent());

		MenuItem warehouse = menuBar.addItem(getProxy().getTranslation("WAREHOUSE_NS"), null);
		add(warehouse, "WAREHOUSE_NP", new WarehouseEvents.ShowWarehouseManagerViewEvent());
		add(warehouse, "MATERIAL_GROUP_NP", new WarehouseEvents.ShowWarehouseMaterialGroupManagerViewEvent());
		add(warehouse, "MATERIAL_CATEGORY_NP", new WarehouseEvents.ShowWarehouseMaterialCategoryManagerViewEvent());
		add(warehouse, "ARTICLE_NP", new WarehouseEvents.ShowWarehouseArticleManagerViewEvent());
		add(warehouse, "MEASUREMENT_UNIT", new WarehouseEvents.ShowMeasurementUnitsViewEvent());
		add(warehouse, "DEPARTMENT_MATERIAL_GROUP_NP", new WarehouseEvents.ShowDepartmentMaterialGroupViewEvent());

		MenuItem work = menuBar.addItem(getProxy().getTranslation("WORK_ORDERS_AND_MAINTENANCE"), null);
		add(work, "WORKER_NP", new WorkerEvents.ShowWorkerManagerViewEvent());
		add(work, "WORK_TYPE_NP", new WorkerEvents.ShowWorkTypeManagerViewEvent());
		add(work, "WORKER_TASK_STATUS_NP", new WorkerEvents.ShowWorkerTaskStatusManagerViewEvent());
		add(work, "WORK_ORDER_STATUS_NP", new WorkOrderStatusEvents.ShowWorkOrderStatusManagerViewEvent());
		add(work, "OFFER_STATUS_NP", new OfferStatusEvents.ShowOfferStatusManagerViewEvent());
		add(work, "MAINTENANCE_TYPE_NP", new MaintenanceEvents.ShowMaintenanceTypeManagerViewEvent());
		add(work, "MAINTENANCE_STATUS_NP", new MaintenanceEvents.ShowMaintenanceStatusManagerViewEvent());
		add(work, "CHECKLIST_TYPE_NP", new ChecklistEvents.ShowChecklistTypeManagerViewEvent());
		add(work, "ASSET_TYPE_NP", new AssetEvents.ShowAssetTypeManagerViewEvent());
		add(work, "ASSET_CATEGORY_NP", new AssetEvents.ShowAssetCategoryManagerViewEvent());
		add(work, "RENTAL_STATUS_NP", new CodebookEvents.ShowAssetRentalStatusesEvent());
		add(work, "APPROVAL_TYPES", new CodebookEvents.ShowApprovalTypesEvent());

		MenuItem system = menuBar.addItem(getProxy().getTranslation("USERS_AND_SYSTEM"), null);
		usersOption = add(system, "USER_NP", new UserEvents.ShowUserManagerViewEvent());
		patternsOption = add(system, "PATTERN_NP", new PatternEvents.ShowPatternManagerViewEvent());
		add(system, "DEPARTMENT_NP", new DepartmentEvents.ShowDepartmentManagerViewEvent());
		add(system, "USER_DEPARTMENT_NP", new UserEvents.ShowUserDepartmentViewEvent());
		add(system, "TOPIC_DEPARTMENT_NP", new DepartmentEvents.ShowTopicDepartmentViewEvent());
		add(system, "DEPARTMENT_RIGHTS_NP", new RightEvents.ShowDepartmentRightsViewEvent());
		add(system, "RIGHTS_NP", new RightEvents.ShowNrightsManagerViewEvent());
		add(system, "USER_RIGHTS_NP", new RightEvents.ShowUserRightsViewEvent());
		add(system, "LOCATION_NP", new CodebookEvents.ShowUserLocationsEvent());
		add(system, "DEPARTMENT_REPORT_CATEGORY_NP", new ReportEvents.ShowDepartmentReportCategoryViewEvent());
		add(system, "WORKSTATION_NP", new WorkstationEvents.ShowWorkstationManagerViewEvent());
		add(system, "PRINT_DEVICE_NP", new PrintDeviceEvents.ShowPrintDeviceManagerViewEvent());
		add(system, "FOLDER_NP", new FolderEvents.ShowFolderCodeManagerViewEvent());
		add(system, "TRANSLATION_NP", new TranslationEvents.ShowPrevodDataManagerViewEvent());
		add(system, "LANGUAGE_NP", new CodebookEvents.ShowPrevodJezikiCodebookEvent());
		add(system, "COMMAND_NP", new CommandEvents.ShowCommandManagerViewEvent());
		add(system, "EXTERNAL_APPLICATION_NP", new CodebookEvents.ShowExtenalApplicationCodebookEvent());

		// The whole food-and-beverage group is stored as one item, so hiding it removes all nine
		// entries beneath it at once.
		foodAndBeverageOption = menuBar.addItem(getProxy().getTranslation("FOOD_AND_BEVERAGE"), null);
		add(foodAndBeverageOption, "LOCATION_NP", new FbEvents.ShowFbLocationManagerViewEvent());
		add(foodAndBeverageOption, "TABLE_NP", new FbEvents.ShowFbTableManagerViewEvent());
		add(foodAndBeverageOption, "RESERVATION_STATUS_NP", new FbEvents.ShowFbReservationStatusManagerViewEvent());
		add(foodAndBeverageOption, "ORDER_STATUS_NP", new FbEvents.ShowFbOrderStatusManagerViewEvent());
		add(foodAndBeverageOption, "PRODUCT_NP", new FbEvents.ShowFbProductManagerView());
		add(foodAndBeverageOption, "VIEW_GROUP_NP", new FbEvents.ShowFbViewGroupManagerViewEvent());
		add(foodAndBeverageOption, "NOTE_NP", new FbEvents.ShowFbNoteManagerViewEvent());
		add(foodAndBeverageOption, "NOTE_TYPE_NP", new CodebookEvents.ShowFbNoteTypesEvent());
		add(foodAndBeverageOption, "DISCOUNT_NP", new CodebookEvents.ShowFbDiscountsEvent());

		// The STC top item is stored the same way, so setSTCMenuVisible shows or hides its eight
		// entries together.
		stcMenu = menuBar.addItem(getProxy().getTranslation("STCENTRE_NS"), null);
		add(stcMenu, "RESOURCE_TYPE_NP", new STCEvents.ResourceTypes());
		add(stcMenu, "RESOURCE_TYPE_PROPERTY_NP", new STCEvents.ResourceTypeProperties());
		add(stcMenu, "RESOURCE_NP", new STCEvents.Resources());
		add(stcMenu, "EVENT_TYPE_NP", new STCEvents.EventTypes());
		add(stcMenu, "EVENT_SUBTYPE_NP", new STCEvents.EventSubTypes());
		add(stcMenu, "QUESTION_NP", new STCEvents.Questions());
		add(stcMenu, "APPLICATION_FORM_NP", new STCEvents.ApplicationForms());
		add(stcMenu, "CERTIFICATE_NP", new STCEvents.Certificates());

		// Surveys is the last group and nothing stores it, so it cannot be hidden.
		MenuItem surveys = menuBar.addItem(getProxy().getTranslation("SURVEY_NP"), null);
		add(surveys, "SURVEY_DAYS", new SurveyDaysEvents.ShowSurveyDaysManagerViewEvent());
		add(surveys, "SURVEY_SEND", new SurveyDaysEvents.ShowSurveySendManagerViewEvent());
		add(surveys, "SURVEY_SERVICES", new SurveyDaysEvents.ShowSurveyServicesManagerViewEvent());
	}

	/**
	 * Returns the created item so callers can store it for later visibility changes. The event
	 * object is created once, while the menu is built, and the same instance is posted on every
	 * click of that entry.
	 */
	private MenuItem add(MenuItem menu, String captionKey, Object event) {
		return menu.addItem(getProxy().getTranslation(captionKey), selectedItem -> {
			// Stored before posting because Guava's EventBus delivers on the posting thread. The
			// presenter's handler runs, and may call a show method that reads menuCaption through
			// getManagerCaption, before post returns.
			menuCaption = selectedItem.getText();
			getPresenterEventBus().post(event);
		});
	}

	@Override
	public void setViewCaption(String caption) {
		// Sets the window's title-bar text.
		setCaption(caption);
	}

	@Override
	public void setSTCMenuVisible(boolean visible) {
		// Hides or shows the top-level STC item, and with it every entry beneath it.
		stcMenu.setVisible(visible);
	}

	@Override
	public void setGenerateMarinaLocationsMiVisible(boolean visible) {
		// Only this single entry changes; the rest of the marina group keeps its visibility.
		generateMarinaLocationsMi.setVisible(visible);
	}

	@Override
	public void setGenerateBerthsFieldVisible(boolean visible) {
		generateBerthsField.setVisible(visible);
	}

	@Override
	public void setLocationsOptionVisible(boolean visible) {
		locationsOption.setVisible(visible);
	}

	@Override
	public void setUsersOptionVisible(boolean visible) {
		usersOption.setVisible(visible);
	}

	@Override
	public void setPatternsOptionVisible(boolean visible) {
		patternsOption.setVisible(visible);
	}

	@Override
	public void setPlanIncomesOptionVisible(boolean visible) {
		// Affects the plan-income entry alone, not the other bookkeeping entries.
		planIncomesOption.setVisible(visible);
	}

	@Override
	public void setBudgetGroupsOptionVisible(boolean visible) {
		budgetGroupsOption.setVisible(visible);
	}

	@Override
	public void setPlanBudgetsOptionVisible(boolean visible) {
		planBudgetsOption.setVisible(visible);
	}

	@Override
	public void setFoodAndBeverageOptionVisible(boolean visible) {
		// Hides or shows the whole food-and-beverage group through its top item.
		foodAndBeverageOption.setVisible(visible);
	}

	@Override
	public void setHikVisionCamerasOptionVisible(boolean visible) {
		// Affects only the camera entry stored from the marina group.
		hikVisionCamerasOption.setVisible(visible);
	}

	@Override
	public void showWarning(String warning) {
		// Goes through the proxy's window manager, passing this view's presenter bus along with
		// the text.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public <T> void showCodebookManagerView(Class<T> codebookClass, Supplier<T> recordSupplier, String caption, T record,
			List<CodebookField> codebookFields, Map<String, ListDataSource<?>> dataSourceMap) {
		// Used when the presenter already supplies the fields and lists. No filter record and no
		// form opener are passed, so the manager starts unfiltered and without a dedicated form.
		openManager(codebookClass, recordSupplier, caption, codebookFields, dataSourceMap, null, null);
	}

	private <T> void openManager(Class<T> codebookClass, Supplier<T> recordSupplier, String caption, List<CodebookField> codebookFields,
			Map<String, ListDataSource<?>> dataSourceMap, Object filterRecord, CodebookManagerViewImpl.FormOpener<T> formOpener) {
		// A new bus for each manager, so a manager's view and presenter exchange events only with
		// each other, not with other managers opened from this window.
		EventBus managerEventBus = new EventBus();
		// The view is built first because the presenter takes it as an argument. This window's
		// presenter bus is passed as the first bus, ahead of the new one. A null formOpener leaves
		// the manager without a dedicated form.
		new CodebookManagerPresenter<>(getPresenterEventBus(), managerEventBus, proxyData, new CodebookManagerViewImpl<>(managerEventBus, getProxy(), formOpener),
				codebookClass, recordSupplier, caption, codebookFields, dataSourceMap, filterRecord);
	}

	private <T> void showManager(Class<T> codebookClass, Object filterRecord) {
		// New records are made by CodebookManagerPresenter.newInstance for the class. The fields
		// and data sources stay null, unlike in the record-type and bookkeeping-rules managers.
		openManager(codebookClass, () -> CodebookManagerPresenter.newInstance(codebookClass), getManagerCaption(codebookClass), null, null, filterRecord, null);
	}

	/** A manager is captioned by the menu entry that opened it. */
	private String getManagerCaption(Class<?> codebookClass) {
		// After an entry is chosen, its translated text titles the manager. Before any entry is
		// chosen, the class's simple name is used; for example, a berth manager is then titled
		// Nnprivez.
		return Objects.nonNull(menuCaption) ? menuCaption : codebookClass.getSimpleName();
	}

	/**
	 * filterRecord must not be null, because its class selects the table; calling getClass on null
	 * throws NullPointerException.
	 */
	private void showManager(Object filterRecord) {
		Class<?> tableClass = filterRecord.getClass();
		// Only names that start with V followed by a capital letter match. VSArtikli and
		// VEventSituation match; VoucherType and VrstaNajave have a lower-case second letter and
		// keep their own class.
		if (tableClass.getSimpleName().matches("V[A-Z].*")) {
			try {
				// Dropping the V gives the table's name: VSArtikli is looked up as
				// si.galsavo.mm.entities.SArtikli, and VMNnstomar as MNnstomar.
				Class<?> viewTableClass = Class.forName(ENTITIES_PACKAGE + tableClass.getSimpleName().substring(1));
				// A class that is found but lacks @Entity is not used. The view class then stays
				// the table, just as when no class of that name exists.
				tableClass = viewTableClass.isAnnotationPresent(Entity.class) ? viewTableClass : tableClass;
			} catch (ClassNotFoundException e) {
				// No entity of the table: the view's rows themselves are shown.
			}
		}
		// The original filter record is passed on even when the table class was swapped for the
		// entity, so such a manager gets a filter of the view's type.
		showManager(tableClass, filterRecord);
	}

	/** A code table whose entity is not in this program yet is named by its entity's name. */
	private void showManager(String entityName) {
		// For example, "StcQuestion" loads si.galsavo.mm.entities.StcQuestion. If that class
		// cannot be loaded, no window opens.
		try {
			showManager(Class.forName(ENTITIES_PACKAGE + entityName), null);
		} catch (ClassNotFoundException e) {
			// The warning names the table by menuCaption, the text of the entry just chosen, which
			// is passed as the argument of the CODE_TABLE_NOT_AVAILABLE translation.
			showWarning(getProxy().getTranslation("CODE_TABLE_NOT_AVAILABLE", menuCaption));
		}
	}

	/**
	 * AccessGroup does not start with V and a capital letter, so the filter record's own class is
	 * the table it filters.
	 */
	@Override
	public void showAccessGroupManagerView(AccessGroup accessGroupFilterData) {
		showManager(accessGroupFilterData);
	}

	/**
	 * Sifkont starts with S, so no view lookup is tried and Sifkont itself is managed.
	 */
	@Override
	public void showAccountPlanManagerView(Sifkont sifkontFilterData) {
		showManager(sifkontFilterData);
	}

	@Override
	public void showActivityTypeManagerView(NnactivityType nnactivityTypeFilterData) {
		showManager(nnactivityTypeFilterData);
	}

	@Override
	public void showAssetCategoryManagerView(AssetCategory assetCategoryFilterData) {
		showManager(assetCategoryFilterData);
	}

	@Override
	public void showAssetTypeManagerView(AssetType assetTypeFilterData) {
		showManager(assetTypeFilterData);
	}

	@Override
	public void showAssistanceTypeManagerView(Nnassistance nnassistanceFilterData) {
		showManager(nnassistanceFilterData);
	}

	/**
	 * Npriklj starts with N and is managed as given, while the entry above it goes through
	 * VNnpriklj.
	 */
	@Override
	public void showAttachmentCodeManagerView(Npriklj nprikljFilterData) {
		showManager(nprikljFilterData);
	}

	@Override
	public void showAttachmentManagerView(VNnpriklj vnnprikljFilterData) {
		showManager(vnnprikljFilterData);
	}

	@Override
	public void showBerthDimensionManagerView(BerthDimension berthDimensionFilterData) {
		showManager(berthDimensionFilterData);
	}

	@Override
	public void showBerthGeneratorView(Long nnlocationId) {
		// Nothing in the program generates berths from the marina's SVG, so the berths of the
		// location are managed here.
		Nnprivez nnprivezFilterData = new Nnprivez();
		// The filter record carries only the location id. The berth manager then opens in
		// non-selection mode with no dock filter.
		nnprivezFilterData.setIdLocation(nnlocationId);
		showBerthManagerView(false, nnprivezFilterData, null);
	}

	@Override
	public void showBerthIncomeInstrManagerView() {
		// The class is given directly with no filter record, so the manager starts unfiltered and
		// the caption falls back as in getManagerCaption.
		showManager(BerthIncomeInstr.class, null);
	}

	@Override
	public void showBerthLocationManagerView(boolean selectionMode, Nnobjekt nnobjektFilterData) {
		// Nnobjekt starts with N, so the filter record's own class is the table.
		showManager(nnobjektFilterData);
	}

	@Override
	public void showBerthManagerView(boolean selectionMode, Nnprivez nnprivezFilterData, Nnpomol nnpomolFilterData) {
		// Berths get a form opener instead of the generic editing. The lambda receives a manager
		// bus, a form bus, a proxy and the berth record, builds the form view and then its
		// presenter, and returns the view.
		openManager(Nnprivez.class, Nnprivez::new, getManagerCaption(Nnprivez.class), null, null, nnprivezFilterData, (managerEventBus, formEventBus, proxy, nnprivez) -> {
			// The form view takes this window's view proxy, while its presenter takes the proxy
			// passed into the lambda.
			BerthFormViewImpl formView = new BerthFormViewImpl(formEventBus, getProxy());
			// The presenter is created after the view it drives and is not stored here; only the
			// view is returned to the manager.
			new BerthFormPresenter(managerEventBus, formEventBus, proxy, formView, nnprivez);
			return formView;
		});
	}

	@Override
	public void showBerthTypesManagerView() {
		// A class literal, so no reflection is involved and nothing can fail to load.
		showManager(NnprivezType.class, null);
	}

	/**
	 * The choice lists come from getSifranti() of proxyData's EJB proxy, built for this session's
	 * marina proxy, and are handed to the manager as its data source map.
	 */
	@Override
	public void showBookkeepingRulesManagerView(BookkeepingRules bookkeepingRulesFilterData) {
		// The rule's type and condition are chosen from their own lists, which no table holds.
		openManager(BookkeepingRules.class, BookkeepingRules::new, getManagerCaption(BookkeepingRules.class), null,
				proxyData.getEjbProxy().getSifranti().getBookkeepingRulesDataSourceMap(proxyData.getMarinaProxy()), bookkeepingRulesFilterData, null);
	}

	@Override
	public void showCameraManagerView(Nncamera nncameraFilterData) {
		showManager(nncameraFilterData);
	}

	@Override
	public void showCardIssuerManagerView(NncardIssuer nncardIssuerFilterData) {
		showManager(nncardIssuerFilterData);
	}

	@Override
	public void showCardTypeManagerView(NcardType ncardTypeFilterData) {
		showManager(ncardTypeFilterData);
	}

	@Override
	public void showCharterStatusManagerView(CharterStatus charterStatusFilterData) {
		showManager(charterStatusFilterData);
	}

	@Override
	public void showChecklistTypeManagerView(ChecklistType checklistTypeFilterData) {
		showManager(checklistTypeFilterData);
	}

	@Override
	public void showCommandManagerView(Command commandFilterData) {
		showManager(commandFilterData);
	}

	@Override
	public void showCompanyManagerView(Nnfirma nnfirmaFilterData) {
		showManager(nnfirmaFilterData);
	}

	@Override
	public void showCranePlannerStatusManagerView(NnajaveStatus nnajaveStatusFilterData) {
		showManager(nnajaveStatusFilterData);
	}

	/**
	 * VrstaNajave has a lower-case second letter, so it fails the V-prefix check and stays the
	 * table.
	 */
	@Override
	public void showCranePlannerTypeManagerView(VrstaNajave vrstaNajaveFilterData) {
		showManager(vrstaNajaveFilterData);
	}

	/**
	 * VNndataExport resolves to NndataExport when that class exists and is an entity.
	 */
	@Override
	public void showDataExportCodelistManagerView(VNndataExport vnndataExportFilterData) {
		showManager(vnndataExportFilterData);
	}

	@Override
	public void showDataImportCategoryView(DataImportCategory dataImportCategoryFilterData) {
		showManager(dataImportCategoryFilterData);
	}

	@Override
	public void showDepartmentManagerView(Ndepartment ndepartmentFilterData) {
		showManager(ndepartmentFilterData);
	}

	@Override
	public void showDepartmentMaterialGroupView(DepartmentMaterialGroup departmentMaterialGroupFilterData) {
		showManager(departmentMaterialGroupFilterData);
	}

	@Override
	public void showDepartmentReportCategoryView(NdepartmentKategorija ndepartmentKategorijaFilterData) {
		showManager(ndepartmentKategorijaFilterData);
	}

	@Override
	public void showDepartmentRightsView(Nuserdep nuserdepFilterData) {
		showManager(nuserdepFilterData);
	}

	@Override
	public void showDepartureReasonManagerView(NndepartureReason nndepartureReasonFilterData) {
		showManager(nndepartureReasonFilterData);
	}

	/**
	 * VNnpopust is looked up as si.galsavo.mm.entities.Nnpopust before it falls back to the view
	 * itself.
	 */
	@Override
	public void showDiscountManagerView(VNnpopust vnnpopustFilterData) {
		showManager(vnnpopustFilterData);
	}

	@Override
	public void showDiscountPurposeManagerView(Nnamenpopust nnamenpopustFilterData) {
		showManager(nnamenpopustFilterData);
	}

	@Override
	public void showDockManagerView(boolean selectionMode, boolean editable, Nnpomol nnpomolFilterData) {
		showManager(nnpomolFilterData);
	}

	/**
	 * VEventSituation maps to EventSituation, while showSituationManagerView takes Nnsituation as
	 * is, so the two entries open different tables.
	 */
	@Override
	public void showEventSituationManagerView(VEventSituation veventSituationFilterData) {
		showManager(veventSituationFilterData);
	}

	@Override
	public void showExternalApplicationManagerView(ExternalApplication externalApplicationFilterData) {
		showManager(externalApplicationFilterData);
	}

	/**
	 * VFbLocation resolves to FbLocation in the same way as the other food-and-beverage views,
	 * VFbNote and VFbTable.
	 */
	@Override
	public void showFbLocationManagerView(VFbLocation vfbLocationFilterData) {
		showManager(vfbLocationFilterData);
	}

	@Override
	public void showFbNoteManagerView(VFbNote vfbNoteFilterData) {
		showManager(vfbNoteFilterData);
	}

	@Override
	public void showFbOrderStatusManagerView(FbOrderStatus fbOrderStatusFilterData) {
		showManager(fbOrderStatusFilterData);
	}

	@Override
	public void showFbReservationStatusManagerView(FbReservationStatus fbReservationStatusFilterData) {
		showManager(fbReservationStatusFilterData);
	}

	@Override
	public void showFbTableManagerView(VFbTable vfbTableFilterData) {
		showManager(vfbTableFilterData);
	}

	@Override
	public void showFbViewGroupManagerView(FbViewGroup fbViewGroupFilterData) {
		showManager(fbViewGroupFilterData);
	}

	/**
	 * VNmape is looked up as Nmape; the V-prefix check passes because N is a capital letter.
	 */
	@Override
	public void showFolderCodeManagerView(VNmape nmapeFilterData) {
		showManager(nmapeFilterData);
	}

	@Override
	public void showHikvisionCameraManagerView(HikCamera hikCameraFilterData) {
		showManager(hikCameraFilterData);
	}

	@Override
	public void showHolidayManagerView() {
		// Holidays are opened by class literal with no filter record.
		showManager(Nholiday.class, null);
	}

	@Override
	public void showInsuranceTypeManagerView(InsuranceType insuranceTypeFilterData) {
		showManager(insuranceTypeFilterData);
	}

	@Override
	public void showLiftManagerView(Nndvigal nndvigalFilterData) {
		showManager(nndvigalFilterData);
	}

	/**
	 * Opens the same Nnlocation table as showLocationManagerView, but with no filter record.
	 */
	@Override
	public void showLocationGeneratorView() {
		// Nothing in the program generates locations from the marina's SVG, so they are managed here.
		showManager(Nnlocation.class, null);
	}

	@Override
	public void showLocationManagerView(boolean selectionMode, Nnlocation nnlocationFilterData) {
		showManager(nnlocationFilterData);
	}

	@Override
	public void showMaintenanceStatusManagerView(MaintenanceStatus maintenanceStatusFilterData) {
		showManager(maintenanceStatusFilterData);
	}

	@Override
	public void showMaintenanceTypeManagerView(MaintenanceType maintenanceTypeFilterData) {
		showManager(maintenanceTypeFilterData);
	}

	@Override
	public void showMathFormulaManagerView(MathFormula mathFormulaFilterData) {
		showManager(mathFormulaFilterData);
	}

	@Override
	public void showMembStatusManagerView(boolean selectionMode, Nnmembstatus nnmembstatusFilterData) {
		showManager(nnmembstatusFilterData);
	}

	/**
	 * MNnkateg starts with M, so no view lookup is made.
	 */
	@Override
	public void showMnnkategManagerView(MNnkateg mNnkategFilterData) {
		showManager(mNnkategFilterData);
	}

	@Override
	public void showNcardCardManagerView() {
		// Loaded by the name "NcardReader" from the entities package; if loading fails, the
		// CODE_TABLE_NOT_AVAILABLE warning is shown.
		showManager("NcardReader");
	}

	@Override
	public void showNngrusto1ManagerView() {
		// Loaded by the name "Nngrusto1", whereas the plain group below uses a class literal.
		showManager("Nngrusto1");
	}

	@Override
	public void showNngrusto2ManagerView() {
		// Loaded by the name "Nngrusto2"; on failure the warning carries the text of the chosen
		// entry.
		showManager("Nngrusto2");
	}

	@Override
	public void showNngrustoManagerView() {
		// Nngrusto is a compiled class reference, so this entry always opens a manager.
		showManager(Nngrusto.class, null);
	}

	@Override
	public void showNrightsManagerView(Nrights nrightsFilterData) {
		showManager(nrightsFilterData);
	}

	@Override
	public void showOfferStatusManagerView(Nnstatpon nnstatponFilterData) {
		showManager(nnstatponFilterData);
	}

	@Override
	public void showOwnerFileTypeManagerView(NndatotekeKupcevVrsta nndatotekeKupcevVrstaFilterData) {
		showManager(nndatotekeKupcevVrstaFilterData);
	}

	@Override
	public void showOwnerNoteTypeManagerView(NkupcibelezkeType nkupcibelezkeTypeFilterData) {
		showManager(nkupcibelezkeTypeFilterData);
	}

	/**
	 * VNnvrskupAtributi resolves to NnvrskupAtributi when that entity exists.
	 */
	@Override
	public void showOwnerTypeAttributeManagerView(VNnvrskupAtributi vnnvrskupAtributiFilterData) {
		showManager(vnnvrskupAtributiFilterData);
	}

	/**
	 * VNnvrskup resolves to Nnvrskup when that entity exists.
	 */
	@Override
	public void showOwnerTypeManagerView(VNnvrskup vnnvrskupFilterData) {
		showManager(vnnvrskupFilterData);
	}

	@Override
	public void showPatternManagerView(VPattern vpatternFilterData) {
		showManager(vpatternFilterData);
	}

	/**
	 * VNncard is looked up as Nncard before it falls back to the view.
	 */
	@Override
	public void showPaymentTypeManagerView(VNncard vnncardFilterData) {
		showManager(vnncardFilterData);
	}

	/**
	 * PlanBudget starts with P, so it is managed as given.
	 */
	@Override
	public void showPlanBudgetView(PlanBudget planBudgetFilterData) {
		showManager(planBudgetFilterData);
	}

	@Override
	public void showPlanIncomeView(PlanIncome planIncomeFilterData) {
		showManager(planIncomeFilterData);
	}

	@Override
	public void showPreferredSideManagerView(NnpreferredSide nnpreferredSideFilterData) {
		showManager(nnpreferredSideFilterData);
	}

	/**
	 * VPrevodData is looked up as PrevodData.
	 */
	@Override
	public void showPrevodDataManagerView(VPrevodData vprevodDataFilterData) {
		showManager(vprevodDataFilterData);
	}

	@Override
	public void showPrintDeviceManagerView(PrintDevice printDeviceFilterData) {
		showManager(printDeviceFilterData);
	}

	/**
	 * VRangeValue is looked up as RangeValue.
	 */
	@Override
	public void showRangeValueManagerView(VRangeValue vrangeValueFilterData) {
		showManager(vrangeValueFilterData);
	}

	@Override
	public void showRecordTypeManagerView(Nknjizba nknjizbaFilterData) {
		// Issued or received, and invoice or payment, are chosen from their codes' own lists.
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		// The key is Nknjizba.SDK_RN_TIP, and its choices are the SdkRnTipType values available
		// for this session's marina proxy, listed as NameValueData items.
		dataSourceMap.put(Nknjizba.SDK_RN_TIP, new ListDataSource<>(SdkRnTipType.getAvailableTypes(proxyData.getMarinaProxy()), NameValueData.class));
		// The same is done for Nknjizba.SDK_RN_PL, with the SdkRnPlType values for the marina.
		dataSourceMap.put(Nknjizba.SDK_RN_PL, new ListDataSource<>(SdkRnPlType.getAvailableTypes(proxyData.getMarinaProxy()), NameValueData.class));
		// The map is the only thing that sets this manager apart from the generic path; the
		// caption and the filter record are handled as elsewhere.
		openManager(Nknjizba.class, Nknjizba::new, getManagerCaption(Nknjizba.class), null, dataSourceMap, nknjizbaFilterData, null);
	}

	@Override
	public void showReservationKindManagerView(NvrstaRezervac nvrstaRezervacFilterData) {
		showManager(nvrstaRezervacFilterData);
	}

	@Override
	public void showReservationSourceTypeManagerView(NvirRezervac nvirRezervacFilterData) {
		showManager(nvirRezervacFilterData);
	}

	@Override
	public void showReservationTypeManagerView(NtipRezervac ntipRezervacFilterData) {
		// NtipRezervac gets its own ReservationTypeFormViewImpl through a form opener, built in
		// the same order as the berth form: view first, then presenter, then the view is returned.
		openManager(NtipRezervac.class, NtipRezervac::new, getManagerCaption(NtipRezervac.class), null, null, ntipRezervacFilterData,
				(managerEventBus, formEventBus, proxy, ntipRezervac) -> {
					ReservationTypeFormViewImpl formView = new ReservationTypeFormViewImpl(formEventBus, getProxy());
					new ReservationTypeFormPresenter(managerEventBus, formEventBus, proxy, formView, ntipRezervac);
					return formView;
				});
	}

	@Override
	public void showSTCApplicationForms(ProxyData proxy) {
		// Loaded by the name "StcApplicationForm". Of the eight STC show methods here, all but
		// showSTCCertificates resolve their table by name.
		showManager("StcApplicationForm");
	}

	@Override
	public void showSTCCertificates(ProxyData proxy) {
		// A class literal, so this STC entry never reaches the warning.
		showManager(Nncertificate.class, null);
	}

	@Override
	public void showSTCEventSubTypes(ProxyData proxy) {
		showManager("StcEventSubType");
	}

	@Override
	public void showSTCEventTypes(ProxyData proxy) {
		showManager("StcEventType");
	}

	@Override
	public void showSTCQuestions(ProxyData proxy) {
		showManager("StcQuestion");
	}

	@Override
	public void showSTCResourcePropertiesView(ProxyData proxy) {
		// Loaded by the name "StcResourceTypeProperty".
		showManager("StcResourceTypeProperty");
	}

	@Override
	public void showSTCResourceTypesView(ProxyData proxy) {
		showManager("StcResourceType");
	}

	@Override
	public void showSTCResources(ProxyData proxy) {
		showManager("StcResource");
	}

	@Override
	public void showSaldkontSubtypeManagerView(NsaldkontSubtype nsaldkontSubtypeFilterData) {
		showManager(nsaldkontSubtypeFilterData);
	}

	@Override
	public void showSellPhaseManagerView(NnsellPhase nnsellPhaseFilterData) {
		showManager(nnsellPhaseFilterData);
	}

	@Override
	public void showSellPhaseStatusManagerView(NnsellPhaseStatus nnsellPhaseStatusFilterData) {
		showManager(nnsellPhaseStatusFilterData);
	}

	@Override
	public void showServiceCodeManagerView(VMNnstomar vmNnstomarFilterData) {
		showManager(vmNnstomarFilterData);
	}

	@Override
	public void showServiceCondManagerView() {
		// Opened by class literal with no filter record.
		showManager(ServiceCond.class, null);
	}

	@Override
	public void showServiceFeeManagerView() {
		// No filter record is given, so the fee manager starts unfiltered but edits through
		// ServiceFeeFormViewImpl.
		openManager(ServiceFee.class, ServiceFee::new, getManagerCaption(ServiceFee.class), null, null, null, (managerEventBus, formEventBus, proxy, serviceFee) -> {
			ServiceFeeFormViewImpl formView = new ServiceFeeFormViewImpl(formEventBus, getProxy());
			new ServiceFeeFormPresenter(managerEventBus, formEventBus, proxy, formView, serviceFee);
			return formView;
		});
	}

	@Override
	public void showServiceFilterManagerView(Nnstofilter nnstofilterFilterData) {
		showManager(nnstofilterFilterData);
	}

	@Override
	public void showServiceTemplateBuildManagerView(ServiceTemplateBuild serviceTemplateBuildFilterData) {
		showManager(serviceTemplateBuildFilterData);
	}

	/**
	 * VServiceTemplateDiscount is looked up as ServiceTemplateDiscount.
	 */
	@Override
	public void showServiceTemplateDiscountManagerView(VServiceTemplateDiscount vserviceTemplateDiscountFilterData) {
		showManager(vserviceTemplateDiscountFilterData);
	}

	@Override
	public void showShowDuplicateCheckManagerView(DuplicateCheck duplicateCheckFilterData) {
		showManager(duplicateCheckFilterData);
	}

	@Override
	public void showSituationManagerView(Nnsituation nnsituationFilterData) {
		showManager(nnsituationFilterData);
	}

	/**
	 * VNnstate is looked up as Nnstate.
	 */
	@Override
	public void showStateManagerView(VNnstate vnnstateFilterData) {
		showManager(vnnstateFilterData);
	}

	@Override
	public void showSurveyDaysManager(ProxyData proxy) {
		// Loaded by the name "SurveyDays"; all three survey methods resolve by name.
		showManager("SurveyDays");
	}

	@Override
	public void showSurveySendManager(ProxyData proxy) {
		// Loaded by the name "Survey".
		showManager("Survey");
	}

	@Override
	public void showSurveyServicesManager(ProxyData proxy) {
		// Loaded by the name "SurveyServices".
		showManager("SurveyServices");
	}

	@Override
	public void showTaxRateManagerView(SDavek sDavekFilterData) {
		showManager(sDavekFilterData);
	}

	/**
	 * VTopicDepartment is looked up as TopicDepartment.
	 */
	@Override
	public void showTopicDepartmentView(VTopicDepartment vtopicDepartmentFilterData) {
		showManager(vtopicDepartmentFilterData);
	}

	/**
	 * VTransactionExport is looked up as TransactionExport.
	 */
	@Override
	public void showTransactionExportManagerView(VTransactionExport vtransactionExportFilterData) {
		showManager(vtransactionExportFilterData);
	}

	/**
	 * Takes an Nuserdep filter just as showDepartmentRightsView does. Both open the same table,
	 * differing only in the filter record and the caption.
	 */
	@Override
	public void showUserDepartmentView(Nuserdep nuserdepFilterData) {
		showManager(nuserdepFilterData);
	}

	/**
	 * VNuser is looked up as Nuser.
	 */
	@Override
	public void showUserManagerView(VNuser vnuserFilterData) {
		showManager(vnuserFilterData);
	}

	/**
	 * VUserRights is looked up as UserRights.
	 */
	@Override
	public void showUserRightsView(VUserRights vuserRightsFilterData) {
		showManager(vuserRightsFilterData);
	}

	@Override
	public void showVesselFileTypesManagerView(Nntippriloge nntipprilogeFilterData) {
		showManager(nntipprilogeFilterData);
	}

	@Override
	public void showVesselNoteTypeManagerView(NplovilabelezkeType nplovilabelezkeTypeFilterData) {
		showManager(nplovilabelezkeTypeFilterData);
	}

	@Override
	public void showVesselTypeManagerView(Nntip nntipFilterData) {
		showManager(nntipFilterData);
	}

	@Override
	public void showVideoSystemManagerView(NnvideoSystem nnvideoSystemFilterData) {
		showManager(nnvideoSystemFilterData);
	}

	/**
	 * VoucherType has a lower-case o after the V, so the view lookup is skipped.
	 */
	@Override
	public void showVoucherTypeManagerView(VoucherType voucherTypeFilterData) {
		showManager(voucherTypeFilterData);
	}

	@Override
	public void showWaitlistTypeManagerView(WaitlistType waitlistTypeFilterData) {
		showManager(waitlistTypeFilterData);
	}

	/**
	 * VSArtikli is looked up as SArtikli.
	 */
	@Override
	public void showWarehouseArticleManagerView(VSArtikli vsArtikliFilterData) {
		showManager(vsArtikliFilterData);
	}

	/**
	 * VSLokacije is looked up as SLokacije.
	 */
	@Override
	public void showWarehouseManagerView(VSLokacije vsLokacijeFilterData) {
		showManager(vsLokacijeFilterData);
	}

	/**
	 * SCategory starts with S, so it is managed as given.
	 */
	@Override
	public void showWarehouseMaterialCategoryManagerView(SCategory sCategoryFilterData) {
		showManager(sCategoryFilterData);
	}

	/**
	 * VSGrupe is looked up as SGrupe.
	 */
	@Override
	public void showWarehouseMaterialGroupManagerView(VSGrupe vsGrupeFilterData) {
		showManager(vsGrupeFilterData);
	}

	@Override
	public void showWorkOrderStatusManagerView(Nnstatdn nnstatdnFilterData) {
		showManager(nnstatdnFilterData);
	}

	/**
	 * Tipservis is managed as given.
	 */
	@Override
	public void showWorkTypeManagerView(Tipservis tipservisFilterData) {
		showManager(tipservisFilterData);
	}

	@Override
	public void showWorkerManagerView(Nndelavc nndelavcFilterData) {
		showManager(nndelavcFilterData);
	}

	@Override
	public void showWorkerTaskStatusManagerView(WorkerTaskStatus workerTaskStatusFilterData) {
		showManager(workerTaskStatusFilterData);
	}

	@Override
	public void showWorkstationManagerView(Workstation workstationFilterData) {
		showManager(workstationFilterData);
	}

	@Override
	public void showYachtClubManagerView(VYachtClub vyachtClubFilterData) {
		// VYachtClub is looked up as YachtClub, and falls back to the view's own rows when that
		// entity is absent.
		showManager(vyachtClubFilterData);
	}
}
