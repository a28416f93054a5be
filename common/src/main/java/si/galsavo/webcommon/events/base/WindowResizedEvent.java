package si.galsavo.webcommon.events.base;

/** Posted when the window holding a view changes its size. */
public class WindowResizedEvent {
}
