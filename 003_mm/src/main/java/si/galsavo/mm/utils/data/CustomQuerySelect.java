package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CustomQuerySelect implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultList;

	public String getResultList() {
		return resultList;
	}
}
