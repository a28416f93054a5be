package si.galsavo.webcommon.events.base;

/** Posted by the search button of a search buttons layout. */
public class ButtonSearchClickedEvent {
}
