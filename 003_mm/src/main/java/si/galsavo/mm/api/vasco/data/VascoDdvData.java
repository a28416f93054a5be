package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoDdvData implements Serializable {

	private static final long serialVersionUID = 1L;
}
