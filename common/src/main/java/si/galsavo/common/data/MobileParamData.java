package si.galsavo.common.data;

import java.io.Serializable;

/** A named parameter of a request to the mobile app. */
public class MobileParamData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Object value;

	public MobileParamData(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
