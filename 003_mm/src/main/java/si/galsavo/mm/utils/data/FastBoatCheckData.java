/*
 * Holds a checkout date for a boat check; it is null unless filled from outside these methods.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;

public class FastBoatCheckData implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDate checkoutDate;

	public LocalDate getCheckoutDate() {
		return checkoutDate;
	}
}
