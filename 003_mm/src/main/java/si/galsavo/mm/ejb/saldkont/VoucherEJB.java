/*
 * Vouchers (gift cards) sold on an invoice: every unit of a service whose service code names a
 * voucher type becomes a voucher of the invoice's owner once the invoice is paid.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class VoucherEJB implements VoucherEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void createVouchersFromInvoiceServices(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// An invoice paid in parts is closed more than once; its vouchers are made only the first time.
		if (Objects.isNull(invoice) || em.createQuery("SELECT COUNT(V) FROM Voucher V WHERE V.referenceNumber = :referenceNumber", Long.class)
				.setParameter("referenceNumber", invoice.getNRacuna()).getSingleResult() > 0L) {
			return;
		}
		List<Object[]> lines = em.createQuery("SELECT R, N FROM RacunData R, MStoritve M, MNnstomar N WHERE R.idSaldkont = :idSaldkont "
				+ "AND M.idStoritve = R.idStoritve AND N.sifra = M.storitev AND N.idVoucherType IS NOT NULL ORDER BY R.zapSt, R.idRacunData", Object[].class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		Long uniqueNumber = em.createQuery("SELECT MAX(V.uniqueNumber) FROM Voucher V", Long.class).getSingleResult();
		for (Object[] line : lines) {
			RacunData racunData = (RacunData) line[0];
			MNnstomar serviceCode = (MNnstomar) line[1];
			BigDecimal units = Objects.isNull(racunData.getKolicina()) ? BigDecimal.ONE : racunData.getKolicina().setScale(0, RoundingMode.DOWN).max(BigDecimal.ONE);
			BigDecimal tax = NumberUtils.zeroIfNull(racunData.getZnDavka()).divide(units, 2, RoundingMode.HALF_UP);
			// The amount of the service code is the value of one voucher; without it a voucher is worth what was paid for it.
			BigDecimal amount = Objects.nonNull(serviceCode.getVoucherAmount()) ? serviceCode.getVoucherAmount()
					: NumberUtils.zeroIfNull(racunData.getNeto()).divide(units, 2, RoundingMode.HALF_UP).add(tax);
			for (int unit = 0; unit < units.intValue(); unit++) {
				uniqueNumber = Objects.isNull(uniqueNumber) ? 1L : uniqueNumber + 1L;
				utilsEJB.insertEntity(marinaProxy, new Voucher(serviceCode.getIdVoucherType(), uniqueNumber, invoice.getNRacuna(), invoice.getIdKupca(),
						invoice.getNnlocationId(), DateUtils.convertDateToLocalDate(invoice.getDatum()), amount, racunData.getIdDavek(), tax));
			}
		}
	}
}
