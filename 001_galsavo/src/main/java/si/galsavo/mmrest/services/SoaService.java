/*
 * Exposes a customer's statement-of-account records over REST, marked @JWTSecured: a single record
 * by id, a filtered invoice list, and a card payment link for one record. Reads use the VSaldkont
 * view and map each row with toApiData, while the payment link is built from the Saldkont entity's
 * id hash. Invoice listing and link creation go through EJBs that take a marina proxy from
 * MyMarinaRest, and the link uses the proxy for the record's own location.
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
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.PaymentLinkData;
import si.galsavo.mm.api.common.data.SoaRecord;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("soa")
@Api(value = "soa")
public class SoaService {
		
	@Context
    SecurityContext securityContext;
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;

	
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get SOA record data method", 
		notes = "With this method you can get SOA record data by its ID")
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "Success", response = SoaRecord.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getSoaRecord(
			@ApiParam(required = true) @PathParam("id") final Long id) {
		Logger.log(new StringBuilder("getSoaRecord ").append(id).toString());
		// Only existence is checked here, and a missing row answers 404 without a body.
		VSaldkont saldkont = utilsEJB.findEntity(VSaldkont.class, id);
		if(Objects.isNull(saldkont)) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		return Response.ok(saldkont.toApiData()).build();
	}
	
	@GET
	@Path("/invoices")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(
		value = "Protected get list method for invoices", 
		notes = "With this method you can get invoices for a boat and/or customer")
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Success", response = SoaRecord.class, responseContainer = "List"),
		@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
	    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
	    @ApiResponse(code = 500, message = "Internal server error", response = String.class) })
    public Response listInvoices(        
        @ApiParam(required = true) @QueryParam("customerId") final Long customerId,
        @ApiParam @QueryParam("boatId") final Long boatId,
        @ApiParam @QueryParam("locationId") final Long locationId) {
		Logger.log(new StringBuilder("listInvoices ").append(customerId).toString());
		try {
        	// customerId is the only required parameter. A CheckException from this check answers
        	// 400 with an ApiUtils error body, while any other failure is logged and answers 500
        	// with no body.
        	DataChecker.checkMissingParameter(customerId, "customerId");		
			// boatId and locationId are passed into the filter exactly as received, null included.
			List<SoaRecord> invoices = getInvoices(customerId, boatId, locationId);
			return Response.ok(invoices).build();
        } catch (CheckException e) {
        	Logger.log(e);
            return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
        } catch (Exception e) {
        	Logger.log(e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }		
    }

	private List<SoaRecord> getInvoices(Long customerId, Long boatId, Long locationId) {
		// This VSaldkont instance only carries filter values to the saldkont EJB and is never
		// persisted here.
		VSaldkont saldkontFilterData = new VSaldkont();
		saldkontFilterData.setSaldkontIdKupca(customerId);
		saldkontFilterData.setSaldkontIdPlovila(boatId);
		saldkontFilterData.setSaldkontNnlocationId(locationId);
		// Restricts the list to the BY_POST booking type and drops reversed transactions, so the
		// result is narrower than all of a customer's records.
		saldkontFilterData.setSaldkontVrstaRacuna(Nknjizba.NknjizbaType.BY_POST.getCode());
		saldkontFilterData.setExcludeReversedTransactions(true);
		// -1 is passed for both paging arguments and null for the last one, so this endpoint has
		// no paging parameters of its own.
		List<VSaldkont> saldkontResultList = saldkontEJB.getSaldkontFilterResultList(MyMarinaRest.getMarinaProxy(), -1, -1, 
				saldkontFilterData, null);
        // Rows keep the order in which the EJB returns them.
        return saldkontResultList.stream().map(s -> s.toApiData()).collect(Collectors.toList());
	}

	@GET
	@Path("/invoices/paymentLink")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get payment link method", 
		notes = "With this method you can get payment link for SOA record by its ID")
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Success", response = PaymentLinkData.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class),
        @ApiResponse(code = 500, message = "Internal server error", response = String.class)})
	public Response getPaymentLink(
			@ApiParam(required = true) @QueryParam("recordId") final Long recordId) {
		Logger.log(new StringBuilder("getPaymentLink ").append(recordId).toString());
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, recordId);
		// The link is built from the record's id hash, so a record with a blank hash answers 404
		// just like a missing one.
		if(Objects.isNull(saldkont) || StringUtils.isBlank(saldkont.getIdHash())) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		// The proxy is chosen by the record's location id rather than the default proxy used by
		// the invoice list. The action requests authorize-and-capture of a card transaction, and
		// the request type marks the link as an invoice payment.
		String paymentLinkStr = paymentLinkEJB.createGlobalPaymentLinkFromActionAndHash(MyMarinaRest.getMarinaProxy(saldkont.getNnlocationId()), 
				PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION.getAction(),
				PaymentLink.RequestType.INVOICE.getCode(), saldkont.getIdHash());

		// The response echoes the Saldkont record id and customer id next to the generated link
		// string.
		PaymentLinkData paymentLinkData = new PaymentLinkData();
		paymentLinkData.setRecordId(saldkont.getIdSaldkont());
		paymentLinkData.setCustomerId(saldkont.getIdKupca());
		paymentLinkData.setLink(paymentLinkStr);
		return Response.ok(paymentLinkData).build();
	}	
}
