/*
 * Pairs a name with a value, both fixed at construction. The value is held as a plain Object, so
 * its type is not checked here.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class QueryParameterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object value;
	private String name;

	public QueryParameterData(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
