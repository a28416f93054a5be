/*
 * Local view of the price list lookup that CenikEJB implements.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceData;
import si.galsavo.mm.utils.data.PriceSelectData;

@Local
public interface CenikEJBLocal {

	/**
	 * Returns null where getPrice would throw, and also on any lookup error.
	 */
	BigDecimal getGrossHomePriceWithoutException(MarinaProxy marinaProxy, PriceSelectData priceSelectData);

	PriceData getPrice(MarinaProxy marinaProxy, PriceSelectData priceSelectData);
}
