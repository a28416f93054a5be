package si.galsavo.mmweb.uiutils.common.cellstylegenerator;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Table;
import com.vaadin.ui.Table.ColumnGenerator;

import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.messages.Translations;
import si.galsavo.webcommon.events.base.ColumnDeleteButtonClickedEvent;
import si.galsavo.webcommon.uiutils.button.DeleteButton;

/** A column with a delete button in each row that posts the row's bean as a ColumnDeleteButtonClickedEvent. */
public class DeleteButtonColumnGenerator implements ColumnGenerator {

	private static final long serialVersionUID = 1L;

	private final EventBus eventBus;
	private final String caption;
	private final boolean iconOnly;

	/** Without a caption the button is captioned "DELETE" in the locale's language. */
	public DeleteButtonColumnGenerator(EventBus eventBus, Locale locale, String caption, boolean iconOnly) {
		this.eventBus = eventBus;
		this.caption = Objects.isNull(caption) ? Translations.get(locale, "DELETE") : caption;
		this.iconOnly = iconOnly;
	}

	@Override
	public Object generateCell(Table source, Object itemId, Object columnId) {
		DeleteButton button = new DeleteButton(eventBus, iconOnly ? null : caption, new ColumnDeleteButtonClickedEvent(itemId));
		if (iconOnly) {
			button.setIcon(FontAwesome.TRASH_O);
			button.setDescription(caption);
		}
		return button;
	}
}
