package si.galsavo.common.interfaces;

import java.util.Locale;

/** A record that the public API hands out as its own data class. */
public interface ApiDataConvertible<T> {

	T toApiData();

	/** The translated form; records without translations give the plain one. */
	default T toApiData(Locale locale) {
		return toApiData();
	}
}
