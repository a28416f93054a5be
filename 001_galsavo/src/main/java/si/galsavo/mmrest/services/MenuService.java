/*
 * Serves the REST resource under "menu": lists the active menus for today's date, returns one menu
 * order with its detail lines, and creates a new order from posted JSON. Reads go through the menu
 * and utility EJBs and convert entities with toApiData; when an order is read, each detail line
 * gets the name and description of its menu, fetched in one batch call. The POST turns each posted
 * detail into a new MenuOrderDetail entity, and the menu EJB saves the order and returns its id.
 * CheckException becomes a 400 with an error body, any other exception a 500, and the get-by-id
 * endpoint catches nothing.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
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
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.MenuData;
import si.galsavo.mm.api.common.data.MenuOrderData;
import si.galsavo.mm.api.common.data.MenuOrderDetailData;
import si.galsavo.mm.ejb.menu.MenuEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Menu;
import si.galsavo.mm.entities.MenuOrder;
import si.galsavo.mm.entities.MenuOrderDetail;
import si.galsavo.mm.entities.VMenu;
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
@Path("menu")
@Api("menu")
public class MenuService {

	@Context
	SecurityContext securityContext; 
	/**
	 * Request headers, passed to the marina proxy lookup when an order is created.
	 */
	@Context
	HttpHeaders headers;
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private MenuEJBLocal menuEJB;

	public MenuService() {
	}
	
	@GET
	@Path("menus")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get list method for menus", notes = "With this method you can get menus")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = MenuData.class, responseContainer = "List"),
							@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response listMenus(@ApiParam @QueryParam(value = "locationId") Long locationId) {
		Logger.log("listMenus");
		try {						
			List<MenuData> menus = getMenus(locationId);
			return Response.ok(menus).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * The menu date comes from utilsEJB.getCurrentDBLocalDate, so "today" follows that value
	 * rather than the JVM clock. The location filter may be null, with locationCanBeEmpty set, and
	 * only active menus are requested.
	 */
	private List<MenuData> getMenus(Long locationId) {
		VMenu menuFilterData = new VMenu();
		menuFilterData.setMenuDate(utilsEJB.getCurrentDBLocalDate());
		menuFilterData.setNnlocationId(locationId);
		menuFilterData.setLocationCanBeEmpty(true);
		menuFilterData.setAct(YesNoKey.YES.engVal());
		List<VMenu> menus = menuEJB.getMenuFilterResultList(MyMarinaRest.getMarinaProxy(), -1, -1, menuFilterData, null);
		return menus.stream().map(m -> m.toApiData()).collect(Collectors.toList());
	}
	
	@GET
	@Path("/orders/{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get menu order data method", notes = "With this method you can get menu order data by its ID")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = MenuOrderData.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 404, message = "Not found", response = String.class) })
	public Response getMenuOrder(@ApiParam(required = true) @PathParam(value = "id") Long id) {
		Logger.log(new StringBuilder("getMenuOrder ").append(id).toString());
		MenuOrderData orderData = getMenuOrderDataById(id);
		if (Objects.isNull(orderData)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		return Response.ok(orderData).build();
	}
	
	/**
	 * Returns null for an unknown id, which getMenuOrder turns into a 404; otherwise the order's
	 * detail list is loaded separately and attached.
	 */
	private MenuOrderData getMenuOrderDataById(Long id) {
		MenuOrder menuOrder = utilsEJB.findEntity(MenuOrder.class, id);
		if (Objects.isNull(menuOrder)) {
			return null;
		}
		MenuOrderData menuOrderData = menuOrder.toApiData();
		menuOrderData.setOrderDetails(getMenuOrderDetailsDataForMenuOrder(id));
		return menuOrderData;
	}
	
	/**
	 * Collects the menu ids of all detail lines and loads those menus in one call, then matches
	 * each line to its menu by a linear search. Example: lines with menu ids 5, null and 7 request
	 * menus [5, 7]; the null line and any line whose menu is not returned keep an empty name and
	 * description.
	 */
	private List<MenuOrderDetailData> getMenuOrderDetailsDataForMenuOrder(Long id) {
		List<MenuOrderDetail> orderDetails = menuEJB.getDetailsForMenuOrder(id);
		// Null ids are dropped so the batch lookup only gets real menu ids.
		List<Long> idMenus = orderDetails.stream()
				.filter(od -> Objects.nonNull(od.getIdMenu()))
				.map(od -> od.getIdMenu())
				.collect(Collectors.toList());
		List<Menu> menus = menuEJB.getMenusByIds(idMenus);			
		List<MenuOrderDetailData> menuOrderDetailsData = new ArrayList<>(orderDetails.size());
		for (MenuOrderDetail orderDetail : orderDetails) {
			MenuOrderDetailData orderDetailData = orderDetail.toApiData();
			// Compared through NumberUtils.isEqualTo because both ids are boxed Long values, and
			// == would compare object references.
			Menu menu = menus.stream().filter(m -> NumberUtils.isEqualTo(m.getId(), orderDetail.getIdMenu())).findFirst().orElse(null);
			if (Objects.nonNull(menu)) {
				orderDetailData.setMenuName(menu.getMenuName());
				orderDetailData.setMenuDescription(menu.getMenuDescription());
			}
			menuOrderDetailsData.add(orderDetailData);
		}
		return menuOrderDetailsData;
	}
	
	@POST
	@Path("orders")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected post menu order method", notes = "With this method you can save menu order")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = ApiCommonResponse.class),
							@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response postMenuOrder(MenuOrderData menuOrder) {
		Logger.log("postMenuOrder");
		try {
			// Only a missing body is checked here; a CheckException thrown while the order is
			// being created is also mapped to 400 below.
			DataChecker.checkMissingParameter(menuOrder, "menuOrder");
			// The proxy is resolved from the request headers together with the order's location
			// id.
			Long idMenuOrder = createMenuOrderFromMenuOrderData(MyMarinaRest.getMarinaProxy(headers, menuOrder.getLocationId()), menuOrder);
			// On success the new order id is returned inside the common ApiUtils OK response.
			return Response.status(Status.OK).entity(ApiUtils.getOkResponse(idMenuOrder)).build();									
		} catch (CheckException e) {
        	Logger.log(e);
            return Response.status(Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * A null details list is passed on to the EJB as null rather than as an empty list, so the EJB
	 * is left to handle an order that has no detail lines.
	 */
	private Long createMenuOrderFromMenuOrderData(MarinaProxy marinaProxy, MenuOrderData menuOrderData) throws CheckException {
		List<MenuOrderDetail> menuOrderDetails = Objects.nonNull(menuOrderData.getOrderDetails())
				? menuOrderData.getOrderDetails().stream()
						.map(od -> MenuOrderDetail.createNewObjectFromMenuOrderDetailData(od))
						.collect(Collectors.toList())
				: null;
		return menuEJB.createMenuOrderFromMenuOrderDetails(marinaProxy, menuOrderData.getCustomerId(), menuOrderData.getComment(), menuOrderDetails);
	}
	
	
}
