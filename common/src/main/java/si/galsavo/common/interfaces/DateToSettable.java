package si.galsavo.common.interfaces;

import java.time.LocalDate;

/** A record with an end date. */
public interface DateToSettable {

	LocalDate getLocalDateTo();
}
