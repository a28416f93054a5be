/*
 * Local view of ApplicationEJB, giving other beans the yacht-club program-type check.
 */
package si.galsavo.mm.ejb;

import javax.ejb.Local;

@Local
public interface ApplicationEJBLocal {

	boolean isProgramTypeYachtClub();
}
