/*
 * Finds the yacht club giving a service discount for a boat and owner, with a tax-exempt variant,
 * and checks membership.
 */
package si.galsavo.mm.ejb.membership;

import javax.ejb.Local;

import si.galsavo.mm.entities.YachtClub;

@Local
public interface YachtClubEJBLocal {

	YachtClub getYachtClubForServiceAndBoatAndOwner(String storitev, Long idPlovila, Long idLastnika);

	YachtClub getYachtClubForServiceAndBoatAndOwnerforTaxExempt(String storitev, Long idPlovila, Long idLastnika);

	boolean isYachtClubMember(Long idLastnika);
}
