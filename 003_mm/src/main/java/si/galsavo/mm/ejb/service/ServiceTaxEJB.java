/*
 * The tax rows of a service (MStoritveDavek): one row with the service's rate, its net amount as
 * base and the difference to the gross amount as tax, rewritten whenever the service changes.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MStoritveDavek;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServiceTaxEJB implements ServiceTaxEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * A service not yet saved has no rows; its tax is worked out from its amounts.
	 */
	@Override
	public BigDecimal getZnesekDavka(MStoritve service) {
		if(Objects.isNull(service.getIdStoritve())) {
			return calculateTax(service);
		}
		return getTaxRows(service.getIdStoritve()).stream().map(MStoritveDavek::getZnesekDavka).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	public void insertMStoritveDavekFromService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		MStoritveDavek tax = new MStoritveDavek();
		tax.setIdStoritve(mStoritve.getIdStoritve());
		fillTaxFromService(tax, mStoritve);
		utilsEJB.insertEntity(marinaProxy, tax);
	}

	@Override
	public void updateMStoritveDavekFromService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		List<MStoritveDavek> taxes = getTaxRows(mStoritve.getIdStoritve());
		if(taxes.isEmpty()) {
			insertMStoritveDavekFromService(marinaProxy, mStoritve);
			return;
		}
		fillTaxFromService(taxes.get(0), mStoritve);
		utilsEJB.updateEntity(marinaProxy, taxes.get(0));
		utilsEJB.deleteEntities(marinaProxy, taxes.subList(1, taxes.size()));
	}

	private List<MStoritveDavek> getTaxRows(Long idStoritve) {
		return em.createNamedQuery("MStoritveDavek.getAllByIdStoritve", MStoritveDavek.class).setParameter("idStoritve", idStoritve).getResultList();
	}

	private void fillTaxFromService(MStoritveDavek tax, MStoritve mStoritve) {
		tax.setIdDavek(mStoritve.getIdDavek());
		tax.setStopnja(mStoritve.getDavek());
		tax.setZnesekOsnove(mStoritve.getNetoDomacaVrednost());
		tax.setZnesekDavka(calculateTax(mStoritve));
	}

	/**
	 * Gross less net when both are known, else the rate (in percent) of the net amount.
	 */
	private BigDecimal calculateTax(MStoritve mStoritve) {
		if(Objects.nonNull(mStoritve.getBrutoDomacaVrednost()) && Objects.nonNull(mStoritve.getNetoDomacaVrednost())) {
			return NumberUtils.subtract(mStoritve.getBrutoDomacaVrednost(), mStoritve.getNetoDomacaVrednost());
		}
		return NumberUtils.divide(NumberUtils.multiply(NumberUtils.zeroIfNull(mStoritve.getNetoDomacaVrednost()), NumberUtils.zeroIfNull(mStoritve.getDavek())), BigDecimal.valueOf(100));
	}
}
