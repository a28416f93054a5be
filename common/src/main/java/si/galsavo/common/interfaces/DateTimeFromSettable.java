package si.galsavo.common.interfaces;

import java.time.LocalDateTime;

/** A record with a start date and time. */
public interface DateTimeFromSettable {

	LocalDateTime getLocalDateTimeFrom();
}
