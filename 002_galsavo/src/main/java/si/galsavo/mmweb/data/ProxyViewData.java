package si.galsavo.mmweb.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.messages.Translations;
import si.galsavo.mmweb.uiutils.common.CookieManager;
import si.galsavo.mmweb.uiutils.common.StyleGenerator;
import si.galsavo.mmweb.uiutils.common.ViewShower;
import si.galsavo.mmweb.uiutils.common.WebUtilityManager;
import si.galsavo.mmweb.uiutils.common.WindowManager;
import si.galsavo.webcommon.utils.base.FieldCreatorProxyData;
import si.galsavo.webcommon.utils.base.TableProxyData;

/**
 * What a view knows of its UI: the language and the helpers that open windows and dialogs and
 * shape the page. An internal user is the marina's staff, who see the tables' staff columns.
 */
public class ProxyViewData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean internalUser;
	private final WindowManager windowManager = new WindowManager(this);
	private final ViewShower viewShower = new ViewShower();
	private final WebUtilityManager webUtilityManager = new WebUtilityManager();
	private final StyleGenerator styleGenerator = new StyleGenerator();
	private final CookieManager cookieManager = new CookieManager();
	private Locale locale;

	public ProxyViewData(Locale locale, boolean internalUser) {
		this.locale = locale;
		this.internalUser = internalUser;
	}

	/** The key itself comes back when no text is stored for it. */
	public String getTranslation(String key, Object... params) {
		return Translations.get(locale, key, Arrays.stream(params).map(param -> Objects.toString(param, null)).toArray(String[]::new));
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public FieldCreatorProxyData getFieldCreatorProxyData() {
		return new FieldCreatorProxyData(locale, this::getTranslation);
	}

	public TableProxyData getTableProxyData() {
		return new TableProxyData(locale, this::getTranslation, internalUser);
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public ViewShower getViewShower() {
		return viewShower;
	}

	public WebUtilityManager getWebUtilityManager() {
		return webUtilityManager;
	}

	public StyleGenerator getStyleGenerator() {
		return styleGenerator;
	}

	public CookieManager getCookieManager() {
		return cookieManager;
	}
}
