/*
 * Posts the given event on the bus like any NormalButton and also carries the danger style name.
 */
package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A button that deletes. */
public class DeleteButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public DeleteButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
		addStyleName("danger");
	}
}
