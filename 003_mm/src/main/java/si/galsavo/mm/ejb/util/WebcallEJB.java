/*
 * Marks a web call as completed and lists its parameters in id order; both operations are keyed by
 * the WebCall id.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.WebCall;
import si.galsavo.mm.entities.WebCallParam;

@Stateless
@LocalBean
public class WebcallEJB implements WebcallEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	// A call from another program is done once its screen is closed.
	@Override
	public void completeWebcall(Long idWebCall) {
		// A null id or an unknown row is ignored quietly, so completing a call twice or completing
		// a missing call does not fail.
		WebCall webCall = Objects.nonNull(idWebCall) ? em.find(WebCall.class, idWebCall) : null;
		if (Objects.nonNull(webCall)) {
			webCall.setCompleted(YesNoKey.YES.engVal());
			utilsEJB.updateEntity(null, webCall);
		}
	}

	@Override
	public List<WebCallParam> getAllWebCallParametersForWebCall(Long idWebCall) {
		// Parameters are matched on their plain idWebCall column rather than through a relation,
		// and come back in id order.
		return em.createQuery("SELECT P FROM WebCallParam P WHERE P.idWebCall = :idWebCall ORDER BY P.id", WebCallParam.class)
			.setParameter("idWebCall", idWebCall).getResultList();
	}
}
