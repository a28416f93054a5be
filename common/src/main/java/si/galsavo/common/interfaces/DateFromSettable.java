package si.galsavo.common.interfaces;

import java.time.LocalDate;

/** A record with a start date. */
public interface DateFromSettable {

	LocalDate getLocalDateFrom();
}
