/*
 * Builds one NormalButton per requested type, in the given order, each captioned with the locale's
 * translation of the type's caption key. The buttons are also kept in a map by type, so views can
 * fetch one after construction.
 */
package si.galsavo.webcommon.uiutils.common;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;

import si.galsavo.common.messages.Translations;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;
import si.galsavo.webcommon.uiutils.button.NormalButton;

/** The buttons under a form, cancel and confirm unless others are named, each posting its own event. */
public class CommonButtonsLayout extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	private final Map<CommonButtonType, Button> buttons = new EnumMap<>(CommonButtonType.class);

	public CommonButtonsLayout(EventBus eventBus, Locale locale) {
		this(eventBus, locale, CommonButtonType.CANCEL, CommonButtonType.CONFIRM);
	}

	public CommonButtonsLayout(EventBus eventBus, Locale locale, CommonButtonType... buttonTypes) {
		setSpacing(true);
		// A type passed twice adds two buttons to the row, but the map keeps only the later one.
		for (CommonButtonType type : buttonTypes) {
			Button button = new NormalButton(eventBus, Translations.get(locale, type.getCaptionKey()), createEvent(type));
			buttons.put(type, button);
			addComponent(button);
		}
	}

	/**
	 * Each button holds the one event made here and posts it again on every click; CONFIRM lands
	 * in the default branch.
	 */
	static Object createEvent(CommonButtonType type) {
		switch (type) {
		case CANCEL:
			return new ButtonCancelClickedEvent();
		case DELETE:
			return new ButtonDeleteClickedEvent();
		default:
			return new ButtonConfirmClickedEvent();
		}
	}

	public Button getButtonBasedOnType(CommonButtonType type) {
		// Null for a type that was not passed to the constructor.
		return buttons.get(type);
	}
}
