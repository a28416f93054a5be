/*
 * Serves JSON REST endpoints for marina customers (owners): login, password checks and resets,
 * reading and updating customer records, an overdue-balance check, choosing a default location,
 * and device registration tokens. Each endpoint looks up entities through the injected EJBs or the
 * entity manager, maps them to API data objects, and turns each outcome into an HTTP status,
 * catching most exceptions and returning 400, 403, 404 or 500 instead. Writes go through EJB calls
 * that receive the marina proxy from MyMarinaRest.getMarinaProxy(). A customer's location is
 * derived through a fallback chain: berths of active vessels, then future regular reservations,
 * then the stored enquiry that setDefaultLocation writes.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.math.BigDecimal;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.Customer;
import si.galsavo.mm.api.common.data.DefaultLocation;
import si.galsavo.mm.api.common.data.ListClassData;
import si.galsavo.mm.api.common.data.OverdueData;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCredentialEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerDeviceEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacdetailEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CustomerDevice;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mm.util.RestConverter;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmrest.main.LoginResponse;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

/**
 * Stateless session bean and JAX-RS root resource under "customers"; the implicit Authorization
 * header parameter tells Swagger that every operation here expects a bearer access token.
 */
@Stateless
@Path("customers")
@JWTSecured
@Api(value = "customers")
@ApiImplicitParams({
	@ApiImplicitParam(
			name = "Authorization", value = "Access Token", required = true,
			allowEmptyValue = false, paramType = "header", dataTypeClass = String.class,
			example = "Bearer JWT")
})
public class CustomerService {
	// Injected per request by JAX-RS; only protectedecho reads the caller's principal from it.
	@Context
	SecurityContext securityContext;

	// Used directly for named list queries (balances, active locations, berth assignments), while
	// lookups by primary key go through utilsEJB.findEntity.
	@PersistenceContext
	private EntityManager em;

	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private OwnerCredentialEJBLocal ownerCredEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private RezervacdetailEJBLocal rezDetailEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private OwnerDeviceEJBLocal ownerDeviceEJB;

	// The container needs a public no-argument constructor to create the bean; all collaborators
	// arrive by injection afterwards.
	public CustomerService() {}

	@GET
	@Path("protectedecho")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected echo metod",
			notes = "Testing protected echo call",
			response = String.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class)})
	public String protectedecho(@ApiParam(required = true)
	@QueryParam("message") String message) {
		// Assumes the security context holds an authenticated principal, whose name is logged next
		// to the echoed message.
		Logger.log(new StringBuilder("ProtectedEcho: ").append(message).append(" from ").append(securityContext.getUserPrincipal().getName()).toString());
		return message;
	}

	@GET
	@Path("/login")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Check customer login metod",
			notes = "Customer login check service call",
			response = LoginResponse.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = LoginResponse.class),
			@ApiResponse(code = 403, message = "Forbiden", response = String.class)})
	public Response login(@ApiParam(required = true)
		@QueryParam("username") String username,
		@ApiParam(required = true)
		@QueryParam("password")String password) {
			Logger.log("Customer/login START");

		String token = "";
		String idKupca = "";

		Kupci kupec;

		try {
			// Credentials are checked by the credential EJB against the marina proxy; any
			// exception it throws lands in the catch below and becomes 403 with a WRONG_LOGIN
			// event.
			kupec = ownerCredEJB.login(MyMarinaRest.getMarinaProxy(), username, password);
			idKupca = kupec.getId().toString();

			// Login counts as valid only when the record is active by both flags: act must equal
			// the English YES value and aktiven must equal the numeric YES value. The empty
			// then-branch just falls through to the success path.
			if (Objects.nonNull(kupec) && kupec.getAct().equals(YesNoKey.YES.engVal()) && kupec.getAktiven().equals(new Integer(YesNoKey.YES.numVal()))) {

			} else {
				// A failed activity check is logged as WRONG_LOGIN under the username as given,
				// then the caller gets 403 with no body.
				actEJB.writeLoginEvent(ActSfact.WRONG_LOGIN, ActSfapp.MARINA_MASTER_PORTAL, username);
				return Response.status(Status.FORBIDDEN).build();
			}

		} catch (Exception e) {
			actEJB.writeLoginEvent(ActSfact.WRONG_LOGIN, ActSfapp.MARINA_MASTER_PORTAL, username);
			return Response.status(Status.FORBIDDEN).build();
		}

		token = username;
		Logger.log("Customer/login END");
		// The LOGIN event is written only after every check has passed, just before the response
		// is built.
		actEJB.writeLoginEvent(ActSfact.LOGIN, ActSfapp.MARINA_MASTER_PORTAL, username);
		// ApiUtils builds the login response from the token and customer id, and RestConverter
		// converts it to the form sent back.
		return Response.ok(RestConverter.convert(ApiUtils.getOkLoginResponse(token, idKupca))).build();
	}

	@GET
	@Path("/customer/{id}")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected get customer data metod",
			notes = "With this method you can get all customer data by customer ID",
			response = Customer.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = Customer.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getCustomer(@ApiParam(required = true)
		@PathParam("id") Long id) {

		// A null result covers both a missing and an inactive customer, so both give 404.
		Customer customer = getCustomerById(id);

		if (Objects.isNull(customer)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		return Response.ok(customer).build();
	}
	// Builds the API view of a customer from the VKupci view row and returns null when the row is
	// missing or its act flag is not the English YES value.
	private Customer getCustomerById(Long id) {
		VKupci owner = (VKupci) utilsEJB.findEntity(VKupci.class, id);
		if (Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal())) {

			Customer customer = owner.toApiData();
			// The location id comes from the berth, reservation and enquiry fallback chain and can
			// be null when none of them yields a location.
			customer.setLocationId(getCustomersLocationId(id));
			Nnlocation location = (Nnlocation) utilsEJB.findEntity(Nnlocation.class, customer.getLocationId());
			// The location description is filled in only when the derived id resolves to an
			// Nnlocation; otherwise it keeps whatever toApiData set.
			if (Objects.nonNull(location)) {
				customer.setLocation(location.getOpis());
			}

			return customer;
		}

		return null;
	}

	@GET
	@Path("/customer/username:{username}")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected get customer data metod",
			notes = "With this method you can get all customer data by username",
			response = Customer.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = Customer.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getCustomerByUsername(@ApiParam(required = true)
		@PathParam("username") String username) {

		// The username is first resolved to a Kupci record, and its id is then reloaded through
		// getCustomerById, so this response has the same shape and active check as the lookup by
		// id.
		Kupci owner = kupciEJB.getByUporabniskoImeAndSettings(username);
		Customer customer = Objects.nonNull(owner) ? getCustomerById(owner.getId()) : null;

		if (Objects.isNull(customer)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		return Response.ok(customer).build();
	}

	@GET
	@Path("/overdue")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected get overdue customer metod",
			notes = "With this method you can get notification if customer has overdue invoices, by customer ID",
			response = OverdueData.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = OverdueData.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response getIsCustomerOverdue(@ApiParam(required = true)
		@QueryParam("id") Long id) {
		// The activity check here reads the Kupci entity, while the balance rows come from the
		// VKupciBalance view queried by the same id.
		Kupci owner = (Kupci) utilsEJB.findEntity(Kupci.class, id);

		if (Objects.nonNull(owner) && owner.getAct().equals(YesNoKey.YES.engVal())) {

			// Defaults mean "not overdue": status false, an empty message and amount zero. They
			// are returned unchanged when the balance total is zero or positive.
			OverdueData overdue = new OverdueData(false, "");
			overdue.setAmount(BigDecimal.ZERO);

			List<VKupciBalance> balanceList = em.createNamedQuery("VKupciBalance.getAllByKupciId", VKupciBalance.class)
					.setParameter("kupciId", id)
					.getResultList();

			BigDecimal outstandingBalance = BigDecimal.ZERO;
			// Sums outstanding balances over every balance row and skips null values. With no
			// rows, the total stays zero.
			for (VKupciBalance balance : balanceList) {
				if (Objects.nonNull(balance.getOutstandingBalance())) {
					outstandingBalance = outstandingBalance.add(balance.getOutstandingBalance());
				}
			}

			// A negative total means overdue, and the amount is reported as a positive number. For
			// example, rows of -120.50 and 20.00 sum to -100.50, giving status true and amount
			// 100.50.
			if (NumberUtils.isSmallerThanZero(NumberUtils.zeroIfNull(outstandingBalance))) {
				overdue.setStatus(true);
				overdue.setMessage("Overdue invoices exists!");
				overdue.setAmount(outstandingBalance.abs());
			}

			return Response.ok(overdue).build();
		}

		// A missing or inactive customer gives 404 rather than a non-overdue result.
		return Response.status(Status.NOT_FOUND).build();
	}

	@POST
	@Path("/post")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected set customer data metod",
			notes = "With this method you can set all customer data by customer ID",
			response = String.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 404, message = "Not found", response = String.class)})
	public Response postCustomer(Customer customer) {
		Logger.log("postCustomer");
		// The record is located by customerId from the request body, and only an active one is
		// updated.
		Kupci kupec = getKupecFromCustomer(customer);
		if (Objects.nonNull(kupec) && kupec.getAct().equals(YesNoKey.YES.engVal())) {

			// Each listed field is copied straight from the request, so a field the client leaves
			// out is passed to its setter as null rather than being kept.
			kupec.setPriimek(customer.getSurname());
			kupec.setIme(customer.getGivenName());
			kupec.setNtitle(customer.getTitle());
			kupec.setNaslov(customer.getAddress());
			kupec.setState(customer.getState());
			kupec.setPosta(customer.getPostalCode());
			kupec.setMesto(customer.getCity());
			kupec.setIdMember(customer.getMembershipNumber());
			kupec.setStartYcMembership(customer.getMembershipStartDate());
			kupec.setEmail(customer.getEmail());
			kupec.setTelex(customer.getMobile());
			kupec.setTelefon1(customer.getTelephone());

			// The changes are persisted through the utility EJB using the marina proxy.
			utilsEJB.updateEntity(MyMarinaRest.getMarinaProxy(), kupec);

			return Response.status(Status.OK).build();
		}

		return Response.status(Status.NOT_FOUND).build();
	}

	@POST
	@Path("/defaultLocation")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected set default location metod",
			notes = "With this method you can set default location to a customer",
			response = String.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = String.class),
			@ApiResponse(code = 400, message = "Bad request", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class)})
	public Response setDefaultLocation(DefaultLocation location) {
		Logger.log("setDefaultLocation");
		try {
			// The body, owner id and location id must all be present. This check, and each lookup
			// below, answers 400 rather than 404 when something is missing.
			if (Objects.isNull(location) || Objects.isNull(location.getOwnerId()) || Objects.isNull(location.getLocationId())) {
				return Response.status(Status.BAD_REQUEST).build();
			}

			Kupci kupec = (Kupci) utilsEJB.findEntity(Kupci.class, location.getOwnerId());
			if (Objects.isNull(kupec)) {
				return Response.status(Status.BAD_REQUEST).build();
			}

			Nnlocation nnlocation = (Nnlocation) utilsEJB.findEntity(Nnlocation.class, location.getLocationId());
			if (Objects.isNull(nnlocation)) {
				return Response.status(Status.BAD_REQUEST).build();
			}

			// At most one enquiry per customer is looked up; if none exists, a new one is created
			// for this customer and then saved by insertOrUpdateEnquiry.
			Enquiry enquiry = enquiryEJB.getEnquiryByIdKupca(kupec.getId());
			if (Objects.isNull(enquiry)) {
				enquiry = new Enquiry();
				enquiry.setIdKupca(kupec.getId());
			}

			// This stored boat location is the last fallback in getCustomersLocationId, so
			// customer reads show it only when no vessel berth or future reservation resolves to a
			// location.
			enquiry.setBoatLocationId(location.getLocationId());
			enquiryEJB.insertOrUpdateEnquiry(MyMarinaRest.getMarinaProxy(), enquiry);
			return Response.ok(Status.OK).build();

		} catch (Exception e) {
			// Any exception from the lookups or the save is reported as 400 without a body.
			return Response.status(Status.BAD_REQUEST).build();
		}
	}

	@GET
	@Path("/locations")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected get locations list metod",
			notes = "With this method you can get all locations available",
			response = ListClassData.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ListClassData.class, responseContainer = "List"),
			@ApiResponse(code = 400, message = "Bad request", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class)})
	public Response getLocations() {
		Logger.log("getLocationsList ");
		try {
			List<ListClassData> locationsList = new ArrayList<>();

			// Only the rows returned by the active-locations named query are listed, each mapped
			// to an id and description pair. An empty result gives 200 with an empty list.
			List<Nnlocation> locations = em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class)
					.getResultList();
			for (Nnlocation location : locations) {
				ListClassData item = new ListClassData();
				item.setId(location.getId());
				item.setDesctiption(location.getOpis());
				locationsList.add(item);
			}

			return Response.ok(locationsList).build();
		} catch (Exception e) {
			// Any exception from the query or the mapping gives 400 rather than 500.
			return Response.status(Status.BAD_REQUEST).build();
		}
	}

	@GET
	@Path("/PasswordExists")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Check if customer have valid login metod",
			notes = "Check if customer have valid login service call",
			response = ApiCommonResponse.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = ApiCommonResponse.class),
			@ApiResponse(code = 403, message = "Forbiden", response = ApiCommonResponse.class),
			@ApiResponse(code = 404, message = "Not found", response = ApiCommonResponse.class)})
	public Response checkIfPasswordExist(@ApiParam(required = true)
		@QueryParam("email") String email) {
			Logger.log("Customer/PasswordExists START");

		MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy();

		try {
			// The email is treated as the username for the lookup, and a null result means no
			// customer was found.
			Kupci kupec = ownerCredEJB.checkUserNameInDatabase(marinaProxy, email);
			// The inactive check runs before the password check, so an inactive customer always
			// gets 403 and never reaches the password test.
			if (Objects.nonNull(kupec) && !kupec.getAct().equals(YesNoKey.YES.engVal())) {
				return Response.status(Status.FORBIDDEN)
					.entity(new ApiCommonResponse("error", "Customer inactive or not found!"))
					.build();
			}

			// An active customer with an internet password set gets 200 with status "ok" and the
			// customer id.
			if(Objects.nonNull(kupec) && ownerCredEJB.checkKupecHaveInternetPasswordSet(marinaProxy, kupec)) {
				Logger.log("Customer/PasswordExists END");

				return Response.status(Status.OK)
						.entity(new ApiCommonResponse("ok", "Customer has valid password set.", kupec.getId()))
						.build();
			} else if (Objects.isNull(kupec)) {
				Logger.log("Customer/PasswordExists END");
				return Response.status(Status.NOT_FOUND)
						.entity(new ApiCommonResponse("error", "Customer not found!"))
						.build();
			} else {
				Logger.log("Customer/PasswordExists END");
				// An active customer without a password also gets HTTP 200, but with status
				// "error" in the body, so clients must read the body status field to tell the two
				// cases apart.
				return Response.status(Status.OK)
						.entity(new ApiCommonResponse("error", "Customer has no valid password set.", kupec.getId()))
						.build();
			}
		} catch (Exception e) {
			Logger.log("Customer/PasswordExists END");
			// Any exception becomes 403 with the exception message passed back in the body.
			return Response.status(Status.FORBIDDEN)
					.entity(new ApiCommonResponse("error", e.getMessage()))
					.build();
		}
	}

	@POST
	@Path("/CreateTemporaryPassword")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected set customer data metod",
			notes = "With this method you can set all customer data by customer ID",
			response = ApiCommonResponse.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = ApiCommonResponse.class),
			@ApiResponse(code = 404, message = "Not found", response = ApiCommonResponse.class)})
	public Response postTempPasswordForCustomer(@ApiParam(required = true)
		@QueryParam("email") String email) {
		Logger.log("Customer/CreateTemporaryPassword START");

		MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy();

		try {
			// This flow does not check the active flag; any customer found by email gets a
			// temporary password.
			Kupci kupec = ownerCredEJB.checkUserNameInDatabase(marinaProxy, email);
			if (Objects.nonNull(kupec)) {
				// The temporary password is created before the email call, which receives only the
				// customer id.
				ownerCredEJB.createTemporaryPasswordForKupec(marinaProxy, kupec);
				ownerCredEJB.sendTemporaryPasswordEmailToKupec(marinaProxy, kupec.getId());

				Logger.log(new StringBuilder("Customer/CreateTemporaryPassword ").append(kupec.getId())
						.append("; ").append(kupec.getEmail())
						.append(" END").toString());

				return Response.status(Status.OK)
						.entity(new ApiCommonResponse("ok", "Customers temporary password is set.", kupec.getId()))
						.build();

			} else {
				Logger.log("Customer/CreateTemporaryPassword END");
				return Response.status(Status.NOT_FOUND)
						.entity(new ApiCommonResponse("error", "Customer not found!"))
						.build();
			}
		} catch (Exception e) {
			Logger.log("Customer/CreateTemporaryPassword END");
			// Exceptions here are reported as 404 with the exception message, unlike
			// PasswordExists, which uses 403.
			return Response.status(Status.NOT_FOUND)
					.entity(new ApiCommonResponse("error", e.getMessage()))
					.build();
		}
	}

	@GET
	@Path("/TemporaryLogin")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Check customer temporary login metod",
			notes = "Customer temporary login check service call",
			response = ApiCommonResponse.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = ApiCommonResponse.class),
			@ApiResponse(code = 403, message = "Forbiden", response = ApiCommonResponse.class),
			@ApiResponse(code = 404, message = "Not found", response = ApiCommonResponse.class)})
	public Response checkTemporaryLogin(@ApiParam(required = true)
		@QueryParam("email") String email,
		@ApiParam(required = true)
		@QueryParam("password")String password) {
			Logger.log("Customer/TemporaryLogin START");

		MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy();

		try {
			Kupci kupec = ownerCredEJB.checkUserNameInDatabase(marinaProxy, email);
			// Success needs both a customer found by email and a valid temporary password for that
			// email; only then is the registration date stored, if needed.
			if (Objects.nonNull(kupec) && ownerCredEJB.checkIfTemporaryPasswordForKupecIsValid(marinaProxy, email, password)) {
				kupciEJB.saveKupciRegistrationDateIfNeeded(marinaProxy, kupec.getId());

				Logger.log(new StringBuilder("Customer/TemporaryLogin ok ").append(kupec.getId())
						.append("; ").append(kupec.getEmail())
						.append(" END").toString());
				return Response.status(Status.OK)
						.entity(new ApiCommonResponse("ok", "ok", kupec.getId()))
						.build();
			} else if (Objects.isNull(kupec)) {
				Logger.log("Customer/TemporaryLogin (customer not found) END");
				return Response.status(Status.NOT_FOUND)
						.entity(new ApiCommonResponse("error", "Customer not found!"))
						.build();
			} else {
				Logger.log(new StringBuilder("Customer/TemporaryLogin failed ").append(kupec.getId())
						.append("; ").append(kupec.getEmail())
						.append(" END").toString());
				// A customer found with a wrong or expired temporary password gets 401 with the
				// customer id, which tells this case apart from the 404 for an unknown email.
				return Response.status(Status.UNAUTHORIZED)
						.entity(new ApiCommonResponse("error", "Ilegal password!", kupec.getId()))
						.build();
			}
		} catch (Exception e) {
			Logger.log("Customer/TemporaryLogin END");
			// Any exception from the lookups or the registration-date save becomes 403 with the
			// exception message.
			return Response.status(Status.FORBIDDEN)
					.entity(new ApiCommonResponse("error", e.getMessage()))
					.build();
		}
	}

	@POST
	@Path("/SavePassword")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(
			value = "Protected save customer password metod",
			notes = "With this method you can save customer password by customer email",
			response = ApiCommonResponse.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = ApiCommonResponse.class),
			@ApiResponse(code = 404, message = "Not found", response = ApiCommonResponse.class)})
	public Response postSavePasswordForCustomer(@ApiParam(required = true)
		@QueryParam("email") String email,
		@ApiParam(required = true)
		@QueryParam("temppassword") String tempPassword,
		@ApiParam(required = true)
		@QueryParam("password") String password) {
			Logger.log(new StringBuilder("Customer/SavePassword START ").append(email).toString());
		MarinaProxy marinaProxy = MyMarinaRest.getMarinaProxy();

		try {
			Kupci kupec = ownerCredEJB.checkUserNameInDatabase(marinaProxy, email);
			if (Objects.nonNull(kupec)) {
				// The temporary password must validate before the new password is saved, and the
				// registration date is stored only after the save succeeds.
				if (ownerCredEJB.checkIfTemporaryPasswordForKupecIsValid(marinaProxy, email, tempPassword)) {
					ownerCredEJB.savePasswordForKupec(marinaProxy, kupec, password);
					kupciEJB.saveKupciRegistrationDateIfNeeded(marinaProxy, kupec.getId());

					Logger.log("Customer/SavePassword ok END");
					return Response.status(Status.OK)
							.entity(new ApiCommonResponse("ok", "Customers password is set.", kupec.getId()))
							.build();
				} else {
					Logger.log(new StringBuilder("Customer/SavePassword temp password failed ").append(kupec.getId())
							.append("; ").append(kupec.getEmail())
							.append(" END").toString());
					// A failed temporary-password check returns 401 without the customer id, while
					// the failure log line records the id and email.
					return Response.status(Status.UNAUTHORIZED)
							.entity(new ApiCommonResponse("error", "Temporary password is invalid!"))
							.build();
				}
			} else {
				Logger.log("Customer/SavePassword customer not found END");
				return Response.status(Status.NOT_FOUND)
						.entity(new ApiCommonResponse("error", "Customer not found!"))
						.build();
			}
		} catch (Exception e) {
			Logger.log("Customer/SavePassword error END");
			// Any exception, including one from the save, becomes 404 with the exception message.
			return Response.status(Status.NOT_FOUND)
					.entity(new ApiCommonResponse("error", e.getMessage()))
					.build();
		}
	}

	// Returns the Kupci record for the request's customerId, or null when none exists; the
	// activity check is left to the caller.
	private Kupci getKupecFromCustomer(Customer customer) {
		Kupci owner = (Kupci) utilsEJB.findEntity(Kupci.class, customer.getCustomerId());
		if (Objects.nonNull(owner)) {
			return owner;
		}

		return null;
	}

	// Returns the first location found, in this order: for each active vessel, its contract berths
	// and then its temporary berths; then the berths in the details of future regular
	// reservations; then the enquiry's stored boat location; otherwise null. For example, if
	// vessel A's contract berth has a pier without a location and its temporary berth resolves to
	// location 7, the result is 7 and vessel B is never checked.
	private Long getCustomersLocationId(Long idKupca) {
		List<Plovila> plovila = plovilaEJB.getAllActiveVesselsForOwner(idKupca);

		for (Plovila plovilo : plovila) {
			List<Privezi> privezi = em.createNamedQuery("Privezi.getAllByIdPlovilaContract", Privezi.class)
					.setParameter("idPlovila", plovilo.getId())
					.getResultList();

			for (Privezi privez : privezi) {
				Long locationId = getLocationIdFromIdPrivez(privez.getIdPrivez());
				if (Objects.nonNull(locationId)) {
					return locationId;
				}
			}

			// Temporary berths are checked for a vessel only when none of its contract berths
			// resolved to a location.
			privezi = em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
					.setParameter("idPlovila", plovilo.getId())
					.getResultList();

			for (Privezi privez : privezi) {
				Long locationId = getLocationIdFromIdPrivez(privez.getIdPrivez());
				if (Objects.nonNull(locationId)) {
					return locationId;
				}
			}
		}

		// Reservations are used only when no berth of any active vessel yielded a location.
		List<Rezervac> rezList = rezervacEJB.getAllFutureRegularReservationsForOwner(idKupca);

		for (Rezervac rezervac : rezList) {
			List<RezervacDetail> detList = rezDetailEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
			for (RezervacDetail detail : detList) {
				Long locationId = getLocationIdFromIdPrivez(detail.getIdPrivez());
				if (Objects.nonNull(locationId)) {
					return locationId;
				}
			}
		}

		// The enquiry is checked last, so a default location set through setDefaultLocation never
		// overrides a location derived from berths or reservations.
		Enquiry enquiry = enquiryEJB.getEnquiryByIdKupca(idKupca);
		if (Objects.nonNull(enquiry) && Objects.nonNull(enquiry.getBoatLocationId())) {
			return enquiry.getBoatLocationId();
		}

		return null;
	}

	// Resolves a berth id to a location id through the chain berth, then its kategorija used as a
	// pier id, then the pier's nnlocationId, then the location. Returns null at the first missing
	// link or null id.
	private Long getLocationIdFromIdPrivez(Long idPrivez) {
		if (Objects.isNull(idPrivez)) {
			return null;
		}

		Nnprivez nnprivez = (Nnprivez) utilsEJB.findEntity(Nnprivez.class, idPrivez);
		if (Objects.nonNull(nnprivez) && Objects.nonNull(nnprivez.getKategorija())) {
			Nnpomol pomol = (Nnpomol) utilsEJB.findEntity(Nnpomol.class, nnprivez.getKategorija());
			if (Objects.nonNull(pomol) && Objects.nonNull(pomol.getNnlocationId())) {
				Nnlocation location = (Nnlocation) utilsEJB.findEntity(Nnlocation.class, pomol.getNnlocationId());
				if (Objects.nonNull(location)) {
					// Returns the id of the location entity that was actually found, so a pier
					// pointing at a location id with no row gives null.
					return location.getId();
				}
			}
		}

		return null;
	}

	@GET
	@Path("/device/registrationToken")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(value = "Protected get method for registration token", notes = "With this method you can get device registration token for customer")
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
			@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
			@ApiResponse(code = 500, message = "Internal server error", response = String.class)})
	public Response getDeviceRegistrationToken(@ApiParam(required = true) @QueryParam("customerId") Long customerId) {
		Logger.log(new StringBuilder("getDeviceRegistrationToken ").append(customerId).toString());

		try {
			// Throws CheckException when customerId is null, which the first catch turns into 400
			// with the message.
			DataChecker.checkMissingParameter(customerId, "customerId");

			CustomerDevice customerDevice = ownerDeviceEJB.getCustomerDeviceByIdLastnika(customerId);

			// A customer with no device record still gets a success response, with a null
			// registration token.
			String registrationToken = Objects.nonNull(customerDevice) ? customerDevice.getRegistrationToken() : null;

			return Response.ok(ApiUtils.getOkResponse(registrationToken)).build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Status.BAD_REQUEST)
					.entity(ApiUtils.getErrorResponse(e.getMessage()))
					.build();
		} catch (Exception e) {
			Logger.log(e);
			// Unexpected exceptions are logged and answered with 500 and no body.
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}

	@POST
	@Path("/device/registrationToken")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiOperation(value = "Protected update registration token method", notes = "With this method you can update device registration token for customer",
		response = String.class)
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "Success", response = String.class),
			@ApiResponse(code = 400, message = "Bad request", response = String.class),
			@ApiResponse(code = 401, message = "Unauthorized", response = String.class)})
	public Response deviceRegistrationToken(@ApiParam(required = true)
	@QueryParam("customerId") Long customerId, @QueryParam("registrationToken") String registrationToken) {
		Logger.log("deviceRegistrationToken");
		try {
			// Only customerId is checked; the registration token is passed on as received,
			// possibly null.
			DataChecker.checkMissingParameter(customerId, "customerId");

			// The device EJB performs the update through the marina proxy, keyed by the customer
			// id.
			ownerDeviceEJB.updateDeviceRegistrationToken(MyMarinaRest.getMarinaProxy(), customerId, registrationToken);

			return Response.ok().build();
		} catch (CheckException e) {
			Logger.log(e);
			return Response.status(Status.BAD_REQUEST)
					.entity(ApiUtils.getErrorResponse(e.getMessage()))
					.build();
		} catch (Exception e) {
			// Any other exception gives 500 with no body.
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
}
