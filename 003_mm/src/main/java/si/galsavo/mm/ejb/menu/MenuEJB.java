/*
 * Menus offered at a location and the orders customers place from them. An order is made open
 * and then confirmed or cancelled; its details name the menus ordered. The link of a detail to
 * its order (idMenuOrder) and the order's status (idMenuOrderStatus) are written by JPQL.
 */
package si.galsavo.mm.ejb.menu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Menu;
import si.galsavo.mm.entities.MenuOrder;
import si.galsavo.mm.entities.MenuOrderDetail;
import si.galsavo.mm.entities.MenuOrderStatus;
import si.galsavo.mm.entities.VMenu;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class MenuEJB implements MenuEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void changeMenuOrderStatus(MarinaProxy marinaProxy, Long idMenuOrder, MenuOrderStatus.Status status) {
		// This bulk JPQL update bypasses the persistence context and the update helper. A
		// MenuOrder already loaded keeps its old status in memory.
		em.createQuery("UPDATE MenuOrder M SET M.idMenuOrderStatus = :status WHERE M.idMenuOrder = :id").setParameter("status", status.getCode())
				.setParameter("id", idMenuOrder).executeUpdate();
	}

	@Override
	public Long createMenuOrderFromMenuOrderDetails(MarinaProxy marinaProxy, String customerId, String comment, List<MenuOrderDetail> menuOrderDetails) {
		MenuOrder menuOrder = new MenuOrder();
		menuOrder.setIdKupca(StringUtils.getLongFromStr(customerId));
		menuOrder.setKomentar(comment);
		// The location is read from the proxy, so this method needs a non-null marinaProxy.
		menuOrder.setLocationId(marinaProxy.getLocationId());
		utilsEJB.insertEntity(marinaProxy, menuOrder, true);
		// Relies on the insert having given the order its id, which the bulk status update and the
		// detail links below use.
		changeMenuOrderStatus(marinaProxy, menuOrder.getIdMenuOrder(), MenuOrderStatus.Status.OPEN);
		// A null list is treated as empty, which gives an order with no details.
		for(MenuOrderDetail detail : Objects.isNull(menuOrderDetails) ? new ArrayList<MenuOrderDetail>() : menuOrderDetails) {
			utilsEJB.insertEntity(marinaProxy, detail, true);
			// Each detail is inserted first and then linked to the order by a bulk update. The
			// detail object in memory is not changed by that update.
			em.createQuery("UPDATE MenuOrderDetail D SET D.idMenuOrder = :idMenuOrder WHERE D.idMenuOrderDetail = :id")
					.setParameter("idMenuOrder", menuOrder.getIdMenuOrder()).setParameter("id", detail.getIdMenuOrderDetail()).executeUpdate();
		}
		return menuOrder.getIdMenuOrder();
	}

	@Override
	public List<MenuOrderDetail> getDetailsForMenuOrder(Long id) {
		return em.createQuery("SELECT D FROM MenuOrderDetail D WHERE D.idMenuOrder = :id ORDER BY D.idMenuOrderDetail", MenuOrderDetail.class)
				.setParameter("id", id).getResultList();
	}

	/**
	 * A menu date picks the menus offered on that day.
	 */
	@Override
	public List<VMenu> getMenuFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMenu filterData, LinkedHashMap<String, Boolean> sortFields) {
		// The always-true id condition lets every filter below begin with AND.
		StringBuilder sb = new StringBuilder("SELECT V FROM VMenu V WHERE V.id IS NOT NULL ");
		// Each condition appended here must have its parameter bound below under the same test, or
		// the query fails with an unbound parameter.
		if(StringUtils.isNotBlank(filterData.getAct())) {
			sb.append("AND V.act = :act ");
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			// With locationCanBeEmpty, menus that have no location also match.
			sb.append(filterData.isLocationCanBeEmpty() ? "AND (V.nnlocationId = :location OR V.nnlocationId IS NULL) " : "AND V.nnlocationId = :location ");
		}
		if(Objects.nonNull(filterData.getMenuDate())) {
			// A null bound leaves that side open. For example, a menu valid from day 5 to day 20
			// matches a menu date of day 10 but not day 21.
			sb.append("AND (V.dateFrom IS NULL OR V.dateFrom <= :menuDate) AND (V.dateTo IS NULL OR V.dateTo >= :menuDate) ");
		}
		TypedQuery<VMenu> query = em.createQuery(sb.append(QueryUtils.createSortCriteria("V", "id", sortFields)).toString(), VMenu.class);
		if(StringUtils.isNotBlank(filterData.getAct())) {
			query.setParameter("act", filterData.getAct());
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("location", filterData.getNnlocationId());
		}
		if(Objects.nonNull(filterData.getMenuDate())) {
			query.setParameter("menuDate", filterData.getMenuDate());
		}
		// Paging by startPosition and maxResult is left to QueryUtils.
		return QueryUtils.getResultList(query, startPosition, maxResult);
	}

	@Override
	public List<Menu> getMenusByIds(List<Long> idMenus) {
		// A null or empty id list returns a fresh empty list without running a query.
		if(Utils.isNullOrEmpty(idMenus)) {
			return new ArrayList<>();
		}
		return QueryUtils.getFinalQueryResultListForIdList(em, Menu.class, "M", "id", idMenus);
	}
}
