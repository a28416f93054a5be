package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoPartner implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer tip;
	private String sifra;

	public void setTip(Integer tip) {
		this.tip = tip;
	}

	public String getSifra() {
		return sifra;
	}
}
