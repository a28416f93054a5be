package si.galsavo.mm.ejb.location;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.NnlocationSvgDoc;

/**
 * Drawings of the marina's parts. Each kind of drawing has a main document per location (no
 * location for the whole marina); every object drawn in it (a dock on the shelf drawing, for one)
 * keeps its own conversion of that document, which is brought in step whenever the object is
 * written.
 */
@Stateless
@LocalBean
public class LocationSvgDocEJB implements LocationSvgDocEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	private NnlocationSvgDoc getSvgDoc(NnlocationSvgDoc.SvgType svgType, Long idLocation, String objectCode) {
		TypedQuery<NnlocationSvgDoc> query = em.createQuery("SELECT D FROM NnlocationSvgDoc D WHERE D.svgType = :svgType"
				+ (Objects.isNull(idLocation) ? " AND D.nnlocationId IS NULL" : " AND D.nnlocationId = :nnlocationId")
				+ (Objects.isNull(objectCode) ? " AND D.objectCode IS NULL" : " AND D.objectCode = :objectCode"), NnlocationSvgDoc.class)
				.setParameter("svgType", svgType.getCode());
		if (Objects.nonNull(idLocation)) {
			query.setParameter("nnlocationId", idLocation);
		}
		if (Objects.nonNull(objectCode)) {
			query.setParameter("objectCode", objectCode);
		}
		return query.setMaxResults(1).getResultList().stream().findFirst().orElse(null);
	}

	@Override
	public void convertMainSvgDocOnObjectWriteAndInsertOrUpdateConversions(NnlocationSvgDoc.SvgType svgType, Long idLocation, String objectCode) {
		NnlocationSvgDoc mainDoc = getSvgDoc(svgType, idLocation, null);
		if (Objects.isNull(mainDoc) || StringUtils.isBlank(objectCode)) {
			return;
		}
		NnlocationSvgDoc conversion = getSvgDoc(svgType, idLocation, objectCode);
		if (Objects.isNull(conversion)) {
			conversion = new NnlocationSvgDoc();
			conversion.setSvgType(svgType.getCode());
			conversion.setNnlocationId(idLocation);
			conversion.setObjectCode(objectCode);
			conversion.setSvg(mainDoc.getSvg());
			utilsEJB.insertEntity(null, conversion, false);
		} else if (!Objects.equals(conversion.getSvg(), mainDoc.getSvg())) {
			conversion.setSvg(mainDoc.getSvg());
			utilsEJB.updateEntity(null, conversion, false);
		}
	}
}
