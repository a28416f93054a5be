/*
 * Keeps food and beverage orders in step with their invoices: a product line carries the invoice
 * it was charged on, and the order counts as invoiced once none of its lines is open.
 */
package si.galsavo.mm.ejb.fb;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.FbOrder;
import si.galsavo.mm.entities.FbOrderDetail;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class FbOrderEJB implements FbOrderEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void markFbOrderDetailAsInvoiced(MarinaProxy marinaProxy, Long idFbOrderDetail, Long idSaldkont) {
		FbOrderDetail detail = Objects.isNull(idFbOrderDetail) ? null : utilsEJB.findEntity(FbOrderDetail.class, idFbOrderDetail);
		if (Objects.nonNull(detail)) {
			detail.setIdSaldkont(idSaldkont);
			utilsEJB.updateEntity(marinaProxy, detail);
		}
	}

	@Override
	public void markFbOrderAsInvoicedBasedOnInvoicedProducts(MarinaProxy marinaProxy, Long idFbOrder) {
		FbOrder fbOrder = Objects.isNull(idFbOrder) ? null : utilsEJB.findEntity(FbOrder.class, idFbOrder);
		if (Objects.nonNull(fbOrder) && getDetails(idFbOrder).stream().allMatch(detail -> Objects.nonNull(detail.getIdSaldkont()))) {
			setInvoiced(marinaProxy, fbOrder, YesNoKey.YES.engVal());
		}
	}

	/**
	 * On a reversal the lines charged on an invoice that is no longer valid (reversed, or the
	 * reversal itself) are opened again, and with them the order.
	 */
	@Override
	public void openInvoicedFbOrderAndDetails(MarinaProxy marinaProxy, Long idFbOrder) {
		FbOrder fbOrder = Objects.isNull(idFbOrder) ? null : utilsEJB.findEntity(FbOrder.class, idFbOrder);
		if (Objects.isNull(fbOrder)) {
			return;
		}
		List<Long> validInvoices = em.createNamedQuery(Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_FB_ORDER, Saldkont.class)
				.setParameter("idFbOrder", idFbOrder).getResultList().stream().map(Saldkont::getIdSaldkont).collect(Collectors.toList());
		for (FbOrderDetail detail : getDetails(idFbOrder)) {
			if (Objects.nonNull(detail.getIdSaldkont()) && !validInvoices.contains(detail.getIdSaldkont())) {
				detail.setIdSaldkont(null);
				utilsEJB.updateEntity(marinaProxy, detail);
			}
		}
		setInvoiced(marinaProxy, fbOrder, YesNoKey.NO.engVal());
	}

	@Override
	public List<FbOrderDetail> getDetails(Long idFbOrder) {
		return em.createQuery("SELECT D FROM FbOrderDetail D WHERE D.idFbOrder = :idFbOrder", FbOrderDetail.class)
				.setParameter("idFbOrder", idFbOrder).getResultList();
	}

	private void setInvoiced(MarinaProxy marinaProxy, FbOrder fbOrder, String invoiced) {
		if (!Objects.equals(fbOrder.getInvoiced(), invoiced)) {
			fbOrder.setInvoiced(invoiced);
			utilsEJB.updateEntity(marinaProxy, fbOrder);
		}
	}
}
