/*
 * Exposes charter reservation handling as JSON REST endpoints: fetching, listing, saving and
 * cancelling reservations, plus the lookups a booking flow needs (available times, offer
 * templates, free boats and price breakdowns). Each public handler logs the call, checks required
 * inputs with DataChecker, obtains a MarinaProxy from MyMarinaRest and delegates the real work to
 * the injected EJBs. Private helpers turn API filter objects into VRezervacije or
 * VWorkOrderTemplate filters and map the entities back with toApiData or by hand. Validation
 * failures (CheckException) become 400 responses carrying the message, and any other exception
 * becomes an empty 500.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.CharterBoat;
import si.galsavo.mm.api.common.data.CharterReservation;
import si.galsavo.mm.api.common.data.Contract;
import si.galsavo.mm.api.common.data.DecimalNumberNameValueData;
import si.galsavo.mm.api.common.data.LocalTimeNameValueData;
import si.galsavo.mm.api.common.data.WorkOrderTemplateData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.service.ServiceCodeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRezervacije;
import si.galsavo.mm.entities.VWorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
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
@Path("charter")
@Api(value = "charter")
public class CharterService {

	@Context
	SecurityContext securityContext; 
	/**
	 * Request headers, passed to MyMarinaRest.getMarinaProxy by most handlers; the reservation
	 * list helper calls the no-argument overload instead.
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
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private ServiceCodeEJBLocal serviceCodeEJB;
	
	@GET
	@Path("reservations/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get charter reservation data method", 
		notes = "With this method you can get charter reservation by ID")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = Contract.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 404, message = "Not found", response = String.class)
	})
	public Response getCharterReservation(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("getCharterReservation " + id);
		
		// A missing row yields null rather than an exception, which is what makes the explicit 404
		// branch reachable.
		VRezervacije charterReservation = utilsEJB.findEntity(VRezervacije.class, id);
		if (Objects.isNull(charterReservation)) {
			return Response.status(Response.Status.NOT_FOUND).build();
		} else {
			return Response.ok(charterReservation.toApiData()).build();
		}
	}
	
	@GET
	@Path("reservations")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get list method for charter reservations", 
		notes = "With this method you can get charter reservations for a boat and/or customer")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = CharterReservation.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCharterReservations(
		@ApiParam(required = true) @QueryParam("customerId") Long customerId, 
		@ApiParam @QueryParam("boatId") Long boatId,
		@ApiParam @QueryParam("status") Long status,
		@ApiParam @QueryParam("statusExclude") Long statusExclude,
		@ApiParam @QueryParam("firstRecordPosition") Integer firstRecordPosition,
		@ApiParam @QueryParam("numOfRecords") Integer numOfRecords,
		@ApiParam @QueryParam("orderByField") String orderByField,
		@ApiParam @QueryParam("ascendingOrder") Boolean ascendingOrder) {
		Logger.log("listCharterReservations " + customerId);

		// CheckException is caught before the general Exception so that validation failures reach
		// the client as 400 with their message; everything else becomes an empty 500.
		try {
			// Only customerId is mandatory; every other query parameter may be absent and is
			// passed on as null.
			DataChecker.checkMissingParameter(customerId, "customerId");
			
			List<CharterReservation> charterReservations = getCharterReservations(customerId, boatId, status, 
				statusExclude, firstRecordPosition, numOfRecords, orderByField, ascendingOrder); 
			return Response.ok(charterReservations).build();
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

	private List<CharterReservation> getCharterReservations(Long customerId, Long boatId, Long status, Long statusExclude,
		Integer firstRecordPosition, Integer numOfRecords, String orderByField, Boolean ascendingOrder) {
		// VRezervacije is used here only as a filter carrier: null fields (for example an absent
		// boatId or status) are handed to the EJB unchanged.
		VRezervacije filterData = new VRezervacije();
		filterData.setIdkupca(customerId);
		filterData.setIdplovila(boatId);
		filterData.setStatus(status);
		// The single excluded status is wrapped in a one-element list because the filter takes a
		// list; with no statusExclude the list stays null.
		filterData.setStatusExcludeList(Objects.nonNull(statusExclude) ? Arrays.asList(statusExclude) : null);
		
		// Stays null unless sorting can be resolved, so the EJB then receives no sort map.
		LinkedHashMap<String, Boolean> propSortStates = null;
		// Sorting needs both a non-blank field and an explicit direction, and the API field name
		// must map to a non-blank entity field through API_TO_ENTITY_FIELD_MAP; for example,
		// orderByField given with ascendingOrder omitted produces no sort.
		if (StringUtils.isNotBlank(orderByField) && Objects.nonNull(ascendingOrder)) {
			String entityFieldName = VRezervacije.API_TO_ENTITY_FIELD_MAP.get(orderByField);
			if (StringUtils.isNotBlank(entityFieldName)) {
				propSortStates = new LinkedHashMap<>();
				propSortStates.put(entityFieldName, ascendingOrder);
			}
		}
		// Absent paging values are passed through NumberUtils.minusOneIfNull before reaching the
		// EJB, so callers may omit both firstRecordPosition and numOfRecords.
		List<VRezervacije> resultList = reservationCharterEJB.getRezervacijeFilterResultList(MyMarinaRest.getMarinaProxy(),
			NumberUtils.minusOneIfNull(firstRecordPosition), NumberUtils.minusOneIfNull(numOfRecords), filterData, propSortStates);
		// Each returned view row is converted one-to-one with toApiData, keeping the order the EJB
		// returned.
		return resultList.stream().map(reservation -> reservation.toApiData()).collect(Collectors.toList());
	}
		
	@POST
	@Path("reservations")
    @Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected post charter reservation method", 
		notes = "With this method you can save charter reservation")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response postCharterReservation(CharterReservation charterReservation) {
		Logger.log("postCharterReservation");
		
		try {
			DataChecker.checkMissingParameter(charterReservation, "charterReservation");

			// The API object is turned into a new Rezervacije entity before
			// checkAndInsertOrUpdateRezervacije, which may throw CheckException and so produce a
			// 400.
			Rezervacije rezervacije = Rezervacije.createNewObjectFromCharterReservation(charterReservation); 
			reservationCharterEJB.checkAndInsertOrUpdateRezervacije(MyMarinaRest.getMarinaProxy(headers), rezervacije);
			// The id is read from the entity after the EJB call, so the response carries whatever
			// id the object holds once the insert or update has run.
			return Response.status(Response.Status.OK).entity(ApiUtils.getOkResponse(rezervacije.getIdRezervacije())).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	@POST
	@Path("reservations/cancel/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected cancel charter reservation method", 
		notes = "With this method you can cancel charter reservation")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response cancelCharterReservation(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("cancelCharterReservation " + id);
		
		try {
			// Checked although it is a path parameter, so a null id reaches the client as a 400
			// with a message instead of an EJB error.
			DataChecker.checkMissingParameter(id, "id");

			reservationCharterEJB.cancelCharterReservation(MyMarinaRest.getMarinaProxy(headers), id);
			return Response.status(Response.Status.OK).entity(ApiUtils.getOkResponse()).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	@GET
	@Path("availableTimes")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get list method for charter available times", 
		notes = "With this method you can get charter available times for specific date")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = LocalTimeNameValueData.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCharterAvailableTimes(@ApiParam(required = true) @QueryParam("date") LocalDate date) {
		Logger.log("listCharterAvailableTimes " + date);
		
		try {
			DataChecker.checkMissingParameter(date, "date");
			
			// The date is passed on as-is; the time slots come entirely from
			// getCharterSelectionTimes.
			List<LocalTimeNameValueData> availableTimes = reservationCharterEJB.getCharterSelectionTimes(date);
			return Response.ok(availableTimes).build();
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
	
	@GET
	@Path("templates/offer")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get list method for charter offer templates", 
		notes = "With this method you can get available charter offer templates")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = WorkOrderTemplateData.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCharterOfferTemplates(@ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log("listCharterOfferTemplates");

		// No CheckException branch here because nothing is validated; locationId is optional and
		// every failure maps to 500.
		try {
			List<WorkOrderTemplateData> templates = getCharterOfferTemplates(locationId);
			return Response.ok(templates).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	private List<WorkOrderTemplateData> getCharterOfferTemplates(Long locationId) {
		VWorkOrderTemplate workOrderTemplateFilterData = new VWorkOrderTemplate();
		// The filter limits results to templates with the CHARTER filter code and the ACTIVE
		// status code; locationId may be null, and setLocationCanBeEmpty(true) is set alongside
		// it.
		workOrderTemplateFilterData.setFilter(WorkOrderTemplate.Filter.CHARTER.getCode());
		workOrderTemplateFilterData.setStatus(WorkOrderTemplate.Status.ACTIVE.getCode());
		workOrderTemplateFilterData.setNnlocationId(locationId);
		workOrderTemplateFilterData.setLocationCanBeEmpty(true);
		List<VWorkOrderTemplate> templates = workOrderTemplateEJB.getAllWorkOrderTemplateFilterResultList(MyMarinaRest.getMarinaProxy(headers), 
			workOrderTemplateFilterData); 
		// Each template view is mapped with toApiData in the order the EJB returned.
		return templates.stream().map(t -> t.toApiData()).collect(Collectors.toList());
	}
	
	@POST
	@Path("boats")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected list method for charter boats", 
		notes = "With this method you can get available charter boats")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = CharterBoat.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCharterBoats(CharterReservation charterFilter) {
		Logger.log("listCharterBoats ");
		
		try {
			// The request body acts as a filter; a missing body gives a 400 before any proxy or
			// query is built.
			DataChecker.checkMissingParameter(charterFilter, "charterFilter");
			
			// This proxy is built from the headers and the location id in the body, and the same
			// proxy is reused for both the boat query and each boat's description.
			MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy(headers, charterFilter.getLocationId());
			VRezervacije charterFilterData = createCharterFilterDataFromCharterFilter(charterFilter);
			List<CharterBoat> resultList = getCharterBoatsByFilterData(marinaProxy, charterFilterData); 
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

	/**
	 * Copies only the customer, the date range and the offer template into the filter; other
	 * fields of the posted CharterReservation are ignored.
	 */
	private VRezervacije createCharterFilterDataFromCharterFilter(CharterReservation charterFilter) {
		VRezervacije charterFilterData = new VRezervacije();
		charterFilterData.setIdkupca(charterFilter.getCustomerId());
		charterFilterData.setDateFromFilter(charterFilter.getDateFrom());
		charterFilterData.setDateToFilter(charterFilter.getDateTo());
		charterFilterData.setIdOfferTemplate(charterFilter.getOfferTemplateId());
		return charterFilterData;
	}
	
	private List<CharterBoat> getCharterBoatsByFilterData(MarinaProxy marinaProxy, VRezervacije charterFilterData) {
		// The EJB returns the boats that are free for the filter; each is then converted
		// separately, which makes one getCharterBoatDescription call per boat.
		List<VPlovila> boats = reservationCharterEJB.getAllFreeCharterBoatsByCharterFilterData(marinaProxy, charterFilterData);
		return boats.stream().map(b -> getCharterBoatFromBoat(marinaProxy, b)).collect(Collectors.toList());
	}

	private CharterBoat getCharterBoatFromBoat(MarinaProxy marinaProxy, VPlovila boat) {
		// Photo data is read once up front and may be null, in which case the image fields stay
		// unset.
		FileByteData imageByteData = boat.getBoatPhotoData();
		CharterBoat charterBoat = new CharterBoat();
		charterBoat.setBoatId(boat.getId());
		charterBoat.setName(boat.getIme());
		charterBoat.setDescription(reservationCharterEJB.getCharterBoatDescription(marinaProxy, boat));
		// The price is set only when the boat carries an offer: it is the offer's getZnesekAvans
		// minus getDepositServicesValue, so 1200 with 200 of deposits gives 1000.
		if (Objects.nonNull(boat.getOffer())) {
			BigDecimal priceWithoutDeposits = NumberUtils.subtract(boat.getOffer().getZnesekAvans(), boat.getOffer().getDepositServicesValue());
			charterBoat.setCharterPrice(priceWithoutDeposits);
		}
		
		if (Objects.nonNull(imageByteData)) {
			charterBoat.setImageName(imageByteData.getFilename());
			charterBoat.setImageBase64(imageByteData.getBase64EncodedFileData());
		}
		return charterBoat;
	}
	
	@GET
	@Path("priceDetails")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get list method for charter price details", 
		notes = "With this method you can get charter price details")
	@ApiResponses({
		@ApiResponse(code = 200, message = "Success", response = DecimalNumberNameValueData.class, responseContainer="List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
		@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		@ApiResponse(code = 500, message = "Internal server error", response = String.class)
	})
	public Response listCharterPriceDetails(@ApiParam(required = true) @QueryParam("offerTemplateId") Long offerTemplateId,
		@ApiParam(required = true) @QueryParam("customerId") Long customerId,
		@ApiParam(required = true) @QueryParam("boatId") Long boatId,
		@ApiParam(required = true) @QueryParam("dateFrom") LocalDateTime dateFrom,
		@ApiParam(required = true) @QueryParam("dateTo") LocalDateTime dateTo,
		@ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log("listCharterPriceDetails " + boatId);

		try {
			// Checks run in this order, so the first missing parameter is the one named in the 400
			// message; locationId alone is optional.
			DataChecker.checkMissingParameter(offerTemplateId, "offerTemplateId");
			DataChecker.checkMissingParameter(customerId, "customerId");
			DataChecker.checkMissingParameter(boatId, "boatId");
			DataChecker.checkMissingParameter(dateFrom, "dateFrom");
			DataChecker.checkMissingParameter(dateTo, "dateTo");
			
			// locationId feeds the proxy choice only, not the offer parameters.
			MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy(headers, locationId);
			List<DecimalNumberNameValueData> priceDetails = getPriceDetailsForCharter(marinaProxy, offerTemplateId, customerId, boatId, 
				dateFrom, dateTo);
			return Response.ok(priceDetails).build();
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

	private List<DecimalNumberNameValueData> getPriceDetailsForCharter(MarinaProxy marinaProxy, Long offerTemplateId, 
		Long customerId, Long boatId, LocalDateTime dateFrom, LocalDateTime dateTo) {
		// The offer is built on the fly from the template, boat, customer and date range; it is
		// not read from a stored reservation.
		MDeNa offer = reservationCharterEJB.createCharterOfferFromParameters(marinaProxy, offerTemplateId, boatId, 
			customerId, dateFrom, dateTo);
		// Null or empty services yield an empty list, so no service-code lookup is made.
		if (Utils.isNullOrEmpty(offer.getServices())) {
			return Collections.emptyList();
		}
		
		List<MStoritve> services = offer.getServices();
		// Codes are de-duplicated so one batch lookup covers all services; codes "A", "A", "B" are
		// fetched as ["A", "B"].
		List<String> serviceCodeStrings = services.stream()
			.map(s -> s.getStoritev())
			.distinct()
			.collect(Collectors.toList());
		List<MNnstomar> serviceCodes = serviceCodeEJB.getAllServiceCodesByIdList(serviceCodeStrings);
		
		// Sized to the service count because one detail row is produced per service, duplicates
		// included; the "A", "A", "B" example gives three rows.
		List<DecimalNumberNameValueData> priceDetails = new ArrayList<>(services.size());
		for (MStoritve service : services) {
			// The match compares trimmed code strings and takes the first hit, so padding
			// differences between the two sources do not prevent a match.
			MNnstomar serviceCode = serviceCodes.stream()
				.filter(sc -> StringUtils.areTrimmedStrEql(sc.getSifra(), service.getStoritev()))
				.findFirst()
				.orElse(null);
			// A service without a matching code still gets a row, with a null name and its gross
			// value from getBrutoServiceValue.
			priceDetails.add(new DecimalNumberNameValueData(Objects.nonNull(serviceCode) ? serviceCode.getOpis() : null, 
				service.getBrutoServiceValue()));
		}
		return priceDetails;
	}
	
}
