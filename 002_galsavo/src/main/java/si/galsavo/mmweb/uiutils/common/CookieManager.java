package si.galsavo.mmweb.uiutils.common;

import com.vaadin.ui.JavaScript;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Cookies of the browser the UI runs in, set from the server through the page's script. */
public class CookieManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int ONE_YEAR_IN_SECONDS = 365 * 24 * 60 * 60;

	public void setValueToCookie(String name, String value) {
		JavaScript.getCurrent().execute("document.cookie = '" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8) + "; path=/; max-age=" + ONE_YEAR_IN_SECONDS + "';");
	}
}
