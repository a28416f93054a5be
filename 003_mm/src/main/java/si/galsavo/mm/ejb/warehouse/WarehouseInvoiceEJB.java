/*
 * Materials (SObracun) sold on invoices or booked on work orders.
 */
package si.galsavo.mm.ejb.warehouse;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WarehouseInvoiceEJB implements WarehouseInvoiceEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * The invoice's materials are the ones its invoice data rows name, as for the view list.
	 */
	@Override
	public List<SObracun> getSObracunListForSaldkont(Long idSaldkont) {
		// The subquery goes through invoice data rows that carry a material id, so materials not
		// linked to any invoice row never appear. Results are in id order.
		return em.createQuery("SELECT O FROM SObracun O WHERE O.idObracun IN (SELECT R.idObracun FROM RacunData R WHERE R.idSaldkont = :idSaldkont "
				+ "AND R.idObracun IS NOT NULL) ORDER BY O.idObracun", SObracun.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public List<VSObracun> getSObracunViewListForSaldkont(Long idSaldkont) {
		// The view rows come from VSObracun's named query, bound by the same invoice id.
		return em.createNamedQuery(VSObracun.QUERY_NAME_GET_ALL_BY_ID_SALDKONT, VSObracun.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public List<SObracun> getUninvoicedMaterialsForWorkOrder(Long idDn) {
		// Returns the work order's materials that still have no invoice number, in id order,
		// matched on the delNalog column.
		return em.createQuery("SELECT O FROM SObracun O WHERE O.delNalog = :idDn AND O.nRacuna IS NULL ORDER BY O.idObracun", SObracun.class)
				.setParameter("idDn", idDn).getResultList();
	}

	@Override
	public void markMaterialAsInvoiced(MarinaProxy marinaProxy, Long idObracun, String nRacuna) {
		// A null id or an unknown row is skipped. Otherwise the material gets the invoice number
		// and is flagged closed in the same update, so one call both invoices it and closes it.
		SObracun material = Objects.isNull(idObracun) ? null : utilsEJB.findEntity(SObracun.class, idObracun);
		if(Objects.nonNull(material)) {
			material.setnRacuna(nRacuna);
			material.setZakljucen(YesNoKey.YES.engVal());
			utilsEJB.updateEntity(marinaProxy, material);
		}
	}
}
