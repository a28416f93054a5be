package si.galsavo.webcommon.uiutils.button;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.FontAwesome;

/** A button that asks for a file to download; iconOnly hides the caption behind a download icon. */
public class FileDownloadButton extends NormalButton {

	private static final long serialVersionUID = 1L;

	public FileDownloadButton(EventBus eventBus, String caption, boolean iconOnly, Object event) {
		super(eventBus, iconOnly ? null : caption, event);
		setIcon(FontAwesome.DOWNLOAD);
		if (iconOnly) {
			setDescription(caption);
		}
	}
}
