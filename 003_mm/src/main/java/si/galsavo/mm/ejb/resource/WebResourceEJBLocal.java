/*
 * Declares the local operations on web resources: plain insert and update, a checked save and a
 * file publish that can fail with IrmException, a paged filtered list of VWebResource rows with
 * its count, and reads of active resources by String id or for the portal.
 */
package si.galsavo.mm.ejb.resource;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.VWebResource;
import si.galsavo.mm.entities.WebResource;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WebResourceEJBLocal {

	Long insertWebResource(MarinaProxy marinaProxy, WebResource webResource);

	void updateWebResource(MarinaProxy marinaProxy, WebResource webResource);

	void checkAndInsertOrUpdateWebResource(MarinaProxy marinaProxy, WebResource webResource) throws IrmException;

	void publishWebResourceFile(MarinaProxy marinaProxy, Long idWebResource, FileByteData fileData) throws IrmException;

	Long getWebResourceFilterResultsCount(MarinaProxy marinaProxy, VWebResource filterData);

	List<VWebResource> getWebResourceFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, VWebResource filterData, LinkedHashMap<String, Boolean> sortFields);

	WebResource getActiveWebResourceById(String id);

	List<WebResource> getActiveWebResourcesForPortal();
}
