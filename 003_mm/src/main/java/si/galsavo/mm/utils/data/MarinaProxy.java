package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.enums.RightsPravica;

/**
 * The context of one business call: who calls (back-office user or portal customer), in which
 * language, from which application and at which marina location. Every EJB call takes one, and
 * EJBs that change it work on a copy.
 */
public class MarinaProxy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private Locale locale;
	private ActSfapp sfApp;
	private AppVersion appVersion;
	private Nuser nuser;
	private Kupci kupci;
	private Long locationId;
	private String warehouseId;
	private Long fbLocationId;
	private Set<String> rightsSetForUser;
	private Set<String> departmentSetForUser;

	public MarinaProxy(String user, Locale locale) {
		this(user, locale, ActSfapp.MARINA_MASTER);
	}

	public MarinaProxy(String user, Locale locale, ActSfapp sfApp) {
		this(user, locale, sfApp, AppVersion.PC);
	}

	public MarinaProxy(String user, Locale locale, ActSfapp sfApp, AppVersion appVersion) {
		this.user = user;
		this.locale = locale;
		this.sfApp = sfApp;
		this.appVersion = appVersion;
	}

	public MarinaProxy(MarinaProxy marinaProxy) {
		this(marinaProxy.user, marinaProxy.locale, marinaProxy.sfApp, marinaProxy.appVersion);
		this.nuser = marinaProxy.nuser;
		this.kupci = marinaProxy.kupci;
		this.locationId = marinaProxy.locationId;
		this.warehouseId = marinaProxy.warehouseId;
		this.fbLocationId = marinaProxy.fbLocationId;
		this.rightsSetForUser = marinaProxy.rightsSetForUser;
		this.departmentSetForUser = marinaProxy.departmentSetForUser;
	}

	/**
	 * An unknown key comes back as the key itself, so a missing translation shows up on screen
	 * instead of breaking the call.
	 */
	public String getTranslation(String key, String... params) {
		String translation = Translations.get(locale, key, params);
		return StringUtils.isBlank(translation) ? key : translation;
	}

	public String formatDate(Date date) {
		if (Objects.isNull(date)) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.SHORT, Objects.nonNull(locale) ? locale : Locale.getDefault()).format(date);
	}

	/**
	 * Rights are loaded only for a logged-in user; a call without them (timers, system jobs) has
	 * none of the restricted rights.
	 */
	public boolean doesUserHaveRight(RightsPravica right) {
		return Objects.nonNull(rightsSetForUser) && Objects.nonNull(right) && rightsSetForUser.contains(right.getCode());
	}

	public boolean isMarinaMaster() {
		return sfApp == ActSfapp.MARINA_MASTER;
	}

	public boolean isMarinaMasterPortal() {
		return sfApp == ActSfapp.MARINA_MASTER_PORTAL;
	}

	/**
	 * Calls made by a person (back office or portal) run in the foreground; timers and system
	 * jobs do not.
	 */
	public boolean isForeground() {
		return Objects.nonNull(sfApp) && sfApp != ActSfapp.SYSTEM;
	}

	public boolean isPcVersion() {
		return Objects.isNull(appVersion) || appVersion == AppVersion.PC;
	}

	public boolean isEnglishLanguage() {
		return Objects.nonNull(locale) && "en".equalsIgnoreCase(locale.getLanguage());
	}

	/**
	 * On the portal the caller is a customer, elsewhere a back-office user.
	 */
	public boolean isUserUnknown() {
		return isMarinaMasterPortal() ? Objects.isNull(kupci) : Objects.isNull(nuser);
	}

	public boolean isLocationUnknown() {
		return Objects.isNull(locationId);
	}

	public boolean isLocationKnown() {
		return !isLocationUnknown();
	}

	public Nnaplication.NnaplicationType getApplicationType() {
		return Objects.isNull(sfApp) ? Nnaplication.NnaplicationType.UNKNOWN : Nnaplication.NnaplicationType.fromCode(sfApp.getCode());
	}

	public String getApplicationName() {
		return Objects.isNull(sfApp) ? null : sfApp.getName();
	}

	public String getComputerLocation() {
		return Objects.isNull(nuser) ? null : nuser.getComputerLocation();
	}

	public Integer getCashRegisterNumber() {
		return Objects.isNull(nuser) ? null : nuser.getnBlagajne();
	}

	public String getCashRegisterNumberInString() {
		return StringUtils.getStringFromInteger(getCashRegisterNumber());
	}

	public String getUser() {
		return user;
	}

	public Locale getLocale() {
		return locale;
	}

	public ActSfapp getSfApp() {
		return sfApp;
	}

	public Nuser getNuser() {
		return nuser;
	}

	public void setNuser(Nuser nuser) {
		this.nuser = nuser;
	}

	public Kupci getKupci() {
		return kupci;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public Long getFbLocationId() {
		return fbLocationId;
	}

	public void setRightsSetForUser(Set<String> rightsSetForUser) {
		this.rightsSetForUser = rightsSetForUser;
	}

	public void setDepartmentSetForUser(Set<String> departmentSetForUser) {
		this.departmentSetForUser = departmentSetForUser;
	}

}
