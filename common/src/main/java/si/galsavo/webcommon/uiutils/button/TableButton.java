package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;

/** A button that opens a table of related records. */
public class TableButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public TableButton(EventBus eventBus, String caption, Object event) {
		super(eventBus, caption, event);
	}
}
