package si.galsavo.mmweb.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * What a presenter knows of its session: the signed-in user or owner, the language, the location,
 * the user's rights and the business beans. Every business call takes its MarinaProxy.
 */
public class ProxyData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final EjbProxy ejbProxy;
	private final Set<String> rightsSetForUser;
	private final Set<String> departmentSetForUser;
	private MarinaProxy marinaProxy;

	public ProxyData(EjbProxy ejbProxy, MarinaProxy marinaProxy, Set<String> rightsSetForUser, Set<String> departmentSetForUser) {
		this.ejbProxy = ejbProxy;
		this.rightsSetForUser = rightsSetForUser;
		this.departmentSetForUser = departmentSetForUser;
		this.marinaProxy = marinaProxy;
		marinaProxy.setRightsSetForUser(rightsSetForUser);
		marinaProxy.setDepartmentSetForUser(departmentSetForUser);
	}

	public EjbProxy getEjbProxy() {
		return ejbProxy;
	}

	public MarinaProxy getMarinaProxy() {
		return marinaProxy;
	}

	/** The key itself comes back when no text is stored for it. */
	public String getTranslation(String key, Object... params) {
		return marinaProxy.getTranslation(key, Arrays.stream(params).map(param -> Objects.toString(param, null)).toArray(String[]::new));
	}

	public Locale getLocale() {
		return marinaProxy.getLocale();
	}

	/** MarinaProxy keeps its locale for life, so the language is changed on a copy that keeps the rest of the session. */
	public void setLocale(Locale locale) {
		MarinaProxy changed = new MarinaProxy(marinaProxy.getUser(), locale, marinaProxy.getSfApp(),
				marinaProxy.isPcVersion() ? AppVersion.PC : AppVersion.SMARTPHONE);
		changed.setNuser(marinaProxy.getNuser());
		changed.setKupci(marinaProxy.getKupci());
		changed.setLocationId(marinaProxy.getLocationId());
		changed.setRightsSetForUser(rightsSetForUser);
		changed.setDepartmentSetForUser(departmentSetForUser);
		marinaProxy = changed;
	}

	public boolean doesUserHaveRight(RightsPravica right) {
		return marinaProxy.doesUserHaveRight(right);
	}

	public boolean isPowerUser() {
		return Objects.nonNull(getNuser()) && ejbProxy.getUsers().isPowerUser(getNuser());
	}

	public boolean isMarinaMaster() {
		return marinaProxy.isMarinaMaster();
	}

	public boolean isMarinaMasterPortal() {
		return marinaProxy.isMarinaMasterPortal();
	}

	public boolean isPcVersion() {
		return marinaProxy.isPcVersion();
	}

	public boolean isMobileVersion() {
		return !marinaProxy.isPcVersion();
	}

	public Nnaplication.NnaplicationType getApplicationType() {
		return marinaProxy.getApplicationType();
	}

	public Integer getCashRegisterNumber() {
		return marinaProxy.getCashRegisterNumber();
	}

	public String getUser() {
		return marinaProxy.getUser();
	}

	public Nuser getNuser() {
		return marinaProxy.getNuser();
	}

	public Kupci getKupci() {
		return marinaProxy.getKupci();
	}

	public Long getLocationId() {
		return marinaProxy.getLocationId();
	}
}
