/*
 * Serves generic code-list lookups over REST: a single GET handler checks that a table name is
 * present, passes it with the optional filters to SifrantiEJB and returns the resulting
 * CodelistData list as JSON. A missing table name or other CheckException becomes a 400 carrying
 * its message, and any other failure an empty 500.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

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
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mm.utils.data.CodelistData;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("codelist")
@Api(value = "codelist")
public class CodelistService {

	@Context
	SecurityContext securityContext; 
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get list method for codelist", 
		notes = "With this method you can get codelist data by filter data")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = CodelistData.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = String.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response codelistList(@ApiParam(required = true) @QueryParam("tableName") String tableName,
		@ApiParam @QueryParam("locationId") Long locationId, 
		@ApiParam @QueryParam("locationCanBeEmpty") boolean locationCanBeEmpty,
		@ApiParam @QueryParam("portal") boolean portal, 
		@ApiParam @QueryParam("active") boolean active, 
		@ApiParam @QueryParam("orderByColumnName") String orderByColumnName) {
		
		Logger.log("codelistList " + tableName);
		
		try {
			// tableName is the only checked input; an empty result from the EJB is still returned
			// as 200 with an empty list.
			DataChecker.checkMissingParameter(tableName, "tableName");
			
			// All filtering and ordering, including how orderByColumnName is applied, is left to
			// getCodeListDataByFilterData.
			List<CodelistData> resultList = sifrantiEJB.getCodeListDataByFilterData(tableName, locationId, locationCanBeEmpty, 
				portal, active, orderByColumnName);
			return Response.ok(resultList).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST)
				.entity(ApiUtils.getErrorResponse(e.getMessage()))
				.build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
}
