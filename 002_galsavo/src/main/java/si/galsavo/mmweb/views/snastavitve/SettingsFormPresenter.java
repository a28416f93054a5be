/*
 * Loads every marina setting into one SettingsData bean, builds the option lists for the form's
 * selection fields and hands both to the settings view. It then decides which tabs and fields the
 * user may see or edit. Field changes arrive as FormFieldValueChangedEvent on the presenter event
 * bus. Tag, locale and service pickers only append their choice to a companion field and post a
 * change for that field; any other property is written to the server immediately. Two flags record
 * whether a save worked or failed, and Confirm reads them. Other subscribers handle uploads,
 * payment imports, server config properties and a database upgrade.
 */
package si.galsavo.mmweb.views.snastavitve;

import com.google.common.eventbus.EventBus;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import java.util.Objects;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.PropertyIDCaptionData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.ConnectionSecurityType;
import si.galsavo.common.enums.MeasurementUnit;
import si.galsavo.common.enums.MobilePrinterBrand;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.Asset;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.BerthSubleaseCalcType;
import si.galsavo.mm.entities.Checklist;
import si.galsavo.mm.entities.Delavci;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.entities.FbReservation;
import si.galsavo.mm.entities.Kategorije;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SpreadsheetData;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.AccessControlSystemType;
import si.galsavo.mm.enums.BoatGroupPlacingType;
import si.galsavo.mm.enums.DaysInWeek;
import si.galsavo.mm.enums.DimensionType;
import si.galsavo.mm.enums.EmailAuthMethod;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.GsmSystemType;
import si.galsavo.mm.enums.NngrustoType;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.OwnerDataType;
import si.galsavo.mm.enums.PaymentImportFormat;
import si.galsavo.mm.enums.QuarterPercentageType;
import si.galsavo.mm.enums.ReservationsManagementSectionType;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.enums.SmtpSecurityType;
import si.galsavo.mm.enums.UrlShortenerType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.enums.AttachmentSystemType;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;
import com.google.common.eventbus.Subscribe;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import org.apache.commons.io.FilenameUtils;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.ConfigUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.enums.ConfigPropertiesType;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.MailChimpEvents;
import si.galsavo.mmweb.events.main.PriceListEvents;
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.mmweb.events.main.TempDataEvents;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonRefreshClickedEvent;
import si.galsavo.webcommon.events.base.DialogButtonClickedEvent;
import si.galsavo.webcommon.events.base.FileUploadedEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import javax.ejb.EJBException;
import si.galsavo.common.annotations.FormProperties;

public class SettingsFormPresenter extends BasePresenter {

	private static final String IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID = "IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID";

	//tab ids below
	public static final String GENERAL_TAB_ID ="GENERAL_TAB_ID";
	/**
	 * These constants are public so that other code can name a tab. setTabVisibility passes the
	 * same text as string literals rather than these constants, so renaming a value here means
	 * renaming it there too. This tab is shown only to power users, as are the language, vessel,
	 * GSM, RFID, module, schedule, image, attachment, rate, fiscalization and STC tabs.
	 */
	public static final String SERVER_TAB_ID = "SERVER_TAB_ID";
	public static final String EMAIL_TAB_ID = "EMAIL_TAB_ID";
	public static final String LANGUAGE_TAB_ID = "LANGUAGE_TAB_ID";
	public static final String SVG_TAB_ID = "SVG_TAB_ID";
	public static final String OWNER_TAB_ID = "OWNER_TAB_ID";
	public static final String VESSEL_TAB_ID = "VESSEL_TAB_ID";
	public static final String BERTH_TAB_ID = "BERTH_TAB_ID";
	public static final String DOCK_TAB_ID = "DOCK_TAB_ID";
	public static final String WAITLIST_TAB_ID = "WAITLIST_TAB_ID";
	public static final String RESERVATION_TAB_ID = "RESERVATION_TAB_ID";
	/**
	 * No setTabVisibleById call names this tab. The same holds for the STATEMENT_OF_ACCOUNTS,
	 * SUBLEASE, STORE, TIMESHEET, CRM, SURVEILLANCE, FB, MENU, STATISTICS, PURE_CLOUD, API,
	 * BOOKKEEPING and URL_SHORTENER tabs. Each of them keeps whatever visibility the view gives it
	 * when it builds the tab.
	 */
	public static final String CONTRACT_TAB_ID = "CONTRACT_TAB_ID";
	public static final String WORK_ORDER_TAB_ID = "WORK_ORDER_TAB_ID";
	public static final String SERVICE_TAB_ID = "SERVICE_TAB_ID";
	public static final String STATEMENT_OF_ACCOUNTS_TAB_ID = "STATEMENT_OF_ACCOUNTS_TAB_ID";
	public static final String SUBLEASE_TAB_ID = "SUBLEASE_TAB_ID";
	public static final String INVOICE_TAB_ID = "INVOICE_TAB_ID";
	public static final String INVOICE_GENERATOR_TAB_ID = "INVOICE_GENERATOR_TAB_ID";
	public static final String WAREHOUSE_TAB_ID = "WAREHOUSE_TAB_ID";
	public static final String STORE_TAB_ID = "STORE_TAB_ID";
	public static final String CHARTER_TAB_ID = "CHARTER_TAB_ID";
	public static final String CRANE_TAB_ID = "CRANE_TAB_ID";
	public static final String TIMESHEET_TAB_ID = "TIMESHEET_TAB_ID";
	public static final String CRM_TAB_ID = "CRM_TAB_ID";
	public static final String GSM_TAB_ID = "GSM_TAB_ID";
	public static final String RFID_TAB_ID = "RFID_TAB_ID";
	public static final String MODULE_TAB_ID = "MODULE_TAB_ID";
	public static final String SCHEDULE_TAB_ID = "SCHEDULE_TAB_ID";
	public static final String IMAGE_TAB_ID = "IMAGE_TAB_ID";
	public static final String ATTACHMENT_TAB_ID ="ATTACHMENT_TAB_ID";
	public static final String RATE_TAB_ID = "RATE_TAB_ID";
	public static final String FISCALIZATION_TAB_ID = "FISCALIZATION_TAB_ID";
	/**
	 * Every user sees this tab. Inside it, setPaymentSystemFieldsVisibility shows only the fields
	 * of the stored default payment system, so the tab's content depends on that one setting as it
	 * stood when the form opened.
	 */
	public static final String PAYMENT_SYSTEM_TAB_ID = "PAYMENT_SYSTEM_TAB_ID";
	public static final String SURVEILLANCE_TAB_ID = "SURVEILLANCE_TAB_ID";
	public static final String FB_TAB_ID = "FB_TAB_ID";
	public static final String MENU_TAB_ID = "MENU_TAB_ID";
	public static final String STATISTICS_TAB_ID = "STATISTICS_TAB_ID";
	public static final String PURE_CLOUD_TAB_ID = "PURE_CLOUD_TAB_ID";
	public static final String STC_TAB_ID = "STC_TAB_ID";
	public static final String API_TAB_ID = "API_TAB_ID";
	public static final String BOOKKEEPING_TAB_ID = "BOOKKEEPING_TAB_ID";
	public static final String URL_SHORTENER_TAB_ID = "URL_SHORTENER_TAB_ID";

	/**
	 * This is the same view object handed to the superclass, kept under its concrete type because
	 * the presenter calls form-specific methods on it: tab and field toggles by id, provider field
	 * groups, component swaps, and value setters for single fields.
	 */
	private SettingsFormView view;

	/**
	 * This is the bean the view was initialised with, and the one every handler reads. A change
	 * event carries only a property id, so saveSetting and the tag handlers take the current value
	 * from this bean. They therefore rely on the edited value already being in it when the event
	 * is posted.
	 */
	private SettingsData settings;
	/**
	 * A snapshot holding only the PCI password flag as it stood when the form opened. Nothing
	 * reassigns it, so the forced password-change decision always compares against the opening
	 * state. For example, if the flag was off at opening, switching it on requests a password
	 * change for all users, and switching it off again in the same session calls nothing.
	 */
	private SettingsData originalSettings;
	/**
	 * Set after a save that ended without an EJBException. Nothing resets it, so after one good
	 * save Confirm always reloads settings and closes the window, even if a later save failed and
	 * showed an error.
	 */
	private boolean hasAnyValueSuccessfullyChanged;
	/**
	 * Set when a save threw an EJBException. Confirm looks at this flag only when no save has
	 * succeeded; in that case the window stays open instead of closing.
	 */
	private boolean hasAnyWarningOccured;
	/**
	 * Holds the NASTAVITVE right, read once when the form opens. It gates the fields holding
	 * server addresses and credentials, the berth and reservation colours, the marina verification
	 * code, and the name-building instructions together with their tag pickers.
	 */
	private boolean userHasSettingRight;
	/**
	 * Power-user state for the logged-in user, read once from the users service when the form
	 * opens. Most technical tabs and fields depend on it. The two enable checks in
	 * setFieldsEnabledOrDisabled ask getProxy().isPowerUser() instead of reading this field.
	 */
	private boolean userIsPowerUser;

	/**
	 * The call order below matters. Rights and power-user state feed the visibility calls. The
	 * settings field must be set before getOriginalSettings copies from it. view.init must run
	 * before anything changes fields by id, swaps components or sets label values.
	 */
	public SettingsFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SettingsFormView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.hasAnyValueSuccessfullyChanged = false;
		this.hasAnyWarningOccured = false;
		this.userHasSettingRight = getProxy().doesUserHaveRight(RightsPravica.NASTAVITVE);
		this.userIsPowerUser = getEjbProxy().getUsers().isPowerUser(getProxy().getNuser());
		// Settings are read from the server each time the form opens, so the fields show what is
		// stored at that moment, not an older copy held elsewhere in the client.
		this.settings = loadSettings();
		// Must come after loadSettings, because getOriginalSettings reads the settings field,
		// which is still null before that assignment.
		this.originalSettings = getOriginalSettings();
		view.setViewCaption(proxy.getTranslation("SETTING_NP"));
		// Every option list is built here, with one server query or enum lookup per list, each
		// time the form opens. The map keys must equal the property ids of the view's selection
		// fields for a field to receive its choices.
		view.init(settings, getDataSourceMap());
		// Swaps fields already created by init for dual-measure components, so it cannot run
		// before init.
		replaceComponents();
		setFieldsEnabledOrDisabled();
		// Visibility is computed only here, from the values loaded at opening. No change handler
		// in this class calls it again, so switching the payment system, SMS provider or storage
		// type takes visible effect only when the form is opened again.
		setFieldsVisibility();
		// Fills the licence label, which is the only value this presenter writes directly instead
		// of through the bean passed to init.
		setFieldValues();
	}

	/**
	 * Only the PCI password flag is copied, because it is the only value whose opening state is
	 * compared later. Every other property of the returned bean keeps its SettingsData default and
	 * is never read.
	 */
	private SettingsData getOriginalSettings() {
		SettingsData originalSettings = new SettingsData();
		originalSettings.setUsersPciCompliantPasswordManagement(settings.getUsersPciCompliantPasswordManagement());
		return originalSettings;
	}

	/**
	 * Builds a SettingsData object by reading every marina setting from the server-side settings service.
	 */
	private SettingsData loadSettings() {
		// Runs before any getter below reads a value. The Confirm handler calls the same method
		// after successful saves.
		getProxy().getEjbProxy().getSettings().loadSettings();
		
		// One setter per form property. saveSetting later maps a property back to its stored
		// setting through the property name. A property renamed here or in SettingsData must
		// therefore still match its SNastavitveNaziv constant by name, or by the caption key of
		// its FormProperties annotation.
		SettingsData settingsData = new SettingsData();
		// Every one of these older accessors gets false as its argument here. replaceComponents
		// and the licence label call the same service with true.
		settingsData.setEmailSmtpHost(getProxy().getEjbProxy().getSettings().getEmailSmtpHost(false));
		settingsData.setEmailSmtpPort(getProxy().getEjbProxy().getSettings().getEmailSmtpPort(false));
		settingsData.setEmailSmtpUser(getProxy().getEjbProxy().getSettings().getEmailSmtpUser(false));
		settingsData.setEmailSmtpPass(getProxy().getEjbProxy().getSettings().getEmailSmtpPass(false));
		settingsData.setEmailSmtpType(getProxy().getEjbProxy().getSettings().getEmailSmtpType(false));
		// Boolean settings come from is-prefixed getters. saveSetting writes them back through the
		// Boolean overload of updateSetting, not as text.
		settingsData.setEmailSmtpAuth(getProxy().getEjbProxy().getSettings().isEmailSmtpAuth(false));
		settingsData.setEmailAddressTo(getProxy().getEjbProxy().getSettings().getEmailAddressTo(false));
		settingsData.setEmailIngoingLocale(getProxy().getEjbProxy().getSettings().getEmailIngoingLocale(false));
		settingsData.setEmailOutgoingLocale(getProxy().getEjbProxy().getSettings().getEmailOutgoingLocale(false));
		settingsData.setVesselWidthIfNull(getProxy().getEjbProxy().getSettings().getVesselWidthIfNull(false));
		settingsData.setVesselLengthIfNull(getProxy().getEjbProxy().getSettings().getVesselLengthIfNull(false));
		settingsData.setVesselWidthAppendOnStatCalc(getProxy().getEjbProxy().getSettings().getVesselWidthAppendOnStatCalc(false));
		settingsData.setVesselLengthAppendOnStatCalc(getProxy().getEjbProxy().getSettings().getVesselLengthAppendOnStatCalc(false));
		settingsData.setBerthWidthIfNull(getProxy().getEjbProxy().getSettings().getBerthWidthIfNull(false));
		settingsData.setBerthLengthIfNull(getProxy().getEjbProxy().getSettings().getBerthLengthIfNull(false));
		// Stored as an array but edited as one text field, so the array is joined into
		// comma-separated text. The locale picker handler later appends further ids to this text
		// after a comma.
		settingsData.setShownLanguages(StringUtils.getArrayContentInCSVFormat(getProxy().getEjbProxy().getSettings().getShownLanguages(false)));
		settingsData.setApplicationServerAddress(getProxy().getEjbProxy().getSettings().getApplicationServerAddress(false));
		settingsData.setApplicationServerAddressSecure(getProxy().getEjbProxy().getSettings().getApplicationServerAddressSecure(false));
		settingsData.setFileSizeUploadLimitInBytes(getProxy().getEjbProxy().getSettings().getFileSizeUploadLimitInBytes(false));
		settingsData.setIzhod(getProxy().getEjbProxy().getSettings().getIzhod(false));
		// The three scale factors come from fixed Config constants, not from stored settings. Each
		// SVG upload uses them to write tablet and smartphone copies beside the PC copy, so
		// changing these constants changes every future upload.
		settingsData.setSvgPcScale(Config.SVG_PC_SCALE);
		settingsData.setSvgTabletScale(Config.SVG_TABLET_SCALE);
		settingsData.setSvgSmartphoneScale(Config.SVG_SMARTPHONE_SCALE);
		settingsData.setPictureUnitMeterRatio(getProxy().getEjbProxy().getSettings().getPictureUnitMeterRatio(false));
		settingsData.setVesselLengthTolerancePercentage(getProxy().getEjbProxy().getSettings().getVesselLengthTolerancePercentage(false));
		settingsData.setVesselWidthTolerancePercentage(getProxy().getEjbProxy().getSettings().getVesselWidthTolerancePercentage(false));
		settingsData.setVesselDraughtTolerancePercentage(getProxy().getEjbProxy().getSettings().getVesselDraughtTolerancePercentage(false));
		settingsData.setCraneOperatingTimeFrom(getProxy().getEjbProxy().getSettings().getCraneOperatingTimeFrom(false));
		settingsData.setCraneOperatingTimeTo(getProxy().getEjbProxy().getSettings().getCraneOperatingTimeTo(false));
		settingsData.setImageResizeWidthTo(getProxy().getEjbProxy().getSettings().getImageResizeWidthTo(false));
		settingsData.setImageResizeHeightTo(getProxy().getEjbProxy().getSettings().getImageResizeHeightTo(false));
		settingsData.setImageMaintainProportionality(getProxy().getEjbProxy().getSettings().getImageMaintainProportionality(false));
		settingsData.setVesselHeightIfNull(getProxy().getEjbProxy().getSettings().getVesselHeightIfNull(false));
		settingsData.setBerthHeightIfNull(getProxy().getEjbProxy().getSettings().getBerthHeightIfNull(false));
		settingsData.setDefaultBerthLocationForReservations(getProxy().getEjbProxy().getSettings().getDefaultBerthLocationForReservations(false));
		settingsData.setWebAppUserMaxInactiveInterval(getProxy().getEjbProxy().getSettings().getWebUserMaxInactiveInterval(false));
		settingsData.setPictureUnitMeterRatioShelf(getProxy().getEjbProxy().getSettings().getPictureUnitMeterRatioShelf(false));
		settingsData.setSvgFontSizeMarinaSituation(getProxy().getEjbProxy().getSettings().getSvgFontSizeMarinaSituation(false));
		settingsData.setSvgFontSizeShelf(getProxy().getEjbProxy().getSettings().getSvgFontSizeShelf(false));
		settingsData.setSvgVesselFlippedMarinaSituation(getProxy().getEjbProxy().getSettings().isSvgVesselFlippedMarinaSituation(false));
		settingsData.setSvgVesselFlippedShelf(getProxy().getEjbProxy().getSettings().isSvgVesselFlippedShelf(false));
		settingsData.setRezervacOwnerVesselInsert(getProxy().getEjbProxy().getSettings().isRezervacOwnerVesselInsert(false));
		settingsData.setBerthReservationSystem(getProxy().getEjbProxy().getSettings().isBerthReservationSystem(false));
		settingsData.setAdvancedReservationFunctions(getProxy().getEjbProxy().getSettings().isAdvancedReservationFunctions(false));
		settingsData.setAutoSendReservationEmail(getProxy().getEjbProxy().getSettings().isAutoSendReservationEmail(false));
		settingsData.setAutoUpdateContractStatuses(getProxy().getEjbProxy().getSettings().isAutoUpdateContractStatuses(false));
		settingsData.setDefaultPartialSearch(getProxy().getEjbProxy().getSettings().isDefaultPartialSearch(false));
		settingsData.setDelayAfterEachEmailSent(getProxy().getEjbProxy().getSettings().getDelayAfterEachEmailSent(false));
		settingsData.setDelayAfterEmailGroupSent(getProxy().getEjbProxy().getSettings().getDelayAfterEmailGroupSent(false));
		settingsData.setNumOfEmailsSentBeforeGroupDelay(getProxy().getEjbProxy().getSettings().getNumOfEmailsSentBeforeGroupDelay(false));
		settingsData.setEmailModule(getProxy().getEjbProxy().getSettings().isEmailModule(false));
		settingsData.setStcTimeStep(getProxy().getEjbProxy().getSettings().getStcTimeStep(false));
		settingsData.setStcStartHour(getProxy().getEjbProxy().getSettings().getStcStartHour(false));
		settingsData.setCraneTimeOffsetForTodayOrders(getProxy().getEjbProxy().getSettings().getCraneTimeOffsetForTodayOrders(false));
		settingsData.setEmailCopyToMarinaEmail(getProxy().getEjbProxy().getSettings().isEmailCopyToMarinaEmail(false));
		settingsData.setEmailCopyToUserEmail(getProxy().getEjbProxy().getSettings().isEmailCopyToUserEmail(false));
		settingsData.setMaxRecipientsInOneEmail(getProxy().getEjbProxy().getSettings().getMaxRecipientsInOneEmail(false));
		settingsData.setMarinaLocationsModule(getProxy().getEjbProxy().getSettings().isMarinaLocationsModule(false));
		settingsData.setPictureUnitMeterRatioMarinaLocations(getProxy().getEjbProxy().getSettings().getPictureUnitMeterRatioMarinaLocations(false));
		settingsData.setSvgFontSizeMarinaLocations(getProxy().getEjbProxy().getSettings().getSvgFontSizeMarinaLocations(false));
		settingsData.setPrepareServicesOnCounterInventory(getProxy().getEjbProxy().getSettings().isPrepareServicesOnCounterInventory(false));
		settingsData.setPriceRecalculation(getProxy().getEjbProxy().getSettings().isPriceRecalculation(false));
		settingsData.setCheckMiddleRate(getProxy().getEjbProxy().getSettings().isCheckMiddleRate(false));
		settingsData.setCheckExchangeRate(getProxy().getEjbProxy().getSettings().isCheckExchangeRate(false));
		settingsData.setUseMiddleRateOnLastKnownDateWhenNonCurrent(getProxy().getEjbProxy().getSettings().isUseMiddleRateOnLastKnownDateWhenNonCurrent(false));
		settingsData.setUseExchangeRateOnLastKnownDateWhenNonCurrent(getProxy().getEjbProxy().getSettings().isUseExchangeRateOnLastKnownDateWhenNonCurrent(false));
		settingsData.setRezervacOwnerLanguageEntry(getProxy().getEjbProxy().getSettings().isRezervacOwnerLanguageEntry(false));
		settingsData.setSecondLengthMeasure(getProxy().getEjbProxy().getSettings().isSecondLengthMeasure(false));
		settingsData.setDefaultOwnerOnVesselInsert(getEjbProxy().getSettings().getDefaultOwnerOnVesselInsert(false));
		settingsData.setStcMemberPriceCategory(getEjbProxy().getSettings().getStcMemberPriceCategory(false));
		settingsData.setStcNonMemberPriceCategory(getEjbProxy().getSettings().getStcNonMemberPriceCategory(false));
		settingsData.setServiceCommentDateFormat(getEjbProxy().getSettings().getServiceCommentDateFormat(false));
		settingsData.setServiceCommentTimeFormat(getEjbProxy().getSettings().getServiceCommentTimeFormat(false));
		settingsData.setMobileInvoicing(getProxy().getEjbProxy().getSettings().isMobileInvoicing(false));
		settingsData.setFiscalizationType(getEjbProxy().getSettings().getFiscalizationType(false));
		settingsData.setFiscalizationWsdlAddress(getEjbProxy().getSettings().getFiscalizationWsdlAddress(false));
		settingsData.setFiscalizationTest(getProxy().getEjbProxy().getSettings().isFiscalizationTest(false));
		settingsData.setCraneLiftService(getProxy().getEjbProxy().getSettings().getCraneLiftService(false));
		settingsData.setCraneLaunchService(getProxy().getEjbProxy().getSettings().getCraneLaunchService(false));
		settingsData.setDataToOpenAfterOwnerInsert(getProxy().getEjbProxy().getSettings().getDataToOpenAfterOwnerInsert(false));
		settingsData.setMeasurementUnit(getEjbProxy().getSettings().getMeasurementUnit(false));
		settingsData.setAutomaticActivityCreation(getEjbProxy().getSettings().isAutomaticActivityCreation(false));
		settingsData.setQuestionnaireModule(getEjbProxy().getSettings().isQuestionnaireModule(false));
		settingsData.setSvgFontSizeBerthInfo(getEjbProxy().getSettings().getSvgFontSizeBerthInfo(false));
		settingsData.setDefaultReservationType(getEjbProxy().getSettings().getDefaultReservationType(false));
		settingsData.setDefaultNumberOfRecordsForReservations(getEjbProxy().getSettings().getDefaultNumberOfRecordsForReservations(false));
		settingsData.setDefaultShowOnlyFreeBerthsForReservations(getEjbProxy().getSettings().getDefaultShowOnlyFreeBerthsForReservations(false));
		settingsData.setSvgBoatNameBuildInstruction(getEjbProxy().getSettings().getSvgBoatNameBuildInstruction(false));
		settingsData.setReservationNameBuildInstruction(getEjbProxy().getSettings().getReservationNameBuildInstruction(false));
		settingsData.setDockwalkNameBuildInstruction(getEjbProxy().getSettings().getDockWalkNameBuildInstruction(false));
		settingsData.setServiceTitleBuildInstruction(getEjbProxy().getSettings().getServiceTitleBuildInstruction(false));
		settingsData.setContactPersonBuildInstruction(getEjbProxy().getSettings().getContactPersonBuildInstruction(false));
		settingsData.setChangeFirstLastName(getEjbProxy().getSettings().getChangeFirstLastName(false));
		settingsData.setChangeFirstLastNameAddress(getEjbProxy().getSettings().getChangeFirstLastNameAddress(false));
		settingsData.setGsmMessagesModule(getEjbProxy().getSettings().isGsmMessagesModule(false));
		settingsData.setGsmServer(getEjbProxy().getSettings().getGsmServer(false));
		settingsData.setSmsSignature(getEjbProxy().getSettings().getSmsSignature(false));
		settingsData.setSmsMaxLength(getEjbProxy().getSettings().getSmsMaxLength(false));
		settingsData.setMinimumFeeServiceGeneration(getEjbProxy().getSettings().isMinimumFeeServiceGeneration(false));
		settingsData.setMinimumFeeService(getEjbProxy().getSettings().getMinimumFeeService(false));
		// Another array setting joined into comma-separated text for editing, like the shown
		// languages above and the berth colours below.
		settingsData.setMinimumFeeServicesToCheck(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getMinimumFeeServicesToCheck(false)));
		settingsData.setMinimumFeeServiceAmount(getEjbProxy().getSettings().getMinimumFeeServiceAmount(false));
		settingsData.setMinimumFeeServiceYearDivision(getEjbProxy().getSettings().getMinimumFeeServiceYearDivision(false));
		settingsData.setMinimumFeeServiceCommentBuild(getEjbProxy().getSettings().getMinimumFeeServiceCommentBuild(false));
		settingsData.setOwnerFormShowDynamicCreatedContent(getEjbProxy().getSettings().isOwnerFormShowDynamicCreatedContent(false));
		settingsData.setVesselFormShowDynamicCreatedContent(getEjbProxy().getSettings().isVesselFormShowDynamicCreatedContent(false));
		settingsData.setDeleteEmailsOnServerOnRead(getEjbProxy().getSettings().isDeleteEmailsOnServerOnRead(false));
		settingsData.setOnlineInvoicePayments(getEjbProxy().getSettings().isOnlineInvoicePayments(false));
		settingsData.setTimelineDateFormat(getEjbProxy().getSettings().getTimelineDateFormat(false));
		settingsData.setMandatoryBoatName(getEjbProxy().getSettings().isMandatoryBoatName(false));
		settingsData.setMandatoryOwnerSurname(getEjbProxy().getSettings().isMandatoryOwnerSurname(false));
		settingsData.setDockwalkFileGroup(getEjbProxy().getSettings().getDockwalkFileGroup(false));
		settingsData.setAutomaticEmailRead(getEjbProxy().getSettings().isAutomaticEmailRead(false));
		settingsData.setAutomaticEmailReadInterval(getEjbProxy().getSettings().getAutomaticEmailReadInterval(false));
		settingsData.setFreeBerthTime(getEjbProxy().getSettings().getFreeBerthTime(false));
		settingsData.setSvgFastZoomScale(getEjbProxy().getSettings().getSvgFastZoomScale(false));
		settingsData.setUseGsmServerCustomPath(getEjbProxy().getSettings().isUseGsmServerCustomPath(false));
		settingsData.setGsmServerCustomPath(getEjbProxy().getSettings().getGsmServerCustomPath(false));
		settingsData.setAnnouncementWorkOrderInsert(getEjbProxy().getSettings().isAnnouncementWorkOrderInsert(false));
		settingsData.setMoreThanOneCounterSetInDay(getEjbProxy().getSettings().isMoreThanOneCounterSetInDay(false));
		settingsData.setVesselLengthToleranceType(getEjbProxy().getSettings().getVesselLengthToleranceType(false));
		settingsData.setVesselWidthToleranceType(getEjbProxy().getSettings().getVesselWidthToleranceType(false));
		settingsData.setVesselDraughtToleranceType(getEjbProxy().getSettings().getVesselDraughtToleranceType(false));
		settingsData.setBerthCheckBoatDimensionsByLength(getEjbProxy().getSettings().getBerthCheckBoatDimensionsByLength(false));
		settingsData.setBerthCheckBoatDimensionsByWidth(getEjbProxy().getSettings().getBerthCheckBoatDimensionsByWidth(false));
		settingsData.setBerthCheckBoatDimensionsByDraught(getEjbProxy().getSettings().getBerthCheckBoatDimensionsByDraught(false));
		settingsData.setBerthCheckBoatByWeight(getEjbProxy().getSettings().getBerthCheckBoatByWeight(false));
		settingsData.setAnnouncementAutomaticWorkOrderCreationType(getEjbProxy().getSettings().getAnnouncementAutomaticWorkOrderCreationType(false));
		settingsData.setWorkOrderTitleBuildInstruction(getEjbProxy().getSettings().getWorkOrderTitleBuildInstruction(false));
		settingsData.setShowMainOwnerBoatSearchViewOnReception(getEjbProxy().getSettings().getShowMainOwnerBoatSearchViewOnReception(false));
		settingsData.setBoatPlacingOnBerth(getEjbProxy().getSettings().getBoatPlacingOnBerth(false));
		settingsData.setMarinaStateShowOnlyPresentBoats(getEjbProxy().getSettings().getMarinaStateShowOnlyPresentBoats(false));
		settingsData.setUsePopForEmailRead(getEjbProxy().getSettings().getUsePopForEmailRead(false));
		settingsData.setEmailPopHost(getEjbProxy().getSettings().getEmailPopHost(false));
		settingsData.setEmailPopPort(getEjbProxy().getSettings().getEmailPopPort(false));
		settingsData.setEmailPopUsername(getEjbProxy().getSettings().getEmailPopUsername(false));
		settingsData.setEmailPopPassword(getEjbProxy().getSettings().getEmailPopPassword(false));
		settingsData.setEmailPopSecurity(getEjbProxy().getSettings().getEmailPopSecurity(false));
		settingsData.setEmailPopConnectionTimeout(getEjbProxy().getSettings().getEmailPopConnectionTimeout(false));
		settingsData.setEmailPopReadTimeout(getEjbProxy().getSettings().getEmailPopReadTimeout(false));
		settingsData.setEmailPopWriteTimeout(getEjbProxy().getSettings().getEmailPopWriteTimeout(false));
		settingsData.setShowRezervacOnReceiveAndDepartureOnSameDay(getEjbProxy().getSettings().isShowRezervacOnReceiveAndDepartureOnSameDay(false));
		settingsData.setExchangeRateImportUrlAddress(getEjbProxy().getSettings().getExchangeRateImportUrlAddress(false));
		settingsData.setMiddleRateImportUrlAddress(getEjbProxy().getSettings().getMiddleRateImportUrlAddress(false));
		settingsData.setAutomaticMiddleRateReading(getEjbProxy().getSettings().isAutomaticMiddleRateReading(false));
		settingsData.setAutoServiceUpdateOnTemporaryDateToChange(getEjbProxy().getSettings().isAutoServiceUpdateOnTemporaryDateToChange(false));
		settingsData.setAutoServiceUpdateOnReservationChange(getEjbProxy().getSettings().isAutoServiceUpdateOnReservationChange(false));
		settingsData.setMarinaVerificationCode(getEjbProxy().getSettings().getMarinaVerificationCode(false));		
		settingsData.setAssignCategoriesToServicesForMeterReadings(getEjbProxy().getSettings().isAssignCategoriesToServicesForMeterReadings(false));
		settingsData.setRezervacDateFromOffsetInDaysFromToday(getEjbProxy().getSettings().getRezervacDateFromOffsetInDaysFromToday(false));
		settingsData.setAutomaticFinalDepartureExecutionInAdvance(getEjbProxy().getSettings().isAutomaticFinalDepartureExecutionInAdvance(false));
		settingsData.setDefaultBerthService(getEjbProxy().getSettings().getDefaultBerthService(false));
		settingsData.setDefaultYCService(getEjbProxy().getSettings().getDefaultYCService(false));
		settingsData.setAutoServiceOnReceive(getEjbProxy().getSettings().isAutoServiceOnReceive(false));		
		settingsData.setOneReservationPerBerthInDateRangeCheck(getEjbProxy().getSettings().isOneReservationPerBerthInDateRangeCheck(false));
		settingsData.setReservationInContractExtensionPeriodCheck(getEjbProxy().getSettings().isReservationInContractExtensionPeriodCheck(false));
		// Berth and vessel colours are arrays on the server. Each one is joined into
		// comma-separated text here, so a colour list edits as one line.
		settingsData.setSubleaseBerthColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getSubleaseBerthColor(false)));
		settingsData.setTrackRfid(getEjbProxy().getSettings().isTrackRfid(false));
		settingsData.setTrackRfidOnServer(getEjbProxy().getSettings().isTrackRfidOnServer(false));
		settingsData.setRfidPushNotify(getEjbProxy().getSettings().isRfidPushNotify(false));
		settingsData.setRfidSmsNotify(getEjbProxy().getSettings().isRfidSmsNotify(false));
		settingsData.setSvgPrintHorizontalOffset(getEjbProxy().getSettings().getSvgPrintHorizontalOffset(false));
		settingsData.setSvgPrintVerticalOffset(getEjbProxy().getSettings().getSvgPrintVerticalOffset(false));
		settingsData.setSvgPrintZoomScale(getEjbProxy().getSettings().getSvgPrintZoomScale(false));
		settingsData.setSvgPrintRotateDegrees(getEjbProxy().getSettings().getSvgPrintRotateDegrees(false));
		settingsData.setCheckinTime(getEjbProxy().getSettings().getCheckinTime(false));		
		settingsData.setRezervacDatesFromCheckinCheckoutTimes(getEjbProxy().getSettings().isRezervacDatesFromCheckinCheckoutTimes(false));
		settingsData.setOwnerAssistanceBuildInstruction(getEjbProxy().getSettings().getOwnerAssistanceBuildInstruction(false));
		settingsData.setSubleaseOwnerPaymentShare(getEjbProxy().getSettings().getSubleaseOwnerPaymentShare(false));
		settingsData.setSubleaseOwnerReceivedInvoiceRecordType(getEjbProxy().getSettings().getSubleaseOwnerReceivedInvoiceRecordType(false));
		settingsData.setEnableMobilePushNotifications(getEjbProxy().getSettings().isEnableMobilePushNotifications(false));
		settingsData.setSubleaseProfitCenter(getEjbProxy().getSettings().getSubleaseProfitCenter(false));		
		settingsData.setCraneTimeUnit(getEjbProxy().getSettings().getCraneTimeUnit(false));
		settingsData.setBerthNameBuildInstruction(getEjbProxy().getSettings().getBerthNameBuildInstruction(false));
		settingsData.setVesselLengthOffsetFromBerth(getEjbProxy().getSettings().getVesselLengthOffsetFromBerth(false));
		settingsData.setVesselLengthOffsetFromBerthType(getEjbProxy().getSettings().getVesselLengthOffsetFromBerthType(false));
		settingsData.setCraneNonWorkTimeFrom(getEjbProxy().getSettings().getCraneNonWorkTimeFrom(false));
		settingsData.setCraneNonWorkTimeTo(getEjbProxy().getSettings().getCraneNonWorkTimeTo(false));
		settingsData.setGsmSystemType(getEjbProxy().getSettings().getGsmSystemType(false));
		settingsData.setClickatellApiKey(getEjbProxy().getSettings().getClickatellApiKey(false));
		settingsData.setClickatellRestBaseUrl(getEjbProxy().getSettings().getClickatellRestBaseUrl(false));
		settingsData.setAutomaticBerthSubleaseUpdate(getEjbProxy().getSettings().isAutomaticBerthSubleaseUpdate(false));
		settingsData.setCraneNameBuildInstruction(getEjbProxy().getSettings().getCraneNameBuildInstruction(false));
		settingsData.setMerchantWarriorPaylinkUrl(getEjbProxy().getSettings().getMerchantWarriorPaylinkUrl(false));
		settingsData.setMerchantWarriorTokenPaymentsUrl(getEjbProxy().getSettings().getMerchantWarriorTokenPaymentsUrl(false));
		settingsData.setMerchantWarriorTransferUrl(getEjbProxy().getSettings().getMerchantWarriorTransferUrl(false));
		settingsData.setMerchantWarriorDirectApiUrl(getEjbProxy().getSettings().getMerchantWarriorDirectApiUrl(false));
		settingsData.setMerchantWarriorHostedPaymentsUrl(getEjbProxy().getSettings().getMerchantWarriorHostedPaymentsUrl(false));
		settingsData.setMerchantWarriorUuid(getEjbProxy().getSettings().getMerchantWarriorUuid(false));
		settingsData.setMerchantWarriorApiKey(getEjbProxy().getSettings().getMerchantWarriorApiKey(false));
		settingsData.setMerchantWarriorApiPassphrase(getEjbProxy().getSettings().getMerchantWarriorApiPassphrase(false));
		settingsData.setSendOwnerDataToMerchantWarrior(getEjbProxy().getSettings().isSendOwnerDataToMerchantWarrior(false));
		settingsData.setDefaultPaymentSystem(getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		settingsData.setGlobalApplicationServerAddress(getEjbProxy().getSettings().getGlobalApplicationServerAddress(false));
		settingsData.setMerchantWarriorReturnUrl(getEjbProxy().getSettings().getMerchantWarriorReturnUrl(false));
		settingsData.setBerthOwnerColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getBerthOwnerColor(false)));
		settingsData.setCalculateCRNForNewCustomers(getEjbProxy().getSettings().isCalculateCRNForNewCustomers(false));
		settingsData.setSvgBerthEdgeWidth(getEjbProxy().getSettings().getSvgBerthEdgeWidth(false));
		settingsData.setBerthMaintenanceColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getBerthMaintenanceColor(false)));
		settingsData.setIncludeToDimensionOnBerthColouring(getEjbProxy().getSettings().isIncludeToDimensionOnBerthColouring(false));
		settingsData.setAutoServiceOnReservation(getEjbProxy().getSettings().isAutoServiceOnReservation(false));
		settingsData.setVesselShowCheckin(getEjbProxy().getSettings().isVesselShowCheckin(false));
		settingsData.setOwnerShowCheckin(getEjbProxy().getSettings().isOwnerShowCheckin(false));
		settingsData.setDefaultServiceGroupTemplateForReservation(getEjbProxy().getSettings().getDefaultServiceGroupTemplateForReservation(false));
		settingsData.setRfidEmailSenderAddress(getEjbProxy().getSettings().getRfidEmailSenderAddress(false));
		settingsData.setAutoInvoiceOnReceive(getEjbProxy().getSettings().isAutoInvoiceOnReceive(false));
		settingsData.setMandatoryFinalDepartureReason(getEjbProxy().getSettings().isMandatoryFinalDepartureReason(false));
		settingsData.setMandatoryRecipientForIssue(getEjbProxy().getSettings().isMandatoryRecipientForIssue(false));	
		settingsData.setCharterOpenFrom(getEjbProxy().getSettings().getCharterOpenFrom(false));
		settingsData.setCharterOpenTo(getEjbProxy().getSettings().getCharterOpenTo(false));
		settingsData.setCharterPlanningTimeUnit(getEjbProxy().getSettings().getCharterPlanningTimeUnit(false));
		settingsData.setVesselLiveaboardColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getVesselLiveaboardColor(false)));
		settingsData.setVesselCharterColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getVesselCharterColor(false)));
		settingsData.setWriteFinalDepartureToBoatNote(getEjbProxy().getSettings().isWriteFinalDepartureToBoatNote(false));
		settingsData.setDefaultVesselType(getEjbProxy().getSettings().getDefaultVesselType(false));
		settingsData.setBerthPrivateRentalColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getBerthPrivateRentalColor(false)));
		settingsData.setUpdateCustomerHRICodeWithId(getEjbProxy().getSettings().isUpdateCustomerHRICodeWithId(false));
		settingsData.setBerthStorageColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getBerthStorageColor(false)));
		settingsData.setBerthSubleaseCalculationType(getEjbProxy().getSettings().getBerthSubleaseCalculationType(false));
		settingsData.setBerthSubleaseUseTaxPayerStatusFromOwner(getEjbProxy().getSettings().isBerthSubleaseUseTaxPayerStatusFromOwner(false));
		settingsData.setExportFileNameForPayments(getEjbProxy().getSettings().getExportFileNameForPayments(false));
		settingsData.setCreateExportFileOnPaymentCreation(getEjbProxy().getSettings().isCreateExportFileOnPaymentCreation(false));
		settingsData.setExportCustomers(getEjbProxy().getSettings().getExportCustomers(false));
		settingsData.setUpdateVesselUnderwaterHullWithLengthIfNull(getEjbProxy().getSettings().isUpdateVesselUnderwaterHullWithLengthIfNull(false));
		settingsData.setCheckPrivateRentalOnContractBerths(getEjbProxy().getSettings().isCheckPrivateRentalOnContractBerths(false));
		settingsData.setDefaultOfferTemplateForReservation(getEjbProxy().getSettings().getDefaultOfferTemplateForReservation(false));
		settingsData.setProportionallyChangeSvgBerthMarkFontSize(getEjbProxy().getSettings().isProportionallyChangeSvgBerthMarkFontSize(false));
		settingsData.setNumberOfCharactersToSkipInSvgBerthMark(getEjbProxy().getSettings().getNumberOfCharactersToSkipInSvgBerthMark(false));
		settingsData.setTimelineDateFormatForDay(getEjbProxy().getSettings().getTimelineDateFormatForDay(false));
		settingsData.setFreewayStoreId(getEjbProxy().getSettings().getFreewayStoreId(false));
		settingsData.setFreewayTerminalId(getEjbProxy().getSettings().getFreewayTerminalId(false));
		settingsData.setFreewayFccXmlServerAddress(getEjbProxy().getSettings().getFreewayFccXmlServerAddress(false));
		settingsData.setFreewayWsdlUrl(getEjbProxy().getSettings().getFreewayWsdlUrl(false));
		settingsData.setFreewayHppWsdlUrl(getEjbProxy().getSettings().getFreewayHppWsdlUrl(false));
		settingsData.setFreewayHppTransactionTimeoutInMinutes(getEjbProxy().getSettings().getFreewayHppTransactionTimeoutInMinutes(false));
		settingsData.setSubleaseNumbering(getEjbProxy().getSettings().isSubleaseNumbering(false));
		settingsData.setSubleaseInvoiceDate(getEjbProxy().getSettings().getSubleaseInvoiceDate(false));
		settingsData.setPciDssCompliance(getEjbProxy().getSettings().isPciDssCompliance(false));
		// From here on, reads go through the marina-level accessors keyed by SNastavitveNaziv
		// constants. When a field is saved, getSettingByProperty finds the same constant by
		// turning each constant name into camel case and comparing it with this property name.
		settingsData.setRequireMfa(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REQUIRE_MFA));
		// Read as an Integer, so saveSetting writes it back through the Integer overload of
		// updateSetting. A Boolean takes the Boolean overload, and any other value is stored as
		// text.
		settingsData.setMfaKeySize(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MFA_KEY_SIZE));
		settingsData.setReservationOfferPrepaymentShare(getEjbProxy().getSettings().getReservationOfferPrepaymentShare(false));
		settingsData.setSubleaseAmountSplit(getEjbProxy().getSettings().getSubleaseAmountSplit(false));
		settingsData.setPaymentExportRecordTypes(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getPaymentExportRecordTypes(false)));
		settingsData.setGlExportDeferralsOnly(getEjbProxy().getSettings().isGlExportDeferralsOnly(false));
		settingsData.setGlExportNegativeAmountAllowed(getEjbProxy().getSettings().isGlExportNegativeAmountAllowed(false));
		settingsData.setGlExportRecordTypes(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getGlExportRecordTypes(false)));
		settingsData.setEnableReservationOffers(getEjbProxy().getSettings().isEnableReservationOffers(false));
		settingsData.setSalesInvoiceOnBehalfOfSubleaseOwner(getEjbProxy().getSettings().isSalesInvoiceOnBehalfOfSubleaseOwner(false));
		settingsData.setSubleaseTaxCodeForNonTaxPayer(getEjbProxy().getSettings().getSubleaseTaxCodeForNonTaxPayer(false));
		settingsData.setDefaultCoownerSearch(getEjbProxy().getSettings().isDefaultCoownerSearch(false));
		settingsData.setReceiveBoatAfterWorkOrderConfirmation(getEjbProxy().getSettings().isReceiveBoatAfterWorkOrderConfirmation(false));
		settingsData.setEnableHourlyBerthReservationPlanning(getEjbProxy().getSettings().isEnableHourlyBerthReservationPlanning(false));
		settingsData.setBerthReservationPlanningTimeFrom(getEjbProxy().getSettings().getBerthReservationPlanningTimeFrom(false));
		settingsData.setBerthReservationPlanningTimeTo(getEjbProxy().getSettings().getBerthReservationPlanningTimeTo(false));
		settingsData.setShowReservationInfoOnHover(getEjbProxy().getSettings().isShowReservationInfoOnHover(false));
		settingsData.setAutomaticallyMoveBoatInMarinaOnReceive(getEjbProxy().getSettings().isAutomaticallyMoveBoatInMarinaOnReceive(false));
		settingsData.setBerthContractColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getBerthContractColor(false)));
		settingsData.setCarParkService(getEjbProxy().getSettings().getCarParkService(false));
		settingsData.setDefaultDepartureCheckService(getEjbProxy().getSettings().getDefaultDepartureCheckService(false));
		settingsData.setShowServiceFormOnTemporaryDateToChange(getEjbProxy().getSettings().isShowServiceFormOnTemporaryDateToChange(false));
		settingsData.setWebServerName(getEjbProxy().getSettings().getWebServerName(false));
		settingsData.setFilesMainPath(getEjbProxy().getSettings().getFilesMainPath(false));
		settingsData.setUseFileSystemForFiles(getEjbProxy().getSettings().isUseFileSystemForFiles(false));
		settingsData.setOfferDuration(getEjbProxy().getSettings().getOfferDuration(false));
		settingsData.setAutomaticOfferStatusUpdate(getEjbProxy().getSettings().isAutomaticOfferStatusUpdate(false));
		settingsData.setContractStillValidOnCancellationDate(getEjbProxy().getSettings().isContractStillValidOnCancellationDate(false));
		settingsData.setContractStillValidOnDepartureDate(getEjbProxy().getSettings().isContractStillValidOnDepartureDate(false));
		settingsData.setUninvoicedWorkOrderValueLimit(getEjbProxy().getSettings().getUninvoicedWorkOrderValueLimit(false));
		settingsData.setAutomaticPreauthorizationReversal(getEjbProxy().getSettings().isAutomaticPreauthorizationReversal(false));
		settingsData.setWorkOrderServicesSignatureCheck(getEjbProxy().getSettings().isWorkOrderServicesSignatureCheck(false));
		settingsData.setWarehouseModule(getEjbProxy().getSettings().isWarehouseModule(false));
		settingsData.setAutomaticPendingTransactionCheck(getEjbProxy().getSettings().isAutomaticPendingTransactionCheck(false));
		// These few reads pass the marina proxy and false explicitly. Later reads use the shorter
		// overload that takes only the constant.
		settingsData.setDefaultOwnerAccountPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(getMarinaProxy(), SNastavitveNaziv.DEFAULT_OWNER_ACCOUNT_PAYMENT_TYPE, false));
		settingsData.setUseRegisterNumberForElectronicDevice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(getMarinaProxy(), SNastavitveNaziv.USE_REGISTER_NUMBER_FOR_ELECTRONIC_DEVICE, false));
		settingsData.setFilterOwnerManagerByLoggedInUser(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(getMarinaProxy(), SNastavitveNaziv.FILTER_OWNER_MANAGER_BY_LOGGED_IN_USER, false));
		// The free-contract colour is an array setting, joined into comma-separated text like the
		// other berth colours.
		settingsData.setBerthContractFreeColor(StringUtils.getArrayContentInCSVFormat(getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_CONTRACT_FREE_COLOR, false)));
		settingsData.setAutomaticallyRecalculateVesselUnderwaterHull(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(getMarinaProxy(), SNastavitveNaziv.AUTOMATICALLY_RECALCULATE_VESSEL_UNDERWATER_HULL, false));
		settingsData.setAutomaticallyRecalculateVesselTopSides(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(getMarinaProxy(), SNastavitveNaziv.AUTOMATICALLY_RECALCULATE_VESSEL_TOP_SIDES, false));
		settingsData.setUserIdentificationNumber(getEjbProxy().getSettings().getMarinaMarinaStringSetting(getMarinaProxy(), SNastavitveNaziv.USER_IDENTIFICATION_NUMBER, false));
		// From here almost every read passes only the SNastavitveNaziv constant. The few
		// section-based reads below name their section explicitly.
		settingsData.setShowTransitBoatsInMarinaOnMainSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_TRANSIT_BOATS_IN_MARINA_ON_MAIN_SEARCH));
		settingsData.setDockwalkStateResetTime(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DOCKWALK_STATE_RESET_TIME));
		settingsData.setMmWebLogoOffsetLeft(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MM_WEB_LOGO_OFFSET_LEFT));
		settingsData.setMmWebLogoOffsetTop(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MM_WEB_LOGO_OFFSET_TOP));
		settingsData.setEnableCraneCommentAutoGeneration(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CRANE_COMMENT_AUTO_GENERATION));
		settingsData.setCraneMandatoryOwner(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_MANDATORY_OWNER));
		settingsData.setCraneMandatoryBoat(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_MANDATORY_BOAT));
		settingsData.setCraneMandatoryCrane(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_MANDATORY_CRANE));
		settingsData.setCraneMandatoryService(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_MANDATORY_SERVICE));
		settingsData.setFiscalizationFolderPath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FISCALIZATION_FOLDER_PATH));
		settingsData.setMobilePrinterPortSettings(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MOBILE_PRINTER_PORT_SETTINGS));		
		settingsData.setFastBoatCheckinModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FAST_BOAT_CHECKIN_MODULE));
		// Stored as an Integer and chosen from the DaysInWeek entries in getDataSourceMap, so the
		// stored number is whatever value those entries carry.
		settingsData.setFastBoatCheckinReturnDay(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.FAST_BOAT_CHECKIN_RETURN_DAY));		
		settingsData.setDefaultOwnerTypeForCrmQuery(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_OWNER_TYPE_FOR_CRM_QUERY));
		settingsData.setUseCCFirstThenDDForPayments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_CC_FIRST_THEN_DD_FOR_PAYMENTS));		
		settingsData.setGuestArrivalCheckinModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.GUEST_ARRIVAL_CHECKIN_MODULE));		
		settingsData.setOccupancyStatisticsByNumber(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OCCUPANCY_STATISTICS_BY_NUMBER));
		settingsData.setOccupancyStatisticsByArea(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OCCUPANCY_STATISTICS_BY_AREA));
		settingsData.setOccupancyStatisticsByLength(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OCCUPANCY_STATISTICS_BY_LENGTH));
		settingsData.setOccupancyStatisticsByLengthSold(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OCCUPANCY_STATISTICS_BY_LENGTH_SOLD));
		settingsData.setDockwalkSkipOwnerInsertOnReceive(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCKWALK_SKIP_OWNER_INSERT_ON_RECEIVE));
		settingsData.setUserPassMinLength(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_MIN_LENGTH));
		settingsData.setUserPassExpiredDays(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_EXPIRED_DAYS));
		settingsData.setUserPassMandatoryNumber(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_MANDATORY_NUMBER));
		settingsData.setUserPassMandatoryUcLetter(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_MANDATORY_UC_LETTER));
		settingsData.setUserPassMandatoryLcLetter(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_MANDATORY_LC_LETTER));
		settingsData.setUserPassMandatorySigns(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_MANDATORY_SIGNS));
		settingsData.setUserPassCaseSensitive(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_CASE_SENSITIVE));
		settingsData.setUserPassNumLastDiff(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_NUM_LAST_DIFF));
		// This value is also copied into originalSettings. When it is true,
		// setFieldsEnabledOrDisabled disables the seven password-rule fields. Turning it on in the
		// form forces the PCI values into those fields and saves them.
		settingsData.setUsersPciCompliantPasswordManagement(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PCI_PASS_MANAGEMENT));
		settingsData.setUserPassNonRepetitiveConsecutiveCharsCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_NON_REPETITIVE_CONSECUTIVE_CHARS_CHECK));
		settingsData.setUserPassDictionaryCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_DICTIONARY_CHECK));
		settingsData.setUserPassDictionaryFolderPath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.USER_PASS_DICTIONARY_FOLDER_PATH));
		settingsData.setUserPassBreachCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_BREACH_CHECK));
		settingsData.setDockWalkBoatOptionRegisterInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_REGISTER_INVOICE));
		settingsData.setDockWalkBoatOptionReviews(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_REVIEWS));
		settingsData.setDockWalkBoatOptionNotes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_NOTES));
		settingsData.setDockWalkBoatOptionBoatInformation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_BOAT_INFORMATION));
		settingsData.setDockWalkBoatOptionCreditCards(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_CREDIT_CARDS));
		settingsData.setDockWalkBoatOptionCards(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_CARDS));
		settingsData.setDockWalkBoatOptionGuestArrivalAgreement(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_GUEST_ARRIVAL_AGREEMENT));
		settingsData.setDockWalkBoatOptionPhoto(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_PHOTO));
		settingsData.setDockWalkBoatOptionMovement(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_MOVEMENT));
		settingsData.setDockWalkBoatOptionTemporaryExit(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_TEMPORARY_EXIT));
		settingsData.setDockWalkBoatOptionFinalDeparture(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_FINAL_DEPARTURE));
		settingsData.setDockWalkBoatOptionBoatPresentAbsent(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_BOAT_PRESENT_ABSENT));
		settingsData.setDockWalkBoatOptionDailyExitReturn(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_DAILY_EXIT_RETURN));
		// Stored as a string code chosen from the ReservationsManagementSectionType entries
		// offered to the same property in getDataSourceMap.
		settingsData.setDefaultReservationsManagementSection(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATIONS_MANAGEMENT_SECTION));
		settingsData.setPaymentSystemGlobalCreditCardToken(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PAYMENT_SYSTEM_GLOBAL_CREDIT_CARD_TOKEN));
		// Record types are held as Long ids. A Long is neither Boolean nor Integer, so saveSetting
		// stores it as decimal text through addOrUpdateSetting; for example 17 becomes "17".
		settingsData.setCompensationIssuedRecordType(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE));
		settingsData.setCompensationReceivedRecordType(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE));
		settingsData.setSaveInvoiceToDatabase(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_INVOICE_TO_DATABASE));
		settingsData.setOwnerInfoDefaultScreen(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.OWNER_INFO_DEFAULT_SCREEN));
		settingsData.setMeterReadingsStateResetTime(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.METER_READINGS_STATE_RESET_TIME));		
		settingsData.setExcludeDepositsFromStatementsOfAccounts(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_STATEMENTS_OF_ACCOUNTS));		
		settingsData.setSpreadsheetDataExportType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SPREADSHEET_DATA_EXPORT_TYPE));
		settingsData.setCraneColorPriority(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CRANE_COLOR_PRIORITY));
		settingsData.setEnableZeroAmountInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_ZERO_AMOUNT_INVOICE));
		settingsData.setBerthMainOwnerColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_MAIN_OWNER_COLOR));
		settingsData.setEnableCranePlannerTypes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CRANE_PLANNER_TYPES));
		settingsData.setVesselInfoDefaultScreen(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VESSEL_INFO_DEFAULT_SCREEN));
		settingsData.setCrmDateFromOffsetInDaysFromToday(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.CRM_DATE_FROM_OFFSET_IN_DAYS_FROM_TODAY));
		settingsData.setFastDockwalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FAST_DOCKWALK));
		settingsData.setAutomaticContractBoatReturnExecution(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_CONTRACT_BOAT_RETURN_EXECUTION));
		settingsData.setEmailPopNumberOfEmailsToRead(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_POP_NUMBER_EMAILS_TO_READ));
		settingsData.setCustomerCRNPadLength(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.CUSTOMER_CRN_PAD_LENGTH));
		settingsData.setCustomerCRNPadString(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CUSTOMER_CRN_PAD_STRING));
		settingsData.setFiscalizationXmlGeneration(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FISCALIZATION_XML_GENERATION));
		settingsData.setHelpdeskLink(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.HELPDESK_LINK));
		settingsData.setInvoiceSubtype(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_SUBTYPE));
		settingsData.setGenGovernmentInputInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_GOVERNMENT_INPUT_INVOICE));
		settingsData.setGovernmentInputInvoiceAmount(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GOVERNMENT_INPUT_INVOICE_AMOUNT));
		// The property paymentTermsInDays does not camel-case to MATURITY, so its save depends on
		// the caption-key search in getSettingByProperty. This read also names the AVTO_RACUNI
		// section, while the save passes only the setting name.
		settingsData.setPaymentTermsInDays(getEjbProxy().getSettings().getMarinaIntegerSetting(getProxy().getMarinaProxy(), SNastavitveSekcija.AVTO_RACUNI, SNastavitveNaziv.MATURITY, false));
		settingsData.setShowAdvancePaymentsTogetherWithServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ADVANCE_PAYMENTS_TOGETHER_WITH_SERVICES));
		settingsData.setFilterOnlyVacantBerthsOnFreeBerthSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILTER_ONLY_VACANT_BERTHS_ON_FREE_BERTH_SEARCH));		
		settingsData.setAutoPriceContract(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_PRICE_CONTRACT));
		settingsData.setAutoPriceWorkOrder(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_PRICE_WORK_ORDER));
		settingsData.setAutoPriceService(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_PRICE_SERVICE));
		settingsData.setCodaImportUseEntryDateForTransactionDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CODA_IMPORT_USE_ENTRY_DATE_FOR_TRANSACTION_DATE));
		settingsData.setIncludeGstOnYieldAnalysis(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_GST_ON_YIELD_ANALYSIS));
		settingsData.setGovernmentInputInvoiceMinimumAmount(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GOVERNMENT_INPUT_INVOICE_MINIMUM_AMOUNT));
		settingsData.setPaymentImportFormat(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_IMPORT_FORMAT));
		settingsData.setVesselLiveaboardTextColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VESSEL_LIVEABOARD_TEXT_COLOR));
		settingsData.setBerthPrivateRentalTextColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_PRIVATE_RENTAL_TEXT_COLOR));
		settingsData.setBerthStorageTextColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_STORAGE_TEXT_COLOR));
		settingsData.setSaveContractToOwnerFiles(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES));
		settingsData.setSaveWorkOrderDocumentToOwnerFiles(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_WORK_ORDER_DOCUMENT_TO_OWNER_FILES));
		settingsData.setSaveServiceDocumentToOwnerFiles(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_SERVICE_DOCUMENT_TO_OWNER_FILES));
		settingsData.setShowLanguageSelectionForDocuments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_LANGUAGE_SELECTION_FOR_DOCUMENTS));
		settingsData.setCraneAdditionalServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_ADDITIONAL_SERVICES));
		settingsData.setInvoiceGeneratorIncludeOpenWorkOrders(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_INCLUDE_OPEN_WORK_ORDERS));
		settingsData.setDefaultSupplierPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SUPPLIER_PAYMENT_TYPE));
		settingsData.setPosInvoiceDetails(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.POS_INVOICE_DETAILS));
		settingsData.setReinvoiceReversedInvoices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REINVOICE_REVERSED_INVOICES));
		settingsData.setEditInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EDIT_INVOICE));
		settingsData.setOwnerAlarmSituationForColoring(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.OWNER_ALARM_SITUATION_FOR_COLORING));
		settingsData.setEnableNegativeAmountInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_NEGATIVE_AMOUNT_INVOICE));
		settingsData.setGenAdvPaymentIfPaymentGreaterThanInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_ADV_PAYMENT_IF_PAYMENT_GREATER_THAN_INVOICE));	
		settingsData.setDefaultWorkOrderProfitCenter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_WORK_ORDER_PROFIT_CENTER));
		settingsData.setCheckCreditCardOnContractSignature(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_CREDIT_CARD_ON_CONTRACT_SIGNATURE));
		settingsData.setEnableInventoryTransferBetweenLocations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_INVENTORY_TRANSFER_BETWEEN_LOCATIONS));
		settingsData.setManageCreditCardsByBoat(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANAGE_CREDIT_CARDS_BY_BOAT));
		settingsData.setAutomaticBoatMovementExecution(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_BOAT_MOVEMENT_EXECUTION));
		settingsData.setShowRecentReceiptsInStore(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_RECENT_RECEIPTS_IN_STORE));
		settingsData.setEnableReceiptMovementToBillOfIssue(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_RECEIPT_MOVEMENT_TO_BILL_OF_ISSUE));
		// The attachment system is a string code chosen from AttachmentSystemType in
		// getDataSourceMap.
		settingsData.setAttachmentSystem(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM));
		settingsData.setIsOnlinePlusMarine(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.IS_ONLINE_PLUS_MARINE));
		settingsData.setReadOnlinePlusMarine(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.READ_ONLINE_PLUS_MARINE));
		settingsData.setEnableMultipleCraneServicesPlanning(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_MULTIPLE_CRANE_SERVICES_PLANNING));
		settingsData.setInvoiceGeneratorEnableSamplesSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_ENABLE_SAMPLES_SELECTION));
		settingsData.setInvoiceGeneratorEnableServicesSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_ENABLE_SERVICES_SELECTION));
		settingsData.setInvoiceGeneratorEnableWorkOrdersSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_ENABLE_WORK_ORDERS_SELECTION));
		settingsData.setInvoiceGeneratorAutoCalcPriceFromWork(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_AUTO_CALC_PRICE_FROM_WORK));
		settingsData.setInvoiceGeneratorShowZeroAmountServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_SHOW_ZERO_AMOUNT_SERVICES));
		settingsData.setAccessControlSystem(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ACCESS_CONTROL_SYSTEM));
		settingsData.setAccessControlFilePath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ACCESS_CONTROL_FILE_PATH));
		settingsData.setInvoiceGeneratorIncludeExpiredContracts(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_INCLUDE_EXPIRED_CONTRACTS));
		settingsData.setBoatAndBerthOwnerColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BOAT_AND_BERTH_OWNER_COLOR));
		settingsData.setCrmQueryFilterOwner(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_OWNER));
		settingsData.setCrmQueryFilterInitialContactDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_INITIAL_CONTACT_DATE));
		settingsData.setCrmQueryFilterManager(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_MANAGER));
		settingsData.setCrmQueryFilterReferral(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_REFERRAL));
		settingsData.setCrmQueryFilterCountry(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_COUNTRY));
		settingsData.setCrmQueryFilterCountryMultipleSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_COUNTRY_MULTIPLE_SELECTION));
		settingsData.setCrmQueryFilterLanguage(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_LANGUAGE));
		settingsData.setCrmQueryFilterSellPhaseStatus(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_SELL_PHASE_STATUS));
		settingsData.setCrmQueryFilterBillingRule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_BILLING_RULE));
		settingsData.setCrmQueryFilterLoyalty(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_LOYALTY));
		settingsData.setCrmQueryFilterSendText(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_SEND_TEXT));
		settingsData.setCrmQueryFilterSendNotification(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_SEND_NOTIFICATION));
		settingsData.setCrmQueryFilterActiveStatus(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_ACTIVE_STATUS));
		settingsData.setCrmQueryFilterBoatLength(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_BOAT_LENGTH));
		settingsData.setCrmQueryFilterBoatTemporaryArea(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_BOAT_TEMPORARY_AREA));
		settingsData.setCrmQueryFilterContractLocation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_CONTRACT_LOCATION));
		settingsData.setCrmQueryFilterCurrentLocation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_CURRENT_LOCATION));
		settingsData.setCrmQueryFilterOwnerType(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_OWNER_TYPE));
		settingsData.setCrmQueryFilterEnquirySubject(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_ENQUIRY_SUBJECT));
		settingsData.setCrmQueryFilterEnquiryTerm(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_ENQUIRY_TERM));
		settingsData.setCrmQueryFilterSellPhase(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_SELL_PHASE));
		// CRM_QUERY_FILTER_CONVERSION_DATE camel-cases to crmQueryFilterConversionDate, not
		// crmQueryFilterInitialConversionDate, so the name match fails and saving falls to the
		// caption-key search. The membership date on the next line is in the same position.
		settingsData.setCrmQueryFilterInitialConversionDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_CONVERSION_DATE));
		settingsData.setCrmQueryFilterInitialMembershipDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_MEMBERSHIP_DATE));
		settingsData.setUserManualLink(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.USER_MANUAL_LINK));
		settingsData.setAssetsAndMaintenanceModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ASSETS_AND_MAINTENANCE_MODULE));
		settingsData.setEnableBarcodeScanForIssuesAndReceipts(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_BARCODE_SCAN_FOR_ISSUES_AND_RECEIPTS));
		settingsData.setAlarmModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALARM_MODULE));
		settingsData.setBankFeedModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BANK_FEED_MODULE));
		// DEFAULT_PAYMENT_IMPORT_RECORD gives defaultPaymentImportRecord, which differs from this
		// property's name, so this setting too is saved only when the caption-key search finds it.
		settingsData.setDefaultPaymentImportTransactionType(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.DEFAULT_PAYMENT_IMPORT_RECORD));
		// GENERAL_CREDIT_CARDS_COMMISION gives generalCreditCardsCommision, which differs from
		// generalCreditCardCommission, so the caption key decides which setting is written.
		settingsData.setGeneralCreditCardCommission(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GENERAL_CREDIT_CARDS_COMMISION));
		settingsData.setVistaMoneyTerminalId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_ID));
		settingsData.setVistaMoneyTerminalPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_PASSWORD));
		settingsData.setVistaMoneyDirectApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_DIRECT_API_URL));
		settingsData.setVistaMoneyPaylinkUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PAYLINK_URL));
		settingsData.setVistaMoneyPublicKeyFilePath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PUBLIC_KEY_FILE_PATH));
		settingsData.setAllowOnlyDigitsForPostCode(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_ONLY_DIGITS_FOR_POST_CODE));
		settingsData.setAllowOnlyDigitsForPhoneNumbers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_ONLY_DIGITS_FOR_PHONE_NUMBERS));
		settingsData.setEnablePhonePrefixes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_PHONE_PREFIXES));
		settingsData.setMandatoryPhonePrefix(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_PHONE_PREFIX));
		settingsData.setPhoneNumbersMaxLength(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.PHONE_NUMBERS_MAX_LENGTH));
		settingsData.setVesselOwnerInfoShowCards(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.VESSEL_OWNER_INFO_SHOW_CARDS));
		settingsData.setVesselOwnerInfoShowCoowners(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.VESSEL_OWNER_INFO_SHOW_COOWNERS));
		settingsData.setOwnerInfoShowCards(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_CARDS));
		settingsData.setOwnerInfoShowAccesses(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_ACCESSES));
		settingsData.setCharterBookingOfferTemplate(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.CHARTER_BOOKING_OFFER_TEMPLATE));
		settingsData.setCharterBookingOfferPrepaymentShare(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CHARTER_BOOKING_OFFER_PREPAYMENT_SHARE));
		settingsData.setPaymentSystemDefaultPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_SYSTEM_DEFAULT_PAYMENT_TYPE));
		settingsData.setBpayMwPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BPAY_MW_PAYMENT_TYPE));
		settingsData.setEftMwPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EFT_MW_PAYMENT_TYPE));
		settingsData.setContractReservationColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_RESERVATION_COLOR));
		settingsData.setContractReservationNotOnContractBerthColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_RESERVATION_NOT_ON_CONTRACT_BERTH_COLOR));
		settingsData.setMarinaSvgSearchZoomScale(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.MARINA_SVG_SEARCH_ZOOM_SCALE));
		settingsData.setOwnerDuplicatedHriCodeCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_DUPLICATED_HRI_CODE_CHECK));
		settingsData.setOwnerDuplicatedIdDocNumCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_DUPLICATED_ID_DOC_NUM_CHECK));
		settingsData.setCreateCreditAfterContractCancellation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_CREDIT_AFTER_CONTRACT_CANCELLATION));
		settingsData.setWarehouseMandatoryPurchasePrice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAREHOUSE_MANDATORY_PURCHASE_PRICE));		
		settingsData.setExcludeContractsOnFreeBerthSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_CONTRACTS_ON_FREE_BERTH_SEARCH));
		settingsData.setIncludeBoatsNotOnContractBerthOnFreeBerthSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_BOATS_NOT_ON_CONTRACT_BERTH_ON_FREE_BERTH_SEARCH));
		settingsData.setMandatoryProfitCenterForQuotes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_PROFIT_CENTER_FOR_QUOTES));
		settingsData.setMandatoryProfitCenterForWorkOrders(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_PROFIT_CENTER_FOR_WORK_ORDERS));
		settingsData.setShowPrintDialogInsteadOfPrintingOnMobile(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_PRINT_DIALOG_INSTEAD_OF_PRINTING_ON_MOBILE));
		// Read from the SALDAKONTI section as a BigDecimal. On save, a BigDecimal goes to
		// addOrUpdateSetting as its toString text; for example 5.00 is stored as "5.00".
		settingsData.setMinorAdjustmentsMaxAmount(getEjbProxy().getSettings().getMarinaBigDecimalSetting(getMarinaProxy(), SNastavitveSekcija.SALDAKONTI, SNastavitveNaziv.MINOR_ADJUSTMENTS_MAX_AMOUNT, false));
		settingsData.setMinorAdjustmentsAutoGeneration(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MINOR_ADJUSTMENTS_AUTO_GENERATION));
		settingsData.setShowOnlyOccupiedMetersOnGraphicalView(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ONLY_OCCUPIED_METERS_ON_GRAPHICAL_VIEW));
		settingsData.setMobilePrinterBrand(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MOBILE_PRINTER_BRAND));
		// The four service filters are read from the DLGSTO section as Long ids. All four choose
		// from the same Nnstofilter list in getDataSourceMap.
		settingsData.setServiceFilterRegular(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.DLGSTO, SNastavitveNaziv.SERVICE_FILTER_REGULAR, false));
		settingsData.setServiceFilterWorkOrder(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.DLGSTO, SNastavitveNaziv.SERVICE_FILTER_WORK_ORDER, false));
		settingsData.setServiceFilterContract(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.DLGSTO, SNastavitveNaziv.SERVICE_FILTER_CONTRACT, false));
		settingsData.setServiceFilterCharter(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.DLGSTO, SNastavitveNaziv.SERVICE_FILTER_CHARTER, false));		
		settingsData.setNavDataExchange(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE));
		settingsData.setDalboraApp(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DALBORA_APP));
		// The default supplier and the default issue customer are read from the SKLADISCE section
		// as Long ids.
		settingsData.setDefaultSupplier(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.SKLADISCE, SNastavitveNaziv.DEFAULT_SUPPLIER, false));
		settingsData.setDefaultIssueCustomer(getEjbProxy().getSettings().getMarinaLongSetting(SNastavitveSekcija.SKLADISCE, SNastavitveNaziv.DEFAULT_ISSUE_CUSTOMER, false));		
		settingsData.setAutoFinishWarehouseDocument(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_FINISH_WAREHOUSE_DOCUMENT));
		settingsData.setDisableServicesCreationFromInactiveSamples(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DISABLE_SERVICES_CREATION_FROM_INACTIVE_SAMPLES));
		settingsData.setIncludeContractsInOneReservationPerBerthCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INCLUDE_CONTRACTS_IN_ONE_RESERVATION_PER_BERTH_CHECK));
		settingsData.setOneContractPerBerthInDateRangeCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_CONTRACT_PER_BERTH_IN_DATE_RANGE_CHECK));
		settingsData.setTimesheetManagementModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.TIMESHEET_MANAGEMENT_MODULE));
		settingsData.setWorkerTimesheetTimeFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WORKER_TIMESHEET_TIME_FROM));
		settingsData.setWorkerTimesheetTimeTo(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WORKER_TIMESHEET_TIME_TO));
		settingsData.setWorkerTimesheetTimeUnit(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WORKER_TIMESHEET_TIME_UNIT));
		settingsData.setWorkerTaskMandatoryPlannedHours(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WORKER_TASK_MANDATORY_PLANNED_HOURS));
		settingsData.setWorkerTaskOverlappingAllowed(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WORKER_TASK_OVERLAPPING_ALLOWED));
		settingsData.setWorkerTaskNameBuildInstruction(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WORKER_TASK_NAME_BUILD_INSTRUCTION));		
		settingsData.setInternalWorkOrderCounter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.INTERNAL_WORK_ORDER_COUNTER));
		// The work order counters are stored as strings and chosen from the SKljuci counter list
		// shared in getDataSourceMap.
		settingsData.setAssetWorkOrderCounter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ASSET_WORK_ORDER_COUNTER));
		settingsData.setScEventsModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SC_EVENTS_MODULE));		
		settingsData.setCharterTimeOffsetForTodayOrders(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.CHARTER_TIME_OFFSET_FOR_TODAY_ORDERS));
		settingsData.setCharterOffsetInDaysFromToday(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.CHARTER_OFFSET_IN_DAYS_FROM_TODAY));
		settingsData.setOwnerLastContactDateFromNotes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_NOTES));
		settingsData.setOwnerLastContactDateFromActivities(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_ACTIVITIES));
		settingsData.setOwnerLastContactDateFromEmails(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_EMAILS));
		settingsData.setOwnerLastContactDateFromSms(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_SMS));
		settingsData.setOwnerLastContactDateFromQuestionnaires(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_QUESTIONNAIRES));
		settingsData.setOwnerLastContactDateQuestionnaireId(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_QUESTIONNAIRE_ID));
		settingsData.setCraneBoatSearchColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CRANE_BOAT_SEARCH_COLOR));
		settingsData.setFixedMargin(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.FIXED_MARGIN));		
		settingsData.setUseDistributedCacheForMemoryData(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_DISTRIBUTED_CACHE_FOR_MEMORY_DATA));
		settingsData.setEnableContractUpgradeDowngrade(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_UPGRADE_DOWNGRADE));
		settingsData.setEnableContinuousNumberingForDocuments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTINUOUS_NUMBERING_FOR_DOCUMENTS));
		settingsData.setSvgZoomSensitivity(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.SVG_ZOOM_SENSITIVITY));
		settingsData.setFbModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FB_MODULE));
		settingsData.setFbWorkTimeFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_WORK_TIME_FROM));
		settingsData.setFbWorkTimeTo(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_WORK_TIME_TO));
		settingsData.setFbTimeUnit(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_TIME_UNIT));
		settingsData.setFbDefaultTimeSlot(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.FB_DEFAULT_TIME_SLOT));
		settingsData.setFbReservationNameBuildInstruction(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_RESERVATION_NAME_BUILD_INSTRUCTION));
		settingsData.setFbOrderNumberCounter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_ORDER_NUMBER_COUNTER));
		settingsData.setRcbMerchantId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_ID));
		settingsData.setRcbMerchantPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_PASSWORD));
		settingsData.setRcbDirectApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_DIRECT_API_URL));
		settingsData.setSubleaseModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUBLEASE_MODULE));
		settingsData.setOfferPrepaymentShare(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.OFFER_PREPAYMENT_SHARE));
		settingsData.setInvoiceRounding(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.INVOICE_ROUNDING));
		settingsData.setProgramType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PROGRAM_TYPE));
		// FISCALIZATION_SOFTWARE_CODE camel-cases to fiscalizationSoftwareCode, not
		// fiscalSoftwareCode, so saving this field relies on the caption-key search.
		settingsData.setFiscalSoftwareCode(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FISCALIZATION_SOFTWARE_CODE));
		settingsData.setYachtClubModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.YACHT_CLUB_MODULE));
		settingsData.setInvoiceGeneratorMinInvoiceAmount(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.INVOICE_GENERATOR_MIN_INVOICE_AMOUNT));
		settingsData.setPaymentSystemTransactionFee(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.PAYMENT_SYSTEM_TRANSACTION_FEE));
		settingsData.setSurchargeAppliedByPaymentSystem(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM));
		settingsData.setMarinaLocationSelectionAfterLogin(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MARINA_LOCATION_SELECTION_AFTER_LOGIN));
		settingsData.setUseActiveOwnersSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_ACTIVE_OWNERS_SEARCH));
		settingsData.setUseActiveBoatsSearch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_ACTIVE_BOATS_SEARCH));
		settingsData.setAutomaticTemporaryExitExecution(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_TEMPORARY_EXIT_EXECUTION));
		settingsData.setAutomaticFinalDepartureExecution(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_FINAL_DEPARTURE_EXECUTION));
		settingsData.setDefaultServiceCompletion(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.DEFAULT_SERVICE_COMPLETION));
		settingsData.setRememberWebUser(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REMEMBER_WEB_USER));
		settingsData.setUseSimplifiedBankFeed(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_SIMPLIFIED_BANK_FEED));
		settingsData.setAccessControlModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ACCESS_CONTROL_MODULE));
		settingsData.setTimeBetweenDailyExitReturn(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.TIME_BETWEEN_DAILY_EXIT_RETURN));
		settingsData.setCancellationFeeServiceGroup(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CANCELLATION_FEE_SERVICE_GROUP));
		settingsData.setReservationCancellationOption(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.RESERVATION_CANCELLATION_OPTION));
		// The property enableLoyalty and the constant LOYALTY do not match by name, so saving
		// relies on the caption key.
		settingsData.setEnableLoyalty(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.LOYALTY));
		settingsData.setDuplicatesManagementActiveOwners(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DUPLICATES_MANAGEMENT_ACTIVE_OWNERS));
		// Editable only with the LOCK_TAX right. Both are Date values, so saveSetting stores each
		// one as the text StringUtils.getStringFromDate makes of it.
		settingsData.setTaxPeriodDate(getEjbProxy().getSettings().getMarinaDateSetting(getMarinaProxy(), SNastavitveSekcija.KNJIZENJE, SNastavitveNaziv.ZAKLJUCEKDDV, false));
		settingsData.setBookkeepingPeriodDate(getEjbProxy().getSettings().getMarinaDateSetting(getMarinaProxy(), SNastavitveSekcija.KNJIZENJE, SNastavitveNaziv.ZAKLJUCEK_KNJIZENJE, false));
		settingsData.setAutoWarehouseCloseDate(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_WAREHOUSE_CLOSE_DATE));
		settingsData.setAutoWarehouseCloseTime(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_WAREHOUSE_CLOSE_TIME));
		// AUTO_BOOKEEPING_DATE and AUTO_BOOKEEPING_TIME camel-case to autoBookeepingDate and
		// autoBookeepingTime. These differ from the property names, so both rely on the
		// caption-key search. Both fields are also locked without LOCK_TAX.
		settingsData.setAutoBookkeepingDate(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_BOOKEEPING_DATE));
		settingsData.setAutoBookkeepingTime(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_BOOKEEPING_TIME));
		settingsData.setAddTimesToDefaultBoatMovementDates(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ADD_TIMES_TO_DEFAULT_BOAT_MOVEMENT_DATES));
		settingsData.setInterfaceServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INTERFACE_SERVICES));
		settingsData.setAutomaticOnlinePaymentTransactionCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_ONLINE_PAYMENT_TRANSACTION_CHECK));
		settingsData.setOwnerInfoShowParentCustomers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_PARENT_CUSTOMERS));
		settingsData.setGsmNumberFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.GSM_NUMBER_FROM));
		settingsData.setRefreshAttachmentAtBoatOpen(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REFRESH_ATTACHMENT_AT_BOAT_OPEN));
		settingsData.setFreewayAvsCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK));
		settingsData.setQualtricsSurveyManagement(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.QUALTRICS_SURVEY_MANAGEMENT));
		settingsData.setOwnerWebSettingsActiveOnStartMembership(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_WEB_SETTINGS_ACTIVE_ON_START_MEMBERSHIP));
		// The constant camel-cases to ownerWebSettinsInactiveOnDeparture, which differs from this
		// property, so its save depends on the caption key.
		settingsData.setOwnerWebSettingsInactiveOnDeparture(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_WEB_SETTINS_INACTIVE_ON_DEPARTURE));
		settingsData.setMyPureCloudAuthServerUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MY_PURE_CLOUD_AUTH_SERVER_URL));
		settingsData.setMyPureCloudAppServerUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MY_PURE_CLOUD_APP_SERVER_URL));
		settingsData.setMyPureCloudApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MY_PURE_CLOUD_API_URL));
		settingsData.setMyPureCloudClientId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MY_PURE_CLOUD_CLIENT_ID));
		settingsData.setMyPureCloudClientSecret(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MY_PURE_CLOUD_CLIENT_SECRET));
		settingsData.setCalculateReservationDateTo(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CALCULATE_RESERVATION_DATE_TO));
		settingsData.setContractBlockOut(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_BLOCK_OUT));		
		settingsData.setIntegritiApplicationServerUrlAddress(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.INTEGRITI_APPLICATION_SERVER_URL_ADDRESS));
		settingsData.setIntegritiApiUsername(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.INTEGRITI_API_USERNAME));
		settingsData.setIntegritiApiPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.INTEGRITI_API_PASSWORD));
		settingsData.setClickatellApiUsername(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_USERNAME));
		settingsData.setClickatellApiPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_PASSWORD));
		settingsData.setClickatellApiId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CLICKATELL_API_ID));
		settingsData.setClickatellUseOldApi(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLICKATELL_USE_OLD_API));
		settingsData.setOwnerInfoShowVouchers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_VOUCHERS));
		settingsData.setOwnerInfoShowContacts(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_CONTACTS));
		settingsData.setOnlineSapDataExchange(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_SAP_DATA_EXCHANGE));
		settingsData.setShowCompletedCranePlans(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_COMPLETED_CRANE_PLANS));
		settingsData.setCaptureFundsForReservationPayments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CAPTURE_FUNDS_FOR_RESERVATION_PAYMENTS));
		settingsData.setCreateInvoiceOnReservationPayment(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_INVOICE_ON_RESERVATION_PAYMENT));		
		settingsData.setSaldkontDateToOffset(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.SALDKONT_DATE_TO_OFFSET));
		settingsData.setEnableCcDataInputBeforeContractSignature(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CC_DATA_INPUT_BEFORE_CONTRACT_SIGNATURE));
		settingsData.setShowNewReleases(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_NEW_RELEASES));
		settingsData.setShowInfoOnLongOperationComplete(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_INFO_ON_LONG_OPERATION_COMPLETE));
		settingsData.setDefaultAccessCardType(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.DEFAULT_ACCESS_CARD_TYPE));
		settingsData.setOnlineBookingCustomerType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ONLINE_BOOKING_CUSTOMER_TYPE));
		// A marina-level Date setting, saved back as text through StringUtils.getStringFromDate
		// like the closing dates.
		settingsData.setOnlineBookingMaxDateTo(getEjbProxy().getSettings().getMarinaMarinaDateSetting(SNastavitveNaziv.ONLINE_BOOKING_MAX_DATE_TO));
		settingsData.setOnlineBookingMaxDuration(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.ONLINE_BOOKING_MAX_DURATION));
		settingsData.setEnableMeterStateInputOnQuickDockWalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_METER_STATE_INPUT_ON_QUICK_DOCK_WALK));
		settingsData.setDefaultContractStatus(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_STATUS));
		settingsData.setOwnerDefaultEmailStatus(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.OWNER_DEFAULT_EMAIL_STATUS));
		settingsData.setPaymentTransactionExcludeDesc(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_TRANSACTION_EXCLUDE_DESC));
		settingsData.setWorkOrderEnableBerthReservationInsertion(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WORK_ORDER_ENABLE_BERTH_RESERVATION_INSERTION));
		settingsData.setConfirmQuoteWhenSigned(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONFIRM_QUOTE_WHEN_SIGNED));
		settingsData.setConfirmLiftScheduleOnOfferConfirmation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONFIRM_LIFT_SCHEDULE_ON_OFFER_CONFIRMATION));
		settingsData.setConfirmBerthReservationOnOfferConfirmation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONFIRM_BERTH_RESERVATION_ON_OFFER_CONFIRMATION));
		settingsData.setPriceLists(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PRICE_LISTS));
		settingsData.setApcopayBuildTokenUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_BUILD_TOKEN_URL));
		settingsData.setApcopayActionUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_ACTION_URL));
		settingsData.setApcopayMerchantId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_ID));
		settingsData.setApcopayMerchantPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_PASSWORD));
		settingsData.setApcopayProfileId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_PROFILE_ID));
		settingsData.setContractPrepaymentShare(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CONTRACT_PREPAYMENT_SHARE));
		settingsData.setCreateInvoiceAfterContractSignature(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_INVOICE_AFTER_CONTRACT_SIGNATURE));
		settingsData.setCharterBoatNameBuildInstruction(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_BOAT_NAME_BUILD_INSTRUCTION));
		settingsData.setCharterAdditionalServices(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_ADDITIONAL_SERVICES));
		settingsData.setEnableSignatureForCharterBooking(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_SIGNATURE_FOR_CHARTER_BOOKING));
		settingsData.setCreateReportAfterCharterBooking(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_REPORT_AFTER_CHARTER_BOOKING));
		settingsData.setCreateInvoiceAfterCharterBooking(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_INVOICE_AFTER_CHARTER_BOOKING));	
		// AUTOMATIC_INVOICE_ONLY_BY_OWNER gives automaticInvoiceOnlyByOwner, not
		// automaticInvOnlyByOwner, so the name match fails here.
		settingsData.setAutomaticInvOnlyByOwner(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_INVOICE_ONLY_BY_OWNER));
		settingsData.setAttachmentStateAutoPush(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_STATE_AUTO_PUSH));
		settingsData.setFobCardReader(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FOB_CARD_READER));
		settingsData.setCharterIncomeTransferService(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_INCOME_TRANSFER_SERVICE));
		settingsData.setContractNotInMarinaReservationColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_NOT_IN_MARINA_RESERVATION_COLOR));
		settingsData.setPreventClosingStatementsOnDifferentLocations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREVENT_CLOSING_STATEMENTS_ON_DIFFERENT_LOCATIONS));
		settingsData.setGenerateDepositWhenFullyPaid(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.GENERATE_DEPOSIT_WHEN_FULLY_PAID));
		settingsData.setFbTipService(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FB_TIP_SERVICE));
		settingsData.setCheckOwnerCountryForPhonePrefixes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_OWNER_COUNTRY_FOR_PHONE_PREFIXES));
		settingsData.setProformaButtonVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROFORMA_BUTTON_VISIBLE));
		settingsData.setShowWorkOrdersInServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_WORK_ORDERS_IN_SERVICES));
		settingsData.setOwnerBalanceOppositeSign(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_BALANCE_OPPOSITE_SIGN));
		settingsData.setEnableSubusers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_SUBUSERS));
		settingsData.setPartialPaymentCloseApplyAmount(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PARTIAL_PAYMENT_CLOSE_APPLY_AMOUNT));
		settingsData.setShowWorkersOnWorkOrderForm(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_WORKERS_ON_WORK_ORDER_FORM));
		settingsData.setDefaultWorkerService(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_WORKER_SERVICE));
		settingsData.setUseShowSortForBerthsOnDockwalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_SHOW_SORT_FOR_BERTHS_ON_DOCKWALK));
		settingsData.setCraneFileGroup(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.CRANE_FILE_GROUP));
		settingsData.setCrnCodeInstruction(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CRN_CODE_INSTRUCTION));
		settingsData.setSendEmailForReservationOffer(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SEND_EMAIL_FOR_RESERVATION_OFFER));
		settingsData.setInsertNetoPrices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INSERT_NETO_PRICES));
		settingsData.setShowOptionsOnQuickCranePlanCreation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_OPTIONS_ON_QUICK_CRANE_PLAN_CREATION));
		settingsData.setRacunKopij(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.RACUN_KOPIJ));
		settingsData.setRacunBKopij(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.RACUN_B_KOPIJ));
		// defaultRacunPriVecKopijah has no name match with PRINT_DEFAULT_INVOICE_WHEN_MULTICOPIES,
		// so its save goes through the caption-key search.
		settingsData.setDefaultRacunPriVecKopijah(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PRINT_DEFAULT_INVOICE_WHEN_MULTICOPIES));
		settingsData.setWorkerTaskDefaultPlannedHours(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.WORKER_TASK_DEFAULT_PLANNED_HOURS));
		settingsData.setEnableCraneDateTo(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CRANE_DATE_TO));
		settingsData.setVivaWalletApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_API_URL));
		settingsData.setVivaWalletPaymentUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_URL));
		settingsData.setVivaWalletAuthServerUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_AUTH_SERVER_URL));
		settingsData.setVivaWalletPaymentSourceCode(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_SOURCE_CODE));
		settingsData.setVivaWalletClientId(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_ID));
		settingsData.setVivaWalletClientSecret(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_SECRET));
		settingsData.setPurchaseOrders(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PURCHASE_ORDERS));
		settingsData.setCharterContractCounter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_CONTRACT_COUNTER));
		settingsData.setCrmQueryExcludeOwnerSubtypes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_EXCLUDE_OWNER_SUBTYPES));
		settingsData.setWastageCustomer(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.WASTAGE_CUSTOMER));
		settingsData.setEmailSmtpConnectionTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_SMTP_CONNECTION_TIMEOUT));
		settingsData.setEmailSmtpReadTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_SMTP_READ_TIMEOUT));
		settingsData.setEmailSmtpWriteTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_SMTP_WRITE_TIMEOUT));
		settingsData.setCranePreventLaunchIfBoatNotPresent(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_PREVENT_LAUNCH_IF_BOAT_NOT_PRESENT));
		settingsData.setShowMarkExported(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_MARK_EXPORTED));
		settingsData.setFreewayAllowInternationalAddresses(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_ALLOW_INTERNATIONAL_ADDRESSES));
		settingsData.setCrmQueryFilterEnquiryBoatLength(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_ENQUIRY_BOAT_LENGTH));
		settingsData.setCrmQueryFilterBoatType(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_BOAT_TYPE));
		// The transition dates are Dates and the rate is a BigDecimal, so all three are saved as
		// text through addOrUpdateSetting.
		settingsData.setCurrencyTransitionDateFrom(getEjbProxy().getSettings().getMarinaMarinaDateSetting(SNastavitveNaziv.CURRENCY_TRANSITION_DATE_FROM));
		settingsData.setCurrencyTransitionDateTo(getEjbProxy().getSettings().getMarinaMarinaDateSetting(SNastavitveNaziv.CURRENCY_TRANSITION_DATE_TO));
		settingsData.setCurrencyTransitionRate(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CURRENCY_TRANSITION_RATE));
		settingsData.setEnableTransferIncome(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_TRANSFER_INCOME));
		settingsData.setMaintenanceDefaultWorkerFilter(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MAINTENANCE_DEFAULT_WORKER_FILTER));
		settingsData.setOneReservationPerBoatInDateRangeCheck(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_RESERVATION_PER_BOAT_IN_DATE_RANGE_CHECK));
		settingsData.setUseEmailTemplateForExistingSoaDocumentSend(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_EMAIL_TEMPLATE_FOR_EXISTING_SOA_DOCUMENT_SEND));
		settingsData.setContractExtensionEnableLocationSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_ENABLE_LOCATION_SELECTION));
		settingsData.setContractExtensionCreateNewContract(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_CREATE_NEW_CONTRACT));
		// CONTRACT_EXTENSION_CREATE_CREATE_ONLY_QUOTE camel-cases to
		// contractExtensionCreateCreateOnlyQuote, one word longer than this property name, so the
		// caption key decides its save.
		settingsData.setContractExtensionCreateOnlyQuote(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_CREATE_CREATE_ONLY_QUOTE));		
		settingsData.setContractExtensionSampleStartDateFromNewContract(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_SAMPLE_START_DATE_FROM_NEW_CONTRACT));
		settingsData.setContractExtensionSampleEndDateFromNewContract(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_SAMPLE_END_DATE_FROM_NEW_CONTRACT));
		settingsData.setContractExtensionStartDateIsSameAsOldEndDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_START_DATE_IS_SAME_AS_OLD_END_DATE));
		settingsData.setContractExtensionKeepManualPricesFromOldContract(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_KEEP_MANUAL_PRICES_FROM_OLD_CONTRACT));
		settingsData.setCreateServicesAfterContractSignature(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_SERVICES_AFTER_CONTRACT_SIGNATURE));
		settingsData.setWarehouseManagement(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAREHOUSE_MANAGEMENT));
		settingsData.setFbShowAllOrdersRegardlessOfArea(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FB_SHOW_ALL_ORDERS_REGARDLESS_OF_AREA));
		settingsData.setFbUseRegisterFromLocation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FB_USE_REGISTER_FROM_LOCATION));
		settingsData.setRegisterFloatAmount(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.REGISTER_FLOAT_AMOUNT));
		settingsData.setShowPaymentFormForRegisterInvoiceAutomatically(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_PAYMENT_FORM_FOR_REGISTER_INVOICE_AUTOMATICALLY));
		settingsData.setEmailImapHost(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_IMAP_HOST));
		settingsData.setEmailImapPort(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_IMAP_PORT));
		settingsData.setEmailImapUsername(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_IMAP_USERNAME));
		settingsData.setEmailImapPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_IMAP_PASSWORD));
		settingsData.setEmailImapSecurity(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_IMAP_SECURITY));
		settingsData.setEmailImapConnectionTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_IMAP_CONNECTION_TIMEOUT));
		settingsData.setEmailImapReadTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_IMAP_READ_TIMEOUT));
		settingsData.setEmailImapWriteTimeout(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.EMAIL_IMAP_WRITE_TIMEOUT));
		settingsData.setEmailImapAuthMethod(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_IMAP_AUTH_METHOD));
		settingsData.setEmailImapApplicationId(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.EMAIL_IMAP_APPLICATION_ID));
		// POP and IMAP reading flags exclude each other in this form; their change handlers keep
		// at most one of them switched on.
		settingsData.setUseImapForEmailRead(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_IMAP_FOR_EMAIL_READ));
		settingsData.setEmailSmtpAuthMethod(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.EMAIL_SMTP_AUTH_METHOD));
		settingsData.setEmailSmtpApplicationId(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.EMAIL_SMTP_APPLICATION_ID));
		settingsData.setCalculateBerthIncome(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CALCULATE_BERTH_INCOME));
		settingsData.setBerthIncomeDays(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.BERTH_INCOME_DAYS));		
		settingsData.setBerthIncomeCalculateAllDays(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.BERTH_INCOME_CALCULATE_ALL_DAYS));		
		settingsData.setBerthIncomeCalculatePerNight(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.BERTH_INCOME_CALCULATE_PER_NIGHT));		
		settingsData.setEnableStatisticsIncome(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_STATISTICS_INCOME));
		settingsData.setCalculateStatisticsIncomeOnline(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CALCULATE_STATISTICS_INCOME_ONLINE));
		settingsData.setBerthIncomeBerthFromService(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_BERTH_FROM_SERVICE));
		settingsData.setCrmQueryFilterExcludeUnsubscribed(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_EXCLUDE_UNSUBSCRIBED));
		settingsData.setFreewayUpdateOwnerAddressData(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_UPDATE_OWNER_ADDRESS_DATA));
		settingsData.setDefaultShowOnlyAvailableBerthsForReservations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFAULT_SHOW_ONLY_AVAILABLE_BERTHS_FOR_RESERVATIONS));
		settingsData.setDockWalkBoatOptionShowBoatPhoto(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_SHOW_BOAT_PHOTO));
		settingsData.setDockWalkBoatOptionShowOwnerPhoto(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_SHOW_OWNER_PHOTO));
		settingsData.setCraneShowNonWorkTimes(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRANE_SHOW_NON_WORK_TIMES));
		settingsData.setMobilePrinterCopies(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MOBILE_PRINTER_COPIES));
		settingsData.setMailChimp(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MAIL_CHIMP));
		settingsData.setAttachmentAssignMultipleBoats(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_ASSIGN_MULTIPLE_BOATS));
		settingsData.setContractQuoteExpirationDays(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.CONTRACT_QUOTE_EXPIRATION_DAYS));
		// RECORD_COMMISSION_SERVICE gives recordCommissionService, while the property is
		// recordCommisionService, so the comparison fails and the caption key is used.
		settingsData.setRecordCommisionService(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_COMMISSION_SERVICE));
		settingsData.setCroatiaEInvoices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES));
		settingsData.setEnableDeviceLogin(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_DEVICE_LOGIN));
		settingsData.setHikVisionAccessControl(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_ACCESS_CONTROL));
		settingsData.setEnableMfa(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_MFA));
		settingsData.setEnableOrderedDockOpeningOnDockwalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_ORDERED_DOCK_OPENING_ON_DOCKWALK));
		settingsData.setEnableContractAdditionalLocations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_ADDITIONAL_LOCATIONS));
		settingsData.setVesselOwnerInfoShowQuestionnaires(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.VESSEL_OWNER_INFO_SHOW_QUESTIONNAIRES));
		settingsData.setImageFixOrientation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.IMAGE_FIX_ORIENTATION));
		settingsData.setCloseOfferOnReservationConfirmation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSE_OFFER_ON_RESERVATION_CONFIRMATION));
		settingsData.setFreewaySendLevel2AndLevel3Data(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA));
		settingsData.setEnableContractApprovalsFromMultipleUsers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_APPROVALS_FROM_MULTIPLE_USERS));
		settingsData.setDiasCreditorCode(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DIAS_CREDITOR_CODE));
		settingsData.setMarkBoatsAsPresentForFastCheckinCheckout(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MARK_BOATS_AS_PRESENT_FOR_FAST_CHECKIN_CHECKOUT));
		settingsData.setWaitlistDateCreatedFromOffset(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.WAITLIST_DATE_CREATED_FROM_OFFSET));
		settingsData.setWaitlistDateFromOffset(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.WAITLIST_DATE_FROM_OFFSET));
		// The constant lacks the On of the property name showSignatureFormOnStoreInvoiceByPost, so
		// the name match fails.
		settingsData.setShowSignatureFormOnStoreInvoiceByPost(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_SIGNATURE_FORM_STORE_INVOICE_BY_POST));
		settingsData.setStoreMandatoryBoat(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.STORE_MANDATORY_BOAT));
		settingsData.setEnableContractTypeSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_TYPE_SELECTION));
		settingsData.setAttachmentSendOnOffAttachment(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_SEND_ON_OFF_ATTACHMENT));
		settingsData.setEnableRegisterNumberFilterForSoa(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_REGISTER_NUMBER_FILTER_FOR_SOA));
		settingsData.setDefaultReservationTimeFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_FROM));
		settingsData.setDefaultReservationTimeTo(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RESERVATION_TIME_TO));
		settingsData.setDefaultContractTimeFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_TIME_FROM));
		settingsData.setDefaultContractTimeTo(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CONTRACT_TIME_TO));
		settingsData.setMarinaInterfaceRestUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MARINA_INTERFACE_REST_URL));
		// ALLOW_ZERO_CONSUMPTION_FOR_METERS gives allowZeroConsumptionForMeters, which is spelled
		// differently from allowZeroConsuptionForMeters, so saving falls to the caption key.
		settingsData.setAllowZeroConsuptionForMeters(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_ZERO_CONSUMPTION_FOR_METERS));
		settingsData.setEnableGroupReservations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_GROUP_RESERVATIONS));
		settingsData.setPromptForEachReservationInGroup(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROMPT_FOR_EACH_RESERVATION_IN_GROUP));
		settingsData.setColorizeTextOnDockwalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.COLORIZE_TEXT_ON_DOCKWALK));
		settingsData.setReverseOfferOnReservationReversal(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REVERSE_OFFER_ON_RESERVATION_REVERSAL));
		settingsData.setNumberOfDaysOnMarinaState(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_DAYS_ON_MARINA_STATE));
		settingsData.setNumberOfDaysOnReservationSystem(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_DAYS_ON_RESERVATION_SYSTEM));
		settingsData.setMaxLinesInFileExport(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MAX_LINES_IN_FILE_EXPORT));
		settingsData.setDefaultServiceTypeFilter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SERVICE_TYPE_FILTER));
		settingsData.setFiscalizationResendCount(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.FISCALIZATION_RESEND_COUNT));
		settingsData.setNetworkInternationalApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_URL));
		settingsData.setNetworkInternationalApiKey(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_KEY));
		settingsData.setNetworkInternationalOutletReference(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_OUTLET_REFERENCE));
		settingsData.setStoreFilterProductsByWarehouse(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.STORE_FILTER_PRODUCTS_BY_WAREHOUSE));
		settingsData.setEnableDepositInvoice(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_DEPOSIT_INVOICE));
		settingsData.setSortBerthsBySort(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SORT_BERTHS_BY_SORT));
		settingsData.setUtilitiesApiService(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.UTILITIES_API_SERVICE));
		settingsData.setHideExpiredContractDataOnBoat(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIDE_EXPIRED_CONTRACT_DATA_ON_BOAT));
		settingsData.setManageCombinedJavaTrustStore(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANAGE_COMBINED_JAVA_TRUST_STORE));
		settingsData.setBerthCheckBoatDimensionsIncludeReservations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_INCLUDE_RESERVATIONS));
		settingsData.setSaveReservationDocumentToOwnerFiles(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_RESERVATION_DOCUMENT_TO_OWNER_FILES));
		settingsData.setFbInvoiceDueDateLastDayOfMonth(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FB_INVOICE_DUE_DATE_LAST_DAY_OF_MONTH));
		settingsData.setDefaultPaymentType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_PAYMENT_TYPE));
		settingsData.setProfitCenterExternalName(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PROFIT_CENTER_EXTERNAL_NAME));
		settingsData.setPaymentSystemSurchargeRefund(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PAYMENT_SYSTEM_SURCHARGE_REFUND));
		settingsData.setDirtyRoomColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DIRTY_ROOM_COLOR));
		settingsData.setInsertBerthMaintenanceOnRoomDeparture(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INSERT_BERTH_MAINTENANCE_ON_ROOM_DEPARTURE));
		settingsData.setOwnerCreditCardPreferred(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_CREDIT_CARD_PREFERRED));
		settingsData.setDefaultMarinaLanguage(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_MARINA_LANGUAGE));
		// The constant ends in ASSING, so its camel-case form differs from
		// showPrintDialogAtInvoicePaymentAssign and the caption key decides.
		settingsData.setShowPrintDialogAtInvoicePaymentAssign(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_PRINT_DIALOG_AT_INVOICE_PAYMENT_ASSING));
		settingsData.setContractMainApprover(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_MAIN_APPROVER));
		settingsData.setContractBoatPrice(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.CONTRACT_BOAT_PRICE));
		settingsData.setServicesDateFromOffsetInDaysFromToday(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.SERVICES_DATE_FROM_OFFSET_IN_DAYS_FROM_TODAY));
		settingsData.setSurchargeReceivedFromPaymentSystem(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM));
		settingsData.setShowOutstandingInvoicesByDefault(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_OUTSTANDING_INVOICES_BY_DEFAULT));
		settingsData.setDefaultAttachmentTypeFilter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_ATTACHMENT_TYPE_FILTER));
		settingsData.setCrmQueryFilterCity(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_CITY));
		settingsData.setCrmQueryFilterState(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_STATE));
		settingsData.setStoreMaterialGroupFontSize(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.STORE_MATERIAL_GROUP_FONT_SIZE));
		settingsData.setDebtorPaymentsUseCurrentMonthForDateFilter(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEBTOR_PAYMENTS_USE_CURRENT_MONTH_FOR_DATE_FILTER));
		settingsData.setDebtorPaymentsAutoSelectApplicableCustomers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEBTOR_PAYMENTS_AUTO_SELECT_APPLICABLE_CUSTOMERS));
		settingsData.setBookkeepingOnWeb(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB));
		settingsData.setBookkeepingOnline(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ONLINE));
		// The camera delay constant camel-cases to a name unlike hikvisionDeleteDelay, and the
		// next five camera constants also differ from their property names. All six are saved only
		// through the caption-key search.
		settingsData.setHikvisionDeleteDelay(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_CAMERA_DELAY_MS));
		settingsData.setHikvisionPhotoUploadDelay(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_CAMERA_PHOTO_UPLOAD_DELAY_MS));
		settingsData.setHikvisionMaxImageSizeKb(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_MAX_IMAGE_SIZE_KB));
		settingsData.setHikvisionMinImageSizeKb(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_MIN_IMAGE_SIZE_KB));
		settingsData.setHikvisionMinPhotoWidthHeight(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_CAMERA_PHOTO_MIN_HEIGHT_WIDTH));
		settingsData.setHikvisionPhotoScaleDownStepPercent(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_CAMERA_PHOTO_SCALE_DOWN_STEP_PERCENT));
		settingsData.setShowBoatBalance(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_BOAT_BALANCE));
		settingsData.setEnablePrepaymentsAko(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_PREPAYMENTS_AKO));
		settingsData.setSubleaseFeeAccount(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SUBLEASE_FEE_ACCOUNT));
		settingsData.setNexiApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_URL));
		settingsData.setNexiApiKey(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_KEY));
		settingsData.setShowOnlyConfirmedWoServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ONLY_CONFIRMED_WO_SERVICES));
		settingsData.setRecordingCategory(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RECORDING_CATEGORY));
		settingsData.setMyobJoinCustomerName(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MYOB_JOIN_CUSTOMER_NAME));
		settingsData.setMyobCreateDeferrals(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MYOB_CREATE_DEFERRALS));
		settingsData.setMyobEmptyCustomerPo(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MYOB_EMPTY_CUSTOMER_PO));
		settingsData.setMyobExportPayments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MYOB_EXPORT_PAYMENTS));
		settingsData.setMyobSubleaseCode(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MYOB_SUBLEASE_CODE));
		// INT_CODE_AS_CUSTOMER_ID gives intCodeAsCustomerId, which differs from
		// intCodeAsCurtomerId, so this one too depends on the caption key.
		settingsData.setIntCodeAsCurtomerId(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INT_CODE_AS_CUSTOMER_ID));
		settingsData.setFbTabLimitPercentage(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.FB_TAB_LIMIT_PERCENTAGE));
		settingsData.setCrmQueryFilterManufacturer(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_MANUFACTURER));
		settingsData.setFbRegisterClosureReport(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.FB_REGISTER_CLOSURE_REPORT));
		settingsData.setShowRoundedMaterialPrices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ROUNDED_MATERIAL_PRICES));		
		settingsData.setFbNumberOfCourses(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.FB_NUMBER_OF_COURSES));		
		settingsData.setMandatoryOwnerForBerthReservation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MANDATORY_OWNER_FOR_BERTH_RESERVATION));
		settingsData.setCrmQueryFilterLastContactDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CRM_QUERY_FILTER_LAST_CONTACT_DATE));
		settingsData.setSvgBoatNameBuildInstructionTv(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SVG_BOAT_NAME_BUILD_INSTRUCTION_TV));
		settingsData.setSvgFontSizeMarinaSituationTv(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.SVG_FONT_SIZE_MARINA_SITUATION_TV));
		settingsData.setMwHandlePaymentLinkResponsesByNotifyUrl(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL));
		settingsData.setRebuildContractReportAfterContractSignature(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REBUILD_CONTRACT_REPORT_AFTER_CONTRACT_SIGNATURE));
		// The constants start with MW_VALIDATE while the properties start with validateMw, so
		// neither of the two header checks matches by name.
		settingsData.setValidateMwBpayNotificationHeaders(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_VALIDATE_BPAY_NOTIFICATION_HEADERS));
		settingsData.setValidateMwEftNotificationHeaders(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_VALIDATE_EFT_NOTIFICATION_HEADERS));
		// A string code. setUrlShortenerFieldsVisibility compares the code it maps to, at opening
		// only.
		settingsData.setUrlShortener(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.URL_SHORTENER));
		settingsData.setBitlyApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BITLY_API_URL));
		settingsData.setBitlyAccessToken(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BITLY_ACCESS_TOKEN));
		settingsData.setBitlyGroupGuid(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BITLY_GROUP_GUID));
		settingsData.setHikvisionCameraImmediateUserSync(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_IMMEDIATE_USER_SYNC));
		settingsData.setSquareApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_API_URL));
		settingsData.setSquareBuildTokenUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_BUILD_TOKEN_URL));
		settingsData.setSquareAccessToken(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_ACCESS_TOKEN));
		settingsData.setHikvisionCameraAccessLogRefreshAsync(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_ACCESS_LOG_REFRESH_ASYNC));
		settingsData.setHikvisionCameraAccessLogRefreshAllAsync(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_ACCESS_LOG_REFRESH_ALL_ASYNC));
		settingsData.setPublicFilesDirectoryPath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PUBLIC_FILES_DIRECTORY_PATH));
		settingsData.setBerthTransitColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_TRANSIT_COLOR));
		settingsData.setStatisticsStartDate(getEjbProxy().getSettings().getMarinaMarinaDateSetting(SNastavitveNaziv.STATISTICS_START_DATE));
		settingsData.setBerthIncomeNightlyBatch(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_NIGHTLY_BATCH));
		settingsData.setBerthIncomeMaxBatchDuration(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.BERTH_INCOME_MAX_BATCH_DURATION));
		settingsData.setBerthIncomeServices(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SERVICES));
		settingsData.setBerthIncomeSamples(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SAMPLES));
		settingsData.setBerthIncomeReservations(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_RESERVATIONS));
		settingsData.setHikvisionCameraEnableTls(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_ENABLE_TLS));
		settingsData.setDockWalkCheckOkOnSwipe(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_CHECK_OK_ON_SWIPE));
		settingsData.setDefaultServerLocale(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SERVER_LOCALE));
		settingsData.setDefaultUsernameTimerReports(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_USERNAME_TIMER_REPORTS));
		settingsData.setProcessDdAndCcOnDueDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROCESS_DD_AND_CC_ON_DUE_DATE));
		settingsData.setInvoiceGeneratorUpdateServicesComment(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_GENERATOR_UPDATE_SERVICES_COMMENT));
		// Not a stored setting: this is the current database version from the crystal tools
		// service. The upgrade handler reads this property as its target version, so editing the
		// field chooses the version to upgrade to.
		settingsData.setDbVersion(getEjbProxy().getCrystalTools().getCurrentDbVersion());
		settingsData.setExcludeDepositsFromClosing(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING));
		settingsData.setInvoiceCounterByCustomerTitle(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_COUNTER_BY_CUSTOMER_TITLE));
		settingsData.setMarinaWebsiteUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MARINA_WEBSITE_URL));
		// The setting stores a saldkont code, but the form field chooses Nknjizba entries. The
		// code is therefore looked up and the entry's getNknjizba value is set instead. When no
		// entry has that saldkont, the field is left empty.
		String saldkont = getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEPOSIT_REFUND_RECORD_TYPE);
		Nknjizba nknjizba = getEjbProxy().getKnjizba().getNknjizbaBySaldkont(saldkont);
		if (Objects.nonNull(nknjizba)) {
			settingsData.setDepositRefundRecordType(nknjizba.getNknjizba());	
		}else {
			settingsData.setDepositRefundRecordType(null);
		}		
		settingsData.setUpdateOnlineAttachmentsInBackground(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.UPDATE_ONLINE_ATTACHMENTS_IN_BACKGROUND));
		settingsData.setSubleaseCreditNoteAfterBoatMove(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUBLEASE_CREDIT_NOTE_AFTER_BOAT_MOVE));
		settingsData.setOccupancyAnalysisModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OCCUPANCY_ANALYSIS_MODULE));
		settingsData.setEnableGlJournalExport(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_GL_JOURNAL_EXPORT));
		settingsData.setEnableGreentreeExport(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_GREENTREE_EXPORT));
		// PHANTOM_JS_PATH camel-cases to phantomJsPath. The comparison ignores case, so it still
		// finds phantomJSPath when the field is saved.
		settingsData.setPhantomJSPath(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PHANTOM_JS_PATH));
		settingsData.setOnlineDataExchange(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE));
		settingsData.setApiDateFrom(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.API_DATE_FROM));
		settingsData.setHikvisionCameraNoHttpConnectionReuse(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_NO_HTTP_CONNECTION_REUSE));
		settingsData.setRecordDeferrals(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_DEFERRALS));
		settingsData.setDeferralsIntoPast(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INTO_PAST));
		settingsData.setEnableViewLog(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_VIEW_LOG));
		settingsData.setApiDate(getEjbProxy().getSettings().getMarinaMarinaDateSetting(SNastavitveNaziv.API_DATE));
		settingsData.setDeferralsIncomeDetails(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_INCOME_DETAILS));
		// DEFERRALS_MARK_SUM_AS_DEFERRAL gives deferralsMarkSumAsDeferral, with the words in a
		// different order from markSumDeferralsAsDeferral, so the name match fails.
		settingsData.setMarkSumDeferralsAsDeferral(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFERRALS_MARK_SUM_AS_DEFERRAL));
		settingsData.setCashInvoiceNoCustomerRecord(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CASH_INVOICE_NO_CUSTOMER_RECORD));
		settingsData.setNumberOfContractApprovers(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_CONTRACT_APPROVERS));
		settingsData.setSoaEnableRecordTransferToNewOwnerAfterFisc(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SOA_ENABLE_RECORD_TRANSFER_TO_NEW_OWNER_AFTER_FISC));
		settingsData.setSoaEnableRecordTransferToNewBoatAfterFisc(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SOA_ENABLE_RECORD_TRANSFER_TO_NEW_BOAT_AFTER_FISC));
		// Read with a null marina proxy from the SKLADISCE section, not through the marina-level
		// accessor its neighbours use.
		settingsData.setMetoda(getEjbProxy().getSettings().getMarinaStringSetting(null, SNastavitveSekcija.SKLADISCE, SNastavitveNaziv.METODA, false));
		// The constant ends in WAREHOUCE_CALCULATION, and negativnaZaloga on the next line has no
		// name relation to ALLOW_NEGATIVE_STOCKS. Both saves therefore depend on the caption-key
		// search.
		settingsData.setOnlineWarehouseCalculation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_WAREHOUCE_CALCULATION));
		settingsData.setNegativnaZaloga(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_NEGATIVE_STOCKS));
		settingsData.setDefaultReceiptPurpose(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_RECEIPT_PURPOSE));
		// MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY camel-cases to
		// mwGetsettlementDateFromDaysBeforeToday, which equals this property when case is ignored.
		// The import question reads the same setting to compute its start date.
		settingsData.setMwGetSettlementDateFromDaysBeforeToday(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY));
		settingsData.setCentralWarehouseCalculation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CENTRAL_WAREHOUSE_CALCULATION));
		settingsData.setWarehouseCloseByDays(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.WAREHOUSE_CLOSE_BY_DAYS));
		settingsData.setMenuImageExtensions(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MENU_IMAGE_EXTENSIONS));
		settingsData.setMenuImageWidth(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MENU_IMAGE_WIDTH));
		settingsData.setMenuImageHeight(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.MENU_IMAGE_HEIGHT));
		settingsData.setShareFilesWithServers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHARE_FILES_WITH_SERVERS));
		settingsData.setNumberOfDaysForPaymentTransactionCheck(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.NUMBER_OF_DAYS_FOR_PAYMENT_TRANSACTION_CHECK));
		settingsData.setChangeContractBerthOnBoatMove(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHANGE_CONTRACT_BERTH_ON_BOAT_MOVE));
		settingsData.setDefaultWarehouse(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_WAREHOUSE));
		settingsData.setClosedOnDateIsCurrentDate(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE));
		settingsData.setDetailedBerthHistory(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DETAILED_BERTH_HISTORY));
		settingsData.setPaymentTransactionAccountsExclude(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_TRANSACTION_ACCOUNTS_EXCLUDE));
		settingsData.setEnableDepositReversal(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_DEPOSIT_REVERSAL));
		settingsData.setHikvisionCameraSyncLogByDt(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.HIKVISION_CAMERA_SYNC_LOG_BY_DT));
		settingsData.setFilesSearchEmptyLocation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.FILES_SEARCH_EMPTY_LOCATION));
		settingsData.setAutoFifoExcludeTransactions(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_FIFO_EXCLUDE_TRANSACTIONS));
		settingsData.setPrefillDateFromCranePlan(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PREFILL_DATE_FROM_CRANE_PLAN));
		settingsData.setHikvisionMaxSearchResults(getEjbProxy().getSettings().getMarinaMarinaIntegerSetting(SNastavitveNaziv.HIKVISION_MAX_SEARCH_RESULTS));
		settingsData.setProcessCCPayments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROCESS_CC_PAYMENTS));
		settingsData.setProcessDDPayments(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROCESS_DD_PAYMENTS));
		settingsData.setMerchantWarriorApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_API_URL));
		settingsData.setImmediateBoatReceptionFromReservation(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.IMMEDIATE_BOAT_RECEPTION_FROM_RESERVATION));
		settingsData.setStockcountOnlineEanCodeScanner(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.STOCKCOUNT_ONLINE_EAN_CODE_SCANNER));
		settingsData.setDefaultCraneStatusForCustomerPlans(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_CRANE_STATUS_FOR_CUSTOMER_PLANS));
		settingsData.setEcrEftWebServiceUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ECR_EFT_WEB_SERVICE_URL));
		settingsData.setEnableOwnerBoatSearchWithExpiredContracts(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_OWNER_BOAT_SEARCH_WITH_EXPIRED_CONTRACTS));
		settingsData.setAutoAssignContractMeters(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_ASSIGN_CONTRACT_METERS));
		settingsData.setMerchantWarriorApplePayUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_APPLE_PAY_URL));
		settingsData.setRentalPool(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.RENTAL_POOL));
		settingsData.setRentalPoolFee(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.RENTAL_POOL_FEE));
		settingsData.setRentalPoolMultihullMultiplier(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.RENTAL_POOL_MULTIHULL_MULTIPLIER));
		settingsData.setMyobOwnerOnPaymentsExport(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MYOB_OWNER_ON_PAYMENTS_EXPORT));
		settingsData.setDefaultManageStocksFilter(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEFAULT_MANAGE_STOCKS_FILTER));
		settingsData.setEnableCashInvoiceDateChange(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CASH_INVOICE_DATE_CHANGE));
		settingsData.setCheckReservationsOnFreeBerthSelection(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION));
		settingsData.setReservationOfferPaymentRecordType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RESERVATION_OFFER_PAYMENT_RECORD_TYPE));
		settingsData.setVesselOwnerInfoShowAssetRentals(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.VESSEL_OWNER_INFO_SHOW_ASSET_RENTALS));
		settingsData.setSvgColorBoatText(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SVG_COLOR_BOAT_TEXT));
		// AUTO_SEND_ACCES_CARDS gives autoSendAccesCards, while the property is
		// autoSendAccessCards, so the caption key decides its save.
		settingsData.setAutoSendAccessCards(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_SEND_ACCES_CARDS));
		settingsData.setRentalPoolTaxId(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.RENTAL_POOL_TAX_ID));
		settingsData.setRentalPoolZeroTaxId(getEjbProxy().getSettings().getMarinaMarinaLongSetting(SNastavitveNaziv.RENTAL_POOL_ZERO_TAX_ID));
		settingsData.setSuggestReservationOnBoatReception(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUGGEST_RESERVATION_ON_BOAT_RECEPTION));
		settingsData.setRemoveBlockOutOnContractExpiration(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REMOVE_BLOCK_OUT_ON_CONTRACT_EXPIRATION));
		settingsData.setReverseServicesOnExpiredOffers(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.REVERSE_SERVICES_ON_EXPIRED_OFFERS));
		settingsData.setAllowCcStorageAndUsageOnCustomer(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_CC_STORAGE_AND_USAGE_ON_CUSTOMER));
		settingsData.setWaitlistReservationViaBerthReservationSystem(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAITLIST_RESERVATION_VIA_BERTH_RESERVATION_SYSTEM));
		settingsData.setWaitlistTimeUnit(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_UNIT));
		settingsData.setWaitlistTimeFrom(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_FROM));
		settingsData.setWaitlistTimeTo(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WAITLIST_TIME_TO));
		settingsData.setOwnerInfoShowAssetRentals(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_INFO_SHOW_ASSET_RENTALS));
		settingsData.setCreateBookkeepingAlarm(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_BOOKKEEPING_ALARM));
		settingsData.setHriOwnerCounter(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.HRI_OWNER_COUNTER));
		settingsData.setWhispirApiKey(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_API_KEY));
		settingsData.setWhispirUsername(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_USERNAME));
		settingsData.setWhispirPassword(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WHISPIR_PASSWORD));
		settingsData.setCreateApiAlarm(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_API_ALARM));
		settingsData.setRentalPoolNoFeeOwners(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.RENTAL_POOL_NO_FEE_OWNERS));
		settingsData.setRecordPayerAtServiceInsert(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_PAYER_AT_SERVICE_INSERT));
		settingsData.setMmAppIdHeaderName(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MM_APP_ID_HEADER_NAME));
		settingsData.setMmAppIdHeaderValue(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MM_APP_ID_HEADER_VALUE));
		settingsData.setMmAuthUserCookieName(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.MM_AUTH_USER_COOKIE_NAME));
		settingsData.setWebEcrApiUser(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_USER));
		settingsData.setWebEcrApiPass(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_PASS));
		settingsData.setWebEcrOldApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_OLD_API_URL));
		settingsData.setWebEcrNewApiUrl(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_NEW_API_URL));
		settingsData.setDockWalkBoatOptionShowWaitlist(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.DOCK_WALK_BOAT_OPTION_SHOW_WAITLIST));
		settingsData.setMarginAlertPercentage(getEjbProxy().getSettings().getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.MARGIN_ALERT_PERCENTAGE));
		settingsData.setBerthRentalPoolColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_RENTAL_POOL_COLOR));
		settingsData.setBerthRentalPoolTextColor(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.BERTH_RENTAL_POOL_TEXT_COLOR));
		settingsData.setShowDdAndCcOptionInSoa(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_DD_AND_CC_OPTION_IN_SOA));
		settingsData.setContractExtensionEnableManualSampleEditing(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.CONTRACT_EXTENSION_ENABLE_MANUAL_SAMPLE_EDITING));
		settingsData.setSupportModule(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUPPORT_MODULE));
		settingsData.setAutoCreateMeterServiceOnUpdateValue(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_CREATE_METER_SERVICE_ON_UPDATE_VALUE));
		settingsData.setMarkBerthsWithAssignedMetersOnDockwalk(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.MARK_BERTHS_WITH_ASSIGNED_METERS_ON_DOCKWALK));
		// The mime type list next to it is editable only while this flag is on, as set in
		// setFieldsEnabledOrDisabled.
		settingsData.setVerifyUploadContents(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.VERIFY_UPLOAD_CONTENTS));
		settingsData.setAcceptedUploadMimeTypes(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.ACCEPTED_UPLOAD_MIME_TYPES));
		settingsData.setStripeApiKey(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_API_KEY));
		settingsData.setStripeSignatureSecret(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_SIGNATURE_SECRET));
		// Together with useFileSystemForFiles, this code decides whether the AZURE_BLOB_STORAGE
		// settings block is shown. The storage type field itself is editable only while the file
		// system is used.
		settingsData.setFileStorageType(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.FILE_STORAGE_TYPE));
		settingsData.setAzureStorageAccountURL(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AZURE_STORAGE_ACCOUNT_URL));
		settingsData.setAzureStorageBlobSAS(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AZURE_STORAGE_BLOB_SAS));
		settingsData.setAzureStorageContainerName(getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.AZURE_STORAGE_CONTAINER_NAME));
		return settingsData;
	}

	/**
	 * Maps a form property id to the choices its selection field offers. Several keys share one
	 * list, so a single query feeds, for example, all ten service pickers.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		// One locale list serves both the incoming and the outgoing email locale fields.
		List<PropertyIDCaptionData> availableLocalesList = CommonUtils.getAvailableLocalesList();
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		// The filter bean asks only for active service group templates. The resulting list feeds
		// the default template for reservations.
		List<VServiceGroupTemplate> serviceGroupTemplateList = getProxy().getEjbProxy().
				getServiceTemplate().getServiceGroupTemplateFilterResultList(getMarinaProxy(), -1, -1, getServiceGroupTemplateFilterData(), null);
		// Active work order templates feed the charter booking offer template unchanged. The
		// reservation offer template gets only the templates that
		// getWorkOrderTemplatesForReservation keeps.
		List<WorkOrderTemplate> workOrderTemplateList = getEjbProxy().getWorkOrderTemplate().getAllActiveWorkOrderTemplates();
		// Active external applications ordered by applicationName. The SMTP and IMAP
		// application-id fields both choose from this list.
		List<ExternalApplication> externalApplications = getEjbProxy().getSifranti().
				getAllActiveEntriesOrdered(ExternalApplication.class, "active", YesNoKey.YES.engVal(), "applicationName");
		// Time units in the user's locale, and times built in 60-minute steps. The waitlist unit
		// and the waitlist time-from and time-to fields choose from these.
		List<NameValueData> timeUnits = TimeUnit.getAvailableTimeUnits(getProxy().getLocale());
		List<NameValueData> times = DateUtils.getTimesAsNameValueDataObjectsByMinuteStep(60);
		// Fixed choices come from enum helpers and are wrapped as NameValueData sources. Entity
		// lists are wrapped with their entity class, so the field stores whatever that class
		// exposes.
		dataSourceMap.put("mobilePrinterBrand", new ListDataSource<>(MobilePrinterBrand.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpType", new ListDataSource<>(SmtpSecurityType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpAuthMethod", new ListDataSource<>(EmailAuthMethod.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpApplicationId", new ListDataSource<>(externalApplications, ExternalApplication.class));
		dataSourceMap.put("emailIngoingLocale", new ListDataSource<>(availableLocalesList, PropertyIDCaptionData.class));
		dataSourceMap.put("emailOutgoingLocale", new ListDataSource<>(availableLocalesList, PropertyIDCaptionData.class));
		// Language names are listed in English. Picking one does not save it;
		// doActionOnShownLanguagesLocaleIdChange appends its id to the shownLanguages text.
		dataSourceMap.put("shownLanguagesLocaleId", new ListDataSource<>(BaseLocaleID.getAvailableLanguagesInEnglish(), NameValueData.class));
		dataSourceMap.put("defaultMarinaLanguage",
				new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(PrevodJeziki.class, "active", "opis"), PrevodJeziki.class));
		dataSourceMap.put("defaultBerthLocationForReservations", new ListDataSource<>(getProxy().getEjbProxy().getSifranti()
				.getAllEntries(Nnobjekt.class, true), Nnobjekt.class));
		dataSourceMap.put("fiscalizationType", new ListDataSource<>(FiscalizationType.getAvailableTypes(), NameValueData.class));
		// Only services of the crane group, ordered by opis. The lift and launch fields share this
		// list.
		List<MNnstomar> craneServiceList = getProxy().getEjbProxy().getSifranti()
				.getAllMNnstomarByNgrupa(NngrustoType.CRANE.getCode(), "opis", true);
		dataSourceMap.put("craneLiftService", new ListDataSource<>(craneServiceList, MNnstomar.class));
		dataSourceMap.put("craneLaunchService", new ListDataSource<>(craneServiceList, MNnstomar.class));
		dataSourceMap.put("dataToOpenAfterOwnerInsert", new ListDataSource<>(OwnerDataType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("measurementUnit", new ListDataSource<>(MeasurementUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("defaultReservationType", new ListDataSource<>(RezervacTipRezervac.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// Tag lists are built in layers. Boat tags come first, then boat plus customer tags, and
		// from copies of that list the reservation, assistance and crane lists each add their own
		// tags. Each layer starts from a new ArrayList copy, so adding to one list leaves the
		// others unchanged.
		List<NameValueData> boatNameTags = Plovila.PlovilaInstructionTag.getAvailableTypes();
		List<NameValueData> boatOwnerNameTags = new ArrayList<>(boatNameTags);
		boatOwnerNameTags.addAll(Kupci.KupciInstructionTag.getAvailableTypes());
		List<NameValueData> rezervacNameTags = new ArrayList<>(boatOwnerNameTags);
		rezervacNameTags.addAll(Rezervac.RezervacInstructionTag.getAvailableTypes());
		List<NameValueData> assistanceNameTags = new ArrayList<>(boatOwnerNameTags);
		assistanceNameTags.addAll(Assistance.AssistanceInstructionTag.getAvailableTypes());
		List<NameValueData> craneNameTags = new ArrayList<>(boatOwnerNameTags);
		// Crane names may use announcement and work order tags on top of the boat and customer
		// tags.
		craneNameTags.addAll(Najave.NajaveInstructionTag.getAvailableTypes());
		craneNameTags.addAll(MDeNa.MDeNaInstructionTag.getAvailableTypes());
		dataSourceMap.put("svgBoatNameBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("reservationNameBuildInstructionTag", new ListDataSource<>(rezervacNameTags, NameValueData.class));
		dataSourceMap.put("dockwalkNameBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("serviceTitleBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("workOrderTitleBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		// Contact person names use customer tags alone, and berth names use only berth tags, so
		// neither picker offers boat tags.
		dataSourceMap.put("contactPersonBuildInstructionTag", new ListDataSource<>(Kupci.KupciInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("ownerAssistanceBuildInstructionTag", new ListDataSource<>(assistanceNameTags, NameValueData.class));
		dataSourceMap.put("berthNameBuildInstructionTag", new ListDataSource<>(Nnprivez.NnprivezInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("craneNameBuildInstructionTag", new ListDataSource<>(craneNameTags, NameValueData.class));
		// The charter boat name picker offers boat tags only, without the customer tags the other
		// boat-based pickers add.
		dataSourceMap.put("charterBoatNameBuildInstructionTag", new ListDataSource<>(boatNameTags, NameValueData.class));
		// All services ordered by opis, fetched in one query and shared by ten service pickers.
		List<MNnstomar> allServicesList = getEjbProxy().getSifranti().getAllEntries(MNnstomar.class, "opis", true);
		dataSourceMap.put("minimumFeeService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultBerthService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultYCService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("carParkService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultDepartureCheckService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("charterAdditionalServiceSelection", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("charterIncomeTransferService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("fbTipService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultWorkerService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("utilitiesApiService", new ListDataSource<>(allServicesList, MNnstomar.class));
		// Service filters ordered by opis, shared by the two file-group fields and the four
		// service-filter fields.
		List<Nnstofilter> serviceFilters = getProxy().getEjbProxy().getSifranti().getAllEntries(Nnstofilter.class, "opis", true);
		dataSourceMap.put("dockwalkFileGroup", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("craneFileGroup", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterRegular", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterWorkOrder", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterContract", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterCharter", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("defaultServiceTypeFilter", new ListDataSource<>(MStoritve.ServiceTypeFilter.getAvailableTypes(getMarinaProxy(), true), NameValueData.class));
		// One ListDataSource instance, not just one list, is put under four keys: the three
		// tolerance types and the berth offset type.
		ListDataSource<NameValueData> dimensionTypes = new ListDataSource<>(DimensionType.getAvailableTypes(), NameValueData.class);
		dataSourceMap.put("vesselLengthToleranceType", dimensionTypes);
		dataSourceMap.put("vesselWidthToleranceType", dimensionTypes);
		dataSourceMap.put("vesselDraughtToleranceType", dimensionTypes);
		dataSourceMap.put("vesselLengthOffsetFromBerthType", dimensionTypes);
		dataSourceMap.put("defaultVesselType", new ListDataSource<>(getProxy().getEjbProxy().getSifranti().getAllEntries(Nntip.class, "opis", true), Nntip.class));
		dataSourceMap.put("announcementAutomaticWorkOrderCreationType",
				new ListDataSource<>(MDeNa.WorkOrderType.getAvailableTypes(getProxy().getLocale(), true), NameValueData.class));
		dataSourceMap.put("boatPlacingOnBerth", new ListDataSource<>(
				BoatGroupPlacingType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// The POP and IMAP security fields each get their own list built from
		// ConnectionSecurityType in the user's locale.
		dataSourceMap.put("emailPopSecurity", new ListDataSource<>(
				ConnectionSecurityType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("emailImapSecurity", new ListDataSource<>(
				ConnectionSecurityType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("emailImapAuthMethod", new ListDataSource<>(EmailAuthMethod.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailImapApplicationId", new ListDataSource<>(externalApplications, ExternalApplication.class));
		// Record types of received invoices only, for the sublease owner's received-invoice record
		// type.
		List<Nknjizba> receivedInvoiceRecordTypes = getEjbProxy().getKnjizba()
				.getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.RECEIVED.getCode(), SdkRnPlType.INVOICE.getCode());
		dataSourceMap.put("subleaseOwnerReceivedInvoiceRecordType", new ListDataSource<>(receivedInvoiceRecordTypes, Nknjizba.class));
		// Profit centres feed the sublease profit centre here and the default work order profit
		// centre further down.
		List<Nnpc> profitCenters = getProxy().getEjbProxy().getSifranti().getAllEntries(Nnpc.class, "opis", true);
		dataSourceMap.put("subleaseProfitCenter", new ListDataSource<>(profitCenters, Nnpc.class));
		dataSourceMap.put("subleaseInvoiceDate", new ListDataSource<>(BerthSublease.ReceivedInvoiceDate.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("subleaseAmountSplit", new ListDataSource<>(BerthSublease.AmountSplit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("craneTimeUnit", new ListDataSource<>(Najave.getAvailableTimeUnits(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("gsmSystemType", new ListDataSource<>(GsmSystemType.getAvailableTypes(), NameValueData.class));
		// The payment system chosen from this list decides which provider's fields
		// setPaymentSystemFieldsVisibility shows, but only when the form is next opened.
		dataSourceMap.put("defaultPaymentSystem", new ListDataSource<>(getEjbProxy().getPaymentSystem().getAvailablePaymentSystems(), NnpaymentSystem.class));
		dataSourceMap.put("defaultServiceGroupTemplateForReservation", new ListDataSource<>(serviceGroupTemplateList, VServiceGroupTemplate.class));
		dataSourceMap.put("defaultOfferTemplateForReservation", new ListDataSource<>(getWorkOrderTemplatesForReservation(workOrderTemplateList), WorkOrderTemplate.class));
		dataSourceMap.put("charterPlanningTimeUnit", new ListDataSource<>(Rezervacije.getAvailableTimeUnits(getProxy().getLocale()), NameValueData.class));
		// Only calculation types whose act column holds the yes value, ordered by opis.
		dataSourceMap.put("berthSubleaseCalculationType", new ListDataSource<>(getProxy().getEjbProxy().getSifranti().
				getAllActiveEntriesOrdered(BerthSubleaseCalcType.class, "act", YesNoKey.YES.engVal(), "opis", true), BerthSubleaseCalcType.class));
		dataSourceMap.put("exportCustomers", new ListDataSource<>(ExportCustomerType.getAvailableTypes(), NameValueData.class));
		// Active taxes are fetched three times, once for each of the three tax fields.
		dataSourceMap.put("subleaseTaxCodeForNonTaxPayer", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		dataSourceMap.put("rentalPoolTaxId", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		dataSourceMap.put("rentalPoolZeroTaxId", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		List<Nncard> nncardsList = getEjbProxy().getSifranti().getAllEntries(Nncard.class, "opis", true);
		// Keeps the card entries whose money type equals the credit card code after both are
		// trimmed and upper-cased, so a stored value with surrounding spaces or in another case
		// still matches.
		List<Nncard> creditCards = nncardsList.stream()
				.filter(n -> StringUtils.areTrimmedUpperStrEql(n.getVrstaDenarja(), PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode()))
				.collect(Collectors.toList());
		dataSourceMap.put("defaultOwnerAccountPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("defaultSupplierPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		// Only the payment system's default payment type is limited to credit cards. The other
		// payment-type fields offer every card entry.
		dataSourceMap.put("paymentSystemDefaultPaymentType", new ListDataSource<>(creditCards, Nncard.class));
		dataSourceMap.put("bpayMwPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("eftMwPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("defaultPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		// Weekday choices depend on the marina proxy, and the stored value is an Integer.
		dataSourceMap.put("fastBoatCheckinReturnDay", new ListDataSource<>(DaysInWeek.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		List<Nnvrskup> ownerTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Nnvrskup.class, "active", YesNoKey.YES.engVal(), "opis");
		dataSourceMap.put("defaultOwnerTypeForCrmQuery", new ListDataSource<>(ownerTypes, Nnvrskup.class));
		dataSourceMap.put("defaultReservationsManagementSection", new ListDataSource<>(ReservationsManagementSectionType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// Issued payment record types feed the issued compensation field. Mapped to name and
		// saldkont pairs further down, they also feed the reservation offer payment record type.
		List<Nknjizba> issuedPaymentsRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.ISSUED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("compensationIssuedRecordType", new ListDataSource<>(issuedPaymentsRecordTypes, Nknjizba.class));
		List<Nknjizba> receivedPaymentsRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.RECEIVED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("compensationReceivedRecordType", new ListDataSource<>(receivedPaymentsRecordTypes, Nknjizba.class));
		dataSourceMap.put("ownerInfoDefaultScreen", new ListDataSource<>(Kupci.OwnerInfoDefaultScreen.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("spreadsheetDataExportType", new ListDataSource<>(SpreadsheetData.ExportType.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("craneColorPriorityBuildInstructionTag", new ListDataSource<>(Najave.ColorPriority.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("vesselInfoDefaultScreen", new ListDataSource<>(Plovila.VesselInfoDefaultScreen.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("paymentImportFormat", new ListDataSource<>(PaymentImportFormat.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		// The same issued-payment query as above, run again for the default payment import type.
		List<Nknjizba> defaultPaymentImportRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.ISSUED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("defaultPaymentImportTransactionType", new ListDataSource<>(defaultPaymentImportRecordTypes, Nknjizba.class));
		dataSourceMap.put("ownerAlarmSituationForColoring", new ListDataSource<>(Kupci.OwnerAlarmSituation.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("defaultWorkOrderProfitCenter", new ListDataSource<>(profitCenters, Nnpc.class));
		dataSourceMap.put("attachmentSystem", new ListDataSource<>(AttachmentSystemType.getAvailableTypes(), NameValueData.class));
		// Active attachment types ordered by opis, for the default attachment type filter.
		dataSourceMap.put("defaultAttachmentTypeFilter", new ListDataSource<>(getProxy().getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(Npriklj.class, "act", YesNoKey.YES.engVal(), false, "opis", true), Npriklj.class));
		dataSourceMap.put("accessControlSystem", new ListDataSource<>(AccessControlSystemType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("charterBookingOfferTemplate", new ListDataSource<>(workOrderTemplateList, WorkOrderTemplate.class));
		// Counters ordered by idkljuc, shared by the internal and asset work order counters, the
		// charter contract counter and the F&B order number counter.
		List<SKljuci> counters =  getEjbProxy().getSifranti().getAllEntries(SKljuci.class, "idkljuc");
		dataSourceMap.put("internalWorkOrderCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("assetWorkOrderCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("charterContractCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("workerTimesheetTimeUnit", new ListDataSource<>(Delavci.TimeUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// Worker task tags plus four single tags taken from boats, assets, checklists and work
		// orders. Each of the four uses its code as both name and value.
		List<NameValueData> workerTaskNameTypes = Delavci.WorkerTaskInstructionTag.getAvailableTypes();
		workerTaskNameTypes.add(new NameValueData(Plovila.PlovilaInstructionTag.BOAT_NAME.getCode(), Plovila.PlovilaInstructionTag.BOAT_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(Asset.AssetInstructionTag.ASSET_NAME.getCode(), Asset.AssetInstructionTag.ASSET_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(Checklist.ChecklistInstructionTag.CHECKLIST_NAME.getCode(), Checklist.ChecklistInstructionTag.CHECKLIST_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(MDeNa.MDeNaInstructionTag.WORK_ORDER_NUMBER.getCode(), MDeNa.MDeNaInstructionTag.WORK_ORDER_NUMBER.getCode()));
		dataSourceMap.put("workerTaskNameBuildInstructionTag", new ListDataSource<>(workerTaskNameTypes, NameValueData.class));
		dataSourceMap.put("fbTimeUnit", new ListDataSource<>(FbReservation.TimeUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("fbReservationNameBuildInstructionTag", new ListDataSource<>(FbReservation.FbReservationInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("fbOrderNumberCounter", new ListDataSource<>(counters, SKljuci.class));
		// Only reports in the food and beverage program category can be picked as the register
		// closure report.
		dataSourceMap.put("fbRegisterClosureReport", new ListDataSource<>(getEjbProxy().getReport().getAllReportsByCategoryProgram(Kategorije.ProgramType.FOOD_AND_BEVERAGE), Porocila.class));
		dataSourceMap.put("invoiceRounding", new ListDataSource<>(RoundType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultServiceCompletion", new ListDataSource<>(QuarterPercentageType.getAvailableTypes(), NameValueData.class));
		List<Nngrusto> serviceGroups = getEjbProxy().getSifranti().getAllEntries(Nngrusto.class, "opis");
		dataSourceMap.put("cancellationFeeServiceGroup", new ListDataSource<>(serviceGroups, Nngrusto.class));
		List<NcardType> cardTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(NcardType.class, "act", YesNoKey.YES.engVal(), "opis");
		dataSourceMap.put("defaultAccessCardType", new ListDataSource<>(cardTypes, NcardType.class));
		dataSourceMap.put("onlineBookingCustomerType", new ListDataSource<>(Rezervac.OnlineBookingCustomerType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultContractStatus", new ListDataSource<>(NnstatpogType.getAvailableOpenTypes(getMarinaProxy()), NameValueData.class));
		// Active users ordered by user, for the main contract approver.
		dataSourceMap.put("contractMainApprover", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Nuser.class, "akt", YesNoKey.YES.engVal(), "user"), Nuser.class));
		dataSourceMap.put("contractBoatPrice", new ListDataSource<>(Plovila.ContractBoatPrice.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("ownerDefaultEmailStatus", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntries(NnemailStatus.class, "akt", YesNoKey.YES.engVal(), false), NnemailStatus.class));
		dataSourceMap.put("ownerLastContactDateQuestionnaireId", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Questionnaire.class, "act", YesNoKey.YES.engVal(), "name"), Questionnaire.class));
		dataSourceMap.put("crnCodeInstruction", new ListDataSource<>(Kupci.CrnCodeType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("urlShortener", new ListDataSource<>(UrlShortenerType.getAvailableTypes(), NameValueData.class));
		// All record types ordered by slo. loadSettings turns the stored saldkont into the
		// matching entry's value so that this list can show the current choice.
		dataSourceMap.put("depositRefundRecordType", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllEntries(Nknjizba.class, "slo"), Nknjizba.class));
		dataSourceMap.put("metoda", new ListDataSource<>(SLokacije.WarehouseMethodType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultReceiptPurpose", new ListDataSource<>(SPromet.Namen.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("defaultWarehouse", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllEntries(SLokacije.class, "naziv"), SLokacije.class));
		dataSourceMap.put("defaultCraneStatusForCustomerPlans", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(NnajaveStatus.class, "akt", "opis"), NnajaveStatus.class));
		// Each entry shows slo and carries saldkont as its value, so this field stores the
		// saldkont text rather than an entity id.
		List<NameValueData> issuedPaymentsRecordTypeValues = issuedPaymentsRecordTypes.stream()
				.map(i -> new NameValueData(i.getSlo(), i.getSaldkont()))
				.collect(Collectors.toList());
		dataSourceMap.put("reservationOfferPaymentRecordType", new ListDataSource<>(issuedPaymentsRecordTypeValues, NameValueData.class));
		dataSourceMap.put("waitlistTimeUnit", new ListDataSource<>(timeUnits, NameValueData.class));
		dataSourceMap.put("waitlistTimeFrom", new ListDataSource<>(times, NameValueData.class));
		dataSourceMap.put("waitlistTimeTo", new ListDataSource<>(times, NameValueData.class));
		// A second counter query, ordered by description, for the owner counter.
		dataSourceMap.put("hriOwnerCounter", new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(SKljuci.class, "description"), SKljuci.class));
		dataSourceMap.put("fileStorageType", new ListDataSource<>(FileCRUD.FileStorageType.getAvailableTypes(), NameValueData.class));
		return dataSourceMap;
	}

	/**
	 * A filter bean whose only set value asks for active templates.
	 */
	private VServiceGroupTemplate getServiceGroupTemplateFilterData() {
		VServiceGroupTemplate serviceGroupTemplateFilterData = new VServiceGroupTemplate();
		serviceGroupTemplateFilterData.setOnlyActive(true);
		return serviceGroupTemplateFilterData;
	}

	/**
	 * Keeps the templates whose filter code maps to RESERVATION. A template whose code maps to any
	 * other Filter, or to none, is dropped.
	 */
	private List<WorkOrderTemplate> getWorkOrderTemplatesForReservation(List<WorkOrderTemplate> workOrderTemplateList) {
		return workOrderTemplateList.stream()
				.filter(workOrderTemplate -> WorkOrderTemplate.Filter.fromCode(workOrderTemplate.getFilter())
						== WorkOrderTemplate.Filter.RESERVATION).collect(Collectors.toList());
	}

	/**
	 * Only power users get dual-measure components, and only while the second length measure is
	 * on. That flag is asked from the service with true rather than read from the loaded bean. All
	 * eight default-dimension fields are replaced together, each with false.
	 */
	private void replaceComponents() {
		if (userIsPowerUser && getEjbProxy().getSettings().isSecondLengthMeasure(true)) {
			view.replaceVesselWidthIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselLengthIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselHeightIfNullFieldWithDualMeasureComponent(false);
			view.replaceVesselWidthAppendOnStatCalcFieldWithDualMeasureComponent(false);
			view.replaceVesselLengthAppendOnStatCalcFieldWithDualMeasureComponent(false);
			view.replaceBerthWidthIfNullFieldWithDualMeasureComponent(false);
			view.replaceBerthLengthIfNullFieldWithDualMeasureComponent(false);
			view.replaceBerthHeightIfNullFieldWithDualMeasureComponent(false);
		}
	}

	/**
	 * Called at opening and again after the PCI flag changes, so the enabled states follow the
	 * current bean values.
	 */
	private void setFieldsEnabledOrDisabled() {
		// While PCI password management is on, the seven rule fields are locked;
		// doActionOnPciDssComplianceFieldChange has already filled them with fixed values at that
		// point.
		boolean usersPciCompliantPasswordManagement = Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement());
		view.setFieldEnabledById("userPassMinLength", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryNumber", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryUcLetter", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatoryLcLetter", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassMandatorySigns", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassCaseSensitive", !usersPciCompliantPasswordManagement);
		view.setFieldEnabledById("userPassExpiredDays", !usersPciCompliantPasswordManagement);

		// Closing dates and automatic closing times can be changed only by users with the LOCK_TAX
		// right. Other users still see the fields but cannot edit them.
		boolean lockTaxRight = getProxy().doesUserHaveRight(RightsPravica.LOCK_TAX);
		view.setFieldEnabledById("taxPeriodDate", lockTaxRight);
		view.setFieldEnabledById("bookkeepingPeriodDate", lockTaxRight);
		view.setFieldEnabledById("autoWarehouseCloseDate", lockTaxRight);
		view.setFieldEnabledById("autoWarehouseCloseTime", lockTaxRight);
		view.setFieldEnabledById("autoBookkeepingDate", lockTaxRight);
		view.setFieldEnabledById("autoBookkeepingTime", lockTaxRight);
		// The default payment system and the MFA requirement are editable only by power users,
		// asked here through the proxy.
		view.setFieldEnabledById("defaultPaymentSystem", getProxy().isPowerUser());
		// The settings button of the mailing integration is enabled only while that integration is
		// switched on.
		view.setMailChimpSettingsButtonEnabled(settings.getMailChimp());
		view.setFieldEnabledById("requireMfa", getProxy().isPowerUser());
		// The accepted mime types are editable only while upload contents are verified. The
		// storage type is editable only while files are kept on the file system.
		view.setFieldEnabledById("acceptedUploadMimeTypes", settings.getVerifyUploadContents());
		view.setFieldEnabledById("fileStorageType", settings.getUseFileSystemForFiles());
	}

	/**
	 * Groups the visibility rules by tab, then applies a few rules that span tabs.
	 */
	private void setFieldsVisibility() {
		setTabVisibility();
		setGeneralFieldsVisibility();
		setEmailFieldsVisibility();
		setSvgFieldsVisibility();
		setOwnerFieldsVisibility();
		setBerthFieldsVisibility();
		setDockFieldsVisibility();
		setReservationFieldsVisibility();
		setWorkOrderFieldsVisibility();
		setServiceFieldsVisibility();
		setInvoiceFieldsVisibility();
		setCharterFieldsVisibility();
		setCraneFieldsVisibility();
		setGsmFieldsVisibility();
		setScheduleFieldsVisibility();
		setPaymentSystemFieldsVisibility();
		setSurveillanceFieldsVisibility();
		setAttachmentsFieldsVisibility();
		setUrlShortenerFieldsVisibility();
		setApiIdFieldsVisibility();

		// The tab selector follows a stored marina setting, read with true.
		view.setTabSelectorVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.SETTINGS_TAB_SELECTOR_VISIBLE, true));
		// The EFT payment settings are always visible; only their upload components depend on the
		// payment system.
		view.setEftPaymentSettingsVisible(true);
		// The storage block shows only when files use the file system and the storage type equals
		// the AZURE_BLOB_STORAGE code. If either condition fails, the block stays hidden.
		view.setAzureFileStorageSettingsVisible(settings.getUseFileSystemForFiles()
				&& FileCRUD.FileStorageType.AZURE_BLOB_STORAGE.getCode().equals(settings.getFileStorageType()));
	}

	/**
	 * With no licence count stored, zeroIfNull makes the label read "Nr. of licenses: 0". A
	 * licence upload rebuilds the same text with the new count.
	 */
	private void setFieldValues() {
		view.setLicensesLabelValue(new StringBuilder("Nr. of licenses: ")
				.append(NumberUtils.zeroIfNull(getEjbProxy().getSettings().getNumberOfLicenses(true))).toString());
	}

	/**
	 * Tabs for everyday options get true; technical tabs get the power-user flag.
	 */
	private void setTabVisibility() {
		view.setTabVisibleById("GENERAL_TAB_ID", true);
		view.setTabVisibleById("SERVER_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("EMAIL_TAB_ID", true);
		view.setTabVisibleById("LANGUAGE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("SVG_TAB_ID", true);
		view.setTabVisibleById("OWNER_TAB_ID", true);
		view.setTabVisibleById("VESSEL_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("BERTH_TAB_ID", true);
		view.setTabVisibleById("DOCK_TAB_ID", true);
		view.setTabVisibleById("WAITLIST_TAB_ID", true);
		view.setTabVisibleById("RESERVATION_TAB_ID", true);
		view.setTabVisibleById("WORK_ORDER_TAB_ID", true);
		view.setTabVisibleById("SERVICE_TAB_ID", true);
		view.setTabVisibleById("INVOICE_TAB_ID", true);
		view.setTabVisibleById("INVOICE_GENERATOR_TAB_ID", true);
		view.setTabVisibleById("WAREHOUSE_TAB_ID", true);
		view.setTabVisibleById("CHARTER_TAB_ID", true);
		view.setTabVisibleById("CRANE_TAB_ID", true);
		view.setTabVisibleById("GSM_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("RFID_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("MODULE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("SCHEDULE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("IMAGE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("ATTACHMENT_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("RATE_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("FISCALIZATION_TAB_ID", userIsPowerUser);
		view.setTabVisibleById("PAYMENT_SYSTEM_TAB_ID", true);
		view.setTabVisibleById("STC_TAB_ID", userIsPowerUser);
	}

	/**
	 * General fields: most tuning options are for power users only, while the marina verification
	 * code needs the settings right.
	 */
	private void setGeneralFieldsVisibility() {
		view.setFieldVisibleById("defaultPartialSearch", userIsPowerUser);
		view.setFieldVisibleById("secondLengthMeasure", userIsPowerUser);
		view.setFieldVisibleById("measurementUnit", userIsPowerUser);
		view.setFieldVisibleById("timelineDateFormat", userIsPowerUser);
		view.setFieldVisibleById("timelineDateFormatForDay", userIsPowerUser);
		view.setFieldVisibleById("moreThanOneCounterSetInDay", userIsPowerUser);
		view.setFieldVisibleById("marinaVerificationCode", userHasSettingRight);
		view.setFieldVisibleById("enableMobilePushNotifications", userIsPowerUser);
		view.setFieldVisibleById("pciDssCompliance", userIsPowerUser);
		view.setFieldVisibleById("mobilePrinterPortSettings", userIsPowerUser);
		// The temporary-data processing button is shown only to power users, matching the
		// power-user-only MFA key size below.
		view.setProcessTemporaryDataButtonVisible(userIsPowerUser);
		view.setFieldVisibleById("mfaKeySize", userIsPowerUser);
	}

	/**
	 * Connection details and credentials follow the settings right. Delays, timeouts, reading
	 * options and locales are for power users.
	 */
	private void setEmailFieldsVisibility() {
		view.setFieldVisibleById("emailAddressTo", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpHost", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpPort", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpAuth", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpUser", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpPass", userHasSettingRight);
		view.setFieldVisibleById("emailSmtpType", userHasSettingRight);
		view.setFieldVisibleById("emailIngoingLocale", userIsPowerUser);
		view.setFieldVisibleById("emailOutgoingLocale", userIsPowerUser);
		view.setFieldVisibleById("delayAfterEachEmailSent", userIsPowerUser);
		view.setFieldVisibleById("delayAfterEmailGroupSent", userIsPowerUser);
		view.setFieldVisibleById("numOfEmailsSentBeforeGroupDelay", userIsPowerUser);
		view.setFieldVisibleById("maxRecipientsInOneEmail", userIsPowerUser);
		view.setFieldVisibleById("automaticEmailRead", userIsPowerUser);
		view.setFieldVisibleById("automaticEmailReadInterval", userIsPowerUser);
		view.setFieldVisibleById("emailCopyToMarinaEmail", userIsPowerUser);
		view.setFieldVisibleById("emailCopyToUserEmail", userIsPowerUser);
		view.setFieldVisibleById("deleteEmailsOnServerOnRead", userIsPowerUser);
		view.setFieldVisibleById("usePopForEmailRead", userIsPowerUser);
		view.setFieldVisibleById("emailPopHost", userHasSettingRight);
		view.setFieldVisibleById("emailPopPort", userHasSettingRight);
		view.setFieldVisibleById("emailPopUsername", userHasSettingRight);
		view.setFieldVisibleById("emailPopPassword", userHasSettingRight);
		view.setFieldVisibleById("emailPopSecurity", userHasSettingRight);
		view.setFieldVisibleById("emailPopConnectionTimeout", userIsPowerUser);
		view.setFieldVisibleById("emailPopReadTimeout", userIsPowerUser);
		view.setFieldVisibleById("emailPopWriteTimeout", userIsPowerUser);
	}

	/**
	 * The boat name instruction and its tag picker follow the settings right. Scales, font sizes,
	 * print offsets and the four SVG upload components are for power users.
	 */
	private void setSvgFieldsVisibility() {
		view.setFieldVisibleById("svgBoatNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("svgBoatNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("pictureUnitMeterRatio", userIsPowerUser);
		view.setFieldVisibleById("pictureUnitMeterRatioShelf", userIsPowerUser);
		view.setFieldVisibleById("svgPcScale", userIsPowerUser);
		view.setFieldVisibleById("svgTabletScale", userIsPowerUser);
		view.setFieldVisibleById("svgSmartphoneScale", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeMarinaSituation", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeShelf", userIsPowerUser);
		view.setFieldVisibleById("svgVesselFlippedMarinaSituation", userIsPowerUser);
		view.setFieldVisibleById("svgVesselFlippedShelf", userIsPowerUser);
		view.setFieldVisibleById("pictureUnitMeterRatioMarinaLocations", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeMarinaLocations", userIsPowerUser);
		view.setFieldVisibleById("svgFontSizeBerthInfo", userIsPowerUser);
		view.setFieldVisibleById("svgFastZoomScale", userIsPowerUser);
		view.setFieldVisibleById("boatPlacingOnBerth", userIsPowerUser);
		view.setFieldVisibleById("proportionallyChangeSvgBerthMarkFontSize", userIsPowerUser);
		view.setFieldVisibleById("numberOfCharactersToSkipInSvgBerthMark", userIsPowerUser);
		view.setFieldVisibleById("svgPrintHorizontalOffset", userIsPowerUser);
		view.setFieldVisibleById("svgPrintVerticalOffset", userIsPowerUser);
		view.setFieldVisibleById("svgPrintZoomScale", userIsPowerUser);
		view.setFieldVisibleById("svgPrintRotateDegrees", userIsPowerUser);
		view.setFieldVisibleById("svgBerthEdgeWidth", userIsPowerUser);
		view.setMarinaSvgUploadComponentVisible(userIsPowerUser);
		view.setShelfSvgUploadComponentVisible(userIsPowerUser);
		view.setMarinaLocationsSvgUploadComponentVisible(userIsPowerUser);
		view.setMarinaPrintSvgUploadComponentVisible(userIsPowerUser);
	}

	/**
	 * The contact person and assistance instructions and their tag pickers follow the settings
	 * right. The remaining owner options are for power users.
	 */
	private void setOwnerFieldsVisibility() {
		view.setFieldVisibleById("contactPersonBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("contactPersonBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("ownerAssistanceBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("ownerAssistanceBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("dataToOpenAfterOwnerInsert", userIsPowerUser);
		view.setFieldVisibleById("defaultOwnerAccountPaymentType", userIsPowerUser);
		view.setFieldVisibleById("defaultOwnerTypeForCrmQuery", userIsPowerUser);
		view.setFieldVisibleById("defaultCoownerSearch", userIsPowerUser);
		view.setFieldVisibleById("changeFirstLastName", userIsPowerUser);
		view.setFieldVisibleById("changeFirstLastNameAddress", userIsPowerUser);
		view.setFieldVisibleById("ownerFormShowDynamicCreatedContent", userIsPowerUser);
		view.setFieldVisibleById("mandatoryOwnerSurname", userIsPowerUser);
		view.setFieldVisibleById("calculateCRNForNewCustomers", userIsPowerUser);
		view.setFieldVisibleById("ownerShowCheckin", userIsPowerUser);
		view.setFieldVisibleById("updateCustomerHRICodeWithId", userIsPowerUser);
		view.setFieldVisibleById("checkPrivateRentalOnContractBerths", userIsPowerUser);
		view.setFieldVisibleById("filterOwnerManagerByLoggedInUser", userIsPowerUser);
	}

	/**
	 * The berth name instruction and all berth colours follow the settings right. Default
	 * dimensions, colouring options and the dimension checks are for power users.
	 */
	private void setBerthFieldsVisibility() {
		view.setFieldVisibleById("berthNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("berthNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("berthWidthIfNull", userIsPowerUser);
		view.setFieldVisibleById("berthLengthIfNull", userIsPowerUser);
		view.setFieldVisibleById("berthHeightIfNull", userIsPowerUser);
		view.setFieldVisibleById("izhod", userIsPowerUser);
		view.setFieldVisibleById("subleaseBerthColor", userHasSettingRight);
		view.setFieldVisibleById("berthOwnerColor", userHasSettingRight);
		view.setFieldVisibleById("berthPrivateRentalColor", userHasSettingRight);
		view.setFieldVisibleById("berthMaintenanceColor", userHasSettingRight);
		view.setFieldVisibleById("berthStorageColor", userHasSettingRight);
		view.setFieldVisibleById("berthContractColor", userHasSettingRight);
		view.setFieldVisibleById("berthContractFreeColor", userHasSettingRight);
		view.setFieldVisibleById("includeToDimensionOnBerthColouring", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByLength", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByWidth", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatDimensionsByDraught", userIsPowerUser);
		view.setFieldVisibleById("berthCheckBoatByWeight", userIsPowerUser);
	}

	/**
	 * The dockwalk name instruction follows the settings right; the reset time and the daily exit
	 * interval are for power users.
	 */
	private void setDockFieldsVisibility() {
		view.setFieldVisibleById("dockwalkNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("dockwalkNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("dockwalkStateResetTime", userIsPowerUser);
		view.setFieldVisibleById("timeBetweenDailyExitReturn", userIsPowerUser);
	}

	private void setReservationFieldsVisibility() {
		view.setFieldVisibleById("reservationNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("reservationNameBuildInstructionTag", userHasSettingRight);
		// Reservation colours follow the settings right, as the berth colours do.
		view.setFieldVisibleById("contractReservationColor", userHasSettingRight);
		view.setFieldVisibleById("contractReservationNotOnContractBerthColor", userHasSettingRight);
		view.setFieldVisibleById("contractNotInMarinaReservationColor", userHasSettingRight);
		view.setFieldVisibleById("berthReservationSystem", userIsPowerUser);
		view.setFieldVisibleById("advancedReservationFunctions", userIsPowerUser);
	}

	/**
	 * The title instruction and its tag picker follow the settings right; the two work order
	 * counters are for power users.
	 */
	private void setWorkOrderFieldsVisibility() {
		view.setFieldVisibleById("workOrderTitleBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("workOrderTitleBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("internalWorkOrderCounter", userIsPowerUser);
		view.setFieldVisibleById("assetWorkOrderCounter", userIsPowerUser);
	}

	/**
	 * The title instruction and its tag picker follow the settings right; the comment formats and
	 * interface services are for power users.
	 */
	private void setServiceFieldsVisibility() {
		view.setFieldVisibleById("serviceTitleBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("serviceTitleBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("serviceCommentDateFormat", userIsPowerUser);
		view.setFieldVisibleById("serviceCommentTimeFormat", userIsPowerUser);
		view.setFieldVisibleById("interfaceServices", userIsPowerUser);
	}

	/**
	 * Every invoice field hidden here is for power users only; the remaining invoice fields keep
	 * the view's own visibility.
	 */
	private void setInvoiceFieldsVisibility() {
		view.setFieldVisibleById("invoiceSubtype", userIsPowerUser);
		view.setFieldVisibleById("saveInvoiceToDatabase", userIsPowerUser);
		view.setFieldVisibleById("useRegisterNumberForElectronicDevice", userIsPowerUser);
		view.setFieldVisibleById("diasCreditorCode", userIsPowerUser);
	}

	/**
	 * The charter name instruction and its tag picker follow the settings right; the contract
	 * counter is for power users.
	 */
	private void setCharterFieldsVisibility() {
		view.setFieldVisibleById("charterBoatNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("charterBoatNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("charterContractCounter", userIsPowerUser);
	}

	/**
	 * Every crane field handled here follows the settings right, including the colour priority,
	 * its tag picker and the boat search colour.
	 */
	private void setCraneFieldsVisibility() {
		view.setFieldVisibleById("craneNameBuildInstruction", userHasSettingRight);
		view.setFieldVisibleById("craneNameBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("craneColorPriority", userHasSettingRight);
		view.setFieldVisibleById("craneColorPriorityBuildInstructionTag", userHasSettingRight);
		view.setFieldVisibleById("craneBoatSearchColor", userHasSettingRight);
	}

	/** Only the chosen SMS provider's connection fields are shown. */
	private void setGsmFieldsVisibility() {
		// If the stored code maps to neither provider, both field groups stay hidden.
		GsmSystemType gsmSystemType = GsmSystemType.fromCode(settings.getGsmSystemType());
		view.setClickatellFieldsVisible(gsmSystemType == GsmSystemType.CLICKATELL);
		view.setWhispirFieldsVisible(gsmSystemType == GsmSystemType.WHISPIR);
	}

	/** The berth income batch fields matter only while berth income is calculated. */
	private void setScheduleFieldsVisibility() {
		// The days, all-days, nightly batch and maximum batch duration fields follow this flag.
		boolean calculateBerthIncome = Utils.getPrimitiveFromBoolean(settings.getCalculateBerthIncome());
		view.setFieldVisibleById("berthIncomeDays", calculateBerthIncome);
		view.setFieldVisibleById("berthIncomeCalculateAllDays", calculateBerthIncome);
		view.setFieldVisibleById("berthIncomeNightlyBatch", calculateBerthIncome);
		view.setFieldVisibleById("berthIncomeMaxBatchDuration", calculateBerthIncome);
	}

	/**
	 * Only the default payment system's connection fields are shown. BPAY and EFT files come
	 * through Merchant Warrior alone.
	 */
	private void setPaymentSystemFieldsVisibility() {
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settings.getDefaultPaymentSystem());
		view.setMerchantWarriorFieldsVisible(paymentSystem.isMerchantWarrior());
		view.setFreewayFieldsVisible(paymentSystem.isFreeway());
		view.setVistaMoneyFieldsVisible(paymentSystem.isVistaMoney());
		view.setRcbFieldsVisible(paymentSystem.isRcb());
		view.setApcopayFieldsVisible(paymentSystem.isApcopay());
		view.setVivaWalletFieldsVisible(paymentSystem.isVivaWallet());
		view.setNetworkInternationalFieldsVisible(paymentSystem.isNetworkInternational());
		view.setNexiFieldsVisible(paymentSystem.isNexi());
		view.setSquareFieldsVisible(paymentSystem.isSquare());
		view.setStripeFieldsVisible(paymentSystem.isStripe());
		// The two test upload components need both that payment system and a power user; the
		// import button needs only the payment system.
		view.setBpayTestFileUploadComponentVisible(paymentSystem.isMerchantWarrior() && userIsPowerUser);
		view.setEftTestFileUploadComponentVisible(paymentSystem.isMerchantWarrior() && userIsPowerUser);
		view.setImportMissingBpayEftTransactionsButtonVisible(paymentSystem.isMerchantWarrior());
	}

	/**
	 * The camera fields follow the camera access control flag, while the other access control
	 * fields follow the power-user flag.
	 */
	private void setSurveillanceFieldsVisibility() {
		view.setHikvisionFieldsVisible(Utils.getPrimitiveFromBoolean(settings.getHikVisionAccessControl()));
		view.setIntegritiFieldsVisible(userIsPowerUser);
	}

	/** Plus Marine cloud users and background updates exist only with the online attachments. */
	private void setAttachmentsFieldsVisibility() {
		boolean onlinePlusMarine = Utils.getPrimitiveFromBoolean(settings.getIsOnlinePlusMarine());
		// The cloud users button needs both online attachments and a power user; the background
		// update field needs only online attachments.
		view.setCreatePlusCloudUsersButtonVisible(onlinePlusMarine && userIsPowerUser);
		view.setUpdateOnlineAttachmentsInBackgroundFieldVisible(onlinePlusMarine);
	}

	private void setUrlShortenerFieldsVisibility() {
		// The shortener fields show only when the stored code maps to UrlShortenerType.BITLY.
		view.setBitlyFieldsVisible(UrlShortenerType.fromCode(settings.getUrlShortener()) == UrlShortenerType.BITLY);
	}

	/** The API tab is shown to everyone; server configuration and the database upgrade are for power users. */
	private void setApiIdFieldsVisibility() {
		view.setFieldVisibleById("configPropertiesName", userIsPowerUser);
		view.setFieldVisibleById("configPropertiesValue", userIsPowerUser);
		view.setFieldVisibleById("dbVersion", userIsPowerUser);
		view.setFieldVisibleById("downloadServerFile", userIsPowerUser);
		view.setUpgradeDatabaseButtonVisible(userIsPowerUser);
	}

	
	/**
	 * Saves the PCI flag first. When the flag is on, the handler writes fixed rule values into the
	 * view and saves each one: minimum length 8, the number, upper-case, lower-case, sign and
	 * case-sensitivity rules on, and expiry after 90 days. Each save reads its value from
	 * settings. Turning the flag off keeps the current rule values and only unlocks the fields.
	 */
	private void doActionOnPciDssComplianceFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PCI_PASS_MANAGEMENT.getName(), settings.getUsersPciCompliantPasswordManagement());
		if(Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			view.setTextFieldValueById("userPassMinLength", "8");
			doActionOnUserPassMinLengthFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryNumber", true);
			doActionOnUserPassMandatoryNumberFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryUcLetter", true);
			doActionOnUserPassMandatoryUcLetterFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryLcLetter", true);
			doActionOnUserPassMandatoryLcLetterFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatorySigns", true);
			doActionOnUserPassMandatorySignsFieldChange();
			view.setCheckBoxFieldValueById("userPassCaseSensitive", true);
			doActionOnUserPassCaseSensiteveFieldChange();
			view.setTextFieldValueById("userPassExpiredDays", "90");
			doActionOnUserPassExpiredDaysFieldChange();
		}
		// Re-run so that the seven rule fields lock or unlock with the new flag value.
		setFieldsEnabledOrDisabled();
		// Compares against the flag at opening. Off at opening and now on asks every user to
		// change password; on at opening and now off clears that request. Any pair where the two
		// values agree calls nothing.
		if(!Utils.getPrimitiveFromBoolean(originalSettings.getUsersPciCompliantPasswordManagement()) && Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			getEjbProxy().getUserCredential().setChangePasswordForAllUsers(true); 
		} else if(Utils.getPrimitiveFromBoolean(originalSettings.getUsersPciCompliantPasswordManagement()) && !Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			getEjbProxy().getUserCredential().setChangePasswordForAllUsers(false); 
		}
	}
	
	/**
	 * Each rule handler saves one setting from the bean. The PCI handler also calls them after
	 * forcing values, so they must read from settings, not from the view.
	 */
	private void doActionOnUserPassMinLengthFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MIN_LENGTH.getName(), settings.getUserPassMinLength());
	}
	
	private void doActionOnUserPassMandatoryNumberFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_NUMBER.getName(), settings.getUserPassMandatoryNumber());
	}
	
	private void doActionOnUserPassMandatoryUcLetterFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_UC_LETTER.getName(), settings.getUserPassMandatoryUcLetter());
	}
	
	private void doActionOnUserPassMandatoryLcLetterFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_LC_LETTER.getName(), settings.getUserPassMandatoryLcLetter());
	}
	
	private void doActionOnUserPassMandatorySignsFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_SIGNS.getName(), settings.getUserPassMandatorySigns());
	}
	
	private void doActionOnUserPassCaseSensiteveFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_CASE_SENSITIVE.getName(), settings.getUserPassCaseSensitive());
	}
	
	private void doActionOnUserPassExpiredDaysFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_EXPIRED_DAYS.getName(), settings.getUserPassExpiredDays());
	}
	
	/**
	 * Appends the picked locale id to the comma-separated shownLanguages text. For example, "en"
	 * plus a pick of "de" gives "en,de", and a blank list gives just "de". Only the view field is
	 * set here; the posted change event makes saveSetting store shownLanguages.
	 */
	private void doActionOnShownLanguagesLocaleIdChange() {
		// Nothing is picked, for example when the picker has been cleared, so nothing is appended.
		if(StringUtils.isBlank(settings.getShownLanguagesLocaleId())) {
			return;
		}
		view.setTextFieldValueById("shownLanguages", new StringBuilder(StringUtils.isBlank(settings.getShownLanguages()) ? "" : settings.getShownLanguages() + ",").append(settings.getShownLanguagesLocaleId()).toString());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("shownLanguages"));
	}
	
	/**
	 * Appends the picked tag to the boat name instruction with one space between them. For
	 * example, instruction "A" and tag "B" give "A B", and a null instruction gives "B". The bean
	 * is updated first, then the view, then a change event for the instruction property lets
	 * saveSetting store it.
	 */
	private void doActionOnSvgBoatNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getSvgBoatNameBuildInstructionTag())) {
			return;
		}
		// Only null counts as no instruction here. An empty instruction still gets the space, so
		// "" with tag "B" gives " B".
		String startInstruction = settings.getSvgBoatNameBuildInstruction() == null ? "" : settings.getSvgBoatNameBuildInstruction() + " ";
		settings.setSvgBoatNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getSvgBoatNameBuildInstructionTag()).toString());
		view.setBoatNameBuildInstructionFieldValue(settings.getSvgBoatNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("svgBoatNameBuildInstruction"));
	}
	
	/**
	 * Same append rule as the boat name: the reservation instruction grows by a space and the
	 * picked tag, and the posted event stores it through saveSetting.
	 */
	private void doActionOnReservationNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getReservationNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getReservationNameBuildInstruction() == null ? "" : settings.getReservationNameBuildInstruction() + " ";
		settings.setReservationNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getReservationNameBuildInstructionTag()).toString());
		view.setReservationNameBuildInstructionFieldValue(settings.getReservationNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("reservationNameBuildInstruction"));
	}

	/**
	 * The dockwalk instruction follows the same pattern. The tag picker itself is never saved,
	 * because handleEvent sends its id here and not to saveSetting.
	 */
	private void doActionOnDockwalkNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getDockwalkNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getDockwalkNameBuildInstruction() == null ? "" : settings.getDockwalkNameBuildInstruction() + " ";
		settings.setDockwalkNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getDockwalkNameBuildInstructionTag()).toString());
		view.setDockwalkNameBuildInstructionFieldValue(settings.getDockwalkNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("dockwalkNameBuildInstruction"));
	}
	
	/**
	 * Service titles take the same space-separated append, then a change event for
	 * serviceTitleBuildInstruction stores the new text.
	 */
	private void doActionOnServiceTitleBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getServiceTitleBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getServiceTitleBuildInstruction() == null ? "" : settings.getServiceTitleBuildInstruction() + " ";
		settings.setServiceTitleBuildInstruction(new StringBuilder(startInstruction).append(settings.getServiceTitleBuildInstructionTag()).toString());
		view.setServiceTitleBuildInstructionFieldValue(settings.getServiceTitleBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("serviceTitleBuildInstruction"));
	}
	
	private void doActionOnWorkOrderTitleBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getWorkOrderTitleBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getWorkOrderTitleBuildInstructionTag() == null ? "" : StringUtils.emptyIfNull(settings.getWorkOrderTitleBuildInstruction()) + " ";
		settings.setWorkOrderTitleBuildInstruction(new StringBuilder(startInstruction).append(settings.getWorkOrderTitleBuildInstructionTag()).toString());
		view.setWorkOrderTitleBuildInstructionFieldValue(settings.getWorkOrderTitleBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("workOrderTitleBuildInstruction"));
	}
	
	/**
	 * Contact person instructions grow the same way, with customer tags only.
	 */
	private void doActionOnContactPersonBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getContactPersonBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getContactPersonBuildInstruction() == null ? "" : settings.getContactPersonBuildInstruction() + " ";
		settings.setContactPersonBuildInstruction(new StringBuilder(startInstruction).append(settings.getContactPersonBuildInstructionTag()).toString());
		view.setContactPersonBuildInstructionFieldValue(settings.getContactPersonBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("contactPersonBuildInstruction"));
	}
	
	/**
	 * The owner assistance instruction appends a tag from the assistance list; a null instruction
	 * starts fresh from the tag.
	 */
	private void doActionOnOwnerAssistanceBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getOwnerAssistanceBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getOwnerAssistanceBuildInstruction() == null ? "" : settings.getOwnerAssistanceBuildInstruction() + " ";
		settings.setOwnerAssistanceBuildInstruction(new StringBuilder(startInstruction).append(settings.getOwnerAssistanceBuildInstructionTag()).toString());
		view.setOwnerAssistanceBuildInstructionFieldValue(settings.getOwnerAssistanceBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("ownerAssistanceBuildInstruction"));
	}
	
	/**
	 * Berth names use berth tags. The append order puts each new tag at the end, so tags appear in
	 * the order they were picked.
	 */
	private void doActionOnBerthNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getBerthNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getBerthNameBuildInstruction() == null ? "" : settings.getBerthNameBuildInstruction() + " ";
		settings.setBerthNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getBerthNameBuildInstructionTag()).toString());
		view.setBerthNameBuildInstructionFieldValue(settings.getBerthNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("berthNameBuildInstruction"));
	}
	
	/**
	 * Crane names append tags from the crane list, which mixes boat, customer, announcement and
	 * work order tags.
	 */
	private void doActionOnCraneNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCraneNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getCraneNameBuildInstruction() == null ? "" : settings.getCraneNameBuildInstruction() + " ";
		settings.setCraneNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getCraneNameBuildInstructionTag()).toString());
		view.setCraneNameBuildInstructionFieldValue(settings.getCraneNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("craneNameBuildInstruction"));
	}
	
	/**
	 * Worker task names append from the worker task list, which includes the four single boat,
	 * asset, checklist and work order tags.
	 */
	private void doActionOnWorkerTaskNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getWorkerTaskNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getWorkerTaskNameBuildInstruction() == null ? "" : settings.getWorkerTaskNameBuildInstruction() + " ";
		settings.setWorkerTaskNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getWorkerTaskNameBuildInstructionTag()).toString());
		view.setWorkerTaskNameBuildInstructionFieldValue(settings.getWorkerTaskNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("workerTaskNameBuildInstruction"));
	}
	
	/**
	 * For F&B reservation names the view value is set by field id rather than through a dedicated
	 * setter, with the same result.
	 */
	private void doActionOnFbReservationNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getFbReservationNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getFbReservationNameBuildInstruction() == null ? "" : settings.getFbReservationNameBuildInstruction() + " ";
		settings.setFbReservationNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getFbReservationNameBuildInstructionTag()).toString());
		view.setTextFieldValueById("fbReservationNameBuildInstruction", settings.getFbReservationNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("fbReservationNameBuildInstruction"));
	}

	/**
	 * Charter boat names append boat tags only and set the view field by id, like the F&B
	 * instruction.
	 */
	private void doActionOnCharterBoatNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCharterBoatNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getCharterBoatNameBuildInstruction() == null ? "" : settings.getCharterBoatNameBuildInstruction() + " ";
		settings.setCharterBoatNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getCharterBoatNameBuildInstructionTag()).toString());
		view.setTextFieldValueById("charterBoatNameBuildInstruction", settings.getCharterBoatNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("charterBoatNameBuildInstruction"));
	}

	/**
	 * Builds a comma-separated priority list; for example "X" plus tag "Y" gives "X,Y". Unlike the
	 * name instructions, a blank existing value, empty or spaces only, counts as none, so no
	 * leading separator appears.
	 */
	private void doActionOnCraneColorPriorityBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCraneColorPriorityBuildInstructionTag())) {
			return;
		}
		String startInstruction = StringUtils.isBlank(settings.getCraneColorPriority()) ? "" : settings.getCraneColorPriority() + ",";
		settings.setCraneColorPriority(new StringBuilder(startInstruction).append(settings.getCraneColorPriorityBuildInstructionTag()).toString());
		view.setCraneColorPriorityFieldValue(settings.getCraneColorPriority());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("craneColorPriority"));
	}
	
	/**
	 * Adds the picked service to the comma-separated charterAdditionalServices text by the same
	 * rule as the colour priority. The picker itself is not stored as a setting; only the text it
	 * builds is stored.
	 */
	private void doActionOnCharterAdditionalServiceSelectionChange() {
		if(StringUtils.isBlank(settings.getCharterAdditionalServiceSelection())) {
			return;
		}
		String startStr = StringUtils.isBlank(settings.getCharterAdditionalServices()) ? "" : settings.getCharterAdditionalServices() + ",";
		settings.setCharterAdditionalServices(new StringBuilder(startStr).append(settings.getCharterAdditionalServiceSelection()).toString());
		view.setTextFieldValueById("charterAdditionalServices", settings.getCharterAdditionalServices());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("charterAdditionalServices"));
	}

	/**
	 * Reservation offers and automatic services on reservation exclude each other. Saving one as
	 * on while the other is on clears the other in the view and saves it through its own handler.
	 * Saving one as off touches nothing else.
	 */
	private void doActionOnEnableReservationOffersFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.ENABLE_RESERVATION_OFFERS.getName(), settings.getEnableReservationOffers());
		if(Utils.getPrimitiveFromBoolean(settings.getEnableReservationOffers()) 
				&& Utils.getPrimitiveFromBoolean(settings.getAutoServiceOnReservation())) {
			view.setAutoServiceOnReservationFieldValue(false);
			doActionOnAutoServiceOnReservationFieldChange();
		}
	}

	/**
	 * The mirror of the offers handler: switching automatic services on while offers are on clears
	 * the offers flag and saves it.
	 */
	private void doActionOnAutoServiceOnReservationFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.AUTO_SERVICE_ON_RESERVATION.getName(), settings.getAutoServiceOnReservation());
		if(Utils.getPrimitiveFromBoolean(settings.getAutoServiceOnReservation()) 
				&& Utils.getPrimitiveFromBoolean(settings.getEnableReservationOffers())) {
			view.setEnableReservationOffersFieldValue(false);
			doActionOnEnableReservationOffersFieldChange();
		}
	}
	/**
	 * POP and IMAP reading exclude each other in the same way. Turning POP on while IMAP is on
	 * unticks IMAP in the view and saves it through the IMAP handler.
	 */
	private void doActionOnUsePopForEmailReadFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), SNastavitveNaziv.USE_POP_FOR_EMAIL_READ.getName(), settings.getUsePopForEmailRead());
		if(settings.getUseImapForEmailRead() && settings.getUsePopForEmailRead()) {
			view.setCheckBoxFieldValueById("useImapForEmailRead", false);
			doActionOnUseImapForEmailReadFieldChange();
		}
	}

	/**
	 * The mirror of the POP handler: IMAP on while POP is on unticks POP and saves it.
	 */
	private void doActionOnUseImapForEmailReadFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), SNastavitveNaziv.USE_IMAP_FOR_EMAIL_READ.getName(), settings.getUseImapForEmailRead());
		if(settings.getUseImapForEmailRead() && settings.getUsePopForEmailRead()) {
			view.setCheckBoxFieldValueById("usePopForEmailRead", false);
			doActionOnUsePopForEmailReadFieldChange();
		}
	}

	/**
	 * Every field change of the form arrives here. The property id is compared with each trimmed
	 * name in turn, and the first match wins.
	 */
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event) {
		String propertyID = event.getPropertyID();
		// Picking a tag, a locale or a service only fills another field; that field's own change
		// then saves it.
		if(StringUtils.areTrimmedStrEql(propertyID, "shownLanguagesLocaleId")) {
			doActionOnShownLanguagesLocaleIdChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "svgBoatNameBuildInstructionTag")) {
			doActionOnSvgBoatNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "reservationNameBuildInstructionTag")) {
			doActionOnReservationNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "dockwalkNameBuildInstructionTag")) {
			doActionOnDockwalkNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "serviceTitleBuildInstructionTag")) {
			doActionOnServiceTitleBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "workOrderTitleBuildInstructionTag")) {
			doActionOnWorkOrderTitleBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "contactPersonBuildInstructionTag")) {
			doActionOnContactPersonBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "ownerAssistanceBuildInstructionTag")) {
			doActionOnOwnerAssistanceBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "berthNameBuildInstructionTag")) {
			doActionOnBerthNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "craneNameBuildInstructionTag")) {
			doActionOnCraneNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "workerTaskNameBuildInstructionTag")) {
			doActionOnWorkerTaskNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "fbReservationNameBuildInstructionTag")) {
			doActionOnFbReservationNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "charterBoatNameBuildInstructionTag")) {
			doActionOnCharterBoatNameBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "craneColorPriorityBuildInstructionTag")) {
			doActionOnCraneColorPriorityBuildInstructionTagChange();
		} else if(StringUtils.areTrimmedStrEql(propertyID, "charterAdditionalServiceSelection")) {
			doActionOnCharterAdditionalServiceSelectionChange();
		} else {
			// Any property not handled above is treated as a stored setting and goes to
			// saveSetting. This includes the instruction fields whose change events the tag
			// handlers post.
			saveSetting(propertyID);
		}
	}

	/** Each change is saved at once, so Confirm only tells how the saves went. */
	private void saveSetting(String propertyID) {
		try {
			// Fields with side effects have their own handlers: the PCI flag, the password rules,
			// and the two mutually exclusive pairs. All other properties take the generic path
			// below.
			if(StringUtils.areTrimmedStrEql(propertyID, "usersPciCompliantPasswordManagement")) {
				doActionOnPciDssComplianceFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassMinLength")) {
				doActionOnUserPassMinLengthFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassMandatoryNumber")) {
				doActionOnUserPassMandatoryNumberFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassMandatoryUcLetter")) {
				doActionOnUserPassMandatoryUcLetterFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassMandatoryLcLetter")) {
				doActionOnUserPassMandatoryLcLetterFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassMandatorySigns")) {
				doActionOnUserPassMandatorySignsFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassCaseSensitive")) {
				doActionOnUserPassCaseSensiteveFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "userPassExpiredDays")) {
				doActionOnUserPassExpiredDaysFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "enableReservationOffers")) {
				doActionOnEnableReservationOffersFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "autoServiceOnReservation")) {
				doActionOnAutoServiceOnReservationFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "usePopForEmailRead")) {
				doActionOnUsePopForEmailReadFieldChange();
			} else if(StringUtils.areTrimmedStrEql(propertyID, "useImapForEmailRead")) {
				doActionOnUseImapForEmailReadFieldChange();
			} else {
				// Finds the SettingsData getter for the property; a property needs a getter there
				// to be saved at all.
				Method getter = Utils.getMethodFromClassByPropertyName(SettingsData.class, propertyID, true);
				// With no getter, no setting is looked up. With a getter, its FormProperties
				// annotation supplies the caption key used as the fallback.
				SNastavitveNaziv naziv = Objects.isNull(getter) ? null : getSettingByProperty(propertyID, getter.getAnnotation(FormProperties.class));
				// Config, upgrade and download fields, and the fixed SVG scales, are no stored setting.
				if(Objects.isNull(naziv)) {
					return;
				}
				// The value is read from the bean through the getter's name, not taken from the
				// event.
				Object value = Utils.getValueFromObjectWithMethod(settings, getter.getName());
				// Boolean and Integer values use the typed updateSetting overloads; every other
				// type is stored as text. For example, BigDecimal 2.50 becomes "2.50", Long 17
				// becomes "17", a Date becomes the text StringUtils.getStringFromDate gives it,
				// and null stays null through Objects.toString(value, null).
				if(value instanceof Boolean) {
					getEjbProxy().getSettings().updateSetting(getMarinaProxy(), naziv.getName(), (Boolean) value);
				} else if(value instanceof Integer) {
					getEjbProxy().getSettings().updateSetting(getMarinaProxy(), naziv.getName(), (Integer) value);
				} else {
					getEjbProxy().getSettings().addOrUpdateSetting(getMarinaProxy(), naziv.getName(),
							value instanceof Date ? StringUtils.getStringFromDate((Date) value) : Objects.toString(value, null), false);
				}
			}
			// Reached only after a handler or the generic save returned normally. A property with
			// no setting returned earlier and leaves this flag unchanged.
			hasAnyValueSuccessfullyChanged = true;
		} catch (EJBException e) {
			hasAnyWarningOccured = true;
			view.showError(e.getMessage());
		}
	}

	/**
	 * A property is named like its setting (emailSmtpHost is EMAIL_SMTP_HOST, defaultYCService is
	 * DEFAULT_YC_SERVICE); where it is not, its caption key names the setting (taxPeriodDate is
	 * ZAKLJUCEKDDV). A few settings share one caption, so the name is asked first.
	 */
	private SNastavitveNaziv getSettingByProperty(String propertyID, FormProperties formProperties) {
		// EMAIL_POP_NUMBER_EMAILS_TO_READ camel-cases to emailPopNumberEmailsToRead, which lacks
		// the "Of" in this property name, so the pair is matched by hand.
		if(StringUtils.areTrimmedStrEql(propertyID, "emailPopNumberOfEmailsToRead")) {
			return SNastavitveNaziv.EMAIL_POP_NUMBER_EMAILS_TO_READ;
		}
		// First pass: each constant name in camel case is compared with the property, ignoring
		// case, so MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY still finds
		// mwGetSettlementDateFromDaysBeforeToday. The first match in declaration order wins.
		return Arrays.stream(SNastavitveNaziv.values())
				.filter(naziv -> StringUtils.convertUnderscoreSeparatedStringToCamelCase(naziv.name()).equalsIgnoreCase(propertyID)).findFirst()
				.orElseGet(() -> Arrays.stream(SNastavitveNaziv.values()).filter(naziv -> Objects.nonNull(formProperties)
						&& naziv.name().equals(formProperties.captionKey())).findFirst().orElse(null));
	}

	/**
	 * Saves happened as each field changed, so Confirm only decides what follows. After any good
	 * save it reloads the server settings, reports success and closes the window.
	 */
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		if(hasAnyValueSuccessfullyChanged) {
			getProxy().getEjbProxy().getSettings().loadSettings();
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
			view.closeWindow();
		} else if(!hasAnyWarningOccured) {
			view.closeWindow(); //we can close window if no save action has succeeded or failed (there may have not been any data for save)
		}
	}

	/**
	 * Reloads translations through the translation service and reports completion; settings and
	 * field values stay as they are.
	 */
	@Subscribe
	public void handleEvent(ButtonRefreshClickedEvent event) {
		getProxy().getEjbProxy().getTranslation().checkAndLoadTranslations();
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	/**
	 * Closes without reloading settings. Changes that saveSetting already stored remain stored;
	 * Cancel does not undo them.
	 */
	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeWindow();
	}

	/**
	 * Routes an upload by the id its component sends, compared trimmed and ignoring case. SVG
	 * plans go to the SVG service; payment test files, SQL, licence and EAR files go to their own
	 * handlers. Any other id is stored in the database under the UploadDataSifra it names.
	 */
	@Subscribe
	public void handleEvent(FileUploadedEvent event) {
		try {
			// One plan upload yields three stored copies, scaled by the PC, tablet and smartphone
			// factors loaded from Config, under the matching PC, TABLET and SMARTPHONE names.
			if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_SVG_PC.name(), UploadDataSifra.MARINA_SVG_TABLET.name(),
						UploadDataSifra.MARINA_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.SHELF_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.SHELF_SVG_PC.name(), UploadDataSifra.SHELF_SVG_TABLET.name(),
						UploadDataSifra.SHELF_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_LOCATION_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_LOCATION_SVG_PC.name(), UploadDataSifra.MARINA_LOCATION_SVG_TABLET.name(),
						UploadDataSifra.MARINA_LOCATION_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.MARINA_PRINT_SVG_PC.name())) {
				getProxy().getEjbProxy().getSvg().createAndWriteSVGsByScaleFactors(event.getFile(),
						settings.getSvgPcScale(), settings.getSvgTabletScale(), settings.getSvgSmartphoneScale(),
						UploadDataSifra.MARINA_PRINT_SVG_PC.name(), UploadDataSifra.MARINA_PRINT_SVG_TABLET.name(),
						UploadDataSifra.MARINA_PRINT_SVG_SMARTPHONE.name());
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.BPAY_TEST_CST_FILE.name())) {
				handleBpayTestFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.EFT_TEST_CST_FILE.name())) {
				handleEftTestFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.DB_UPGRADE_SQL_FILE.name())) {
				// SQL, licence and EAR uploads all go to handleDbUpgradeSqlFileUpload, which
				// separates them again by id.
				handleDbUpgradeSqlFileUpload(event);
			} else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.LICENSE_FILE.name())) {
				handleDbUpgradeSqlFileUpload(event);
			}  else if(StringUtils.areTrimmedUpperStrEql(event.getId(), UploadDataSifra.EAR_FILE.name())) {
				handleDbUpgradeSqlFileUpload(event);
			} else {
				// Any other id must name an UploadDataSifra, and the file is written to the
				// database under it.
				getProxy().getEjbProxy().getUpload().writeUploadedFileToDatabase(UploadDataSifra.getSifraFromString(event.getId()), event.getFile());
			}
			// Reached after every branch that returned normally. This includes the payment test
			// and upgrade handlers, which catch their own errors and show them before this notice
			// appears.
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		} catch (IrmException e) {
			view.showError(getProxy().getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
		}
	}

	/**
	 * Reads the uploaded file's bytes and passes them to the payment transaction service as a test
	 * BPAY notification file. A null FileByteData skips the import without any message.
	 */
	private void handleBpayTestFileUpload(FileUploadedEvent event) {
		try {
			FileByteData fbd = event.getFileByteDataFromFile();
			if(fbd != null) {
				getEjbProxy().getPaymentTransaction().importTestPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(getMarinaProxy(), fbd.getFileData());
			}
		} catch (IrmException e) {
			e.printStackTrace();
			view.showError(e.getMessage());
		}
	}

	/**
	 * The EFT counterpart of the BPAY test upload, with the same null check and error handling.
	 */
	private void handleEftTestFileUpload(FileUploadedEvent event) {
		try {
			FileByteData fbd = event.getFileByteDataFromFile();
			if(fbd != null) {
				getEjbProxy().getPaymentTransaction().importTestPaymentTransactionDataFromMerchantWarriorEftNotificationFile(getMarinaProxy(), fbd.getFileData());
			}
		} catch (IrmException e) {
			e.printStackTrace();
			view.showError(e.getMessage());
		}
	}

	/**
	 * Asks for confirmation before importing. The start date is today minus the stored day count,
	 * so a setting of 7 shows the date one week back. The dialog handler below starts the import
	 * when the answer is yes.
	 */
	@Subscribe
	public void handleEvent(SettingsEvents.ImportMissingBpayEftTransactionsEvent event) {
		LocalDate dateFrom = LocalDate.now().minusDays(getEjbProxy().getSettings()
				.getMarinaMarinaIntegerSetting(SNastavitveNaziv.MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY, true));
		String msg = getProxy().getTranslation("MW_IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION", dateFrom.toString());
		// The dialog carries a sender id so that the DialogButtonClickedEvent handler can tell
		// this question apart from any other dialog.
		view.showQuestion("IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID", msg);
	}

	/**
	 * Every dialog answer posted on the bus arrives here; only a yes to the import question starts
	 * the import.
	 */
	@Subscribe
	public void handleEvent(DialogButtonClickedEvent event) {
		if(StringUtils.areTrimmedStrEql(event.getSenderID(), "IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID")
				&& event.getDialogButtonType().isYes()) {
			handleImportMissingBpayEftTransactions();
		}
	}

	/**
	 * Imports missing BPAY and EFT transactions with true as the flag. An IrmException is shown;
	 * success produces no notice.
	 */
	private void handleImportMissingBpayEftTransactions() {
		try {
			getEjbProxy().getPaymentTransaction().importMissingBPAYandEFTTransactions(getMarinaProxy(), true);
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * Receives the SQL, EAR and licence upload ids and separates them again. Here the ids are
	 * compared trimmed but case-sensitive.
	 */
	private void handleDbUpgradeSqlFileUpload(FileUploadedEvent event) {
		FileByteData fileByteData = event.getFileByteDataFromFile();
		if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.DB_UPGRADE_SQL_FILE.name())) {
			doActionOnSqlFileUpload(fileByteData);
		} else if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.EAR_FILE.name())) {
			doActionOnEarFileUpload(fileByteData);
		} else if(StringUtils.areTrimmedStrEql(event.getId(), UploadDataSifra.LICENSE_FILE.name())) {
			doActionOnLicenseFileUpload(fileByteData);
		}
	}

	/**
	 * An archive is unpacked and each file in it is saved to the SQL folder; any other file is
	 * saved there as it is. The success notice follows all saves. An IOException from any save
	 * stops the loop and is shown.
	 */
	private void doActionOnSqlFileUpload(FileByteData fileByteData) {
		// The archive check looks only at the extension taken by FilenameUtils, not at the
		// contents.
		Boolean isZip = FileUtils.isFileExtensionOK(FilenameUtils.getExtension(fileByteData.getFilename()), FileType.ARHIVE);
		try {
			if(isZip) {
				List<FileByteData> unzippedFilesList = FileUtils.unzipByteDataAndReturnAllFiles(fileByteData.getFileData());
				for (FileByteData fileData : unzippedFilesList) {
					saveFile(fileData, null);
				}
			} else {
				saveFile(fileByteData, null);
			}
			view.showNotification(getMarinaProxy().getTranslation("SUCCESSFUL_A_1ST"));
		} catch (IOException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * Saves the EAR file to the upload path under the same name checks as any other upload;
	 * nothing more is done with it here.
	 */
	private void doActionOnEarFileUpload(FileByteData fileByteData) {
		try {
			saveFile(fileByteData, Utils.getUploadPath());
		} catch (IOException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * Saves the licence file to the upload path, reads it back line by line and takes the text
	 * after FIRMA= and LICENCE=. With both present, the licence count is set and the label
	 * rebuilt. Otherwise an invalid-licence error is shown.
	 */
	private void doActionOnLicenseFileUpload(FileByteData fileByteData) {
		try {
			saveFile(fileByteData, Utils.getUploadPath());

			String firma = null;
			String licence = null;

			// The file is read from the upload path joined directly with the file name, which is
			// where saveFile has just written it.
			List<String> lines = FileUtils.readAllLinesFromFile(new File(Utils.getUploadPath() + fileByteData.getFilename()));

			// A later line with the same prefix replaces an earlier one; a line LICENCE=25 yields
			// 25. Prefixes are case-sensitive, so a line licence=25 is ignored.
			for (String line : lines) {
				if(line.startsWith("FIRMA=")){
					firma = line.replaceFirst("FIRMA=", "");
				}
				if(line.startsWith("LICENCE=")){
					licence = line.replaceFirst("LICENCE=", "");
				}
			}

			if(Objects.nonNull(firma) && Objects.nonNull(licence)){
				getEjbProxy().getSettings().setNumberOfLicenses(getMarinaProxy(), licence, firma);
				view.setLicensesLabelValue("Nr. of licenses: " + NumberUtils.zeroIfNull(getEjbProxy().getSettings().getNumberOfLicenses(true)));
			} else {
				view.showError("Internal error: invalid license file!");
			}

		} catch (IOException e) {
			view.showError(e.getMessage());
		} catch (IrmException e) {
			view.showError(e.getMessage());
		}
	}

	/**
	 * Writes the bytes under filePath, or under the crystal tools SQL path when none is given,
	 * creating any missing folders. The name is resolved against the normalised base folder and
	 * refused if it leads outside that folder or is empty.
	 */
	private void saveFile(FileByteData fileByteData, String filePath) throws IOException {
		if(Objects.isNull(filePath)) {
			filePath = getEjbProxy().getCrystalTools().getSqlPath();
		}
		Path path = Paths.get(filePath);
		if(Files.notExists(path)) {
			path = Files.createDirectories(path);
		}
		Path basePath = path.toAbsolutePath().normalize();
		path = basePath.resolve(fileByteData.getFilename()).normalize();
		// For example, base /x with name ../y resolves to /y, which does not start with /x, so an
		// IOException is thrown. An empty name resolves to /x itself and is refused as well.
		if(!path.startsWith(basePath) || path.equals(basePath)) {
			throw new IOException("Invalid file name: " + fileByteData.getFilename());
		}
		// Files.write with no options creates the file or truncates an existing one, so a second
		// upload with the same name replaces the first.
		Files.write(path, fileByteData.getFileData());
		Logger.log("File " + fileByteData.getFilename() + " successfully uploaded.");
	}

	/**
	 * Runs temporary data processing for the marina and reports when the call returns.
	 */
	@Subscribe
	public void handleEvent(TempDataEvents.ProcessTemporaryDataEvent event) {
		getEjbProxy().getTemp().processTempData(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	/**
	 * Reads online middle rates and imports them for the marina, then reports completion.
	 */
	@Subscribe
	public void handleEvent(PriceListEvents.ReadMiddleRatesEvent event) {
		getEjbProxy().getTecaj().readAndImportOnlineMiddleRates(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
	}

	/**
	 * Opens the separate settings view of the mailing integration, whose button
	 * setFieldsEnabledOrDisabled enables only while that integration is on.
	 */
	@Subscribe
	public void handleEvent(MailChimpEvents.ShowMailChimpSettingsViewEvent event) {
		view.showMailChimpSettingsView();
	}

	/**
	 * Starts cloud user creation for all customers; the notice tells the user it runs in the
	 * background.
	 */
	@Subscribe
	public void handleEvent(AttachmentEvents.CreatePlusMarineCloudUsersEvent event) {
		getEjbProxy().getKupci().createAllPlusCloudUser(getMarinaProxy());
		view.showNotification(getProxy().getTranslation("OPERATION_STARTED_IN_BACKGROUND"));
	}

	/**
	 * Fills the value field for the chosen config property name with the current value from
	 * ConfigUtils, or with the type's default when that value is blank. A blank name does nothing.
	 */
	@Subscribe
	public void handleEvent(SettingsEvents.ReadConfigPropertiesValueEvent event) {
		if(!StringUtils.isBlank(settings.getConfigPropertiesName())) {
			ConfigPropertiesType type = ConfigPropertiesType.fromCode(settings.getConfigPropertiesName());
			String value = ConfigUtils.getProperty(settings.getConfigPropertiesName());
			if(StringUtils.isBlank(value)) {
				// The default comes from the ConfigPropertiesType that the name maps to.
				value = type.getDefaultValue();
			}
			settings.setConfigPropertiesValue(value);
			view.setConfigPropertiesValueFieldValue(value);
		}
	}

	/**
	 * Writes the name and value from the bean straight to ConfigUtils, with no checks and no
	 * notice.
	 */
	@Subscribe
	public void handleEvent(SettingsEvents.WriteConfigPropertiesValueEvent event) {
		ConfigUtils.setProperty(settings.getConfigPropertiesName(), settings.getConfigPropertiesValue());
	}


	/**
	 * Runs the upgrade to the version held in the dbVersion field, then refreshes database
	 * statistics. A failing upgrade is shown and skips the statistics. With no version in the
	 * field, nothing happens.
	 */
	@Subscribe
	public void handleEvent(SettingsEvents.DbUpgradeEvent event) {
		if(Objects.nonNull(settings.getDbVersion())){
			Logger.log("DB upgrade to " + settings.getDbVersion());
			try {
				getEjbProxy().getCrystalTools().runDbUpgradeToVersion(getMarinaProxy(), settings.getDbVersion());

				getEjbProxy().getUtils().executeDBStatistics(getEjbProxy().getUtils().getDBSchema());
			} catch (IrmException e) {
				view.showError(e.getMessage());
			}

			// Refreshed after both success and failure, so the field shows the version the
			// database now reports.
			view.setDbVersionFieldValue(getEjbProxy().getCrystalTools().getCurrentDbVersion());
		}
	}

	@Subscribe
	public void handleEvent(SettingsEvents.ServerFileDownloadEvent event) {
		// Looks up a server deployment file by the name in the bean and offers its bytes for
		// download through the view.
		File file = si.galsavo.mm.util.ConfigUtils.getServerDeploymentsFile(null, settings.getDownloadServerFile());
		try {
			byte[] fileByte = FileUtils.convertFileToByteArray(file);//read file into byte[]

			FileByteData fileByteData = new FileByteData();
			fileByteData.setFileData(fileByte);
			fileByteData.setFilename(file.getName());
			view.showGetServerLogView(fileByteData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
