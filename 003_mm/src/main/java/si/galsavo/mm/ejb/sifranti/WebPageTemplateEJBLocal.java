/*
 * Local EJB contract for web page templates: callers fetch a template by code or by type, or get
 * page content as a string from a template chosen by id or by type together with one query
 * parameter value.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WebPageTemplateEJBLocal {

	String getWebPageContentFromTemplateByIdAndQueryParameter(MarinaProxy marinaProxy, Long idWebPageTemplateSuccess, Long id);

	String getWebPageContentFromTemplateByTypeAndQueryParameter(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, Object paramValue);

	WebPageTemplate getWebPageTemplateByCode(MarinaProxy marinaProxy, String templateCode);

	WebPageTemplate getWebPageTemplateByType(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType);
}
