/*
 * Every click posts the one ButtonRefreshClickedEvent instance built in the constructor, so all
 * subscribers to that type receive the same object.
 */
package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

import si.galsavo.webcommon.events.base.ButtonRefreshClickedEvent;

/** Posts a ButtonRefreshClickedEvent. */
public class RefreshButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public RefreshButton(EventBus eventBus, String caption) {
		super(eventBus, caption, new ButtonRefreshClickedEvent());
	}
}
