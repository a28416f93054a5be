package si.galsavo.webcommon.events.base;

/** Posted by a refresh button. */
public class ButtonRefreshClickedEvent {
}
