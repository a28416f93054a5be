package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoKnjizba implements Serializable {

	private static final long serialVersionUID = 1L;

	private String debet;
	private String kredit;

	public String getDebet() {
		return debet;
	}

	public String getKredit() {
		return kredit;
	}
}
