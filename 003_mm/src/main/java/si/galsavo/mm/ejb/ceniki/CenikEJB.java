package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceData;
import si.galsavo.mm.utils.data.PriceSelectData;

/**
 * Reads unit prices from the marina price list (MNncenmar). A row holds a gross price for a
 * service, optionally narrowed to a category, a time category and a location, and valid in a date
 * range; of the rows that fit, the most specific wins.
 */
@Stateless
@LocalBean
public class CenikEJB implements CenikEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;

	/**
	 * A service without a price in the list is an error here; getGrossHomePriceWithoutException
	 * gives null for it instead.
	 */
	@Override
	public PriceData getPrice(MarinaProxy marinaProxy, PriceSelectData priceSelectData) {
		PriceData priceData = findPrice(priceSelectData);
		if (Objects.isNull(priceData)) {
			throw new IllegalStateException("No price list price for service " + priceSelectData.getStoritev());
		}
		return priceData;
	}

	@Override
	public BigDecimal getGrossHomePriceWithoutException(MarinaProxy marinaProxy, PriceSelectData priceSelectData) {
		try {
			PriceData priceData = findPrice(priceSelectData);
			return Objects.isNull(priceData) ? null : priceData.getBrutoDomaca();
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	private PriceData findPrice(PriceSelectData data) {
		if (StringUtils.isBlank(data.getStoritev())) {
			return null;
		}
		Date datum = Objects.nonNull(data.getDatumOd()) ? DateUtils.convertLocalDateToDate(data.getDatumOd()) : utilsEJB.getCurrentDBDateWithoutTime();
		List<Object[]> rows = em.createQuery("SELECT C.kat, C.timekat, C.nnlocationId, C.cena, C.valuta, C.komentar FROM MNncenmar C "
				+ "WHERE C.storitev = :storitev AND (C.datumOd IS NULL OR C.datumOd <= :datum) AND (C.datumDo IS NULL OR C.datumDo >= :datum)",
				Object[].class).setParameter("storitev", data.getStoritev()).setParameter("datum", datum).getResultList();
		Object[] best = null;
		int bestScore = -1;
		for (Object[] row : rows) {
			int score = 0;
			if (Objects.nonNull(row[0])) {
				if (!StringUtils.areTrimmedStrEql((String) row[0], data.getKat())) {
					continue;
				}
				score += 4;
			}
			if (Objects.nonNull(row[1])) {
				if (!StringUtils.areTrimmedStrEql((String) row[1], data.getTimekat())) {
					continue;
				}
				score += 2;
			}
			if (Objects.nonNull(row[2])) {
				if (!Objects.equals(row[2], data.getLocationId())) {
					continue;
				}
				score += 1;
			}
			if (score > bestScore) {
				best = row;
				bestScore = score;
			}
		}
		if (Objects.isNull(best) || Objects.isNull(best[3])) {
			return null;
		}
		BigDecimal cena = (BigDecimal) best[3];
		String valuta = (String) best[4];
		boolean home = StringUtils.isBlank(valuta) || StringUtils.areTrimmedUpperStrEql(valuta, settingsEJB.getHomeCurrency(false));
		// A price listed in the foreign currency is turned into home money at the service's rate.
		BigDecimal foreignRate = Objects.nonNull(data.getCurrencyRate()) ? data.getCurrencyRate()
				: tecajEJB.getForeignCurrencyRateWithoutException(data.getDatumOd(), home ? settingsEJB.getForeignCurrency(false) : valuta);
		BigDecimal brutoDomaca = home ? cena : cena.multiply(rateOrOne(foreignRate));
		MNnstomar mnnstomar = em.find(MNnstomar.class, data.getStoritev());
		BigDecimal davek = Objects.isNull(mnnstomar) ? null : mnnstomar.getDavek();
		BigDecimal netoDomaca = Objects.isNull(davek) ? brutoDomaca : CommonUtils.getNetPriceFromGrossPrice(brutoDomaca, davek);
		PriceData priceData = new PriceData();
		priceData.setBrutoDomaca(brutoDomaca);
		priceData.setNetoDomaca(netoDomaca);
		priceData.setBrutoTuja(CommonUtils.divide(brutoDomaca, rateOrOne(foreignRate)));
		priceData.setNetoTuja(CommonUtils.divide(netoDomaca, rateOrOne(foreignRate)));
		priceData.setKomentar((String) best[5]);
		priceData.setVrsta(data.getVrsta());
		priceData.setKolicina(data.getKolicina());
		data.setPriceData(priceData);
		data.setPriceListComment(priceData.getKomentar());
		return priceData;
	}

	// A missing rate counts as 1, so that amounts stay as they are instead of failing.
	private static BigDecimal rateOrOne(BigDecimal rate) {
		return Objects.isNull(rate) || rate.signum() == 0 ? BigDecimal.ONE : rate;
	}
}
