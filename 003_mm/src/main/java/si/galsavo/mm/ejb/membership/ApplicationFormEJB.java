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

	/**
	 * The status code that also triggers the membership change; any other code only updates the
	 * form.
	 */
	static final String STATUS_APPROVED = "A";

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private MembershipEJBLocal membershipEJB;

	@Override
	public void changeApplicationFormStatus(MarinaProxy marinaProxy, Long numberid, String param1, AppFormStatusChangeCheckData appFormStatusChangeCheckData) {
		ApplicationForm applicationForm = Objects.isNull(numberid) ? null : utilsEJB.findEntity(ApplicationForm.class, numberid);
		// The requested status is trimmed and upper-cased, so " a " becomes "A" and approves the
		// form.
		String status = StringUtils.emptyIfNull(param1).trim().toUpperCase();
		// A missing id, an unknown form or a blank status throws an EJBException carrying a
		// translated message.
		if (Objects.isNull(applicationForm) || status.isEmpty()) {
			throw new EJBException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "APPLICATION_FORM_STATUS_CHANGE_NOT_VALID"));
		}
		// Setting the status the form already has does nothing: no change stamp is written and an
		// approved form is not applied to the membership again.
		if (StringUtils.equals(applicationForm.getStatus(), status)) {
			return;
		}
		applicationForm.setStatus(status);
		applicationForm.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		applicationForm.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, applicationForm);
		// The membership changes only after the form is saved and only when the form names an
		// owner. The form's type is passed as it is, so a blank type ends the owner's yacht club
		// membership.
		if (STATUS_APPROVED.equals(status) && Objects.nonNull(applicationForm.getIdKupca())) {
			membershipEJB.changeMembershipType(marinaProxy, applicationForm.getIdKupca(), applicationForm.getMembershipType());
		}
	}
}
