/*
 * Constants shared across the program: BigDecimal values for calculations, the platform's line
 * separator and the colour white as RGB parts.
 */
package si.galsavo.common.enums;

import java.math.BigDecimal;

public final class Const {

	public static final BigDecimal THREE = new BigDecimal(3);
	public static final BigDecimal TWELVE = new BigDecimal(12);
	public static final BigDecimal NINTY = new BigDecimal(90);
	public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
	/**
	 * Read once, when the class loads.
	 */
	public static final String LINE_SEPARATOR = System.lineSeparator();
	/** RGB parts, as the colour settings keep them */
	public static final String[] COLOR_WHITE = new String[] {"255", "255", "255"};

	private Const() {}
}
