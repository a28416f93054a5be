/*
 * Creates, refunds, cancels and reverses deposit records (Saldkont rows) that are tied to an
 * invoice's line items (RacunData), and keeps each invoice line's depositAmount in step with them.
 * generateDeposits spreads a paid amount over the invoice lines, creating one deposit record and
 * one deposit line per invoice line. createCreditNoteWithRefundForDeposit turns part of a deposit
 * back into a credit note plus a negative refund record, closes the deposit with the refund and
 * marks the two as reversing each other. cancelServiceDeposit and StornoServiceDeposit write
 * negative deposit records linked to the invoice through transfernr.
 * reduceInvoiceDepositAmountsOnDepositReversal lowers the invoice lines' depositAmount when a
 * deposit is reversed.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.Pair;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.service.ServiceCodeEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Stateless
@LocalBean
public class DepositEJB implements DepositEJBLocal {

	/**
	 * Used directly for named queries, persist, merge and flush; most other writes go through the
	 * injected beans below.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private CardEJBLocal cardEJB;
	@EJB
	private ServiceCodeEJBLocal serviceCodeEJB;
	@EJB
	private TecajEJBLocal tecajEJB;

	@Override
	public void generateDeposits(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount, Date datum, List<Saldkont> generatedSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		// Stops when the invoice is missing or already has a transfernr, because a record with a
		// transfernr is itself a deposit that points at an invoice.
		if(Objects.isNull(saldkont) || Objects.nonNull(saldkont.getTransfernr())) {
			return;
		}
		
		// Keeps the deposit date from falling before the invoice date; the setting below can still
		// replace it with the current database date.
		if(datum.before(saldkont.getDatum())) {
			datum = saldkont.getDatum();
		}
		
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE)) {
			datum = utilsEJB.getCurrentDBDate();
		}
		
		List<RacunData> racunDataDepositList = invoiceDataEJB.getRacunDataByIdSaldkontForDeposit(idSaldkont);
		
		// In this mode the amount argument is ignored: the amount is what the invoice has consumed
		// minus the deposit amount already recorded for it, and nothing is created unless that
		// difference is positive.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GENERATE_DEPOSIT_WHEN_FULLY_PAID)) {
			//za depozit v celoti
			BigDecimal depositAmount = invoiceDataEJB.getDepositAmountByIdSaldkontForDeposit(idSaldkont);
			BigDecimal allreadyPaid = saldkont.getPorabljeno();
			amount = NumberUtils.subtract(allreadyPaid, depositAmount);
			if(!NumberUtils.isBiggerThan(amount, BigDecimal.ZERO)) {
				//ne ustvarjam ničesar
				return;
			}			
		}
	
		// amountLeft is the part of the amount not yet given to a deposit; a null amount counts as
		// zero, so no deposit is created.
		BigDecimal amountLeft = NumberUtils.zeroIfNull(amount).add(BigDecimal.ZERO);
				
		// Lines are filled in the order the list returns them, each up to its own open remainder.
		// Example: amount 150, a line of 100 with 40 already deposited and a line of 200 with
		// none: the first gets 60, leaving 90, and the second gets 90, leaving 0.
		for (RacunData racunData : racunDataDepositList) {
			if (CommonUtils.isSmallerThanOrEqualToWithPrecision(amountLeft, BigDecimal.ZERO)) {
				break;
			}

			// Skips lines whose existing deposits already cover their whole amount.
			if(CommonUtils.isBiggerThanOrEqualToWithPrecision(racunData.getDepositAmount(), racunData.getZnesek())) {
				continue;
			}
			
			// Open remainder of the line; a null depositAmount counts as zero.
			BigDecimal znesekDepositAmountDiff = NumberUtils.subtract(racunData.getZnesek(), NumberUtils.zeroIfNull(racunData.getDepositAmount()));
			BigDecimal amountForNewDeposit;

			// Takes the smaller of what is left and the line's open remainder.
			if(CommonUtils.isSmallerThanOrEqualToWithPrecision(amountLeft, znesekDepositAmountDiff)) {
				//v novi depozit gre vsota
				amountForNewDeposit = amountLeft;
			} else {
				//v novi depozit gre diff med zneskom in depositAmount
				amountForNewDeposit = znesekDepositAmountDiff;
			}
			
			//zaokroževanje zneska, ki se bo vpisal v novo nastali depozit
			BigDecimal amountForNewDepositRounded = currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), amountForNewDeposit);
			
			// In fully-paid mode a line gets a deposit only when the rounded amount equals its
			// whole open remainder, so a line is never partly covered; a skipped line leaves
			// amountLeft unchanged for the following lines.
			if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GENERATE_DEPOSIT_WHEN_FULLY_PAID)) {
				//za depozit v celoti
				if(!NumberUtils.isEqualTo(znesekDepositAmountDiff, amountForNewDepositRounded)) {
					//ni zaokrožen enak diff kot celotna vsota
					continue;
				}
			}			
			
			//dodamo nov depozit za racunData
			insertDepositData(marinaProxy, idPlSaldkont, racunData, saldkont, amountForNewDepositRounded, datum, saldkont.getNRacuna(), generatedSaldkont);
			
			// Subtracts the unrounded amount, while insertDepositData records the rounded one on
			// the invoice line.
			amountLeft = NumberUtils.subtract(amountLeft, amountForNewDeposit);							
		}
	}
	
	/**
	 * Steps must run in this order: the deposit record is inserted first so that it has the id
	 * that the customer link and the new deposit line read.
	 */
	private void insertDepositData(MarinaProxy marinaProxy, Long idPlSaldkont, RacunData racunData, Saldkont saldkont, BigDecimal amountForNewDeposit, Date datum, String komentar, List<Saldkont> generatedSaldkont) {
		Saldkont depositSaldkont = getSaldkontForDeposit(marinaProxy, idPlSaldkont, racunData, saldkont, amountForNewDeposit, datum, komentar);		
		saldkontEJB.insertSaldkont(marinaProxy, depositSaldkont);
		generatedSaldkont.add(depositSaldkont);		
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, depositSaldkont.getIdSaldkont(), depositSaldkont.getIdKupca());		
		RacunData depositRacunData = getRacunDataForDeposit(racunData, depositSaldkont);
		invoiceDataEJB.insertRacunData(marinaProxy, depositRacunData);
		//posodobimo tudi original racunData
		RacunData racunDataObj = utilsEJB.findEntity(RacunData.class, racunData.getIdRacunData());
		racunDataObj.setDepositAmount(NumberUtils.sum(racunDataObj.getDepositAmount(), amountForNewDeposit));
		invoiceDataEJB.updateRacunData(marinaProxy, racunDataObj);		
	}
	
	/**
	 * Builds the deposit record without saving it. The record type comes from the triggerDeposit
	 * of the service code on the invoice line's service, and the number comes from that type's
	 * counter for the given date.
	 */
	private Saldkont getSaldkontForDeposit(MarinaProxy marinaProxy, Long idPlSaldkont, RacunData racunData,
			Saldkont invoice, BigDecimal amount, Date datum, String komentar) {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, racunData.getIdStoritve());
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		String depositRecordType = serviceCode.getTriggerDeposit();
		SKljuciCounter invoiceCounter = saldkontEJB.getInvoiceCounterByType(marinaProxy, depositRecordType, datum, null);
				
		Saldkont saldkont = new Saldkont();
		saldkont.setIdSaldkontGen(idPlSaldkont);
		saldkont.setIdKupca(invoice.getIdKupca());
		saldkont.setIdPlovila(invoice.getIdPlovila());
		saldkont.setNnlocationId(invoice.getNnlocationId());
		saldkont.setNRacuna(invoiceCounter.getCounterFormattedValue());
		saldkont.setCounter(invoiceCounter.getCounter());
		saldkont.setVrstaRacuna(depositRecordType);
    saldkont.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
    saldkont.setSdkRnPl(SdkRnPlType.PAYMENT.getCode());
    // transfernr links the deposit back to the invoice that owns the line; generateDeposits and
    // the reversal methods rely on this link.
    saldkont.setTransfernr(racunData.getIdSaldkont());
		saldkont.setValutaRn(invoice.getValutaRn());
		saldkont.setStoak(invoice.getStoak());
		saldkont.setTecajValute(invoice.getTecajValute());
		saldkont.setTecajPreracun(invoice.getTecajPreracun());
		// Amount, amount to pay and counter-value are all set to the same amount, and the opening
		// value is zero.
		saldkont.setOtvoritev(BigDecimal.ZERO);
		saldkont.setDatum(Utils.truncDate(datum));
		saldkont.setZnesek(amount);
		saldkont.setZaPlacilo(amount);
		saldkont.setProtivrednost(amount);
		saldkont.setKomentar(komentar);
		// Takes the card from the invoice line's service; when it is not found, card and document
		// number stay null.
		Ncard ncard = utilsEJB.findEntity(Ncard.class, service.getNcard());
		saldkont.setNcard(ncard == null ? null : ncard.getNcard());
		saldkont.setnListine(ncard == null ? null : ncard.getSerialnumber());

		return saldkont;
	}

	/**
	 * Builds the deposit's single line (position 1) for the same service and quantity, priced at
	 * the deposit amount with no discount and no tax.
	 */
	private RacunData getRacunDataForDeposit(RacunData racunData, Saldkont depositSaldkont) {
		RacunData racunDataObj = new RacunData();
		racunDataObj.setIdSaldkont(depositSaldkont.getIdSaldkont());
		racunDataObj.setNRacuna(depositSaldkont.getNRacuna());
		racunDataObj.setIdStoritve(racunData.getIdStoritve());
		racunDataObj.setKolicina(racunData.getKolicina());
		racunDataObj.setCenabd(depositSaldkont.getZnesek());
		racunDataObj.setZnesek(depositSaldkont.getZnesek());
		racunDataObj.setNeto(depositSaldkont.getZnesek());
		racunDataObj.setPopust(BigDecimal.ZERO);
		racunDataObj.setTip(racunData.getTip());
		racunDataObj.setZnDavka(BigDecimal.ZERO);
		racunDataObj.setZapSt(1);
		racunDataObj.setDavStopnja(BigDecimal.ZERO);
		return racunDataObj;
	}
	
	@Override
	public void createCreditNoteWithRefundForDepositAndCloseItWithPaymentRefund(MarinaProxy marinaProxy, Long idSaldkontDeposit, PaymentData creditNoteParamData, Saldkont paymentRefund) throws IrmException {
		Pair<Saldkont, Saldkont> creditNoteDepositRefund = createCreditNoteWithRefundForDeposit(marinaProxy, idSaldkontDeposit, creditNoteParamData);	
		Saldkont creditNote = creditNoteDepositRefund.getFirst();
		
		saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, creditNote, paymentRefund);
	}
	
	@Override
	public Pair<Saldkont, Saldkont> createCreditNoteWithRefundForDeposit(MarinaProxy marinaProxy, Long idSaldkontDeposit, PaymentData creditNoteParamData) throws IrmException {
		Saldkont deposit = utilsEJB.findEntity(Saldkont.class, idSaldkontDeposit);
		if(Objects.isNull(deposit)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("DEPOSIT_NS")));
		}
		
		checkCreditNoteParamDataBeforeDepositRefund(marinaProxy, deposit, creditNoteParamData);	
		// Looks up the invoice the deposit points to through transfernr; the following steps also
		// handle the case where there is no such invoice.
		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, deposit.getTransfernr());	
		return createCreditNoteWithRefundForDeposit(marinaProxy, deposit, originalInvoice, creditNoteParamData);
	}	
	
	/**
	 * Requires a date, an amount and a non-blank comment, and an amount no larger than the
	 * deposit's outstanding amount. Example: outstanding 200 allows 150 and rejects 250.
	 */
	private void checkCreditNoteParamDataBeforeDepositRefund(MarinaProxy marinaProxy, Saldkont deposit, PaymentData creditNoteParamData) throws CheckException {
		if(Objects.isNull(creditNoteParamData.getDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		
		if(Objects.isNull(creditNoteParamData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CREDIT_NOTE_AMOUNT")));
		}
		
		if(StringUtils.isBlank(creditNoteParamData.getComment())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("COMMENT_NS")));
		}
		
		if(NumberUtils.isBiggerThan(creditNoteParamData.getWholeAmount(), deposit.getOutstandingAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE", marinaProxy.getTranslation("CREDIT_NOTE_AMOUNT"), FormatUtils.formatNumberByLocale(deposit.getOutstandingAmount(), marinaProxy.getLocale())));
		}
	}
		
	/**
	 * Order matters: the credit note and refund are inserted, the deposit is closed with the
	 * refund for the negated amount, both are marked as reversals of each other, and the pending
	 * writes are flushed to the database before the post-create actions run on the two new
	 * records.
	 */
	private Pair<Saldkont, Saldkont> createCreditNoteWithRefundForDeposit(MarinaProxy marinaProxy, Saldkont deposit, Saldkont originalInvoice, PaymentData creditNoteParamData) throws IrmException {
		Saldkont depositCreditNote = createAndInsertCreditNoteFromDepositAndOriginalInvoice(marinaProxy, deposit, originalInvoice, creditNoteParamData);		
		Saldkont depositRefund = createAndInsertRefundForDeposit(marinaProxy, deposit, creditNoteParamData);

		saldkontEJB.closeOneSaldkontWithAnother(marinaProxy, deposit.getIdSaldkont(), depositRefund.getIdSaldkont(), creditNoteParamData.getWholeAmountNegated()); // zapre se deposit record z depositRefund recordom
			
		reverseDepositAndDepositRefund(marinaProxy, deposit, depositRefund);
		em.flush();
		
		saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, depositCreditNote);
		saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, depositRefund);
		return new Pair<Saldkont, Saldkont>(depositCreditNote, depositRefund);
	}

	/**
	 * Copies the caller's payment data so the caller's object is not changed, then fills it from
	 * the deposit.
	 */
	private Saldkont createAndInsertCreditNoteFromDepositAndOriginalInvoice(MarinaProxy marinaProxy, Saldkont deposit, Saldkont originalInvoice, PaymentData creditNoteParamData) throws IrmException {
		PaymentData creditNoteData = new PaymentData(creditNoteParamData);
		
		String depositRefundRecordType = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEPOSIT_REFUND_RECORD_TYPE);
		// A configured deposit-refund record type takes priority, with its own counter. Otherwise
		// the credit counter under the DOBROPIS key is used, and the record type is taken from the
		// original invoice, or is the plain credit type when there is no invoice.
		if(Objects.nonNull(depositRefundRecordType)) {
			creditNoteData.setCounterId(saldkontEJB.getDocumentCounter(depositRefundRecordType, null));
			creditNoteData.setRecordType(depositRefundRecordType);
		} else {
			creditNoteData.setCounterId(saldkontEJB.getDocumentCounter(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), SKljuciIdkljuc.DOBROPIS.getCode()));
			creditNoteData.setRecordType(originalInvoice == null ? Nknjizba.NknjizbaType.RECORD_CREDIT.getCode() : getCreditNoteRecordTypeFromOriginalInvoice(originalInvoice));
		}

		// The credit note carries the negated amount; reversalNumber and idSaldkontOrg both point
		// at the deposit.
		creditNoteData.setWholeAmount(creditNoteParamData.getWholeAmountNegated());
		creditNoteData.setTotalPrice(creditNoteData.getWholeAmount());
		creditNoteData.setReversalNumber(deposit.getIdSaldkont());
		creditNoteData.setIdSaldkontOrg(deposit.getIdSaldkont());
		creditNoteData.setIdLastnika(deposit.getIdKupca());
		creditNoteData.setIdPlovila(deposit.getIdPlovila());
		creditNoteData.setNcard(deposit.getNcard());
		creditNoteData.setReferenceNumber(deposit.getnListine());
		creditNoteData.setPaymentDate(deposit.getDatumPlacila());
		creditNoteData.setInvoiceCurrency(deposit.getValutaRn());
		creditNoteData.setPaymentCurrency(deposit.getValutaPl());
		creditNoteData.setCurrencyRate(deposit.getTecajValute());
		creditNoteData.setRecalculationRate(deposit.getTecajPreracun());
		creditNoteData.setDocumentNumber(deposit.getnListine());
		creditNoteData.setRegister(deposit.getBlagajna());
		creditNoteData.setLocation(deposit.getLokac());
		creditNoteData.setCompanyId(deposit.getNnFirmaId());
		creditNoteData.setLocationId(deposit.getNnlocationId());

		Saldkont creditNote = saldkontEJB.createAndInsertSaldkontFromPaymentData(marinaProxy, creditNoteData);
		createAndInsertRacunDataForCreditNoteFromDepositAndOriginalInvoice(marinaProxy, creditNote, deposit, originalInvoice);
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, creditNote.getIdSaldkont(), creditNote.getIdKupca());
		
		return creditNote;
	}

	/**
	 * Without an original invoice a new service and a single credit line are created. With one,
	 * the invoice lines for the same service as the deposit's single line are copied.
	 */
	private void createAndInsertRacunDataForCreditNoteFromDepositAndOriginalInvoice(
			MarinaProxy marinaProxy, Saldkont creditNote, Saldkont deposit, Saldkont originalInvoice) throws IrmException {
		if(Objects.isNull(originalInvoice)) {
			MStoritve creditNoteService = createAndInsertServiceForCreditNoteFromDeposit(marinaProxy, creditNote, deposit);
			createAndInsertCreditNoteInvoiceDataFromCreditNoteService(marinaProxy, creditNote, creditNoteService);
		} else {
			RacunData depositRacunData = invoiceDataEJB.getSingleRacunDataByIdSaldkont(deposit.getIdSaldkont());
			List<RacunData> invoiceDataList = invoiceDataEJB.getRacunDataByIdSaldkontAndIdStoritve(originalInvoice.getIdSaldkont(), depositRacunData.getIdStoritve());
			createAndInsertInvoiceDataForCreditNoteFromInvoiceDataList(marinaProxy, creditNote, invoiceDataList);
		}
	}

	/**
	 * Raises IrmException when no service code can be found from either the card or the record
	 * type.
	 */
	private MStoritve createAndInsertServiceForCreditNoteFromDeposit(MarinaProxy marinaProxy, Saldkont creditNote, Saldkont deposit) throws IrmException {
		String serviceCode = getServiceCodeFromDeposit(marinaProxy, deposit);
		if(StringUtils.isBlank(serviceCode)) {
			throw new IrmException(marinaProxy.getTranslation("SERVICE_CANNOT_BE_CREATED"));
		}

		MStoritve service = createServiceFromCreditNote(marinaProxy, serviceCode, creditNote);
		servicesEJB.insertMStoritve(marinaProxy, service);
		return service;
	}
	
	/**
	 * The service code of the deposit's card wins; the record type is used only when the card
	 * gives a blank code.
	 */
	private String getServiceCodeFromDeposit(MarinaProxy marinaProxy, Saldkont deposit) {
		String serviceCodeFromNcard = cardEJB.getServiceCodeFromNCard(deposit.getNcard());
		if(StringUtils.isNotBlank(serviceCodeFromNcard)) {
			return serviceCodeFromNcard;
		}
		
		return getServiceCodeFromDepositRecordType(marinaProxy, deposit.getVrstaRacuna());
	}
	
	/**
	 * Searches active service codes whose triggerDeposit equals the record type, at the proxy's
	 * location or with no location, and returns the first code found, or null when there is none.
	 */
	private String getServiceCodeFromDepositRecordType(MarinaProxy marinaProxy, String vrstaRacuna) {
		MNnstomar mnnstomarFilterData = new MNnstomar();
		mnnstomarFilterData.setTriggerDeposit(vrstaRacuna);
		mnnstomarFilterData.setNnlocationId(marinaProxy.getLocationId());
		mnnstomarFilterData.setLocationCanBeEmpty(true);
		mnnstomarFilterData.setAkt(YesNoKey.YES.engVal());
		// The arguments 0 and 2 limit how many rows are fetched; only the first row is used.
		List<MNnstomar> mnnstomarList = serviceCodeEJB.getMNnstomarResultList(marinaProxy, 0, 2, mnnstomarFilterData, null);
		return Utils.isNotNullOrEmpty(mnnstomarList) ? mnnstomarList.get(0).getSifra() : null;
	}

	/**
	 * The service holds the credit note's amount as a positive value (abs), with quantity one,
	 * marked closed and not automatic; defaults are applied before the comment is built from the
	 * finished service.
	 */
	private MStoritve createServiceFromCreditNote(MarinaProxy marinaProxy, String serviceCode, Saldkont creditNote) {
		MStoritve service = new MStoritve();
		service.setStoritev(serviceCode);
		service.setIdPlovila(creditNote.getIdPlovila());
		service.setIdLastnika(creditNote.getIdKupca());
		service.setNcard(creditNote.getNcard());
		service.setIdSaldkont(creditNote.getIdSaldkont());
		service.setNRacuna(creditNote.getNRacuna());
		service.setDatumRacuna(creditNote.getDatum());
		service.setDatumOd(creditNote.getDatum());
		service.setKolicina(BigDecimal.ONE);
		service.setZnesek(creditNote.getZnesek().abs());
		service.setZakljucen(BigDecimal.ONE);
		service.setAuto(YesNoKey.NO.engVal());

		servicesEJB.setDefaultMStoritveValues(marinaProxy, service);
		service.setKomentar(servicesEJB.createServiceComment(marinaProxy, service));
		return service;
	}

	private void createAndInsertCreditNoteInvoiceDataFromCreditNoteService(MarinaProxy marinaProxy, Saldkont creditNote, MStoritve creditNoteService) {
		RacunData creditNoteInvoiceData = createCreditNoteInvoiceDataFromCreditNoteService(marinaProxy, creditNote, creditNoteService);
		invoiceDataEJB.insertRacunData(marinaProxy, creditNoteInvoiceData);
	}

	/**
	 * Turns the positive service amount back into a negative line amount. The line has position 1,
	 * type "I" and zero tax amount, while the tax id and rate are copied from the service.
	 */
	private RacunData createCreditNoteInvoiceDataFromCreditNoteService(MarinaProxy marinaProxy, Saldkont creditNote, MStoritve creditNoteService) {
		RacunData creditNoteInvoiceData = new RacunData();
		creditNoteInvoiceData.setIdStoritve(creditNoteService.getIdStoritve());
		creditNoteInvoiceData.setIdSaldkont(creditNote.getIdSaldkont());
		creditNoteInvoiceData.setZapSt(1);
		creditNoteInvoiceData.setNRacuna(creditNoteService.getNRacuna());
		creditNoteInvoiceData.setKolicina(creditNoteService.getKolicina());
		creditNoteInvoiceData.setZnDavka(BigDecimal.ZERO);
		creditNoteInvoiceData.setCenabd(creditNoteService.getZnesek().negate());
		creditNoteInvoiceData.setZnesek(creditNoteService.getZnesek().negate());
		creditNoteInvoiceData.setNeto(creditNoteService.getZnesek().negate());
		creditNoteInvoiceData.setTip("I");
		creditNoteInvoiceData.setPopust(BigDecimal.ZERO);
		creditNoteInvoiceData.setDatumOd(creditNoteService.getDatumOd());
		creditNoteInvoiceData.setIdDavek(creditNoteService.getIdDavek());
		creditNoteInvoiceData.setDavStopnja(creditNoteService.getDavek());
		return creditNoteInvoiceData;
	}

	/**
	 * Each copy gets a fresh id so it is inserted as a new row, loses the deposit amount, and is
	 * numbered 1, 2, 3 … in list order.
	 */
	private void createAndInsertInvoiceDataForCreditNoteFromInvoiceDataList(MarinaProxy marinaProxy, Saldkont creditNote, List<RacunData> invoiceDataList) {
		int counter = 1;
		for (RacunData invoiceData : invoiceDataList) {
			RacunData creditNoteInvoiceData = new RacunData(invoiceData);
			creditNoteInvoiceData.setIdRacunData(null);
			creditNoteInvoiceData.setDepositAmount(null);
			creditNoteInvoiceData.setZapSt(counter++);
			creditNoteInvoiceData.setIdSaldkont(creditNote.getIdSaldkont());
			creditNoteInvoiceData.setNRacuna(creditNote.getNRacuna());
			// Each copied line takes the credit note's whole amount as its gross amount; net is
			// derived with the line's own tax rate, and tax is gross minus net (gross -122 with
			// net -100 gives tax -22).
			creditNoteInvoiceData.setZnesek(creditNote.getZnesek());
			creditNoteInvoiceData.setNeto(CommonUtils.getNetPriceFromGrossPrice(creditNote.getZnesek(), creditNoteInvoiceData.getDavStopnja()));
			creditNoteInvoiceData.setZnDavka(NumberUtils.subtract(creditNoteInvoiceData.getZnesek(), creditNoteInvoiceData.getNeto()));
			// The unit price is the net divided by the one-minus-discount factor from the line's
			// discount, where a null discount counts as zero.
			BigDecimal discountDivide = CommonUtils.getOneMinusPercentageValue(NumberUtils.zeroIfNull(creditNoteInvoiceData.getPopust()));
			creditNoteInvoiceData.setCenabd(NumberUtils.divide(creditNoteInvoiceData.getNeto(),discountDivide));
			// Quantity is negated to match the negative amounts.
			creditNoteInvoiceData.setKolicina(creditNoteInvoiceData.getKolicina().negate());
			invoiceDataEJB.insertRacunData(marinaProxy, creditNoteInvoiceData);
		}
	}

	/**
	 * Post, credit-card and register invoices map to the plain credit type, F&B invoices map to
	 * the catering credit type, and any other type is used unchanged.
	 */
	private String getCreditNoteRecordTypeFromOriginalInvoice(Saldkont originalInvoice) {
		Nknjizba.NknjizbaType depositRecordType = Nknjizba.NknjizbaType.fromCode(originalInvoice.getVrstaRacuna());
		switch (depositRecordType) {
			case BY_POST:
			case INVOICE_CREDIT_CARDS:
			case REGISTER:
				return Nknjizba.NknjizbaType.RECORD_CREDIT.getCode();
	
			case INVOICE_FB:
				return Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode();
	
			default:
				return originalInvoice.getVrstaRacuna();
		}
	}

	/**
	 * Inserts the refund record, then its line and customer link, which both need the id produced
	 * by that insert.
	 */
	private Saldkont createAndInsertRefundForDeposit(MarinaProxy marinaProxy, Saldkont deposit, PaymentData creditNoteParamData) {
		Saldkont depositRefund = createAndInsertSaldkontDepositRefund(marinaProxy, deposit, creditNoteParamData);
		createAndInsertRacunDataDepositRefund(marinaProxy, deposit, depositRefund);
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, depositRefund.getIdSaldkont(), depositRefund.getIdKupca());
		return depositRefund;
	}

	private Saldkont createAndInsertSaldkontDepositRefund(MarinaProxy marinaProxy, Saldkont deposit, PaymentData creditNoteParamData) {
		// Starts as a copy of the deposit; the id is cleared so the insert creates a new row, and
		// the number comes from the deposit's record-type counter on the credit-note date.
		Saldkont depositRefund = new Saldkont(deposit);
		SKljuciCounter depositCounter = saldkontEJB.getInvoiceCounterByType(marinaProxy, deposit.getVrstaRacuna(), creditNoteParamData.getDate(), null);
		
		depositRefund.setIdSaldkont(null);		
		depositRefund.setNRacuna(depositCounter.getCounterFormattedValue());
		depositRefund.setCounter(depositCounter.getCounter());
		depositRefund.setNKnjizbe(depositCounter.getCounterValue());
		depositRefund.setDatum(Utils.truncDate(creditNoteParamData.getDate()));
		// All three amounts are the negated credit amount, and consumption starts at zero.
		depositRefund.setZnesek(creditNoteParamData.getWholeAmountNegated());
		depositRefund.setZaPlacilo(creditNoteParamData.getWholeAmountNegated());
		depositRefund.setProtivrednost(creditNoteParamData.getWholeAmountNegated());
		depositRefund.setPorabljeno(BigDecimal.ZERO);
		
		saldkontEJB.insertSaldkont(marinaProxy, depositRefund);
		return depositRefund;
	}

	/**
	 * Copies the deposit's single line when one exists, otherwise starts from an empty line. It
	 * sets quantity one, puts the refund amount into net, amount and unit price, and sets zero
	 * tax. It returns the deposit's own line, not the inserted copy.
	 */
	private RacunData createAndInsertRacunDataDepositRefund(MarinaProxy marinaProxy, Saldkont deposit, Saldkont depositRefund) {
		RacunData depositRacunData = invoiceDataEJB.getSingleRacunDataByIdSaldkont(deposit.getIdSaldkont());
		RacunData depositRefundRacunData = Objects.nonNull(depositRacunData) ? new RacunData(depositRacunData) : new RacunData();
		depositRefundRacunData.setIdRacunData(null);
		depositRefundRacunData.setIdSaldkont(depositRefund.getIdSaldkont());
		depositRefundRacunData.setNRacuna(depositRefund.getNRacuna());
		depositRefundRacunData.setKolicina(BigDecimal.ONE);
		depositRefundRacunData.setNeto(depositRefund.getZaPlacilo());
		depositRefundRacunData.setZnesek(depositRefund.getZaPlacilo());
		depositRefundRacunData.setCenabd(depositRefund.getZaPlacilo());
		depositRefundRacunData.setZnDavka(BigDecimal.ZERO);
		invoiceDataEJB.insertRacunData(marinaProxy, depositRefundRacunData);	
		return depositRacunData;
	}
	
	/**
	 * Cross-links the pair: the deposit gets the invoice-reversal code and the refund's id, and
	 * the refund gets the document-reversal code and the deposit's id.
	 */
	private void reverseDepositAndDepositRefund(MarinaProxy marinaProxy, Saldkont deposit, Saldkont depositRefund) {
		deposit.setStorno(Saldkont.Storno.INVOICE_REVERSAL.getCode());
		deposit.setStornonr(depositRefund.getIdSaldkont());
		saldkontEJB.updateSaldkont(marinaProxy, deposit);
		
		depositRefund.setStorno(Saldkont.Storno.DOCUMENT_REVERSAL.getCode());
		depositRefund.setStornonr(deposit.getIdSaldkont());
		saldkontEJB.updateSaldkont(marinaProxy, depositRefund);
	}
	
	@Override
	public void cancelServiceDeposit(MarinaProxy marinaProxy, Long idSaldkont, Long idRacunData, Long idRacunDataStorno, BigDecimal znesek, Date datum) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		RacunData racunDataOrg = utilsEJB.findEntity(RacunData.class, idRacunData);
		RacunData racunDataStorno = utilsEJB.findEntity(RacunData.class, idRacunDataStorno);
		
		if(Objects.isNull(saldkont) || Objects.isNull(racunDataOrg) || Objects.isNull(racunDataStorno)) {
			return;
		}
		
		BigDecimal depositAmount = racunDataOrg.getDepositAmount();
		if(Objects.isNull(depositAmount) || NumberUtils.isSmallerThanOrEqualTo(depositAmount, BigDecimal.ZERO)) {
			return;
		}
		
		// The cancelled amount is the smaller of znesek and the line's deposit. Example: deposit
		// 80 and znesek 50 give 50, while znesek 100 gives 80.
		BigDecimal stornoAmount = depositAmount;
		if(NumberUtils.isSmallerThan(znesek, depositAmount)) {
			stornoAmount = znesek;
		}

		MStoritve storitev = utilsEJB.findEntity(MStoritve.class, racunDataStorno.getIdStoritve());		
		MNnstomar stomar = utilsEJB.findEntity(MNnstomar.class, Objects.nonNull(storitev) ? storitev.getStoritev() : null);
		
		if(Objects.isNull(stomar) || StringUtils.isBlank(stomar.getTriggerDeposit())) {
			return;
		}
		
		PaymentData cancelSaldkontPaymentData = getPaymentDataForDepositCancel(saldkont, stomar, storitev, datum, stornoAmount);
		Saldkont cancelSaldkontDeposit = saldkontEJB.createAndInsertSaldkontFromPaymentData(marinaProxy, cancelSaldkontPaymentData);			
		// transfernr links the cancel record to the invoice, as with generated deposits.
		cancelSaldkontDeposit.setTransfernr(idSaldkont);			
		saldkontEJB.insertSaldkont(marinaProxy, cancelSaldkontDeposit);		
		// Writes pending changes to the database before the post-create actions.
		em.flush();
		saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, cancelSaldkontDeposit);
	}
	
	@Override
	public void StornoServiceDeposit(MarinaProxy marinaProxy, Long idSaldkont, Date date, Long idStoritve, boolean isCreditNote) throws IrmException {
		Saldkont saldkontInvoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		
		BigDecimal porabljeno = saldkontInvoice.getPorabljeno();
		List<RacunData> racunDataItems = em.createNamedQuery("RacunData.getAllByIdSaldkontAndNonNullDeposit", RacunData.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		
		
		for (RacunData item: racunDataItems) {
			// porabljeno does not change inside the loop, so a positive value skips every line.
			if(Objects.isNull(item.getDepositAmount()) || NumberUtils.isSmallerThanOrEqualTo(item.getDepositAmount(), BigDecimal.ZERO) || NumberUtils.isBiggerThan(porabljeno, BigDecimal.ZERO)) continue;

			MStoritve service = utilsEJB.findEntity(MStoritve.class, item.getIdStoritve());
			if(Objects.isNull(service)) continue;
			
			MNnstomar nnstomar = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
			if(Objects.isNull(nnstomar) || Objects.isNull(nnstomar.getTriggerDeposit())) continue;
			
			// The deposit is negated here, so the cancel record and its line carry negative
			// amounts.
			BigDecimal depositAmount = NumberUtils.zeroIfNull(item.getDepositAmount()).negate();
			
			String vrsta = nnstomar.getTriggerDeposit();
			// Starts from a copy of the invoice, then overrides date, number, amounts, type, audit
			// fields and status.
			Saldkont canceledDeposit = new Saldkont(saldkontInvoice);
				
			canceledDeposit.setDatum(Utils.truncDate(date));
			SKljuciCounter counter = saldkontEJB.getCounterBySaldkontAndDate(marinaProxy, vrsta, date);
			canceledDeposit.setNRacuna(counter.getCounterFormattedValue());
			canceledDeposit.setCounter(counter.getCounter());		
			canceledDeposit.setNKnjizbe(counter.getCounterValue());
			
			// The amount is converted with the invoice's currency rate; the amount to pay is the
			// same value rounded for the invoice currency, and the counter-value keeps the
			// unconverted negative deposit.
			canceledDeposit.setZnesek(CommonUtils.divide(depositAmount, canceledDeposit.getTecajValute()));
			canceledDeposit.setZaPlacilo(currencyEJB.roundAmountForCurrency(canceledDeposit.getValutaRn(), CommonUtils.divide(depositAmount, canceledDeposit.getTecajValute())));
			canceledDeposit.setProtivrednost(depositAmount);
			
			canceledDeposit.setPorabljeno(BigDecimal.ZERO);			
			canceledDeposit.setDatumPlacila(date);
			canceledDeposit.setOtvoritev(BigDecimal.ZERO);
			
			canceledDeposit.setVrstaRacuna(vrsta);			
	    canceledDeposit.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
	    canceledDeposit.setSdkRnPl(SdkRnPlType.PAYMENT.getCode());
					
			canceledDeposit.setUserKreiranja(marinaProxy.getUser());
			canceledDeposit.setUserSpremembe(marinaProxy.getUser());
			canceledDeposit.setDatumKreiranja(utilsEJB.getCurrentDBDate());
			canceledDeposit.setDatumSpremembe(canceledDeposit.getDatumKreiranja());
			canceledDeposit.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
			// Opened and linked to the invoice through transfernr so the reversal logic can find
			// it.
			canceledDeposit.setTransfernr(idSaldkont);
			
			saldkontEJB.insertSaldkont(marinaProxy, canceledDeposit);
			saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, canceledDeposit);
			
			// The new line is for the same service at position 1, with the negated deposit as its
			// depositAmount and most other values copied from the invoice line.
			RacunData racunData = new RacunData(null, 
					null, 
					canceledDeposit.getIdSaldkont(), 
					item.getIdStoritve(), 
					Integer.valueOf(1), 
					canceledDeposit.getNRacuna(), 
					item.getNonRefund(), 
					item.getAvtFakt(), 
					item.getRnTekst(), 
					null, 
					null, 
					item.getCenabd(), 
					item.getDavStopnja(), 
					item.getKolicina(), 
					item.getNeto(), 
					item.getPopust(), 
					item.getZnDavka(), 
					depositAmount, 
					item.getTip(), 
					item.getDatumOd(), 
					item.getDatumDo(), 
					item.getKomentar(), 
					null,
					item.getIdDavek(), 
					null, 
					null,
					item.getPosSales(),
					null,
					null,
					item.getIdPlovila(),
					null);
			em.persist(racunData);
			
			// For a credit note the invoice line keeps its depositAmount; otherwise it is reset to
			// zero.
			if(!isCreditNote) {
				item.setDepositAmount(BigDecimal.ZERO);
				em.merge(item);
			}
			

			// Finds the invoice's unreversed deposits of this record type for the same service,
			// which the cancel record then closes.
			List<Saldkont> saldkontList = em.createNamedQuery("Saldkont.getAllUnreversedByTransfernrAndVrstaRacuna", Saldkont.class).setParameter("transfernr", idSaldkont)
					.setParameter("vrsta", vrsta)
					.setParameter("idStoritve", item.getIdStoritve())
					.getResultList();
			
			for (Saldkont cancel: saldkontList) {
				// Closes for no more than each deposit still has open. Example: deposit -100
				// against a record with 60 left to close gives a close amount of -60. When a
				// record has 100 or more left, the full -100 is used.
				BigDecimal closeAmount = NumberUtils.isSmallerThan(cancel.getAbsoluteFinalCloseAmount(), NumberUtils.absoluteValue(depositAmount)) ? cancel.getFinalCloseAmount().negate() : depositAmount;
				saldkontEJB.closeOneSaldkontWithAnother(marinaProxy, canceledDeposit.getIdSaldkont(), cancel.getIdSaldkont(), closeAmount);
				cancel.setStorno(Saldkont.Storno.INVOICE_REVERSAL.getCode());
				cancel.setStornonr(canceledDeposit.getIdSaldkont());
				
				// The cancel record's stornonr is overwritten for each match, so it ends up
				// pointing at the last deposit in the list.
				canceledDeposit.setStorno(Saldkont.Storno.DOCUMENT_REVERSAL.getCode());
				canceledDeposit.setStornonr(cancel.getIdSaldkont());
				em.merge(cancel);
				em.merge(canceledDeposit);
			}
						
		}
	}
	
	/**
	 * Builds payment data from the invoice with card cleared, the service code's triggerDeposit as
	 * record type, the given date as both document and payment date, and the negated amount.
	 * Currency and rates come from the exchange rate for that date and the invoice currency.
	 */
	private PaymentData getPaymentDataForDepositCancel(Saldkont saldkont, MNnstomar stomar, MStoritve storitev, Date datum, BigDecimal stornoAmount) {
		PaymentData cancelData = saldkontEJB.createCommonPaymentDataFromSaldkont(saldkont);
		cancelData.setIdDn(null);
		cancelData.setNcard(null);
		cancelData.setRecordType(stomar.getTriggerDeposit());
		cancelData.setDate(datum);
		cancelData.setPaymentDate(datum);
		cancelData.setWholeAmount(stornoAmount.negate());
		cancelData.setIdStoritve(storitev.getIdStoritve());
		cancelData.setLocation(saldkont.getLokac());
		cancelData.setRegister(saldkont.getBlagajna());
		cancelData.setLocationId(saldkont.getNnlocationId());
		cancelData.setCompanyId(saldkont.getNnFirmaId());
		
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(cancelData.getDate()), saldkont.getValutaRn());
		cancelData.setCurrenciesAndRatesForInvoiceFromCurrencyRateData(currencyRateData);
		
		// The single invoice detail and the single payment detail are copies taken after every
		// field above is set, so they carry the same values.
		cancelData.setInvoiceDataDetails(Arrays.asList(new PaymentData(cancelData)));
		cancelData.setPaymentDataDetails(Arrays.asList(new PaymentData(cancelData)));
		return cancelData;
	}

	@Override
	public void reduceInvoiceDepositAmountsOnDepositReversal(MarinaProxy marinaProxy, Saldkont deposit) {
		if(Objects.isNull(deposit.getTransfernr())) { //depozit nima povezanega računa
			return;
		}
		
		List<RacunData> depositDetails = invoiceDataEJB.getRacunDataByIdSaldkont(deposit.getIdSaldkont());
		List<RacunData> invoiceDetails = em.createNamedQuery("RacunData.getAllByIdSaldkontAndNonNullDeposit", RacunData.class)
				.setParameter("idSaldkont", deposit.getTransfernr()).getResultList();
		
		for (RacunData invoiceDetail : invoiceDetails) {
			RacunData depositDetailForSameService = depositDetails.stream().filter(rd -> NumberUtils.isEqualTo(rd.getIdStoritve(), invoiceDetail.getIdStoritve())).findFirst().orElse(null);
			if(Objects.nonNull(depositDetailForSameService) && NumberUtils.isBiggerThanZero(invoiceDetail.getDepositAmount())) {
				invoiceDetail.setDepositAmount(NumberUtils.subtract(invoiceDetail.getDepositAmount(), depositDetailForSameService.getZnesek()));
				em.merge(invoiceDetail);
			}
		}
	}

}
