package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WebPageTemplateEJBLocal {

	WebPageTemplate getWebPageTemplateByType(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType);

	String getWebPageContentFromTemplateByTypeAndQueryParameter(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, Long id);

	WebPageTemplate getWebPageTemplateByCode(MarinaProxy marinaProxy, String templateCode);

	String getWebPageContentFromTemplateByIdAndQueryParameter(MarinaProxy marinaProxy, Long idWebPageTemplateSuccess, Long id);
}
