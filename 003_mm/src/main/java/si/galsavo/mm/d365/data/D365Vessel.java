package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365Vessel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vesselId;

	public String getVesselId() {
		return vesselId;
	}
}
