package si.galsavo.mm.ejb.email;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailTemplateCallerEJBLocal {

	void insertEmailsToSendOnUserExecution(MarinaProxy marinaProxy, String code, Long id);
}
