package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class QueryParameterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}
}
