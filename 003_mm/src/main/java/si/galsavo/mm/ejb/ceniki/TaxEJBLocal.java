/*
 * Declares local lookups of SDavek tax entries: the active list, the default, withheld and zero
 * entries, and an entry or its id by BigDecimal rate.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.SDavek;

@Local
public interface TaxEJBLocal {

	List<SDavek> getAllActiveTaxes();

	SDavek getDefaultTax();

	SDavek getTaxByStopnja(BigDecimal leaseOwnerServiceTaxValue);

	Long getTaxIdByStopnja(BigDecimal stopnja);

	SDavek getWitheldTax();

	SDavek getZeroTax();
}
