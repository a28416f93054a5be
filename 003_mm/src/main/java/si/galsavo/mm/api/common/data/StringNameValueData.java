/*
 * Serializable pair of a string name and a string value. The no-argument constructor leaves both
 * null, and the other stores both as given.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class StringNameValueData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public StringNameValueData() {
	}

	public StringNameValueData(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
