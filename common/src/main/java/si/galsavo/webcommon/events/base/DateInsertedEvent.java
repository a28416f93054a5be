package si.galsavo.webcommon.events.base;

public class DateInsertedEvent {
}
