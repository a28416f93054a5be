package si.galsavo.webcommon.uiutils.button;

import java.util.Locale;

import com.google.common.eventbus.EventBus;

import si.galsavo.common.messages.Translations;

/** A button that starts a new record. Given a locale instead of a caption, it is captioned "INSERT_V". */
public class InsertButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public InsertButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}

	public InsertButton(EventBus eventBus, Locale locale, Object event) {
		this(eventBus, Translations.get(locale, "INSERT_V"), event);
	}
}
