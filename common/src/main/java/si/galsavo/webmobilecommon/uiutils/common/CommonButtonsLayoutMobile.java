package si.galsavo.webmobilecommon.uiutils.common;

import java.util.Locale;

import com.google.common.eventbus.EventBus;

import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;

/** The cancel and confirm buttons of a mobile form, spread over the full width. */
public class CommonButtonsLayoutMobile extends CommonButtonsLayout {

	private static final long serialVersionUID = 1L;

	public CommonButtonsLayoutMobile(EventBus eventBus, Locale locale) {
		super(eventBus, locale);
		setWidth(100, Unit.PERCENTAGE);
	}
}
