package si.galsavo.webcommon.uiutils.button;

import java.util.Objects;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Button;

/** A button that posts its event on the presenter's event bus when clicked. */
public class NormalButton extends Button {

	private static final long serialVersionUID = 1L;

	public NormalButton(EventBus eventBus, String caption, Object event) {
		super(caption);
		addClickListener(click -> {
			if (Objects.nonNull(event)) {
				eventBus.post(event);
			}
		});
	}
}
