/*
 * Local view for repricing open services and samples after a price list change.
 */
package si.galsavo.mm.ejb.ceniki;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PriceListPlanEJBLocal {

	void updatePricesOnServicesAndSamplesOnPriceListChange(MarinaProxy marinaProxy, LocalDate currentDBLocalDate);
}
