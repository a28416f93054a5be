/*
 * Serves a customer's email notifications over REST, with every endpoint marked @JWTSecured. One
 * endpoint lists unconfirmed notifications, one returns a single email, one marks an email as
 * handled, and one pages through VNotification rows via the notification EJB. isEmailActive
 * decides whether an email is still active by looking for ImportLinks rows under the EMAILS code
 * and the email's id, and postNotification is the endpoint that persists ImportLinks rows. The
 * read endpoints require the owning Kupci's act flag to equal YES, while the post endpoint only
 * rejects a NO flag. Lookup failures in the first three endpoints answer 404 without a body.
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.Boat;
import si.galsavo.mm.api.common.data.NotificationData;
import si.galsavo.mm.ejb.util.NotificationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Opomini;
import si.galsavo.mm.entities.VKupciEmail;
import si.galsavo.mm.entities.VNotification;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@Path("notifications")
@JWTSecured
@Api(value = "notifications")
@ApiImplicitParams({ @ApiImplicitParam(name = "Authorization", value = "Access Token", required = true,
		allowEmptyValue = false, paramType = "header", dataTypeClass = String.class, example = "Bearer JWT") })
public class NotificationService {
	
	@Context
    SecurityContext securityContext;
	
	// Shared by the named queries on Opomini and ImportLinks and by the persist in
	// postNotification.
	@PersistenceContext
	private EntityManager em;
	
	// Loads Kupci and VKupciEmail rows by primary key, and each findEntity result is null-checked
	// before use.
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private NotificationEJBLocal notificationEJB;
	
	@GET
	@Path("/active/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get active notifications list metod for customer", 
		notes = "With this method you can get all active customer notifications by customer ID", response = Boat.class)
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Success", response = NotificationData.class, responseContainer = "List"),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getCustomerNotifications(
			@ApiParam(required = true) @PathParam("id") final Long id) {
    	Logger.log(new StringBuilder("getActiveNotificationsList ").append(id).toString());  
    	Kupci owner = utilsEJB.findEntity(Kupci.class, id);
        // A missing customer and one whose act flag is anything but YES both end in the same 404,
        // so the caller cannot tell them apart.
        if(Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal())) {
        	List<NotificationData> notificationList = new ArrayList<NotificationData>();
        	// Only reminders that the named query treats as unconfirmed for this customer are
        	// fetched, and isEmailActive is not applied on this path.
        	List <Opomini> opomini = em.createNamedQuery("Opomini.getUnconfirmedByIdKupca", Opomini.class)   	
        		.setParameter("idKupca", id)
        		.getResultList();  
        	for(Opomini opomin : opomini) {
        		// The reminder's id is used as the VKupciEmail key, and reminders with no matching
        		// view row are skipped. So three unconfirmed reminders of which two have view rows
        		// yield a list of two, and no reminders still answer 200 with an empty list.
        		VKupciEmail vEmail = utilsEJB.findEntity(VKupciEmail.class, opomin.getIdOpomini());
        		if(Objects.nonNull(vEmail)) {
        			notificationList.add(vEmail.toApiData());
        		}
        	}
        	return Response.ok().entity(notificationList).build();
        } else {
        	return Response.status(Response.Status.NOT_FOUND).build();
        }
	}
	
	@GET
	@Path("/notification")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected get notification data metod", 
		notes = "With this method you can get all notification data by notification ID", response = Boat.class)
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Success", response = NotificationData.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getNotifiaction(
			@ApiParam(required = true) @QueryParam("id") final Long id, 
			@ApiParam(required = true) @QueryParam("type") final String type) {
		Logger.log(new StringBuilder("getNotification ").append(id).toString());
		Long idOpomin;
		try {
			// id is already a Long, so this unboxes and reboxes it. When the query parameter is
			// absent id is null, so unboxing throws and the catch turns that into 404.
			idOpomin = new Long(id);
		}
		catch(Exception ex) {
        	return Response.status(Response.Status.NOT_FOUND).build();
		}
		VKupciEmail email = utilsEJB.findEntity(VKupciEmail.class, idOpomin);
        // The email must exist and have no ImportLinks row before its owner is looked up, and the
        // owner comes from the email's own customer id rather than from the request.
        if(Objects.nonNull(email) && isEmailActive(email)) {
        	Kupci owner = utilsEJB.findEntity(Kupci.class, email.getKupciId());	
        	if(Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal())){
        		return Response.ok().entity(email.toApiData()).build();
        	}
        	else {
            	return Response.status(Response.Status.NOT_FOUND).build();
            }
        } else {
        	return Response.status(Response.Status.NOT_FOUND).build();
        }
	}
	
	@POST
	@Path("/post")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected set notification data inactive metod", 
		notes = "With this method you can set notification to inactive", response = String.class)
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Success", response = String.class),
        @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
        @ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response postNotification(NotificationData notification) {
		Logger.log(new StringBuilder("postNotification ").append(notification.getNotificationId())
				.append(';').append(notification.getMessageType()).toString());
		Kupci owner = utilsEJB.findEntity(Kupci.class, notification.getCustomerId());
		// Unlike the GET endpoints, any act value other than NO is accepted here.
		if(!Objects.isNull(owner) && !owner.getAct().equals(YesNoKey.NO.engVal())) {
			// Only the EMAILS type is handled, and every other mapped type falls to the default
			// branch and answers 404.
			NotificationData.NotificationType type = NotificationData.NotificationType.fromString(notification.getMessageType());
			switch(type) {
				case EMAILS:
					VKupciEmail email = utilsEJB.findEntity(VKupciEmail.class, notification.getNotificationId());
					// Only an email with no ImportLinks row yet is accepted here; otherwise the
					// answer is 404.
					if(Objects.nonNull(email) && isEmailActive(email)) {
						// The record carries the message type and the notification id, given twice
						// as text and once as a number. The persist joins the container
						// transaction of this call, and the 200 response has no body.
						ImportLinks record = new ImportLinks(notification.getMessageType(), notification.getNotificationId().toString(), 
								notification.getNotificationId().toString(), null, notification.getNotificationId(), null);
						em.persist(record);
						return Response.status(Response.Status.OK).build();
					} else {
			        	return Response.status(Response.Status.NOT_FOUND).build();
			        }
				default:
				return Response.status(Response.Status.NOT_FOUND).build();
			}
		} else {
        	return Response.status(Response.Status.NOT_FOUND).build();
        }
	}
	
	// An email stays active until an import link has been recorded for it
	private Boolean isEmailActive(VKupciEmail email) {
		// Rows are matched on the EMAILS type code and on email.getId().
		List<ImportLinks> importLinks = em.createNamedQuery("ImportLinks.GetByTableAndIntId", ImportLinks.class)   	
	         		.setParameter("tableName", NotificationData.NotificationType.EMAILS.getCode())
	         		.setParameter("intId", email.getId())
	         		.getResultList();  
		Boolean exists = false;
	    // Any non-null row marks the email as handled, and an empty list leaves it active. For
	    // example, a result of [null, row] sets exists on the second element and returns false.
	    for (ImportLinks importLink : importLinks) {
	        if (Objects.nonNull(importLink)) {
		        exists = true;
		        break;
	        }
	    }
	    return !exists;
	}
	
	@GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
		value = "Protected get list method for notifications", 
		notes = "With this method you can get notifications for a customer")
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "Success", response = NotificationData.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
	    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
	    @ApiResponse(code = 500, message = "Internal server error", response = String.class) })
    public Response listNotifications(        
        @ApiParam(required = true) @QueryParam("customerId") final Long customerId,
        @ApiParam @QueryParam("status") final Long status,
        @ApiParam @QueryParam("firstRecordPosition") final Integer firstRecordPosition,
        @ApiParam @QueryParam("numOfRecords") final Integer numOfRecords) {
		Logger.log(new StringBuilder("listNotifications ").append(customerId).toString());
		try {
        	// A missing customerId makes the check throw CheckException, which answers 400 with
        	// the error body from ApiUtils. Any other exception, including one from the EJB query,
        	// is logged and answers 500 with no body. status and the paging values are optional.
        	DataChecker.checkMissingParameter(customerId, "customerId");		
		List<NotificationData> notifications = getNofitications(customerId, status, firstRecordPosition, numOfRecords);
		return Response.ok().entity(notifications).build();
        } catch (CheckException e) {
        	Logger.log(e);
            return Response.status(Response.Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
        } catch (Exception e) {
        	Logger.log(e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }		
    }

// Builds a VNotification used only as a filter, holding the owner id and an optional status that
// may be null. Paging values go through NumberUtils.minusOneIfNull, the marina proxy comes from
// MyMarinaRest, and each result row is mapped with toApiData in result order.
private List<NotificationData> getNofitications(Long customerId, Long status, Integer firstRecordPosition, Integer numOfRecords) {
		VNotification filterData = new VNotification();
		filterData.setIdLastnika(customerId);
		filterData.setStatus(status);
		List<VNotification> resultList = notificationEJB.getNotificationFilterResultList(MyMarinaRest.getMarinaProxy(), NumberUtils.minusOneIfNull(firstRecordPosition), 
				NumberUtils.minusOneIfNull(numOfRecords), filterData, null);
        return resultList.stream().map(n -> n.toApiData()).collect(Collectors.toList());
	}
}
