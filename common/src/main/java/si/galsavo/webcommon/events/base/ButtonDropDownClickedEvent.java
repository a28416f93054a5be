package si.galsavo.webcommon.events.base;

/** Posted when a drop-down button of a view is clicked. */
public class ButtonDropDownClickedEvent {
}
