package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ItemTranslationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String enGb;
	private String slSi;
	private String hrHr;
	private String itIt;
	private String frFr;
	private String deDe;

	public String getEnGb() {
		return enGb;
	}

	public void setEnGb(String enGb) {
		this.enGb = enGb;
	}

	public String getSlSi() {
		return slSi;
	}

	public void setSlSi(String slSi) {
		this.slSi = slSi;
	}

	public String getHrHr() {
		return hrHr;
	}

	public void setHrHr(String hrHr) {
		this.hrHr = hrHr;
	}

	public String getItIt() {
		return itIt;
	}

	public void setItIt(String itIt) {
		this.itIt = itIt;
	}

	public String getFrFr() {
		return frFr;
	}

	public void setFrFr(String frFr) {
		this.frFr = frFr;
	}

	public String getDeDe() {
		return deDe;
	}

	public void setDeDe(String deDe) {
		this.deDe = deDe;
	}
}
