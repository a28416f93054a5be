package si.galsavo.mm.utils.data;

import java.io.Serializable;
import si.galsavo.mm.entities.Nnprivez;

public class FreeRezervacTimeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timeFrom;
	private Nnprivez berth;

	public String getTimeFrom() {
		return timeFrom;
	}

	public Nnprivez getBerth() {
		return berth;
	}
}
