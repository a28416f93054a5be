/*
 * Local view of the discount bean: a per-day discounted total over a date range, a service's first
 * discount row, and the fixed row reached by the range's length.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnpopust;

@Local
public interface ServiceDiscountEJBLocal {

	BigDecimal getDailyDiscountedPriceFromServiceDiscountTable(String storitev, Date datumOd, Date datumDo, BigDecimal pricePerDay);

	Nnpopust getFirstDiscountForService(String storitev);

	Nnpopust getFixedDiscountFromServiceDiscountTable(String storitev, Date datumOd, Date datumDo);
}
