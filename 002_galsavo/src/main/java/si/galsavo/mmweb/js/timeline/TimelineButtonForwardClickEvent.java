package si.galsavo.mmweb.js.timeline;

/** The timeline's forward button was clicked. */
public class TimelineButtonForwardClickEvent {
}
