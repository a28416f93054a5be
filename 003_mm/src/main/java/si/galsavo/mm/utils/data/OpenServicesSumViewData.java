/*
 * Serializable pair of summed amounts, one for contract services and one for ordinary services.
 * The constructor fixes both, and the class declares no getters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class OpenServicesSumViewData implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal contractServices;
	private BigDecimal ordinaryServices;

	public OpenServicesSumViewData(BigDecimal contractServices, BigDecimal ordinaryServices) {
		this.contractServices = contractServices;
		this.ordinaryServices = ordinaryServices;
	}
}
