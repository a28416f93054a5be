package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A search button that looks up a document by its number. */
public class SearchDocumentButton extends SearchButton {

	private static final long serialVersionUID = 1L;

	public SearchDocumentButton(EventBus eventBus, String caption, Object event, boolean enterShortcut) {
		super(eventBus, caption, event, enterShortcut);
	}
}
