/*
 * Serves boat reviews under "boats/reviews". A single review can be fetched by ID, or a list can
 * be fetched for a boat, optionally narrowed by customer and location. The list path builds a
 * VPregledi filter that always asks for active, portal-visible reviews dated no earlier than one
 * year before the database's current date. It sends that filter to VesselReviewEJBLocal. Both
 * paths convert entities through getBoatReviewsFromVPreglediList. Error handling on the list path
 * is the same as elsewhere: CheckException gives 400 with a message body, and anything else gives
 * a bare 500.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.BoatReview;
import si.galsavo.mm.ejb.plovila.VesselReviewEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VPregledi;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("boats/reviews")
@Api(value = "boat reviews")
public class BoatReviewsService {

	@Context
	SecurityContext securityContext;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private VesselReviewEJBLocal boatReviewEJB;
	
	public BoatReviewsService() {
		
	}
	
	@GET
	@Path("/{id}")
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected get boat review method", notes = "With this method you can get boat review by review ID")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = BoatReview.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 404, message="Not found", response = String.class)})
	public Response getBoatReview(@ApiParam(required = true) @PathParam("id") Long id) {
		Logger.log("getBoatReview " + id);
		// The lookup by ID applies none of the activity, portal or date conditions that the list
		// endpoint uses.
		VPregledi boatReview = (VPregledi) utilsEJB.findEntity(VPregledi.class, id);
		if(Objects.isNull(boatReview)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		// The single entity is wrapped in a one-element list so the shared mapping can be reused.
		// Because the list is never empty, get(0) cannot fail here.
		List<BoatReview> boatReviews = getBoatReviewsFromVPreglediList(Arrays.asList(boatReview));
		return Response.ok(boatReviews.get(0)).build();
	}
	
	@GET
	@Produces({ "application/json" })
	@ApiOperation(value = "Protected get list method for boat reviews", notes = "With this method you can get boat reviews")
	@ApiResponses(value = { @ApiResponse(code = 200, message="Success", response = BoatReview.class, responseContainer = "List"),
			@ApiResponse(code = 400, message="Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message="Unauthorized", response = String.class),
			@ApiResponse(code = 500, message="Internal server error", response = String.class)})
	public Response getBoatReviews(@ApiParam(required = true) @QueryParam("boatId") Long boatId,
			@ApiParam @QueryParam("customerId") Long customerId, @ApiParam @QueryParam("locationId") Long locationId) {
		Logger.log("getBoatReviews " + boatId);
		try {
			// A missing boatId arrives as null and is rejected here with a 400. customerId and
			// locationId may stay null.
			DataChecker.checkMissingParameter(boatId, "boatId");
			List<BoatReview> boatReviews = getBoatReviewsByFilters(customerId, boatId, locationId);
			return Response.ok(boatReviews).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * The parameters are in the order customer, boat, location, which differs from the endpoint's
	 * parameter order. The call above passes them by matching name, so keep the two in step when
	 * editing.
	 */
	private List<BoatReview> getBoatReviewsByFilters(Long customerId, Long boatId, Long locationId) {
		List<BoatReview> boatReviews;
		VPregledi filterData = new VPregledi();
		filterData.setIdLastnika(customerId);
		filterData.setIdPlovila(boatId);
		filterData.setNnlocationId(locationId);
		// The location-can-be-empty, only-active and portal flags are set the same way on every
		// request and cannot be changed by the caller.
		filterData.setLocationCanBeEmpty(true);
		filterData.setOnlyActive(true);
		filterData.setNstanjePortal(YesNoKey.YES.engVal());
		// The lower date bound is exactly one calendar year before the database's current date.
		// The window therefore follows the database clock, not the application server clock.
		filterData.setDateFrom(utilsEJB.getCurrentDBLocalDate().minusYears(1L));
		// The -1, -1 and null arguments are passed as given, together with the proxy from
		// MyMarinaRest.getMarinaProxy.
		List<VPregledi> boatReviewResultList = boatReviewEJB.getPreglediFilterResultList(MyMarinaRest.getMarinaProxy(), -1, -1, filterData, null);
		boatReviews = getBoatReviewsFromVPreglediList(boatReviewResultList);
		return boatReviews;
	}
	
	private List<BoatReview> getBoatReviewsFromVPreglediList(List<VPregledi> boatReviewResultList) {
		// An empty input gives an immutable empty list, which serializes as an empty JSON array
		// with status 200.
		if(boatReviewResultList.isEmpty()) {
			return Collections.emptyList();
		}
		// Each row converts itself through toApiData, and the result keeps the order of the input.
		return boatReviewResultList.stream().map(br -> br.toApiData()).collect(Collectors.toList());
	}
	
}
