package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;
import java.util.List;

public class VascoDdv implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<VascoDdvData> ddv;

	public void setDdv(List<VascoDdvData> ddv) {
		this.ddv = ddv;
	}
}
