/*
 * Serves insurance details under insurances. GET returns the VInsurance view row for an id,
 * converted to its API form, and POST takes an InsuranceData body and applies it to a boat. The
 * POST path checks that the body is present, then saveInsuranceData forwards to
 * saveInsuranceDataToBoat only when a boatId is given. That method updates the boat's insurer,
 * policy number and expiry date, optionally stores a Base64 policy document as an INSURANCE
 * attachment, and records an alarm on a master portal. The marina proxy from MyMarinaRest is
 * passed into every EJB write.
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
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.InsuranceData;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VInsurance;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("insurances")
@Api("insurances")
public class InsuranceService {
	@Context
	SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PlovilaEJBLocal boatEJB;
	@EJB
	private VesselFileEJBLocal boatFileEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	
	/**
	 * Returns 404 when no VInsurance row has the id; otherwise returns the result of toApiData as
	 * JSON.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get insurance data method",
			notes = "With this method you can get insurance data by insurance ID")
	@ApiResponses(value = { 
		@ApiResponse(code = 200, message = "Success", response = InsuranceData.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 404, message = "Not found", response = String.class)
	})
	public Response getInsurance(
			@ApiParam(required = true)
			@PathParam("id") Long id) {
		Logger.log("getInsurance " + id);
		VInsurance insurance = (VInsurance) utilsEJB.findEntity(VInsurance.class, id);
		if(Objects.isNull(insurance)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		return Response.ok(insurance.toApiData()).build();
	}
	

	/**
	 * Only CheckException becomes 400, with its message in an ApiCommonResponse error body; any
	 * other exception is logged and becomes 500 with no body.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected post insurance method",
			notes = "With this method you can save insurance")
	@ApiResponses(value = { 
		@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response postInsurance(InsuranceData insuranceData) {
		Logger.log("postInsurance");
		try {
			DataChecker.checkMissingParameter(insuranceData, "insuranceData");
			// A body without boatId, or whose boatId matches no Plovila, is still answered with
			// the OK response, because the save path returns without raising.
			saveInsuranceData(MyMarinaRest.getMarinaProxy(), insuranceData);
			return Response.status(Status.OK).entity(ApiUtils.getOkResponse()).build();
		} catch(CheckException e) {
			Logger.log(e);
			return Response.status(Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch(Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	private void saveInsuranceData(MarinaProxy marinaProxy, InsuranceData insuranceData) {
		if(Objects.nonNull(insuranceData.getBoatId())) {
			saveInsuranceDataToBoat(marinaProxy, insuranceData);
		}
	}

	/**
	 * The boat update is issued through updatePlovila before the attachment and alarm steps, so
	 * those steps follow the changed record.
	 */
	private void saveInsuranceDataToBoat(MarinaProxy marinaProxy, InsuranceData insuranceData) {
		Plovila boat = (Plovila) utilsEJB.findEntity(Plovila.class, insuranceData.getBoatId());
		if(Objects.isNull(boat)) {
			return;
		}
		boat.setZavarovalnica(insuranceData.getCompany());
		boat.setNZavarovalnePolice(insuranceData.getPolicyNumber());
		// expiryDate arrives as a LocalDate and is stored converted to Date.
		boat.setDatumZavarovanje(DateUtils.convertLocalDateToDate(insuranceData.getExpiryDate()));
		boatEJB.updatePlovila(marinaProxy, boat);

		// A file is attached only when both the name and the Base64 text are non-blank. FileUtils
		// builds the bytes from both, and the attachment is inserted for the body's locationId and
		// boatId with the expiry date.
		if(StringUtils.isNotBlank(insuranceData.getFileName()) && StringUtils.isNotBlank(insuranceData.getBase64())) {
			FileByteData insuranceFileData = FileUtils.getFileDataFromBase64StringAndFileName(insuranceData.getBase64(),
					insuranceData.getFileName());
			boatFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, insuranceData.getLocationId(),
					insuranceData.getBoatId(), null, Nntippriloge.TipPrilogeType.INSURANCE, insuranceFileData,
					insuranceData.getExpiryDate());
		}
		// The alarm is raised only on the master portal. It is tagged with the table name PLOVILA,
		// the boat id as text, the owner id and the boat id.
		if(marinaProxy.isMarinaMasterPortal()) {
			alarmEJB.insertAlarm(marinaProxy, AlarmCheck.AlarmCheckType.BOAT_INSURANCE_UPDATE_PORTAL, Nnalarm.AlarmType.DATA_UPDATE,
					"PLOVILA", String.valueOf(boat.getId()), boat.getIdLastnika(), boat.getId());
		}
	}
}
