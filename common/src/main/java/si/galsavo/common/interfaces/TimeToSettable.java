package si.galsavo.common.interfaces;

import java.time.LocalTime;

/** A record with an end time of day. */
public interface TimeToSettable {

	LocalTime getLocalTimeTo();
}
