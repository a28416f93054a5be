package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.ThemeResource;

import si.galsavo.webcommon.enums.ThemeResourceType;

/** A search button; with enterShortcut the Enter key clicks it as well. */
public class SearchButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public SearchButton(EventBus eventBus, String caption, Object event, boolean enterShortcut) {
		super(eventBus, caption, event);
		setIcon(new ThemeResource(ThemeResourceType.SEARCH_ICON.getPath()));
		if (enterShortcut) {
			addEnterShortcutListener();
		}
	}

	public void addEnterShortcutListener() {
		setClickShortcut(KeyCode.ENTER);
	}

	/** The shortcut is removed so that Enter in a text area of another form types a line break. */
	public void removeEnterShortcutListener() {
		removeClickShortcut();
	}
}
