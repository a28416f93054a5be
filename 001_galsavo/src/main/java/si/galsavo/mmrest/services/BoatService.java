/*
 * Reads and updates boats under "boats". The class declares the Authorization bearer header for
 * Swagger itself. Both read endpoints require the record's act flag to equal
 * YesNoKey.YES.engVal(); the list endpoint checks this on the owning customer and the single-boat
 * endpoint on the boat. Both build responses through getBoatFromPlovilo. That method converts the
 * VPlovila view row and, when one can be resolved through the boat's Privezi rows, adds the
 * berth's location and number. The update endpoint requires both the posted customer and the boat
 * to be active, copies the posted fields onto the Plovila entity and saves it with updateEntity.
 * Failed checks give 404 with no body.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.List;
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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.Boat;
import si.galsavo.mm.ejb.plovila.VesselReviewEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@Path("boats")
@JWTSecured
@Api(value = "boats")
@ApiImplicitParams(
{ @ApiImplicitParam(name = "Authorization", value = "Access Token", required = true, allowEmptyValue = false,
paramType = "header", dataTypeClass = String.class, example = "Bearer JWT") })
public class BoatService {

	@Context
	SecurityContext securityContext;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private VesselReviewEJBLocal boatReviewEJB;
	
	public BoatService() {
		
	}

	@GET
	@Path("/list/{id}")
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected get customers boat list metod", notes = "With this method you can get all customer boats by customer ID", response = Boat.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = Boat.class, responseContainer = "List"),
			 @ApiResponse(code = 401, message="Unauthorized", response = String.class),
			 @ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response getCustomerBoats(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("getBoatList " + id);
		Kupci owner = (Kupci) utilsEJB.findEntity(Kupci.class, id);
		// A missing or inactive customer gives 404. An active customer with no active boats gives
		// 200 with an empty list.
		if(Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal())) {
			List<Boat> boatList = new ArrayList<Boat>();
			// The named query is bound to the path id as the owner ID; which boats count as active
			// is decided by the query itself.
			List<VPlovila> plovila = em.createNamedQuery("VPlovila.getAllActiveByIdLastnika", VPlovila.class)
					.setParameter("idLastnika", id)
					.getResultList();
			// Each boat adds an entity lookup and a Privezi query inside getBoatFromPlovilo, so
			// the work grows with the number of boats the customer has.
			for(VPlovila plovilo : plovila) {
				Boat boat = getBoatFromPlovilo(plovilo);
				boatList.add(boat);
			}
			return Response.ok(boatList).build();
		}
		return Response.status(Status.NOT_FOUND).build();
	}
	
	@GET
	@Path("/boat/{id}")
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected get boat data metod", notes = "With this method you can get all boat data by boat ID", response = Boat.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = Boat.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response getBoat(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("getBoat " + id);
		// The boat is loaded as the view entity VPlovila because getBoatFromPlovilo needs
		// toApiData from that type.
		VPlovila plovilo = (VPlovila) utilsEJB.findEntity(VPlovila.class, id);
		if(Objects.nonNull(plovilo) && plovilo.getAct().equals(YesNoKey.YES.engVal())) {
			Boat boat = getBoatFromPlovilo(plovilo);
			return Response.ok(boat).build();
		}
		return Response.status(Status.NOT_FOUND).build();
	}
	
	@POST
	@Path("/post")
	@Consumes({ "application/json" })
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected set boat data metod", notes = "With this method you can set all boat data by customer ID", response = String.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = String.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response postBoat(Boat boat) {
		Logger.log("postBoat " + boat.getBoatName() + ";" + boat.getBoatId());
		// The owner is taken from the customerId in the request body, not from the path or the
		// token.
		Kupci owner = (Kupci) utilsEJB.findEntity(Kupci.class, boat.getCustomerId());
		// The returned Plovila is the entity that is edited and then saved below.
		Plovila plovilo = getPloviloFromBoat(boat);
		// All four conditions must hold: the customer exists and is active, and the boat exists
		// and is active. Otherwise nothing is written and the response is 404.
		if(Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal()) && Objects.nonNull(plovilo) && plovilo.getAct().equals(YesNoKey.YES.engVal())) {
			// Every posted field is passed straight to its setter, nulls included. Omitting a
			// field in the JSON therefore hands null to that setter rather than leaving the stored
			// value untouched.
			plovilo.setIme(boat.getBoatName());
			plovilo.setNtip(boat.getType());
			plovilo.setModel(boat.getModel());
			plovilo.setProizvajalec(boat.getManufacturer());
			plovilo.setHullIdNumber(boat.getHin());
			plovilo.setRegistrskaN(boat.getVesselReg());
			plovilo.setKonstrukcijskiMaterial(boat.getConstructionMaterial());
			plovilo.setLetoIzdelave(boat.getYearManufactured());
			plovilo.setGorivo(boat.getFuelType());
			plovilo.setNzastava(boat.getFlag());
			plovilo.setRegistrskaN(boat.getRegistrationNr());
			plovilo.setRegExpireDate(boat.getRegistrationExpiryDate());
			plovilo.setTrailerRegistrationNum(boat.getTrailerRegNumber());
			plovilo.setDolzina(boat.getLength());
			plovilo.setSirina(boat.getWidth());
			plovilo.setInsurancePolicyName(boat.getInsurancePolicyName());
			plovilo.setNZavarovalnePolice(boat.getInsurancePolicyNr());
			// The insurance expiry is a LocalDate in the API and is converted to java.util.Date
			// for the entity.
			plovilo.setDatumZavarovanje(DateUtils.convertLocalDateToDate(boat.getInsuranceExpiryDate()));
			plovilo.setZavarovalnica(boat.getInsuranceCompany());
			plovilo.setZavarovalnaVsota(boat.getInsuranceAmount());
			// The save goes through UtilsEJBLocal with the proxy from MyMarinaRest.getMarinaProxy.
			// The 200 response has no body.
			utilsEJB.updateEntity(MyMarinaRest.getMarinaProxy(), plovilo);
			return Response.status(Status.OK).build();
		}
		return Response.status(Status.NOT_FOUND).build();
	}
	
	// Returns the entity that findEntity returns for the posted boatId, or null when none exists.
	private Plovila getPloviloFromBoat(Boat boat) {
		Plovila plovilo = (Plovila) utilsEJB.findEntity(Plovila.class, boat.getBoatId());
		if(Objects.nonNull(plovilo)) {
			return plovilo;
		}
		return null;
	}
	
	private Boat getBoatFromPlovilo(VPlovila plovilo) {
		Boat boat = plovilo.toApiData();
		// The berth lookup uses the view row's id, which is treated as a Plovila ID.
		Nnprivez nnprivez = getBoatBerth(plovilo.getId());
		// Without a berth, the location and number fields keep whatever toApiData set.
		if(Objects.nonNull(nnprivez)) {
			boat.setBerthLocation(nnprivez.getObjekt());
			boat.setBerthNumber(nnprivez.getNPriveza());
		}
		return boat;
	}
	
	// The boat is looked up again as Plovila and the query runs only if that lookup succeeds.
	// Berth rows are then scanned in query order, and the first one whose Nnprivez exists is
	// returned. Rows that point to a missing berth are skipped, so a boat with rows for a missing
	// berth 7 and an existing berth 9 reports berth 9.
	private Nnprivez getBoatBerth(Long idPlovila) {
		Plovila plovilo = (Plovila) utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.nonNull(plovilo)) {
			List<Privezi> privezi = em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
					.setParameter("idPlovila", plovilo.getId())
					.getResultList();
			for(Privezi privez : privezi) {
				Nnprivez nnprivez = (Nnprivez) utilsEJB.findEntity(Nnprivez.class, privez.getIdPrivez());
				if(Objects.nonNull(nnprivez)) {
					return nnprivez;
				}
			}
		}
		// Null means the boat row is missing, it has no matching Privezi rows, or none of them
		// resolves to a berth.
		return null;
	}
	
}
