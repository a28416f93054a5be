package si.galsavo.webcommon.events.base;

/** Posted by the clear button of a search buttons layout. */
public class ButtonClearClickedEvent {
}
