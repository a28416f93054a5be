/*
 * Lays out a search button and a clear button side by side. Each button posts its own new click
 * event object to the given event bus. Only the search button is kept, so callers can reach it
 * after construction.
 */
package si.galsavo.webcommon.uiutils.search;

import java.util.Locale;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.HorizontalLayout;

import si.galsavo.common.messages.Translations;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.uiutils.button.NormalButton;
import si.galsavo.webcommon.uiutils.button.SearchButton;

/** Search and clear buttons under a search form; Enter searches. */
public class SearchButtonsLayout extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	private final SearchButton searchButton;

	public SearchButtonsLayout(EventBus eventBus, Locale locale) {
		setSpacing(true);
		searchButton = new SearchButton(eventBus, Translations.get(locale, "SEARCH_V"), new ButtonSearchClickedEvent(), true);
		// The clear button is not stored in a field, so nothing outside can get at it after this
		// constructor returns.
		addComponents(searchButton, new NormalButton(eventBus, Translations.get(locale, "CLEAR_V"), new ButtonClearClickedEvent()));
	}

	public SearchButton getSearchButton() {
		return searchButton;
	}
}
