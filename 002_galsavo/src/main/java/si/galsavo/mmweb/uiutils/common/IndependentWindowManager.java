package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

/**
 * The dialogs of a component that works on its own, such as an upload: they go through the view's
 * window manager on a bus of their own, so nothing of theirs reaches the view's presenter.
 */
public class IndependentWindowManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private final WindowManager windowManager;
	private final EventBus eventBus = new EventBus();

	public IndependentWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	public void showWarning(String message) {
		windowManager.showWarning(eventBus, message);
	}

	public void showError(String message) {
		windowManager.showError(eventBus, message);
	}
}
