/*
 * Tells whether an owner was a taxpayer on a date.
 */
package si.galsavo.mm.ejb.kupci;

import java.time.LocalDate;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;

@Stateless
@LocalBean
public class TaxpayerEJB implements TaxpayerEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * The owner keeps no dated taxpayer history, so the status stored on the owner holds for every
	 * date; an unknown owner is not a taxpayer.
	 */
	@Override
	public boolean isOwnerTaxpayerOnDate(Long idLastnikLease, LocalDate taxpayerCheckDate) {
		Kupci kupec = Objects.isNull(idLastnikLease) ? null : utilsEJB.findEntity(Kupci.class, idLastnikLease);
		return Objects.nonNull(kupec) && kupec.isTaxPayer();
	}
}
