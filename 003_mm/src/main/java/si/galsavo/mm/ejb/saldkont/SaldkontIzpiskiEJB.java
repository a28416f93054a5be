package si.galsavo.mm.ejb.saldkont;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Publishes statement records to the owners: one record by its id, or every record up to a date
 * that was never published. A record flagged "not yet sent" (N) waits for its own sending and is
 * left alone.
 */
@Stateless
@LocalBean
public class SaldkontIzpiskiEJB implements SaldkontIzpiskiEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void publishIzpisek(MarinaProxy marinaProxy, Date datumDo, Long idIzpisek) {
		List<Saldkont> records;
		if (Objects.nonNull(idIzpisek)) {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idIzpisek);
			records = Objects.isNull(saldkont) ? List.of() : List.of(saldkont);
		} else if (Objects.nonNull(datumDo)) {
			records = em.createQuery("SELECT S FROM Saldkont S WHERE S.datum <= :datumDo AND S.send IS NULL", Saldkont.class)
					.setParameter("datumDo", datumDo, TemporalType.DATE).getResultList();
		} else {
			return;
		}
		for (Saldkont saldkont : records) {
			saldkont.setSend(YesNoKey.YES.engVal());
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}
}
