package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroLineItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tracking;

	public String getTracking() {
		return tracking;
	}

	public void setTracking(String tracking) {
		this.tracking = tracking;
	}
}
