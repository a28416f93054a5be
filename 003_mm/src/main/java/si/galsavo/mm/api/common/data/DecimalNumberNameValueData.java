/*
 * Pairs a name with a BigDecimal value; the no-argument constructor leaves both null and the other
 * sets both.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class DecimalNumberNameValueData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private BigDecimal value;

	public DecimalNumberNameValueData() {
	}

	public DecimalNumberNameValueData(String name, BigDecimal value) {
		this.name = name;
		this.value = value;
	}
}
