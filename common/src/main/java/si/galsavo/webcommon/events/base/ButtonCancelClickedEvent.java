package si.galsavo.webcommon.events.base;

/** Posted by the cancel button of a common buttons layout. */
public class ButtonCancelClickedEvent {
}
