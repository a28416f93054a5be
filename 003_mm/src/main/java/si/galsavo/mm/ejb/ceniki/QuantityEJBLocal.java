/*
 * Local view of QuantityEJB, which gives the quantity a service type's instruction asks for.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.QuantitySelectData;

@Local
public interface QuantityEJBLocal {

	BigDecimal getQuantityValueFromQuantitySelectData(QuantitySelectData quantitySelectData);
}
