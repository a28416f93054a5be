/*
 * Lists menus with filtering and paging, and loads menus by id. Creates a menu order with its
 * details from a customer id and a comment. Reads an order's details and changes an order's
 * status.
 */
package si.galsavo.mm.ejb.menu;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Menu;
import si.galsavo.mm.entities.MenuOrderDetail;
import si.galsavo.mm.entities.MenuOrderStatus;
import si.galsavo.mm.entities.VMenu;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface MenuEJBLocal {

	void changeMenuOrderStatus(MarinaProxy marinaProxy, Long idMenuOrder, MenuOrderStatus.Status status);

	Long createMenuOrderFromMenuOrderDetails(MarinaProxy marinaProxy, String customerId, String comment, List<MenuOrderDetail> menuOrderDetails);

	List<MenuOrderDetail> getDetailsForMenuOrder(Long id);

	List<VMenu> getMenuFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMenu filterData, LinkedHashMap<String, Boolean> sortFields);

	List<Menu> getMenusByIds(List<Long> idMenus);
}
