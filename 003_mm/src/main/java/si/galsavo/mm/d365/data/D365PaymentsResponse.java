package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365PaymentsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}
}
