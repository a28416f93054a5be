/*
 * Returns one berth as JSON, looked up by its numeric ID. The entity is loaded through
 * UtilsEJBLocal.findEntity and converted with its own toApiData. A missing row gives an empty 404.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.Berth;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("berths")
@Api(value = "berths")
public class BerthService {

	@Context
	SecurityContext securityContext;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	
	public BerthService() {
		
	}
	
	/**
	 * JAX-RS converts the path segment to Long before this method runs. A non-numeric id such as
	 * "abc" is therefore rejected with 404 by the runtime, and the method is never entered.
	 */
	@GET
	@Path("/{id}")
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected get berth data method", notes = "With this method you can get berth data by berth ID")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = Berth.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response getBerth(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("getBerth " + id);
		// findEntity returns a general type, so the result is cast to the view entity class
		// VNnprivez.
		VNnprivez berth = (VNnprivez) utilsEJB.findEntity(VNnprivez.class, id);
		if(Objects.isNull(berth)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		// The response body is whatever the entity's toApiData produces; no other fields are added
		// here.
		return Response.ok(berth.toApiData()).build();
	}
	
	
}
