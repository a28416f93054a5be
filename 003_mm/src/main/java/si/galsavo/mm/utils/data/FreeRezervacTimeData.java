/*
 * A free time window from timeFrom to timeTo at a berth, with an id, all set once by the
 * constructor.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalTime;

import si.galsavo.mm.entities.Nnprivez;

public class FreeRezervacTimeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalTime timeFrom;
	private Nnprivez berth;
	/**
	 * A primitive long, so it cannot be null, unlike the Long ids used elsewhere.
	 */
	private long id;
	private LocalTime timeTo;

	/**
	 * The arguments come in the order id, start, end, berth; the start is not checked to come
	 * before the end.
	 */
	public FreeRezervacTimeData(long id, LocalTime timeFrom, LocalTime timeTo, Nnprivez berth) {
		this.id = id;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.berth = berth;
	}

	public LocalTime getTimeFrom() {
		return timeFrom;
	}

	public Nnprivez getBerth() {
		return berth;
	}
}
