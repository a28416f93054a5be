/*
 * Checks that a service fee's percentage is set and within 0 to 100, then saves the fee through
 * the shared utility bean, inserting a new entry and updating any other.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServiceFeeEJB implements ServiceFeeEJBLocal {

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void insertOrUpdateServiceFee(MarinaProxy marinaProxy, ServiceFee serviceFee) throws CheckException {
		// The fee is a share of the service's amount, so it lies between 0 and 100 %.
		if (Objects.isNull(serviceFee.getServicePercentage()) || serviceFee.getServicePercentage().signum() < 0
				|| serviceFee.getServicePercentage().compareTo(HUNDRED) > 0) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_BETWEEN_VALUES", marinaProxy.getTranslation("PERCENTAGE_NS"), "0", "100"));
		}
		// Only a fee that passed the range check gets here, so neither the insert nor the update
		// ever stores a missing or out-of-range percentage.
		if (serviceFee.isNewEntry()) {
			utilsEJB.insertEntity(marinaProxy, serviceFee);
		} else {
			utilsEJB.updateEntity(marinaProxy, serviceFee);
		}
	}
}
