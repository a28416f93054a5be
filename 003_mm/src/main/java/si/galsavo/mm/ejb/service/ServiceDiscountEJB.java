/*
 * The discount table of a service (NNPOPUST): rows of one service, each applying from a number of
 * days of the service on. A fixed row gives one discount for the whole service, day rows discount
 * each day by the row reached on that day.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Nnpopust;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class ServiceDiscountEJB implements ServiceDiscountEJBLocal {

	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	@PersistenceContext
	private EntityManager em;

	@Override
	public BigDecimal getDailyDiscountedPriceFromServiceDiscountTable(String storitev, Date datumOd, Date datumDo, BigDecimal pricePerDay) {
		if (Objects.isNull(pricePerDay)) {
			return null;
		}
		List<Nnpopust> discounts = getDiscountsForService(storitev, Nnpopust.NnpopustType.DAY);
		int days = getNumberOfDays(datumOd, datumDo);
		BigDecimal total = BigDecimal.ZERO;
		for (int day = 1; day <= days; day++) {
			Nnpopust discount = getDiscountForDay(discounts, day);
			BigDecimal percent = Objects.isNull(discount) || Objects.isNull(discount.getPopust()) ? BigDecimal.ZERO : discount.getPopust();
			total = total.add(pricePerDay.multiply(HUNDRED.subtract(percent)).divide(HUNDRED, 4, RoundingMode.HALF_UP));
		}
		return total.setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public Nnpopust getFirstDiscountForService(String storitev) {
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nnpopust N WHERE N.storitev = :storitev ORDER BY N.dni, N.id", Nnpopust.class)
				.setParameter("storitev", storitev));
	}

	@Override
	public Nnpopust getFixedDiscountFromServiceDiscountTable(String storitev, Date datumOd, Date datumDo) {
		return getDiscountForDay(getDiscountsForService(storitev, Nnpopust.NnpopustType.FIXED), getNumberOfDays(datumOd, datumDo));
	}

	private List<Nnpopust> getDiscountsForService(String storitev, Nnpopust.NnpopustType type) {
		return em.createQuery("SELECT N FROM Nnpopust N WHERE N.storitev = :storitev AND N.tip = :tip ORDER BY N.dni, N.id", Nnpopust.class)
				.setParameter("storitev", storitev).setParameter("tip", type.getCode()).getResultList();
	}

	// The row with the highest start day that the given day has reached.
	private Nnpopust getDiscountForDay(List<Nnpopust> discounts, int day) {
		Nnpopust found = null;
		for (Nnpopust discount : discounts) {
			if (Objects.isNull(discount.getDni()) || discount.getDni() <= day) {
				found = discount;
			}
		}
		return found;
	}

	// A service that starts and ends on the same day, or has no dates, counts as one day.
	private int getNumberOfDays(Date datumOd, Date datumDo) {
		return Objects.isNull(datumOd) || Objects.isNull(datumDo) ? 1 : Math.max(1, Utils.getNumOfDaysBetweenDates(datumOd, datumDo));
	}
}
