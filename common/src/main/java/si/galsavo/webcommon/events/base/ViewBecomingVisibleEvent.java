package si.galsavo.webcommon.events.base;

/** Posted when a view is shown again. */
public class ViewBecomingVisibleEvent {
}
