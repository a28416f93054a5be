/*
 * Berth dimension classes: length ranges with a colour, used to class berths on the timeline and
 * in its legend.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.BerthDimension;

@Stateless
@LocalBean
public class BerthDimensionEJB implements BerthDimensionEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<BerthDimension> getAllActiveBerthDimensions() {
		return em.createQuery("SELECT B FROM BerthDimension B ORDER BY B.dimensionFrom, B.idBerthDimension", BerthDimension.class).getResultList();
	}

	/**
	 * Only classes with a colour can be shown in the legend.
	 */
	@Override
	public List<BerthDimension> getAllActiveBerthDimensionsForLegend() {
		return em.createQuery("SELECT B FROM BerthDimension B WHERE B.color IS NOT NULL ORDER BY B.dimensionFrom, B.idBerthDimension", BerthDimension.class)
				.getResultList();
	}

	/**
	 * The first class whose range holds the length, both ends included; without a length the
	 * width decides.
	 */
	@Override
	public BerthDimension getBerthDimensionFromListByDimensions(List<BerthDimension> berthDimensions, BigDecimal dolzina, BigDecimal sirina) {
		BigDecimal dimension = Objects.nonNull(dolzina) ? dolzina : sirina;
		if(Objects.isNull(dimension) || Objects.isNull(berthDimensions)) {
			return null;
		}
		return berthDimensions.stream().filter(bd -> NumberUtils.isBiggerThanOrEqualTo(dimension, toNumber(bd.getDimensionFrom()))
				&& NumberUtils.isSmallerThanOrEqualTo(dimension, toNumber(bd.getDimensionTo()))).findFirst().orElse(null);
	}

	private BigDecimal toNumber(Object value) {
		return Objects.isNull(value) || StringUtils.isBlank(String.valueOf(value)) ? null : new BigDecimal(String.valueOf(value).trim().replace(',', '.'));
	}
}
