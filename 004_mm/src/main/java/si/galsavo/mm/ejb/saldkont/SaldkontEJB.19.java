package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;

	@Override
	public void addAssociationForWorkOrder(MarinaProxy marinaProxy, Long idSaldkont, Long idDn) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// Only advance payment and transfer records take the work order; any other record is left
		// unchanged without error.
		if(saldkont.isAdvancePaymentOrTransferTransaction()) {
			saldkont.setIdDn(idDn);
			updateSaldkont(marinaProxy, saldkont);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void cancelSaldkontList(MarinaProxy marinaProxy, List<VSaldkont> selectedSaldkont,
			String comment) throws IrmException {
		try {
			for(VSaldkont vsaldkont : selectedSaldkont) {
				cancelSaldkont(marinaProxy, vsaldkont.getSaldkontIdSaldkont(), false, comment, utilsEJB.getCurrentDBDate(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean increaseSaldkontCopyCount(MarinaProxy marinaProxy, Long idSaldkont) {
		if (Objects.isNull(idSaldkont)){
			return false;
		} else {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			if (Objects.isNull(saldkont)){
				return false;
			} else {
				// A missing copy count counts as zero, so the first copy sets it to 1.
				if (Objects.isNull(saldkont.getKopija())){
					saldkont.setKopija(1L);
				} else {
					saldkont.setKopija(saldkont.getKopija() + 1);
				}

				updateSaldkont(marinaProxy, saldkont);

				return true;
			}
		}
	}


	@Override
	public void changeSaldkontLocation(MarinaProxy marinaProxy, Long idSaldkont, Long nnlocationId) throws IrmException {
		if(!settingsEJB.isMarinaLocationsModule(false)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)){
			throw new IrmException("Internal error, record not found!");
		}
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
		if (Objects.isNull(nnlocation)){
			throw new IrmException("Internal error, location not found!");
		}
		saldkont.setNnlocationId(nnlocationId);
		saldkont.setNnFirmaId(nnlocation.getNnfirmaId());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		// The new location cascades from each invoice line to its service, that service's work
		// order, and the work order's IdPredracun record with all its services.
		List<RacunData> lines = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkont);
		for(RacunData line : lines) {
			if(Objects.nonNull(line.getIdStoritve())){
				MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, line.getIdStoritve());
				if(Objects.nonNull(mstoritve)){
					mstoritve.setNnlocationId(nnlocationId);
					utilsEJB.updateEntity(marinaProxy, mstoritve);
					if(Objects.nonNull(mstoritve.getIdDn())) {
						MDeNa mdena = utilsEJB.findEntity(MDeNa.class, mstoritve.getIdDn());
						if(Objects.nonNull(mdena)) {
							updateMdenaWithNewLocation(marinaProxy, mstoritve.getIdDn(), nnlocationId);
							if (Objects.nonNull(mdena.getIdPredracun())) {
								updateMdenaWithNewLocation(marinaProxy, mdena.getIdPredracun(), nnlocationId);
								List<MStoritve> services = em.createNamedQuery("MStoritve.getAllByIdDn", MStoritve.class)
										.setParameter("idDn", mdena.getIdPredracun())
										.getResultList();
								for (MStoritve service : services){
									// Services already at the target location are skipped, so only
									// changed rows are updated.
									if (!Objects.equals(service.getNnlocationId(), nnlocationId)) {
										service.setNnlocationId(nnlocationId);
										utilsEJB.updateEntity(marinaProxy, service);
									}
								}
							}
						}
					}
				}
			}
		}
		em.flush();
		// Flush first so the location changes above reach the database before the follow-up action
		// runs on this record.
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
	}

	/**
	 * Does nothing when either id is null or the work order is not found.
	 */
	private void updateMdenaWithNewLocation(MarinaProxy marinaProxy, Long idDn, Long nnlocationId) {
		if (!Objects.isNull(idDn) && !Objects.isNull(nnlocationId)) {
			MDeNa mdena = utilsEJB.findEntity(MDeNa.class, idDn);
			if (Objects.nonNull(mdena)) {
				mdena.setNnlocationId(nnlocationId);
				utilsEJB.updateEntity(marinaProxy, mdena);
			}
		}
	}

	@Override
	public Saldkont getWriteoffSaldkontFromSaldkont(MarinaProxy marinaProxy, Saldkont sald, String comment, Date date) throws IrmException {
		if(!StringUtils.equals(sald.getSdkRnTip(), SdkRnTipType.ISSUED.getCode())){
			return null; // prejeti nimajo odpisa
		}
		if(!StringUtils.equals(sald.getSdkRnPl(), SdkRnPlType.INVOICE.getCode())){
			return null; // avansi nimajo odpisa
		}
		if(StringUtils.equals(sald.getZaprto(), YesNoKey.YES.numVal())){
			return null; // already closed
		}
		// The write-off books the negated outstanding amount, so an outstanding 120.00 gives a
		// write-off of -120.00 that brings the invoice to zero.
		BigDecimal amount = sald.getOutstandingAmount().negate();
		SKljuciCounter counter = getCounterBySaldkontAndDate(marinaProxy, Nknjizba.NknjizbaType.WRITE_OFF.getCode(), date);
		Saldkont saldWriteoff = insertSaldkont(marinaProxy, sald.getIdPlovila(), sald.getIdKupca(), sald.getNcard(), date,
				sald.getDatumOrg(), sald.getBlagajna(), sald.getLokac(), counter.getCounterFormattedValue(), counter.getCounterValue(), null,
				sald.getIdCards(), null, null, null, sald.getValutaRn(), sald.getValutaPl(), sald.getTecajValute(), BigDecimal.ZERO, BigDecimal.ZERO,
				Nknjizba.NknjizbaType.WRITE_OFF.getCode(), Saldkont.ZaprtoType.OPEN.getCode(), sald.getSdkRnTip(), sald.getSdkRnPl(), sald.getTecajPreracun(), amount, amount,
				BigDecimal.ZERO, amount, comment, counter.getCounter(), sald.getIdFbOrder(), sald.getProfitCenter());
		saldWriteoff.setPorabljeno(BigDecimal.ZERO);
		saldWriteoff.setNnlocationId(sald.getNnlocationId());
		saldWriteoff.setNnFirmaId(sald.getNnFirmaId());
		insertSaldkont(marinaProxy, saldWriteoff);
		// The invoice is loaded again by id so it is closed through the managed entity rather than
		// the passed-in object.
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, sald.getIdSaldkont());
		closeOneSaldkontWithAnother(marinaProxy, invoice, saldWriteoff, sald.getOutstandingAmount() );
		// Flush first so the inserted write-off and the closing are in the database before the
		// follow-up action runs.
		em.flush();
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldWriteoff);

		return saldWriteoff;
	}

	@Override
	public boolean hasSaldkontReversalOrCreditNoteOrPartialCreditNote(MarinaProxy marinaProxy, Long idSaldkont) {
		// True whenever at least one record has this id as its stornonr.
		List<Saldkont> reversalList = em.createNamedQuery("Saldkont.getAllInvoicesByStornonr", Saldkont.class)
				.setParameter("stornonr", idSaldkont)
				.getResultList();
		return !Utils.isNullOrEmpty(reversalList);
	}
}
