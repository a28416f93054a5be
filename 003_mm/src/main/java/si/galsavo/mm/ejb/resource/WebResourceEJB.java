/*
 * A stateless bean that saves, validates, publishes and searches web resource records. Insert and
 * update stamp the acting user from the MarinaProxy and the database's current time, then hand the
 * entity to UtilsEJB. checkAndInsertOrUpdateWebResource validates first and picks insert or update
 * by whether a generated id is set. Publishing writes file bytes to a public folder through
 * FileDataEJB and keeps the returned URL on the record. Filtered search builds one JPQL string
 * over the VWebResource view for both the count and the page query, then binds the filter values
 * to it.
 */
package si.galsavo.mm.ejb.resource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VWebResource;
import si.galsavo.mm.entities.WebResource;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WebResourceEJB implements WebResourceEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;

	@Override
	public Long insertWebResource(MarinaProxy marinaProxy, WebResource webResource) {
		webResource.setUserCreated(marinaProxy.getUser());
		// The timestamp comes from the database clock through UtilsEJB, not from the application
		// server's clock.
		webResource.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, webResource);
		// The id is read back from the entity after insertEntity, so the caller gets the key held
		// on the entity at that point.
		return webResource.getIdWebResource();
	}

	@Override
	public void updateWebResource(MarinaProxy marinaProxy, WebResource webResource) {
		webResource.setUserChanged(marinaProxy.getUser());
		webResource.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, webResource);
	}

	@Override
	public void checkAndInsertOrUpdateWebResource(MarinaProxy marinaProxy, WebResource webResource) throws IrmException {
		checkWebResource(marinaProxy, webResource);
		// A null generated id selects insert; for example, a form for a new resource has none and
		// is inserted, while one loaded with id 42 is updated.
		if(webResource.getIdWebResource() == null){
			insertWebResource(marinaProxy, webResource);
		} else {
			updateWebResource(marinaProxy, webResource);
		}
	}

	/**
	 * Rules: a name is required; a type is required unless the portal flag is true; a URL is
	 * required unless file data is attached; and a non-blank business id must not already belong
	 * to another active resource.
	 */
	private void checkWebResource(MarinaProxy marinaProxy, WebResource webResource) throws CheckException {
		if(StringUtils.isBlank(webResource.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("RESOURCE_NAME")));
		}
		if(StringUtils.isBlank(webResource.getType()) && !StringUtils.getBoolFromEngStr(webResource.getPortal())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("TYPE_NS")));
		}
		if(StringUtils.isBlank(webResource.getUrl()) && Objects.isNull(webResource.getFileData())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("URL")));
		}
		if(!StringUtils.isBlank(webResource.getId()) && StringUtils.getBoolFromStr(webResource.getAct(), true)) {
			WebResource existingWebResource = getActiveWebResourceById(webResource.getId());
			// Comparing generated ids lets an update keep its own business id: editing record 7
			// whose id matches active record 7 passes, while a new record reusing that id fails.
			if(existingWebResource != null && !NumberUtils.isEqualTo(webResource.getIdWebResource(), existingWebResource.getIdWebResource())) {
				throw new CheckException(marinaProxy.getTranslation("OBJECT_WITH_ID_ALREADY_EXISTS_IN_DB",
						marinaProxy.getTranslation("RESOURCE_NS"), webResource.getId()));
			}
		}
	}

	@Override
	public void publishWebResourceFile(MarinaProxy marinaProxy, Long idWebResource, FileByteData fileData) throws IrmException {
		WebResource webResource = utilsEJB.findEntity(WebResource.class, idWebResource);
		// The file data gets this resource's id and idHash before saving, which ties the stored
		// file to this record.
		fileData.setId(idWebResource.toString());
		fileData.setIdHash(webResource.getIdHash());

		String url = fileDataEJB.saveFileDataToPublicFolder("resource", fileData);
		webResource.setUrl(url);
		// url and published are set on the entity returned by findEntity, and no update call
		// follows in this method.
		webResource.setPublished(YesNoKey.YES.engVal());
	}

	@Override
	public Long getWebResourceFilterResultsCount(MarinaProxy marinaProxy, VWebResource filterData) {
		String queryStr = createQueryStringWithoutSortCondition(filterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, filterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VWebResource> getWebResourceFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, VWebResource filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// idWebResource is passed to QueryUtils together with the sort map and the alias W.
		String sortCriteria = QueryUtils.createSortCriteria("W", "idWebResource", sortFields);
		String queryStr = createQueryStringWithoutSortCondition(filterData, false) + sortCriteria;
		TypedQuery<VWebResource> query = setParametersAndReturnQuery(marinaProxy, VWebResource.class, filterData, queryStr);
		return QueryUtils.getResultList(query, first, pageSize);
	}

	private String createQueryStringWithoutSortCondition(VWebResource filterData, boolean isForCountQuery) {
		StringBuilder queryBuilder = new StringBuilder();

		if(isForCountQuery) {
			//query za štetje entitet
			queryBuilder.append("SELECT COUNT(W) FROM VWebResource W");
		} else {
			//query za pridobivanje podatkov entitet
			queryBuilder.append("SELECT W FROM VWebResource W");
		}

		// This always-present condition lets every optional filter below begin with AND, whichever
		// filters are set.
		queryBuilder.append(" WHERE W.idWebResource IS NOT NULL ");

		//filter
		if(!StringUtils.isBlank(filterData.getId())) {
			// UPPER on the column matches the upper-cased parameter bound later, making the match
			// case-insensitive.
			queryBuilder.append(" AND UPPER(W.id) LIKE :id ");
		}
		if(!StringUtils.isBlank(filterData.getName())) {
			queryBuilder.append(" AND UPPER(W.name) LIKE :name ");
		}
		if(!StringUtils.isBlank(filterData.getUrl())) {
			queryBuilder.append(" AND UPPER(W.url) LIKE :url ");
		}
		if(StringUtils.getBoolFromEngStr(filterData.getPublished())) {
			queryBuilder.append(" AND W.published = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(filterData.getAct())) {
			queryBuilder.append(" AND W.act = :act ");
		}
		// The portal filter is always applied: without a true portal flag only rows with portal
		// null or 'N' are returned, so portal and non-portal resources never appear in one
		// listing.
		if(StringUtils.getBoolFromEngStr(filterData.getPortal())) {
			queryBuilder.append(" AND W.portal = 'Y' ");
		} else {
			queryBuilder.append(" AND (W.portal IS NULL OR W.portal = 'N') ");
		}

		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass,
			VWebResource filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if(!StringUtils.isBlank(filterData.getId())) {
			// id and name use a prefix match, so " ab" becomes "AB%", while url below is wrapped
			// as "%AB%" to match anywhere in the address.
			query.setParameter("id", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getId()) + "%");
		}
		if(!StringUtils.isBlank(filterData.getName())) {
			query.setParameter("name", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getName()) + "%");
		}
		if(!StringUtils.isBlank(filterData.getUrl())) {
			query.setParameter("url", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getUrl()) + "%");
		}
		if(StringUtils.getBoolFromStr(filterData.getAct(), true)) {
			query.setParameter("act", filterData.getAct());
		}

		return query;
	}

	@Override
	public WebResource getActiveWebResourceById(String id) {
		// getSingleResultOrNull gives null when no active resource has this id, which
		// checkWebResource treats as no conflict.
		TypedQuery<WebResource> query = em.createNamedQuery("WebResource.getAllActiveById", WebResource.class);
		query.setParameter("id", id);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<WebResource> getActiveWebResourcesForPortal() {
		TypedQuery<WebResource> query = em.createNamedQuery("WebResource.getAllActiveForPortal", WebResource.class);
		return query.getResultList();
	}

}
