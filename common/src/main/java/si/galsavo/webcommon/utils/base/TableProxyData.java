package si.galsavo.webcommon.utils.base;

import java.util.Locale;

/** The session data of a generic table; an internal user sees the columns meant for the marina's staff. */
public class TableProxyData extends FieldCreatorProxyData {

	private static final long serialVersionUID = 1L;

	private final boolean internalUser;

	public TableProxyData(Locale locale, Translator translator, boolean internalUser) {
		super(locale, translator);
		this.internalUser = internalUser;
	}

	public boolean isInternalUser() {
		return internalUser;
	}
}
