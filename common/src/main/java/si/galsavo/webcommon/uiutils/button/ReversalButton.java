package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A button that reverses or cancels a request. */
public class ReversalButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public ReversalButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}
}
