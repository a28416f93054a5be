/*
 * The two dates are stored as given, not copied, so changing a Date object later changes the
 * range; nothing checks that the start precedes the end or that either is set.
 */
package si.galsavo.common.data;

import java.io.Serializable;
import java.util.Date;

/** A period from one date and time to another. */
public class RangeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dateFrom;
	private Date dateTo;

	public RangeData() {
	}

	public RangeData(Date dateFrom, Date dateTo) {
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}
}
