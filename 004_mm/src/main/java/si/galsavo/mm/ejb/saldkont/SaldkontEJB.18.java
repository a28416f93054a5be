package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Saldkont.SaldkontOptionsType;
import si.galsavo.mm.entities.SaldkontData;
import si.galsavo.mm.entities.SaldkontFisc;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;

	/**
	 * Throws the first failed check; returns true only when every check passes. Rights are checked
	 * first, then the payment system links, then closed periods.
	 */
	@Override
	public boolean performChecksBeforePaymentEdit(MarinaProxy marinaProxy, Saldkont payment) throws CheckException {
		if(!marinaProxy.doesUserHaveRight(RightsPravica.EDIT_PAYMENT)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		if(Objects.nonNull(payment.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		if(checkIfInvoiceExistsInPaymentLink(payment)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, payment.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, payment.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, payment.getDatum());
		// Types that need an open record fail here only without a storno; a cancelled record gets
		// DOCUMENT_WAS_CANCELLED below.
		if(checkIfInvoiceMustBeOpenForDelete(payment)) {
			if(payment.getPorabljeno().compareTo(BigDecimal.ZERO) != 0 && Objects.isNull(payment.getStorno())) {
				throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
			}
		}
		if(Objects.nonNull(payment.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		}
		if(!Objects.isNull(payment.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		if(checkIfInvoiceWasSentToFiscalization(payment)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}

	/**
	 * Same checks as a payment edit, except that every record type must be open.
	 */
	@Override
	public boolean performChecksBeforeRecordTransferToOwner(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if(!marinaProxy.doesUserHaveRight(RightsPravica.TRANSFER_RECORD)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		if(Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		if(invoice.getPorabljeno().compareTo(BigDecimal.ZERO) != 0 && Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		if (Objects.nonNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		}
		if(!Objects.isNull(invoice.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		if (checkIfInvoiceWasSentToFiscalization(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
	
	/**
	 * Each closing is undone on both sides before it is deleted. The invoice side is reopened with
	 * the closing amount unless it is a REGISTER record; the payment side is reopened only when
	 * the closing has one.
	 */
	private void openCancelledDocument(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			if (!racun.getVrstaRacuna().equals(NknjizbaType.REGISTER.getCode())) {
				openSaldkont(marinaProxy, racun, zap.getZnesek());
			}
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}
	
	/**
	 * NONE and unsupported types report false without looking up a fiscal record.
	 */
	private boolean checkIfInvoiceWasSentToFiscalization(Saldkont invoice) {
		FiscalizationType fiscType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscType == FiscalizationType.NONE) {
			return false;
		}
		if (!fiscType.isSupported()) {
			return false;
		}
		SaldkontFisc saldFisc = fiscalizationEJB.getSaldkontFiscByIdSaldkont(invoice.getIdSaldkont());
		// only the second to fifth declared fiscalization types keep a fiscalization record
		switch (fiscType.ordinal()) {
			case 1:
			case 2:
			case 3:
			case 4:
				return !Objects.isNull(saldFisc);
			default:
				return false;
		}
	}
	
	/**
	 * Any PaymentLink row for the record counts, whatever its state.
	 */
	private boolean checkIfInvoiceExistsInPaymentLink(Saldkont invoice) {
		List<PaymentLink> payments = em.createNamedQuery("PaymentLink.getByIdSaldkont", PaymentLink.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		if (Objects.nonNull(payments) && payments.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Services and calculations are released only for an invoice without a storno. Every item row
	 * is deleted either way.
	 */
	private void deleteAndOpenInvoicedRacunData(MarinaProxy marinaProxy, Saldkont invoice) {
		List<RacunData> items = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(RacunData item : items) {
			if (Objects.nonNull(item.getIdStoritve())) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, item.getIdStoritve());
				if(Objects.nonNull(service) && Objects.isNull(invoice.getStorno())) {
					service.setNRacuna(null);
					service.setZakljucen(BigDecimal.ZERO);
					utilsEJB.updateEntity(marinaProxy, service);
					if (Objects.nonNull(service.getIdDn())) {
						MDeNa dn = utilsEJB.findEntity(MDeNa.class, service.getIdDn());
						if (Objects.nonNull(dn)) {
							NnstatdnType type = NnstatdnType.fromCode(dn.getStatus());
							// Only a work order still marked INVOICED goes back to CLOSED; other
							// statuses are left as they are.
							if(type == NnstatdnType.INVOICED) {
								dn.setStatus(NnstatdnType.CLOSED.toString());
								utilsEJB.updateEntity(marinaProxy, dn);
							}
						}
					}
				}
			}
			if (Objects.nonNull(item.getIdObracun()) && Objects.isNull(invoice.getStorno())) {
				SObracun obracun = utilsEJB.findEntity(SObracun.class, item.getIdObracun());
				// A calculation with a non-zero delNalog is reopened and unlinked from the invoice
				// number. With an empty or zero one it goes to cancelPosSale on the invoice date
				// instead.
				if (Objects.nonNull(obracun) && !NumberUtils.isEmptyOrZero(obracun.getDelNalog())) {
					obracun.setZakljucen((new Long(0L)).toString());
					obracun.setnRacuna(null);
					utilsEJB.updateEntity(marinaProxy, obracun);
				} else if (Objects.nonNull(obracun) && NumberUtils.isEmptyOrZero(obracun.getDelNalog())) {
					warehouseDocumentEJB.cancelPosSale(marinaProxy, obracun.getIdObracun(),
							DateUtils.convertDateToLocalDate(invoice.getDatum()));
				}
			}
			utilsEJB.deleteEntity(marinaProxy, item);
		}
	}

	private void deleteSaldkontData(MarinaProxy marinaProxy, Saldkont invoice) {
		List<SaldkontData> items = em.createNamedQuery("SaldkontData.GetByIdSaldkont", SaldkontData.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(SaldkontData item : items) {
			em.remove(item);
		}
	}

	private void deleteSaldkontKupec(MarinaProxy marinaProxy, Saldkont invoice) {
		List<SaldkontKupec> items = em.createNamedQuery("SaldkontKupec.getByIdSaldkont", SaldkontKupec.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(SaldkontKupec item : items) {
			em.remove(item);
		}
	}

	private void deletePaymentsFromExchange(MarinaProxy marinaProxy, Saldkont invoice) {
		List<Exchange> items = em.createNamedQuery("Exchange.getAllByIdSaldkont", Exchange.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(Exchange item : items) {
			List<Money> moneyItems = em.createNamedQuery("Money.getAllByIdMenjave", Money.class)
					.setParameter("idMenjave", item.getId()).getResultList();
			// Money rows are removed before the Exchange they reference.
			for(Money moneyItem : moneyItems) {
				em.remove(moneyItem);
			}
			em.remove(item);
		}
	}

	private boolean checkIfInvoiceMustBeOpenForDelete(Saldkont invoice) {
		NknjizbaType type = NknjizbaType.fromCode(invoice.getVrstaRacuna());
		// the fifth declared record type need not be open
		switch (type.ordinal()) {
			case 4:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Only REGISTER, BY_POST, INVOICE_FB and INVOICE_CREDIT_CARDS records open the reinvoice form
	 * after a storno.
	 */
	private boolean checkIfSaldkontStornoOpenReinvoiceFormByVrstaRacuna(String vrstaRacuna) {
		NknjizbaType type = NknjizbaType.fromCode(vrstaRacuna);
		if (type == NknjizbaType.REGISTER || type == NknjizbaType.BY_POST ||
				type == NknjizbaType.INVOICE_FB || type == NknjizbaType.INVOICE_CREDIT_CARDS) {
			return true;
		}
		return false;
	}

	@Override
	public boolean checkIfSaldkontStornoOpenReinvoiceForm(Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		return checkIfSaldkontStornoOpenReinvoiceFormByVrstaRacuna(saldkont.getVrstaRacuna());
	}
	
	/**
	 * Applicable advance payments and transfers that close this invoice are sent before the
	 * invoice itself. Only the invoice's own result is returned; null means nothing was sent or no
	 * fiscal record exists.
	 */
	@Override
	public Long sendInvoiceAndClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		if (Objects.isNull(idSaldkont)) {
			return null;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return null;
		}
		if (!fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna())) {
			return null;
		}
		NknjizbaType invoiceType = NknjizbaType.fromCode(saldkont.getVrstaRacuna());
		if (invoiceType.isInvoice() || invoiceType.isRegisterInvoice()) {
			List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getPaymentsByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont).getResultList();
			// A closing is sent only if its payment is an advance payment or transfer and its own
			// record type qualifies, with the closed amount as the fiscal amount.
			for (SaldkontZap closing : closings) {
				Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
				NknjizbaType type = NknjizbaType.fromCode(payment.getVrstaRacuna());
				if (type.isAdvancePaymentOrTransfer() && fiscalizationEJB.isRecordTypeApplicableForFiscalization(payment.getVrstaRacuna())) {
					callFiscalization(marinaProxy, idSaldkont, payment.getIdSaldkont(), closing.getZnesek());
				}
			}
		}
		return callFiscalization(marinaProxy, idSaldkont, null, null);
	}
	
	/**
	 * Same closing loop as sendInvoiceAndClosingsToFiscalization, but the invoice itself is not
	 * sent.
	 */
	@Override
	public void sendInvoiceClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		if (Objects.isNull(idSaldkont)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		if (!fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna())) {
			return;
		}
		NknjizbaType invoiceType = NknjizbaType.fromCode(saldkont.getVrstaRacuna());
		if (invoiceType.isInvoice() || invoiceType.isRegisterInvoice()) {
			List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getPaymentsByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont).getResultList();
			for (SaldkontZap closing : closings) {
				Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
				NknjizbaType type = NknjizbaType.fromCode(payment.getVrstaRacuna());
				if (type.isAdvancePaymentOrTransfer() && fiscalizationEJB.isRecordTypeApplicableForFiscalization(payment.getVrstaRacuna())) {
					callFiscalization(marinaProxy, idSaldkont, payment.getIdSaldkont(), closing.getZnesek());
				}
			}
			return;
		}
	}
	
	/**
	 * An invoice or payment flagged NO_FISCALIZATION stops the call with null. With an empty or
	 * zero idPlSaldkont only the invoice is checked and sent.
	 */
	private Long callFiscalization(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount) throws IrmException {			
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return null;
		}
		if (saldkont.doesContainOption(SaldkontOptionsType.NO_FISCALIZATION)) {
			return null;
		}
		if (NumberUtils.isNotEmptyOrZero(idPlSaldkont)) {
			Saldkont payment = utilsEJB.findEntity(Saldkont.class, idPlSaldkont);
			if (Objects.isNull(payment)) {
				return null;
			}
			if (payment.doesContainOption(SaldkontOptionsType.NO_FISCALIZATION)) {
				return null;
			}
		}
		SaldkontFisc saldkontFisc = null;
		FiscalizationType fiscType = fiscalizationEJB.getFiscalizationType();
		// saldkontFisc stays null when the type does not auto-create records; the server is still
		// called with null and the method then returns null. A failure here is rethrown as a new
		// IrmException carrying only the message, not the cause.
		try {
			if (fiscType.isAutoCreateSaldkontFisc()) {
				saldkontFisc = fiscalizationEJB.getOrCreateSaldkontFisc(marinaProxy, idSaldkont, idPlSaldkont, amount);
			}
		} catch (IrmException e) {
			throw new IrmException(e.getMessage());
		}
		fiscalizationEJB.callFiscalizationServer(marinaProxy, saldkontFisc);
		return Objects.nonNull(saldkontFisc) ? saldkontFisc.getIdSaldkontFisc() : null;
	}

	/**
	 * REQUIRES_NEW commits the number apart from the caller's transaction. An existing number is
	 * never overwritten, so the first export wins.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont, Long rExportNr) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.nonNull(saldkont) && Objects.isNull(saldkont.getrExportNr())) {
			saldkont.setrExportNr(rExportNr);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap, Long rExportNr) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if(Objects.nonNull(saldkontZap) && Objects.isNull(saldkontZap.getrExportNr())) {
			saldkontZap.setrExportNr(rExportNr);
			utilsEJB.updateEntity(marinaProxy, saldkontZap);
		}
	}

	/**
	 * Without the ENABLE_RECORD_EXPORT right this returns silently instead of throwing.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void emptySaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont) {
		if(!marinaProxy.doesUserHaveRight(RightsPravica.ENABLE_RECORD_EXPORT)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.nonNull(saldkont)) {
			saldkont.setrExportNr(null);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void emptySaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if(Objects.nonNull(saldkontZap)) {
			saldkontZap.setrExportNr(null);
			utilsEJB.updateEntity(marinaProxy, saldkontZap);
		}
	}

	/**
	 * idKupca is required, while idPlovila is written as given, null included. Owner rows and the
	 * exchange are updated before the record itself.
	 */
	@Override
	public void transferRecordToBoatOwner(MarinaProxy marinaProxy, Long idSaldkont, Long idPlovila, Long idKupca) throws CheckException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.isNull(idKupca)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_OWNER"));
		}
		saldkont.setIdPlovila(idPlovila);
		saldkont.setIdKupca(idKupca);
		ownerInvoiceEJB.updateSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());
		if(Objects.nonNull(saldkont.getIdExchange())) {
			exchangeEJB.updateExchangeWithNewOwner(marinaProxy, saldkont.getIdExchange(), idKupca);
		}
		utilsEJB.updateEntity(marinaProxy, saldkont);
	}

	/**
	 * Returns false when the sublease record type setting finds no entity, when there are no
	 * sublease records, or when a sublease lies in a concluded period.
	 */
	@Override
	public boolean checkRecalculateCreatedSublease(MarinaProxy marinaProxy, Long idSaldkont) {
		Long recordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba recordType = utilsEJB.findEntity(Nknjizba.class, recordId);

		if (recordType == null) {
			return false;
		}

		List<Saldkont> subleaseList = getSaldkontByIdSaldkontGenAndVrstaRacuna(idSaldkont, recordType.getSaldkont());
		if(Utils.isNullOrEmpty(subleaseList)) {
			return false;
		}

		// With CLOSED_ON_DATE_IS_CURRENT_DATE set, the sublease dates are not checked against
		// concluded periods.
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE)) {
			for(Saldkont saldkont : subleaseList) {
				if(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, saldkont.getDatum())){
					return false;
				}
			}
		}

		// The period check above covers all subleases, but consumption is checked only on
		// unreversed ones; any amount above zero blocks recalculation.
		subleaseList = getUnreversedSaldkontByIdSaldkontGenAndVrstaRacuna(idSaldkont, recordType.getSaldkont());
		for(Saldkont sublease : subleaseList) {
			if(NumberUtils.isBiggerThanZero(sublease.getPorabljeno())) {
				return false;
			}
		}
		return true;
	}

}
