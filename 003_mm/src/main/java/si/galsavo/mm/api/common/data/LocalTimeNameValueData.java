/*
 * Pairs a name with a LocalTime value; the no-argument constructor leaves both null and the other
 * sets both.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalTime;

public class LocalTimeNameValueData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private LocalTime value;

	public LocalTimeNameValueData() {
	}

	public LocalTimeNameValueData(String name, LocalTime value) {
		this.name = name;
		this.value = value;
	}
}
