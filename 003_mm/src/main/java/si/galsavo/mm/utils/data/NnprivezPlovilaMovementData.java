package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class NnprivezPlovilaMovementData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPrivez;
	private String objekt;

	public Long getIdPrivez() {
		return idPrivez;
	}

	public String getObjekt() {
		return objekt;
	}
}
