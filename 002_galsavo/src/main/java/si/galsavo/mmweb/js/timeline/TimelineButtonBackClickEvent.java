package si.galsavo.mmweb.js.timeline;

/** The timeline's back button was clicked. */
public class TimelineButtonBackClickEvent {
}
