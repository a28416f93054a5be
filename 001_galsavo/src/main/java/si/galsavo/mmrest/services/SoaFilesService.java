/*
 * Serves the stored file of a PrintDok record as an octet-stream download under the soa/files
 * path, marked @JWTSecured. The record is loaded by primary key and its FileByteData is taken,
 * then ApiUtils.getResponseFromFileData builds the response from it.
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
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("soa/files")
@Api(value = "soa files")
public class SoaFilesService {
	
	@Context
    SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@GET
    @Path("/download")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(
	    value = "Protected download file method for statement of accounts files", 
	    notes = "With this method you can download a file for statement of account", response = Object.class)
	@ApiResponses(value = {
         @ApiResponse(code = 200, message = "Success", response = Object.class),
         @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
         @ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response downloadSoaFile(
			@ApiParam(required = true) @QueryParam("fileId") final Long fileId) {
		Logger.log(new StringBuilder("downloadSoaFile ").append(fileId).toString());
		// A null fileId from a missing query parameter goes straight to findEntity, and only a
		// null result is handled here, as 404.
		PrintDok printDok = utilsEJB.findEntity(PrintDok.class, fileId);
		if(Objects.isNull(printDok)) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		FileByteData fileData = printDok.getFileData();
		// A record that exists but has no file data, or whose byte content Utils.isNullOrEmpty
		// rejects, also answers 404. So a missing record and an empty file look the same to the
		// caller.
		if(!Objects.isNull(fileData) && !Utils.isNullOrEmpty(fileData.getFileData())) {
			return ApiUtils.getResponseFromFileData(fileData);
		} else {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
	}
}
