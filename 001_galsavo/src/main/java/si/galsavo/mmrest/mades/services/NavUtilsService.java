package si.galsavo.mmrest.mades.services;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * What the records taken over from NAV are written with: their user, currency, location and
 * company, and the customer a NAV customer number stands for.
 */
@Stateless
@LocalBean
public class NavUtilsService {

	private static final String NAV_USERNAME = "NAV";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * NAV's customer number is the customer's internal code.
	 */
	public Kupci getKupecFromNavCustomerCode(String customerCode) throws IrmException {
		Kupci kupec = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Kupci.getByIntCode", Kupci.class)
				.setParameter("intCode", customerCode));
		if (Objects.isNull(kupec)) {
			throw new IrmException("Customer " + customerCode + " not found!");
		}
		return kupec;
	}

	public String getUsername() {
		return NAV_USERNAME;
	}

	public String getCurrency() {
		return settingsEJB.getHomeCurrency(false);
	}

	/**
	 * The first active location, null when there is none.
	 */
	public Long getLocation() {
		Nnlocation location = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class));
		return Objects.nonNull(location) ? location.getId() : null;
	}

	public Long getFirma(Long idLocation) {
		Nnlocation location = Objects.isNull(idLocation) ? null : utilsEJB.findEntity(Nnlocation.class, idLocation);
		return Objects.nonNull(location) ? location.getNnfirmaId() : null;
	}

	public MarinaProxy getNavMarinaProxy() {
		MarinaProxy marinaProxy = new MarinaProxy(getUsername(), settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		marinaProxy.setLocationId(getLocation());
		return marinaProxy;
	}
}
