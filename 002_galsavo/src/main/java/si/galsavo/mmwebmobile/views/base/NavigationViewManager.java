package si.galsavo.mmwebmobile.views.base;

import com.vaadin.ui.Component;
import com.vaadin.ui.UI;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

/** The mobile pages of one UI as a stack: a page opened shows over the one before, back returns to it. */
public class NavigationViewManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private final UI ui;
	private final Deque<Component> pages = new ArrayDeque<>();

	public NavigationViewManager(UI ui) {
		this.ui = ui;
	}

	public void navigateTo(Component page) {
		if (Objects.nonNull(ui.getContent())) {
			pages.push(ui.getContent());
		}
		ui.setContent(page);
	}

	/** On the first page there is nothing to go back to, and it stays. */
	public void navigateBack() {
		if (!pages.isEmpty()) {
			ui.setContent(pages.pop());
		}
	}
}
