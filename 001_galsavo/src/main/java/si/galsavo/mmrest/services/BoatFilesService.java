/*
 * Serves boat files under "boats/files" through two paths. The download path loads one file record
 * by ID and streams its stored bytes through ApiUtils. The list path validates boatId and then
 * builds a VDatotekePlovil filter object. That filter goes to VesselFileEJBLocal together with the
 * proxy from MyMarinaRest.getMarinaProxy, and each returned row is converted to FileApiData. Only
 * rows marked valid are listed. Validation failures become 400 with an error body, and other
 * exceptions become 500 with no body.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.FileApiData;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("boats/files")
@Api(value = "boat files")
public class BoatFilesService {

	@Context
	SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private VesselFileEJBLocal boatFileEJB;
	
	public BoatFilesService() {
		
	}

	@GET
	@Path("/download")
	@Produces("application/octet-stream")
	@ApiOperation(value = "Protected download file method for boat files", notes = "With this method you can download boat file", response = Object.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = Object.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response downloadBoatFile(@ApiParam(required = true) @QueryParam("fileId") Long fileId) {
		Logger.log("downloadOwnerFile " + fileId);
		// An absent fileId query parameter arrives here as a null Long and is passed to findEntity
		// unchanged.
		DatotekePlovil datotekePlovil = (DatotekePlovil) utilsEJB.findEntity(DatotekePlovil.class, fileId);
		if(Objects.isNull(datotekePlovil)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		FileByteData fileData = datotekePlovil.getFileData();
		// There are two different 404 cases: no record exists, or a record exists whose byte
		// content is null or empty. A zero-length file is therefore never returned with 200.
		if(Objects.isNull(fileData) || Utils.isNullOrEmpty(fileData.getFileData())) {
			return Response.status(Status.NOT_FOUND).build();
		}
		// ApiUtils turns the FileByteData into the octet-stream response.
		return ApiUtils.getResponseFromFileData(fileData);
	}
	
	@GET
	@Produces("application/json")
	@ApiOperation(value = "Protected get method for boat files", notes = "With this method you can get boat files")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = FileApiData.class, responseContainer = "List"),
			@ApiResponse(code = 400, message="Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 500, message="Internal server error", response = String.class)})
	public Response listBoatFiles(@ApiParam(required = true) @QueryParam("boatId") Long boatId, @ApiParam @QueryParam("locationId") Long locationId,
			@QueryParam("typeCode") String typeCode, @QueryParam("markedAsShowForCustomer") Boolean markedAsShowForCustomer) {
		Logger.log("listBoatFiles " + boatId);
		try {
			// The required flag on @ApiParam only affects the Swagger description. A missing
			// boatId still reaches this method as null, and this check is what turns that into a
			// CheckException and a 400.
			DataChecker.checkMissingParameter(boatId, "boatId");
			List<FileApiData> boatFiles = getBoatFiles(boatId, locationId, typeCode, markedAsShowForCustomer);
			return Response.ok(boatFiles).build();
		} catch (CheckException e) {
			Logger.log(e);
			// The exception message is wrapped by ApiUtils.getErrorResponse, which gives the
			// caller the ApiCommonResponse body that the 400 entry documents.
			return Response.status(Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			// Any other failure, including errors from the EJB query, is only logged. The caller
			// gets a bare 500.
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * showInPortal receives the markedAsShowForCustomer query value. Every argument except boatId
	 * may be null.
	 */
	private List<FileApiData> getBoatFiles(Long boatId, Long locationId, String typeCode, Boolean showInPortal) {
		VDatotekePlovil filterData = new VDatotekePlovil();
		// The boat ID goes into the filter's id field, not into a separate boat field.
		filterData.setId(boatId);
		filterData.setNnlocationId(locationId);
		filterData.setNntipprilogeType(typeCode);
		// The Boolean is converted to the string form that the entity field stores.
		filterData.setNntipprilogeShowInPortal(StringUtils.getStringFromBoolean(showInPortal));
		// Invalid file rows are always excluded, whatever the caller passes.
		filterData.setValid(YesNoKey.YES.engVal());
		// The -1, -1 and null arguments are passed as given for every request.
		List<VDatotekePlovil> resultList = boatFileEJB.getDatotekePlovilFilterResultList(MyMarinaRest.getMarinaProxy(), -1, -1, filterData, null);
		// The mapped list is returned in the order the EJB returns the rows.
		return resultList.stream().map(dp -> dp.toApiData()).collect(Collectors.toList());
	}
	
}
