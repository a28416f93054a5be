package si.galsavo.webcommon.events.base;

/** The choices of a view's context menu. */
public class ContextClickEvents {

	private ContextClickEvents() {}

	/** A context click on the view's main component */
	public static class ComponentContextClickEvent {
	}

	/** Asks for a shortcut to the view as it is filtered now */
	public static class CreateShortcutEvent {
	}
}
