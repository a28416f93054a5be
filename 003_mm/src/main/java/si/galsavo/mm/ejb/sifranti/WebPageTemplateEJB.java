/*
 * Renders web pages from stored WebPageTemplate rows. A template is chosen by id, by code
 * (matching idHash or name) or by type. The code and type lookups pick among candidates by the
 * user's location. The chosen content goes to TemplateManagerEJB with the template's location
 * supplier and a parameter value, and its output is returned. A missing template or blank content
 * yields null.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.TemplateManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WebPageTemplateEJB implements WebPageTemplateEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private TemplateManagerEJBLocal templateManagerEJB;

	@Override
	public String getWebPageContentFromTemplateByIdAndQueryParameter(MarinaProxy marinaProxy, Long idWebPageTemplateSuccess, Long id) {
		// A null or unknown id gives no template, hence null content.
		WebPageTemplate webPageTemplate = Objects.nonNull(idWebPageTemplateSuccess) ? utilsEJB.findEntity(WebPageTemplate.class, idWebPageTemplateSuccess) : null;
		return getContent(marinaProxy, webPageTemplate, id);
	}

	@Override
	public String getWebPageContentFromTemplateByTypeAndQueryParameter(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, Object paramValue) {
		return getContent(marinaProxy, getWebPageTemplateByType(marinaProxy, webPageTemplateType), paramValue);
	}

	private String getContent(MarinaProxy marinaProxy, WebPageTemplate webPageTemplate, Object paramValue) {
		// Blank content is never handed to the template manager.
		if (Objects.isNull(webPageTemplate) || StringUtils.isBlank(webPageTemplate.getContent())) {
			return null;
		}
		// The template's tags are filled by its queries, with the record's id as their parameter.
		return templateManagerEJB.getContentForTemplate(marinaProxy, webPageTemplate::getNnlocationId, webPageTemplate.getContent(), paramValue);
	}

	@Override
	public WebPageTemplate getWebPageTemplateByCode(MarinaProxy marinaProxy, String templateCode) {
		if (StringUtils.isBlank(templateCode)) {
			return null;
		}
		// The trimmed code is matched against both idHash and name, so either value finds the
		// template.
		return getForLocation(marinaProxy, em.createQuery("SELECT W FROM WebPageTemplate W WHERE W.idHash = :code OR W.name = :code ORDER BY W.idWebPageTemplate",
			WebPageTemplate.class).setParameter("code", templateCode.trim()).getResultList());
	}

	@Override
	public WebPageTemplate getWebPageTemplateByType(MarinaProxy marinaProxy, NnwebPageTemplateType.WebPageTemplateType webPageTemplateType) {
		if (Objects.isNull(webPageTemplateType)) {
			return null;
		}
		// The enum's code is compared with the stored type column.
		return getForLocation(marinaProxy, em.createQuery("SELECT W FROM WebPageTemplate W WHERE W.type = :type ORDER BY W.idWebPageTemplate",
			WebPageTemplate.class).setParameter("type", webPageTemplateType.getCode()).getResultList());
	}

	// The user's location's own template wins; one without a location serves every location.
	private WebPageTemplate getForLocation(MarinaProxy marinaProxy, List<WebPageTemplate> templates) {
		// Without a proxy or a location, only a location-less template, or failing that the first
		// row, can be chosen.
		Long locationId = Objects.nonNull(marinaProxy) ? marinaProxy.getLocationId() : null;
		WebPageTemplate common = null;
		for (WebPageTemplate template : templates) {
			if (Objects.nonNull(locationId) && locationId.equals(template.getNnlocationId())) {
				return template;
			}
			// Only the first location-less row is kept, so the id ordering decides among several.
			if (Objects.isNull(common) && Objects.isNull(template.getNnlocationId())) {
				common = template;
			}
		}
		// For location 3, rows [loc 2, loc 5, none] give the location-less row; rows [loc 2, loc
		// 5] give the first row, loc 2; an empty list gives null.
		return Objects.nonNull(common) || templates.isEmpty() ? common : templates.get(0);
	}
}
