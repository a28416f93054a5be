package si.galsavo.common.interfaces;

/** A record that lasts a number of days. */
public interface DurationRetrievable {

	Integer getDurationInDays();
}
