package si.galsavo.webcommon.uiutils.button;

import java.util.Locale;

import com.google.common.eventbus.EventBus;

import si.galsavo.common.messages.Translations;

/** A button that opens a record for editing. Given a locale instead of a caption, it is captioned "EDIT_V". */
public class EditButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public EditButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}

	public EditButton(EventBus eventBus, Locale locale, Object event) {
		this(eventBus, Translations.get(locale, "EDIT_V"), event);
	}
}
