package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.util.Objects;

/** Opens the back-office windows that a view asks for, each wired to the bus of the view that opened it. */
public class ViewShower implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Shows a page of HTML, such as a web page template, in a window over the current page. */
	public void showHtmlShowerView(EventBus eventBus, String caption, String content) {
		VerticalLayout layout = new VerticalLayout(new Label(content, ContentMode.HTML));
		layout.setMargin(true);
		Window window = new Window(caption, layout);
		window.setModal(true);
		window.setWidth(80, Window.Unit.PERCENTAGE);
		if (Objects.nonNull(UI.getCurrent())) {
			UI.getCurrent().addWindow(window);
			window.center();
		}
	}
}
