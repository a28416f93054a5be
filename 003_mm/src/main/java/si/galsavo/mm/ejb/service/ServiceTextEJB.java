/*
 * The texts of a service (komentar and the service comment) built from the instructions set on its
 * service code, with the placeholders of the owner, vessel, contract, work order and crane booking.
 */
package si.galsavo.mm.ejb.service;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServiceTextEJB implements ServiceTextEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void insertMStoritveTextFromService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		if (fillMStoritveText(marinaProxy, mStoritve)) {
			utilsEJB.updateEntity(marinaProxy, mStoritve);
		}
	}

	@Override
	public void updateMStoritveTextFromService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		insertMStoritveTextFromService(marinaProxy, mStoritve);
	}

	// Only texts left blank are built, so what the user typed is kept. True when a text was set.
	private boolean fillMStoritveText(MarinaProxy marinaProxy, MStoritve mStoritve) {
		MNnstomar serviceCode = StringUtils.isBlank(mStoritve.getStoritev()) ? null : utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (Objects.isNull(serviceCode)) {
			return false;
		}
		CommonParam commonParam = new CommonParam.Builder().setIdKupca(mStoritve.getIdLastnika()).setIdPlovila(mStoritve.getIdPlovila())
				.setIdPogodbe(mStoritve.getIdPogodbe()).setIdDn(mStoritve.getIdDn()).setIdNajave(mStoritve.getIdNajave()).build();
		boolean changed = false;
		if (StringUtils.isBlank(mStoritve.getKomentar()) && StringUtils.isNotBlank(serviceCode.getKomentarBuild())) {
			mStoritve.setKomentar(utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, serviceCode.getKomentarBuild(), commonParam));
			changed = true;
		}
		if (StringUtils.isBlank(mStoritve.getServiceComment()) && StringUtils.isNotBlank(serviceCode.getServiceCommentBuild())) {
			mStoritve.setServiceComment(utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, serviceCode.getServiceCommentBuild(), commonParam));
			changed = true;
		}
		return changed;
	}
}
