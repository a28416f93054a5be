package si.galsavo.webcommon.events.base;

/** Posted by the confirm button of a common buttons layout. */
public class ButtonConfirmClickedEvent {
}
