/*
 * Stateless bean that stores and reads TempData entities: inserts and updates go through
 * UtilsEJBLocal together with the caller's MarinaProxy, while reads run the named queries
 * TempData.getAll and TempData.getAllByStringValue1 on the injected EntityManager.
 */
package si.galsavo.mm.ejb.temp;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.mm.ejb.saldkont.PaymentSystemCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.TempData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class TempEJB implements TempEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PaymentSystemCallerEJBLocal paymentSystemCallerEJB;
	
	@Override
	public Long insertTempData(MarinaProxy marinaProxy, TempData tempData) {		
		utilsEJB.insertEntity(marinaProxy, tempData);
		// The id is read from the entity after insertEntity returns, so it is whatever that call
		// left set on the passed object.
		return tempData.getIdTempData(); 
	}
	
	@Override
	public void updateTempData(MarinaProxy marinaProxy, TempData tempData) {		
		utilsEJB.updateEntity(marinaProxy, tempData);
	}
	
	@Override
	public List<TempData> getAllTempData() {
		TypedQuery<TempData> query = em.createNamedQuery("TempData.getAll", TempData.class);
		return query.getResultList();
	}
	
	@Override
	public List<TempData> getAllTempDataByStringValue1(String stringValue1) {
		TypedQuery<TempData> query = em.createNamedQuery("TempData.getAllByStringValue1", TempData.class);
		// The value is bound as a named query parameter, not pasted into the query text.
		query.setParameter("stringValue1", stringValue1);
		return query.getResultList();
	}

	@Override
	public void processTempData(MarinaProxy marinaProxy) {
	}
}
