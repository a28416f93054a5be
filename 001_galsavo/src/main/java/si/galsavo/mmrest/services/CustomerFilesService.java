/*
 * Serves a JWT-secured GET on customers/files/download that returns a stored customer file as
 * binary content. The fileId is looked up as a DatotekeKupcev entity through UtilsEJBLocal, and
 * its FileByteData is read. ApiUtils then turns that data into the HTTP response. Any of three
 * gaps ends in a 404: no entity, no file data, or empty content.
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

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("customers/files")
@Api(value="customer files")
public class CustomerFilesService {

	@Context
	SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;

	@GET
	@Path("/download")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Protected download file method for customer files", 
		notes="With this method you can download customer file", 
		response = Object.class)
    @ApiResponses(value={
    	@ApiResponse(code = 200, message = "Success", response = Object.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)
    })
	public Response downloadOwnerFile(
			@ApiParam(required = true) 
			@QueryParam("fileId") Long fileId) {
		Logger.log("downloadOwnerFile " + fileId);
		// The lookup result is cast to DatotekeKupcev. A fileId missing from the query arrives as
		// null and is passed to findEntity as is.
		DatotekeKupcev datotekeKupcev = (DatotekeKupcev) utilsEJB.findEntity(DatotekeKupcev.class, fileId);
		if (Objects.isNull(datotekeKupcev)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		FileByteData fbd = datotekeKupcev.getFileData();
		// An entity can exist without usable content. Both a null FileByteData and content that
		// Utils.isNullOrEmpty rejects are treated as Not found instead of sending an empty
		// download.
		if (Objects.isNull(fbd) || Utils.isNullOrEmpty(fbd.getFileData())) {
			return Response.status(Status.NOT_FOUND).build();
		} else {
			// ApiUtils builds the octet-stream response from the whole FileByteData, not just its
			// bytes.
			return ApiUtils.getResponseFromFileData(fbd);
		}
	}
}
