/*
 * Serves a JWT-secured GET on customers/balance that looks up a customer's balance and returns it
 * as JSON. The query parameters go straight to OwnerBalanceEJBLocal.getOwnerBalance. A null result
 * becomes a 404 with no body; otherwise the entity is converted with toApiData and sent with
 * status 200.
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
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.CustomerBalance;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("customers/balance")
@Api(value="customer balance")
public class CustomerBalanceService {

	@Context
	SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerBalanceEJB;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get method for customer balance", 
		notes="With this method you can get customer balance")
    @ApiResponses(value={
    	@ApiResponse(code = 200, message = "Success", response = CustomerBalance.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)
    })
	public Response getBalance(
			@ApiParam(required = true) 
			@QueryParam("customerId") Long customerId,
			@ApiParam 
			@QueryParam("locationId") Long locationId) {
		Logger.log("getBalance " + customerId);
		// locationId is optional and arrives as null when the query omits it. customerId is marked
		// required only in the API docs, so a missing value is also passed on as null and the EJB
		// decides what that means.
		VKupciBalance ownerBalance = ownerBalanceEJB.getOwnerBalance(customerId, locationId);
		// A missing balance for the customer and location pair is reported as Not found rather
		// than as an empty object.
		if (Objects.isNull(ownerBalance)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		// The JSON body is the API data form of the view entity, not the entity itself.
		return Response.ok(ownerBalance.toApiData()).build();
	}
	
}
