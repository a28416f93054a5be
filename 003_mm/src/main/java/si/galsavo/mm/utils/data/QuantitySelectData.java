package si.galsavo.mm.utils.data;

import java.io.Serializable;
import si.galsavo.mm.entities.MNnstomar;

public class QuantitySelectData implements Serializable {

	private static final long serialVersionUID = 1L;

	private MNnstomar mnnstomar;

	public void setMnnstomar(MNnstomar mnnstomar) {
		this.mnnstomar = mnnstomar;
	}
}
