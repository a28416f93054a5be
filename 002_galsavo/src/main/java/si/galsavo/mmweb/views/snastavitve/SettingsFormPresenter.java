package si.galsavo.mmweb.views.snastavitve;

import com.google.common.eventbus.EventBus;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;

public class SettingsFormPresenter extends BasePresenter {

	private static final String IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID = "IMPORT_MISSING_BPAY_EFT_TRANSACTIONS_CONFIRMATION_SENDER_ID";

	//tab ids below
	public static final String GENERAL_TAB_ID ="GENERAL_TAB_ID";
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

	private SettingsFormView view;

	private SettingsData settings;
	private SettingsData originalSettings;
	private boolean hasAnyValueSuccessfullyChanged;
	private boolean hasAnyWarningOccured;
	private boolean userHasSettingRight;
	private boolean userIsPowerUser;

	public SettingsFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SettingsFormView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		// Both result flags start false for each new form instance.
		this.hasAnyValueSuccessfullyChanged = false;
		this.hasAnyWarningOccured = false;
		// Both permission flags are read once, when the form is built, so a rights change takes
		// effect only on a newly built form.
		this.userHasSettingRight = getProxy().doesUserHaveRight(RightsPravica.NASTAVITVE);
		this.userIsPowerUser = getEjbProxy().getUsers().isPowerUser(getProxy().getNuser());
		this.settings = loadSettings();
		// Must run after loadSettings(): getOriginalSettings() reads the settings field, which is
		// still null before that assignment.
		this.originalSettings = getOriginalSettings();
		view.setViewCaption(proxy.getTranslation("SETTING_NP"));
		view.init(settings, getDataSourceMap());
		replaceComponents();
		setFieldsEnabledOrDisabled();
		setFieldsVisibility();
		setFieldValues();
	}

	/**
	 * Builds a separate SettingsData holding only the PCI-compliant password management value
	 * taken from the loaded settings. Every other field keeps whatever a new SettingsData starts
	 * with, so only that value can be read back from this copy.
	 */
	private SettingsData getOriginalSettings() {
		SettingsData originalSettings = new SettingsData();
		originalSettings.setUsersPciCompliantPasswordManagement(settings.getUsersPciCompliantPasswordManagement());
		return originalSettings;
	}

}
