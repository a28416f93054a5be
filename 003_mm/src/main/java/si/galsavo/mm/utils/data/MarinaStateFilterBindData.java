/*
 * Mutable filter settings: a flag that limits the result to present boats, an owner id and a date
 * range, each with a getter and a setter. The primitive flag starts as false, while the owner id
 * and both dates start as null. The class does not check that dateFrom comes before dateTo.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.Date;

public class MarinaStateFilterBindData implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean showOnlyPresentBoats;
	private Date dateFrom;
	private Long idLastnika;
	private Date dateTo;

	public boolean isShowOnlyPresentBoats() {
		return showOnlyPresentBoats;
	}

	public void setShowOnlyPresentBoats(boolean showOnlyPresentBoats) {
		this.showOnlyPresentBoats = showOnlyPresentBoats;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}
}
