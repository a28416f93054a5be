package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.util.QueryUtils;

/**
 * Looks up taxes (SDavek). The default and the withheld tax are the ones whose ids the settings
 * DEFAULT_TAX_ID and WITHELD_TAX_ID name.
 */
@Stateless
@LocalBean
public class TaxEJB implements TaxEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public SDavek getZeroTax() {
		return getTaxByStopnja(BigDecimal.ZERO);
	}

	/**
	 * Only rates count here, so an amount tax with the same number is never taken.
	 */
	@Override
	public SDavek getTaxByStopnja(BigDecimal stopnja) {
		if (Objects.isNull(stopnja)) {
			return null;
		}
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT S FROM SDavek S WHERE S.stopnja = :stopnja AND "
				+ "(S.vrsta IS NULL OR S.vrsta <> :amount) ORDER BY S.idDavek", SDavek.class)
				.setParameter("stopnja", stopnja).setParameter("amount", SDavek.TaxType.AMOUNT.getCode()));
	}

	@Override
	public Long getTaxIdByStopnja(BigDecimal stopnja) {
		SDavek sDavek = getTaxByStopnja(stopnja);
		return Objects.isNull(sDavek) ? null : sDavek.getIdDavek();
	}

	/**
	 * Without the setting the highest rate is the default, as that is the general VAT rate.
	 */
	@Override
	public SDavek getDefaultTax() {
		SDavek sDavek = getTaxFromSetting("DEFAULT_TAX_ID");
		if (Objects.nonNull(sDavek)) {
			return sDavek;
		}
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT S FROM SDavek S WHERE S.vrsta IS NULL OR S.vrsta <> :amount "
				+ "ORDER BY S.stopnja DESC", SDavek.class).setParameter("amount", SDavek.TaxType.AMOUNT.getCode()));
	}

	@Override
	public List<SDavek> getAllActiveTaxes() {
		return em.createQuery("SELECT S FROM SDavek S ORDER BY S.stopnja, S.opis", SDavek.class).getResultList();
	}

	@Override
	public SDavek getWitheldTax() {
		return getTaxFromSetting("WITHELD_TAX_ID");
	}

	private SDavek getTaxFromSetting(String name) {
		Long idDavek = StringUtils.getLongFromStr(settingsEJB.getMarinaNastavitev(name));
		return Objects.isNull(idDavek) ? null : em.find(SDavek.class, idDavek);
	}
}
