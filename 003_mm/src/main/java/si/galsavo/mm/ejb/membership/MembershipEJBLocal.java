/*
 * Sets or ends an owner's yacht club membership type.
 */
package si.galsavo.mm.ejb.membership;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface MembershipEJBLocal {

	void changeMembershipType(MarinaProxy marinaProxy, Long numberid, String param1);
}
