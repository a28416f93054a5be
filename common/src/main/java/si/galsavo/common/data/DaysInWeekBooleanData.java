package si.galsavo.common.data;

import java.io.Serializable;

/** The days of the week chosen for a repeated booking. */
public class DaysInWeekBooleanData implements Serializable {

	private static final long serialVersionUID = 1L;
}
