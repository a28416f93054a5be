package si.galsavo.common.interfaces;

import java.time.LocalDateTime;

/** A record with an end date and time. */
public interface DateTimeToSettable {

	LocalDateTime getLocalDateTimeTo();
}
