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

	public Date getDateFrom() {
		return dateFrom;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public Date getDateTo() {
		return dateTo;
	}
}
