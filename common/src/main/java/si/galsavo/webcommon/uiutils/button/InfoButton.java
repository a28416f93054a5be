/*
 * Adds nothing to NormalButton: a click posts the given event on the bus unless it is null.
 */
package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A button that shows information. */
public class InfoButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public InfoButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}
}
