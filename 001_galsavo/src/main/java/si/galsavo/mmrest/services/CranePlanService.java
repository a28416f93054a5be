/*
 * Serves crane-plan bookings for a marina customer API. It can read one plan or a filtered page of
 * plans, create a plan with chosen additional services, cancel a plan, check the customer in, and
 * list free crane times, selectable services and plan types. Endpoints log the call, check
 * required inputs through DataChecker and hand off to a helper. The helper fills a filter entity,
 * calls an injected EJB and maps the returned entities to API objects through their toApiData
 * methods. Inside a try block, CheckException becomes 400 with an error body and any other
 * exception becomes 500 with no body; the two lookup-by-ID endpoints have no try block and answer
 * 404 when the entity is absent.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.CranePlan;
import si.galsavo.mm.api.common.data.CranePlanType;
import si.galsavo.mm.api.common.data.FreeCraneData;
import si.galsavo.mm.api.common.data.ServiceCode;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveServiceEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveTypeEJBLocal;
import si.galsavo.mm.ejb.service.ServiceCodeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.VrstaNajaveType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mm.utils.data.FreeCraneTimeData;
import si.galsavo.mm.utils.data.FreeCraneTimeFilterData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured 
@ApiCommonHeaders
@Path("cranePlanning")
@Api(value = "crane planning")
public class CranePlanService {
	
	@Context
	SecurityContext securityContext;
	/**
	 * Request headers, handed to MyMarinaRest.getMarinaProxy by the endpoints that build their
	 * proxy from the incoming request.
	 */
	@Context
	HttpHeaders headers;
	@PersistenceContext
	private EntityManager em;	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private NajaveTypeEJBLocal najaveTypeEJB;
	@EJB
	private NajaveServiceEJBLocal najaveServiceEJB;
	@EJB
	private ServiceCodeEJBLocal serviceCodeEJB;

	@GET
	@Path("cranePlans/{id}")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get crane plan method",
	notes = "With this method you can get crane plan data by ID")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = CranePlan.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)
	})	
	public Response getCranePlan(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log(new StringBuilder("getCranePlan ").append(id).toString());
		// A null result means no VNajave exists for the id and is answered with 404; the lookups
		// inside the helper are not wrapped in try, so exceptions they raise are not turned into a
		// response here.
		CranePlan cranePlan = getCranePlanApiData(MyMarinaRest.getMarinaProxy(headers), id);
		if (Objects.isNull(cranePlan)) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		return Response.ok(cranePlan).build();
	}
	
	/**
	 * Builds the API object from the VNajave view entity, then overwrites its additional services
	 * with a separate lookup keyed by the same id; returns null only when the entity lookup finds
	 * nothing.
	 */
	private CranePlan getCranePlanApiData(MarinaProxy marinaProxy, Long id) {
		VNajave najave = utilsEJB.findEntity(VNajave.class, id);
		if (Objects.isNull(najave)) {
			return null;
		}
		CranePlan cranePlan = najave.toApiData();		
		// Service codes are converted with the locale carried by the proxy, so the same plan can
		// return service text that differs between callers whose proxies hold different locales.
		List<MNnstomar> additionalServices = najaveServiceEJB.getAllServiceCodesByIdNajave(id);
		cranePlan.setAdditionalServices(additionalServices.stream()
				.map(sc -> sc.toApiData(marinaProxy.getLocale()))
				.collect(Collectors.toList()));		
		return cranePlan;
	}
	
	@GET
	@Path("cranePlans")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get list method for crane plans",
		notes = "With this method you can get crane plans for a boat and/or customer")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = CranePlan.class, responseContainer = "List"),
			@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})	
	public Response listCranePlans(@ApiParam(required = true) @QueryParam("customerId") Long customerId,
			@ApiParam @QueryParam("boatId") Long boatId,
			@ApiParam @QueryParam("locationId") Long locationId,
			@ApiParam @QueryParam("status") String status,
			@ApiParam @QueryParam("statusExclude") String statusExclude,
			@ApiParam @QueryParam("createdByCustomer") Boolean createdByCustomer,
			@ApiParam @QueryParam("firstRecordPosition") Integer firstRecordPosition,
			@ApiParam @QueryParam("numOfRecords") Integer numOfRecords,	
			@ApiParam @QueryParam("orderByField") String orderByField,
			@ApiParam @QueryParam("ascendingOrder") Boolean ascendingOrder) {
		Logger.log(new StringBuilder("listCranePlans ").append(customerId).toString());
		try {
			// customerId is the only mandatory filter; a null value throws CheckException, which
			// becomes 400 before any query runs, while all other parameters may be null.
			DataChecker.checkMissingParameter(customerId, "customerId");
			List<CranePlan> cranePlans = getCranePlans(customerId, boatId, locationId, status, statusExclude, createdByCustomer, 
					firstRecordPosition, numOfRecords, orderByField, ascendingOrder);
			return Response.ok(cranePlans).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Copies the request parameters into a blank VNajave used as a query-by-example filter; fields
	 * left null here impose no condition on the EJB query as far as this method is concerned.
	 */
	private List<CranePlan> getCranePlans(Long customerId, Long boatId, Long locationId, String status, String statusExclude, 
			Boolean createdByCustomer, Integer firstRecordPosition, Integer numOfRecords,
			String orderByField, Boolean ascendingOrder) {
		VNajave filterData = new VNajave();
		filterData.setIdLastnika(customerId);
		filterData.setIdPlovila(boatId);
		filterData.setNnlocationId(locationId);
		filterData.setStatus(status);
		// The whole statusExclude string becomes a single list element with no splitting, so "A,B"
		// is passed as the one value "A,B"; a blank or null string leaves the exclusion list null.
		filterData.setExcludeStatusList(StringUtils.isNotBlank(statusExclude) ? Arrays.asList(statusExclude) : null);
		// When createdByCustomer yields true the filter is set to the YES value, restricting
		// results to portal-created plans; false or absent leaves the field null, so both portal
		// and non-portal plans are returned rather than only non-portal ones.
		filterData.setCreatedFromPortal(Utils.getPrimitiveFromBoolean(createdByCustomer) ? YesNoKey.YES.engVal() : null);
		// Set unconditionally, so this endpoint has no way to list inactive plans.
		filterData.setShowOnlyActive(true);
		LinkedHashMap<String, Boolean> propSortStates = null;
		// Sorting is applied only when both a field name and a direction are given and the API
		// field name has an entry in API_TO_ENTITY_FIELD_MAP; an unknown orderByField silently
		// yields propSortStates null instead of an error.
		if (StringUtils.isNotBlank(orderByField) && Objects.nonNull(ascendingOrder)) {
			String entityFieldName = VNajave.API_TO_ENTITY_FIELD_MAP.get(orderByField);
			if (StringUtils.isNotBlank(entityFieldName)) {
				// LinkedHashMap keeps insertion order, which matters to a multi-key sort; here it
				// always holds exactly one entry.
				propSortStates = new LinkedHashMap<>();
				propSortStates.put(entityFieldName, ascendingOrder);
			}
		}
		// This proxy is obtained without the request headers, unlike the single-plan lookup;
		// absent paging values go through minusOneIfNull, matching the literal -1 values
		// getCranePlanTypes passes for its paging arguments.
		List<VNajave> resultList = najaveEJB.getVNajaveFilterResultList(MyMarinaRest.getMarinaProxy(), 
				NumberUtils.minusOneIfNull(firstRecordPosition), NumberUtils.minusOneIfNull(numOfRecords), filterData,
				propSortStates);
		return resultList.stream().map(a -> a.toApiData()).collect(Collectors.toList());
	}	
	
	@POST
	@Path("cranePlans")
	@Consumes({"application/json"})
	@Produces({"application/json"})
	@ApiOperation(value = "Protected post crane plan method",
		notes = "With this method you can save crane plan")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})	
	public Response postCranePlan(CranePlan cranePlan) {
		Logger.log("/postCranePlan");
		try {
			// Only the presence of the body is checked here; any further validation of its fields
			// is left to Najave.createNewObjectFromCranePlan and the insert call.
			DataChecker.checkMissingParameter(cranePlan, "cranePlan");
			Najave najave = Najave.createNewObjectFromCranePlan(cranePlan);	
			// Services must be attached before the insert so they are part of the object handed to
			// insertNajaveWithEmailSend; null is attached when the request lists none.
			najave.setSelectedServices(getCranePlanAdditionalServices(cranePlan));
			// The proxy is built from the headers plus the plan's own locationId, so the location
			// in the body rather than a query parameter decides which location the insert runs
			// against.
			najaveEJB.insertNajaveWithEmailSend(MyMarinaRest.getMarinaProxy(headers, cranePlan.getLocationId()), najave);
			// The id is read from the same Najave object after the insert, so the response carries
			// whatever id that call left on it.
			return Response.status(Response.Status.OK).entity(ApiUtils.getOkResponse(najave.getId())).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Maps each requested ServiceCode to its id and loads the matching MNnstomar rows in one
	 * query; a null or empty list returns null without touching the EJB, and ids with no match are
	 * simply absent from the result.
	 */
	private List<MNnstomar> getCranePlanAdditionalServices(CranePlan cranePlan) {
		if (Utils.isNullOrEmpty(cranePlan.getAdditionalServices())) {
			return null;
		}
		List<String> serviceCodes = cranePlan.getAdditionalServices().stream().map(ServiceCode::getId).collect(Collectors.toList());
		return serviceCodeEJB.getAllServiceCodesByIdList(serviceCodes);
	}	
	
	@POST
	@Path("cranePlans/cancel/{id}")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected cancel crane plan method",
	notes = "With this method you can cancel crane plan request")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})	
	public Response cancelCranePlan(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log(new StringBuilder("cancelCranePlan ").append(id).toString());
		try {
			DataChecker.checkMissingParameter(id, "id");
			// The plan id and the proxy built from the request headers are all this endpoint
			// supplies; the third argument is always false from here.
			najaveEJB.cancelCranePlan(MyMarinaRest.getMarinaProxy(headers), id, false);
			return Response.status(Response.Status.OK).entity(ApiUtils.getOkResponse()).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}

	@POST
	@Path("cranePlans/customerCheckin/{id}")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected customer checkin crane plan method",
	notes = "With this method you checkin customer on crane plan")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})	
	public Response ownerCheckinCranePlan(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log(new StringBuilder("ownerCheckinCranePlan ").append(id).toString());
		try {
			DataChecker.checkMissingParameter(id, "id");
			// No body is read; the plan is identified only by the path id, and success returns the
			// plain OK response without an id.
			najaveEJB.ownerCheckinCranePlan(MyMarinaRest.getMarinaProxy(headers), id);
			return Response.status(Response.Status.OK).entity(ApiUtils.getOkResponse()).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}	
	
	@POST
	@Path("/availableCraneTimes")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get list method for available crane booking times",
		notes = "With this method you can get all available times for crane booking")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = FreeCraneData.class, responseContainer = "List"),
			@ApiResponse(code = 400, message = "Bad request", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})	
	public Response listAvailableCraneTimes(CranePlan cranePlan) {
		Logger.log("listAvailableCraneTimes ");
		try {
			// Validation runs first so that a missing boat, type or date gives 400 before any
			// entity lookup; locationId is optional.
			checkListCranePlansAvailableTimesParameters(cranePlan);
			List<FreeCraneData> freeTimeList = getFreeCraneMyMarinaList(cranePlan);
			return Response.ok(freeTimeList).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Each check throws CheckException naming the missing field; the body is checked before its
	 * fields so that a null body is reported as such instead of failing on getBoatId.
	 */
	private void checkListCranePlansAvailableTimesParameters(CranePlan cranePlan) throws CheckException {
		DataChecker.checkMissingParameter(cranePlan, "cranePlan");
		DataChecker.checkMissingParameterData(cranePlan.getBoatId(), "boatId");
		DataChecker.checkMissingParameterData(cranePlan.getTypeId(), "typeId");
		DataChecker.checkMissingParameterData(cranePlan.getDate(), "date");
	}
	
	private List<FreeCraneData> getFreeCraneMyMarinaList(CranePlan cranePlan) {
		// The boat entity is loaded only to read getTeza(), which is passed into the free-time
		// filter alongside the requested type and date.
		Plovila boat = utilsEJB.findEntity(Plovila.class, cranePlan.getBoatId());
		// A proxy without headers is used and then given the body's locationId, so the
		// availability search is scoped to the location sent by the client.
		MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy();
		marinaProxy.setLocationId(cranePlan.getLocationId());
		// Arguments are, in order, the plan type id, null, the requested date, 0 and the boat's
		// getTeza() value; the EJB returns FreeCraneTimeData rows that are converted one to one
		// into API objects.
		FreeCraneTimeFilterData filterData = new FreeCraneTimeFilterData(cranePlan.getTypeId(), null, 
				cranePlan.getDate(), 0, boat.getTeza());
		List<FreeCraneTimeData> freeTimeList = najaveEJB.getFreeCraneTimeDataList(marinaProxy, filterData);
		List<FreeCraneData> finalFreeTimeList = freeTimeList.stream().map(t -> t.toApiData()).collect(Collectors.toList());
		return finalFreeTimeList; 
	}	
	
	@GET
	@Path("/customerBooking/services")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get list method for services available for customer crane booking",
		notes = "With this method you can get services available for customer crane booking")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ServiceCode.class, responseContainer = "List"),
			@ApiResponse(code = 400, message = "Bad request", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCustomerBookingServices(@ApiParam(required = true) @QueryParam("typeId") String typeId,
			@ApiParam(required = true) @QueryParam("customerId") Long customerId,
			@ApiParam(required = true) @QueryParam("boatId") Long boatId,
			@ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log(new StringBuilder("listCustomerBookingServices ").append(customerId).toString());
		try {
			// All three parameters are checked in this order; the first missing one ends the call
			// with 400 naming that parameter.
			DataChecker.checkMissingParameter(typeId, "typeId");
			DataChecker.checkMissingParameter(customerId, "customerId");
			DataChecker.checkMissingParameter(boatId, "boatId");			
			List<ServiceCode> serviceCodes = getCustomerBookingServicesFromParameters(MyMarinaRest.getMarinaProxy(headers), typeId, 
					customerId, boatId, locationId);
			return Response.ok(serviceCodes).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Package-level rather than private, so other classes in the package can reuse it; builds a
	 * Najave carrying type, customer, boat and optional location as the selection context for
	 * getServicesForSelection.
	 */
	List<ServiceCode> getCustomerBookingServicesFromParameters(MarinaProxy marinaProxy, String typeId, Long customerId, 
			Long boatId, Long locationId) {
		Najave najaveParam = new Najave();
		najaveParam.setVrstaNajave(typeId);
		najaveParam.setIdLastnika(customerId);
		najaveParam.setIdPlovila(boatId);
		najaveParam.setNnlocationId(locationId);
		List<MNnstomar> stomarList = najaveEJB.getServicesForSelection(marinaProxy, najaveParam);
		// Each returned service is converted with the proxy's locale; an empty selection produces
		// an empty JSON list, not 404.
		List<ServiceCode> serviceCodes = stomarList.stream().map(s -> s.toApiData(marinaProxy.getLocale())).collect(Collectors.toList());
		return serviceCodes;
	}	

	@GET
	@Path("/customerBooking/additionalServices")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get list method for additional services available for customer crane booking",
		notes = "With this method you can get additional services available for customer crane booking")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ServiceCode.class, responseContainer = "List"),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCustomerBookingAdditionalServices(@ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log(new StringBuilder("listCustomerBookingAdditionalServices ").append(locationId).toString());
		// Nothing is validated here, so a null locationId is passed straight into the filter
		// entity and the endpoint never answers 400.
		try {	
			List<ServiceCode> serviceCodes = getCustomerBookingAdditionalServicesFromParameters(MyMarinaRest.getMarinaProxy(headers), locationId);
			return Response.ok(serviceCodes).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Package-level like the services variant; only the location is set on the filter, so the
	 * customer, boat and plan type do not influence which additional services are offered.
	 */
	List<ServiceCode> getCustomerBookingAdditionalServicesFromParameters(MarinaProxy marinaProxy, Long locationId) {
		Najave najaveParam = new Najave();
		najaveParam.setNnlocationId(locationId);
		List<MNnstomar> stomarList = najaveEJB.getAdditionalServicesForSelection(marinaProxy, najaveParam);
		List<ServiceCode> serviceCodes = stomarList.stream().map(s -> s.toApiData(marinaProxy.getLocale())).collect(Collectors.toList());
		return serviceCodes;
	}	
	
	@GET
	@Path("/cranePlanTypes/{id}")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get crane plan type method",
		notes = "With this method you can get crane plan type by ID")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = CranePlanType.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)
	})	
	public Response getCranePlanType(@ApiParam(required = true) @PathParam("id") String id) {
		Logger.log(new StringBuilder("getCranePlanType ").append(id).toString());
		// Plan types are keyed by a String id, unlike plans, which use Long; an unknown id gives
		// 404 with no body.
		VrstaNajave cranePlanType = utilsEJB.findEntity(VrstaNajave.class, id);
		if (Objects.isNull(cranePlanType)) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		return Response.ok(cranePlanType.toApiData()).build();
	}
	
	@GET
	@Path("/customerBooking/cranePlanTypes")
	@Produces({"application/json"})
	@ApiOperation(value = "Protected get list method for crane plan types available for customer booking",
		notes = "With this method you can get crane plan types available for customer booking")		
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = CranePlanType.class, responseContainer = "List"),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCustomerBookingCranePlanTypes(@ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log(new StringBuilder("listCustomerBookingCranePlanTypes ").append(locationId).toString());
		try {
			List<CranePlanType> cranePlanTypes = getCranePlanTypes(locationId);
			return Response.ok(cranePlanTypes).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}

	private List<CranePlanType> getCranePlanTypes(Long locationId) {
		// With ENABLE_CRANE_PLANNER_TYPES on, every type matching the filter is returned;
		// otherwise at most the single default CRANE type is offered.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CRANE_PLANNER_TYPES)) {
			List<VrstaNajave> cranePlanTypes = najaveTypeEJB.getVrstaNajaveFilterResultList(
					MyMarinaRest.getMarinaProxy(), -1, -1, getVrstaNajaveFilterData(locationId), null);
			return cranePlanTypes.stream().map(a -> a.toApiData()).collect(Collectors.toList());
		}
		// Fallback path: looks up the type whose key is VrstaNajaveType.CRANE.getCode(); if that
		// row is missing the result is an empty list rather than an error.
		VrstaNajave defaultCranePlanType = utilsEJB.findEntity(VrstaNajave.class, VrstaNajaveType.CRANE.getCode());
		if (Objects.nonNull(defaultCranePlanType)) {
			// Arrays.asList returns a fixed-size list, which is enough here because it is only
			// serialized into the response.
			return Arrays.asList(defaultCranePlanType.toApiData());
		}
		return Collections.emptyList();
	}
	
	/**
	 * The filter restricts types to the given lift location, to those marked for online booking
	 * and to active ones; a null locationId is stored as null on the filter.
	 */
	private VrstaNajave getVrstaNajaveFilterData(Long locationId) {
		VrstaNajave vrstaNajaveFilterData = new VrstaNajave();
		vrstaNajaveFilterData.setLiftNnlocationId(locationId);
		vrstaNajaveFilterData.setLiftOnlineBooking(true);
		vrstaNajaveFilterData.setActive(YesNoKey.YES.engVal());
		return vrstaNajaveFilterData;
	}
	
}
