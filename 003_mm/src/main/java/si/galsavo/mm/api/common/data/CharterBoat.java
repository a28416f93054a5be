package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class CharterBoat implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal charterPrice;

	public void setCharterPrice(BigDecimal charterPrice) {
		this.charterPrice = charterPrice;
	}
}
