/*
 * Holds two BigDecimal values fixed at construction; their meaning depends on the caller, and
 * either may be null since nothing checks them.
 */
package si.galsavo.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

/** Two numbers returned together. */
public class NumberData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final BigDecimal number1;
	private final BigDecimal number2;

	public NumberData(BigDecimal number1, BigDecimal number2) {
		this.number1 = number1;
		this.number2 = number2;
	}

	public BigDecimal getNumber1() {
		return number1;
	}

	public BigDecimal getNumber2() {
		return number2;
	}
}
