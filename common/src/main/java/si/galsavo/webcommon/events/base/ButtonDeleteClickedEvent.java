package si.galsavo.webcommon.events.base;

/** Posted by the delete button of a common buttons layout. */
public class ButtonDeleteClickedEvent {
}
