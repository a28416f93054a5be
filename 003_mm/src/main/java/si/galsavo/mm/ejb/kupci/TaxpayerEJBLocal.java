/*
 * Tells whether the given lease owner counts as a taxpayer on a date.
 */
package si.galsavo.mm.ejb.kupci;

import java.time.LocalDate;

import javax.ejb.Local;

@Local
public interface TaxpayerEJBLocal {

	boolean isOwnerTaxpayerOnDate(Long idLastnikLease, LocalDate taxpayerCheckDate);
}
