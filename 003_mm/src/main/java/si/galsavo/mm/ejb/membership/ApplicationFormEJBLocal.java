/*
 * Changes a membership application form's status; approval can make its owner a member.
 */
package si.galsavo.mm.ejb.membership;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.AppFormStatusChangeCheckData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ApplicationFormEJBLocal {

	void changeApplicationFormStatus(MarinaProxy marinaProxy, Long numberid, String param1, AppFormStatusChangeCheckData appFormStatusChangeCheckData);
}
