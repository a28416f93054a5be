package si.galsavo.common.interfaces;

import java.time.LocalTime;

/** A record with a start time of day. */
public interface TimeFromSettable {

	LocalTime getLocalTimeFrom();
}
