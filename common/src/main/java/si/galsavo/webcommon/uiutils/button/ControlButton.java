package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A button that starts a server operation. */
public class ControlButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public ControlButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}
}
