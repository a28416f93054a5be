/*
 * Answers two unauthenticated GET requests under "application" with JSON bodies. One reports the
 * running build's version, which is read from the static EnvBean.version. The other returns a
 * required-version list that is fixed in code. Both log the request path and always respond 200;
 * neither reads the database or the injected beans.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.VersionData;
import si.galsavo.mm.ejb.EnvBean;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;

@Stateless
@Path("application")
@Api(value = "application")
public class ApplicationService {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private ContactEJBLocal contactEJB;
	
	public ApplicationService() {
		
	}

	@GET
	@Path("/version")
	@Produces({ "application/json" })
	@ApiOperation(value = "Unprotected get version method", notes = "With this method you can get the current version of application serving this API")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = VersionData.class) })
	public Response getVersion() {
		Logger.log("/version");
		// The product name is a string literal, so only the version part depends on the
		// deployment.
		return Response.ok(new VersionData("MarinaMaster", EnvBean.version)).build();
	}
	
	@GET
	@Path("/requiredVersions")
	@Produces({ "application/json" })
	@ApiOperation(value = "Unprotected get required versions method", notes = "With this method you can get required versions for API callers")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = VersionData.class, responseContainer = "List") })
	public Response getRequiredVersions() {
		Logger.log("/requiredVersions");
		// The list is rebuilt on every call, so no state is shared between requests.
		return Response.ok(getRequiredVersionsInList()).build();
	}
	
	/**
	 * Builds a one-element list with a fixed product name and build number 23. Raising the minimum
	 * build means editing this method and redeploying. Arrays.asList gives a fixed-size list, so
	 * entries cannot be appended to it later.
	 */
	private List<VersionData> getRequiredVersionsInList() {
		VersionData myMarinaData = new VersionData();
		myMarinaData.setProductName("myMarina");
		myMarinaData.setBuildNumber(23);
		return Arrays.asList(myMarinaData);
	}
	
}
