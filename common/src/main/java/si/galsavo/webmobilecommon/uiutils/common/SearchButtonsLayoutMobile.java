package si.galsavo.webmobilecommon.uiutils.common;

import java.util.Locale;

import com.google.common.eventbus.EventBus;

import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

/** The search and clear buttons of a mobile search form, spread over the full width. */
public class SearchButtonsLayoutMobile extends SearchButtonsLayout {

	private static final long serialVersionUID = 1L;

	public SearchButtonsLayoutMobile(EventBus eventBus, Locale locale) {
		super(eventBus, locale);
		setWidth(100, Unit.PERCENTAGE);
	}
}
