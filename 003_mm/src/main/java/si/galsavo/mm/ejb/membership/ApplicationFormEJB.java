/*
 * Moves a membership application form through its states. An approved form makes its owner a
 * member of the type applied for.
 */
package si.galsavo.mm.ejb.membership;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ApplicationForm;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.AppFormStatusChangeCheckData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ApplicationFormEJB implements ApplicationFormEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private MembershipEJBLocal membershipEJB;

	@Override
	public void changeApplicationFormStatus(MarinaProxy marinaProxy, Long numberid, String param1, AppFormStatusChangeCheckData appFormStatusChangeCheckData) {
		ApplicationForm applicationForm = Objects.isNull(numberid) ? null : utilsEJB.findEntity(ApplicationForm.class, numberid);
		ApplicationForm.Status status = ApplicationForm.Status.fromCode(param1);
		if (Objects.isNull(applicationForm) || Objects.isNull(status)) {
			throw new EJBException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "APPLICATION_FORM_STATUS_CHANGE_NOT_VALID"));
		}
		if (StringUtils.equals(applicationForm.getStatus(), status.getCode())) {
			return;
		}
		applicationForm.setStatus(status.getCode());
		applicationForm.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		applicationForm.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, applicationForm);
		if (status == ApplicationForm.Status.APPROVED && Objects.nonNull(applicationForm.getIdKupca())) {
			membershipEJB.changeMembershipType(marinaProxy, applicationForm.getIdKupca(), applicationForm.getMembershipType());
		}
	}
}
