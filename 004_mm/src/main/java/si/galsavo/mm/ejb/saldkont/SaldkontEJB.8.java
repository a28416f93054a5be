package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.CopyUtils;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingCallerEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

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
	private ServicesEJBLocal servicesEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private DepositEJBLocal depositEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private InvoiceBarcodeHelperEJBLocal invoiceBarcodeHelperEJB;
	@EJB
	private VoucherEJBLocal voucherEJB;
	@EJB
	private BookkeepingCallerEJBLocal bookkeepingCallerEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	
	/**
	 * Builds one transaction and everything derived from it, in a fixed order. Service fee and
	 * commission services are added to the invoice details before the saldkont is inserted, so its
	 * totals include them. Every saldkont created here, including input invoices, commission
	 * invoices and deposits, is appended to generatedSaldkont.
	 */
	private Saldkont createAndInsertSaldkontTransactionDataFromPaymentDataInternal(MarinaProxy marinaProxy, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException, InternalNRException {
		Saldkont saldkont = null;
		
		invoiceDataEJB.createAutoCreatedServiceFeeServicesAndAddItToToBeInvoicedPaymentDataIfNeeded(marinaProxy, paymentData, false);
		servicesEJB.createServicesFromPaymentData(marinaProxy, paymentData);
		// This runs before the saldkont is inserted because it raises the total price and service
		// tax that the saldkont is built from.
		generateCommissionServiceBeforeSaldkontTransactionProcessingIfNeeded(marinaProxy, paymentData);
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			warehouseDocumentEJB.insertWarehouseDocumentsAndTrafficForStoreArticles(marinaProxy, paymentData);
		}
		// A register invoice that was changed to another record gets a separate by-post (or
		// deposit) invoice that holds the invoice lines. Its id becomes idSaldkontToClose, so
		// closeTransactionsFromPaymentDataIfNeeded later closes it with this saldkont.
		createAndInsertInvoiceByPostFromRegisterInvoiceThatWasChangedToAnotherRecordIfNeeded(marinaProxy, paymentData);
		saldkont = createAndInsertSaldkontFromPaymentData(marinaProxy, paymentData);
		generatedSaldkont.add(saldkont);
		// The id and document number must be on the payment and all details before the racun data,
		// bookkeeping and register rows below are built from them.
		paymentData.setIdSaldkontToPaymentAndAllDetails(saldkont.getIdSaldkont());
		paymentData.setDocumentNumberToPaymentAndAllDetails(saldkont.getNRacuna());
		
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			List<RacunData> racunDataList = invoiceDataEJB.createAndInsertRacunDataFromPaymentData(marinaProxy, paymentData);
			saldkont.setRacunDataList(racunDataList);
			ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());
		}
		generateExtReference(marinaProxy, saldkont);
		knjizbaEJB.insertSaldkontKnjizbeFromBookkeepingDetails(marinaProxy, paymentData.getBookkeepingDetails());
		insertSaldkontRegisterDataFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		
		generateGovermentInputInvoicesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateCommissionsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateServicesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		usePrepaymentsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		closeTransactionsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		generateDepositsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateVouchersFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		confirmOfferIfNeeded(marinaProxy, saldkont);
		markServicesAndMaterialsAndWorkOrdersAsInvoicedFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		createSubleasesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		invoiceBarcodeHelperEJB.genAndSavePaymentBarcode(marinaProxy, saldkont.getIdSaldkont());
		saveSaldkontAdditionalFiles(marinaProxy, saldkont, paymentData);
		fiscalizationEJB.generateSaldkontInvoiceTypeField(marinaProxy, saldkont, false);
		createPaymentSystemPaymentsIfNeeded(marinaProxy, saldkont, paymentData);
		return saldkont;
	}
	
	@Override
	public void makeSaldkontActionAfterSaldkontCreate(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Bookkeeping errors are only logged; the saldkont that was already created stays in
		// place.
		if(knjizbaEJB.isOnlineWebBookkeeping()) {
			try {
				bookkeepingCallerEJB.generateSaldkontRecords(marinaProxy, saldkont.getIdSaldkont());
			} catch (Exception e) {
				Logger.log("Error in online bookkeeping: " + saldkont.getIdSaldkont() + " " + saldkont.getNRacuna() + ": " + e.getMessage());
			}
		}
	}
	
	/**
	 * Runs the same logic, but the caller does not wait for it.
	 */
	@Asynchronous
	@Override
	public void makeSaldkontActionAfterSaldkontCreateAsynchronous(MarinaProxy marinaProxy, Saldkont saldkont) {
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
	}
	
	private void generateExtReference(MarinaProxy marinaProxy, Saldkont saldkont) {
		// An external reference is set only for by-post records that have an owner.
		if(saldkont != null && Nknjizba.NknjizbaType.BY_POST == saldkont.getRecordType() && saldkont.getIdKupca() != null) {
			Kupci kupci = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			if(kupci != null) {
				String extReference = kupciEJB.calculateCRNForOwnerAndIdSaldkont(marinaProxy, kupci, saldkont.getIdSaldkont());
				saldkont.setExtReference(extReference);
				em.persist(saldkont);
			}
		}
	}

	private void generateSubtypeIncoiceAffairs(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		// Withheld tax is set only for a withheld-tax subtype when a withheld tax is defined.
		// Otherwise both fields are left unchanged.
		if(Saldkont.SaldkontSubtypeType.fromCode(paymentData.getSubtypeCode()).isWitheldTax()) {
			SDavek sdavek = taxEJB.getWitheldTax();
			if(Objects.nonNull(sdavek)) {
				BigDecimal neto = paymentData.getNetAmountSumForInvoiceDataDetails();
				BigDecimal witheldTaxAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.getValueByPercentage(neto, sdavek.getStopnja()));
				saldkont.setWitheldTaxAmount(witheldTaxAmount);
				saldkont.setWitheldTaxRate(sdavek.getStopnja());
			}
		}
	}
	
	private void generateCommissionServiceBeforeSaldkontTransactionProcessingIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) {
		// Applies only to a register invoice or income transfer that has both invoice details and
		// payment details.
		if(!paymentData.isRegisterInvoiceOrIncomeTransfer() || Utils.isNullOrEmpty(paymentData.getInvoiceDataDetails()) 
				|| Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		List<Long> idStoritveList = paymentData.getInvoiceDataDetails().stream()
				.map(idd -> idd.getIdStoritve())
				.filter(idStoritve -> Objects.nonNull(idStoritve))
				.distinct()
				.collect(Collectors.toList());
		List<MStoritve> servicesToInvoice = servicesEJB.getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		for(PaymentData paymentDataDetail : paymentData.getPaymentDataDetails()) {
			Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentDataDetail.getIdCards());
			if(!Objects.isNull(nncard)
					&& !NumberUtils.isEmptyOrZero(paymentDataDetail.getCommissionAmount())
					&& paymentTypeEJB.isPaymentTypeApplicableForCommissionServiceRecord(nncard)) {
				// the commission service is matched to the payment type by service name
				boolean commissionServiceAlreadyIncluded = servicesToInvoice.stream()
						.anyMatch(service -> StringUtils.areTrimmedStrEql(service.getStoritev(), nncard.getStoritev()));
				if(!commissionServiceAlreadyIncluded) {
					MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, paymentDataDetail);
					paymentData.getInvoiceDataDetails().addAll(invoiceDataEJB
							.getInvoiceDataDetailsFromServiceList(paymentData, Arrays.asList(commissionService)));
					BrutoNetoTaxValue commissionServiceValue = servicesEJB.getRoundedServiceBrutoNetoAndTaxValue(
							commissionService, DateUtils.convertDateToLocalDate(paymentData.getDate()), false);
					// Example: a total of 100.00 plus a commission service with bruto 2.44 and tax
					// 0.44 gives a total of 102.44, and the service tax grows by 0.44.
					paymentData.setTotalPrice(NumberUtils.sum(paymentData.getTotalPrice(), commissionServiceValue.getBruto()));
					paymentData.setServiceTaxAmount(NumberUtils.sum(paymentData.getServiceTaxAmount(), commissionServiceValue.getTax()));
				}
			}
		}
	}
	
	private void createAndInsertInvoiceByPostFromRegisterInvoiceThatWasChangedToAnotherRecordIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) 
			throws IrmException {
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			return;
		}
		Saldkont invoiceByPost = createAndInsertInvoiceByPostFromPaymentData(marinaProxy, paymentData);
		paymentData.setIdSaldkontToClose(invoiceByPost.getIdSaldkont());
	}
	
	private Saldkont createAndInsertInvoiceByPostFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentData invoiceByPostData = getInvoiceByPostDataFromPaymentData(paymentData);
		Saldkont invoiceByPost = createAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, invoiceByPostData);
		return invoiceByPost;
	}
	
	/**
	 * Only header fields and invoice details are carried over; payment details are not. The
	 * by-post invoice therefore gets no register data and no commission invoices, because both of
	 * those steps need payment details. The invoice details are deep-copied so the two records
	 * share no detail objects.
	 */
	private PaymentData getInvoiceByPostDataFromPaymentData(PaymentData paymentData) {
		PaymentData invoiceByPostData = new PaymentData();
		if(paymentData.wasDepositInvoice()) {
			invoiceByPostData.setRecordType(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode());
		} else {
			invoiceByPostData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		}
		invoiceByPostData.setDate(paymentData.getDate());
		invoiceByPostData.setIdLastnika(paymentData.getIdLastnika());
		invoiceByPostData.setIdPlovila(paymentData.getIdPlovila());
		invoiceByPostData.setIdDn(paymentData.getIdDn());
		invoiceByPostData.setNcard(paymentData.getNcard());
		// The maturity date is calculated from the date and the owner, not copied from the
		// payment.
		invoiceByPostData.setMaturityDate(getMaturityDateForSaldkontFromDate(paymentData.getDate(), paymentData.getIdLastnika()));
		invoiceByPostData.setTotalPrice(paymentData.getTotalPrice());
		invoiceByPostData.setWholeAmount(paymentData.getWholeAmount());
		invoiceByPostData.setWholeAmountDomestic(paymentData.getTotalPrice());
		invoiceByPostData.setServiceTaxAmount(paymentData.getServiceTaxAmount());
		invoiceByPostData.setMaterialTaxAmount(paymentData.getMaterialTaxAmount());
		invoiceByPostData.setInvoiceDataDetails(CopyUtils.deepCopyList(paymentData.getInvoiceDataDetails(), PaymentData.class));
		return invoiceByPostData;
	}
	
	private void insertSaldkontRegisterDataFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		if(!areAllPaymentDataDetailsApplicableForRegister(paymentData.getPaymentDataDetails())) {
			return;
		}
		insertSaldkontRegisterDataFromPaymentData(marinaProxy, saldkont, paymentData);
	}
	
	/**
	 * This is all-or-nothing. Null or empty details, any detail marked skipRegister, or any card
	 * not applicable to the register means no register data is written.
	 */
	private boolean areAllPaymentDataDetailsApplicableForRegister(List<PaymentData> paymentDataDetails) {
		if(Utils.isNullOrEmpty(paymentDataDetails)) {
			return false;
		}
		for(PaymentData paymentDataDetail : paymentDataDetails) {
			if(paymentDataDetail.isSkipRegister() 
					|| !paymentTypeEJB.isPaymentTypeApplicableForRegister(paymentDataDetail.getIdCards())) {
				return false;
			}
		}
		return true;
	}
	
	private void insertSaldkontRegisterDataFromPaymentData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		// The exchange id is set on the payment and all details before the money rows are inserted
		// from them.
		Exchange exchange = exchangeEJB.createAndInsertExchangeFromPaymentData(marinaProxy, paymentData);
		paymentData.setIdExchangeToPaymentAndAllDetails(exchange.getId());
		saldkont.setIdExchange(exchange.getId());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		
		moneyEJB.createAndInsertMoneysFromPaymentData(marinaProxy, paymentData);
		Nknjizba record = knjizbaEJB.getNknjizbaFromPaymentData(paymentData);
		if(Objects.nonNull(record) && Nknjizba.NknjizbaType.fromCode(record.getSaldkont()).isRegisterInvoiceOrIncomeTransfer()) {
			SaldkontZap zap = createAndInsertSaldkontZapFromPaymentData(marinaProxy, paymentData);
			if(Objects.nonNull(zap)) {
				// The sign of porabljeno follows the sign of zaPlacilo. For example, zaPlacilo
				// 100.00 and a zap of -100.00 give porabljeno 100.00. zaPlacilo -50.00 and a zap
				// of 50.00 give porabljeno -50.00.
				if (NumberUtils.isBiggerThanZero(saldkont.getZaPlacilo())) {
					saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add((zap.getZnesek().abs()))));
				} else {
					saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract((zap.getZnesek().abs()))));
				}
			} 
			setSaldkontZaprtoBasedOnPorabljenoField(saldkont);
		}
	}
	
	private void setSaldkontZaprtoBasedOnPorabljenoField(Saldkont saldkont) {
		// Absolute values are compared after rounding, so credit notes close the same way invoices
		// do. Both zaPlacilo and porabljeno must be non-null here.
		if(NumberUtils.isEqualToRounded(saldkont.getZaPlacilo().abs(), saldkont.getPorabljeno().abs())) {
			saldkont.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
		} else {
			saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		}
	}

	private void closeTransactionsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		if(Objects.nonNull(paymentData.getIdSaldkontToClose())) {
			Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
			// A credit note is not closed against a register invoice here.
			if(saldkont.isCreditNoteTransaction() && saldkontToClose.isRegisterInvoiceTransaction()) {
				return;
			}
			// Commissions on payment details are left out of the close amount. If only 40.00 is
			// still open and the payment is 60.00, only 40.00 is closed.
			BigDecimal saldkontCloseAmount = paymentData.getAmountWithoutPaymentDetailsCommissions();
			if(NumberUtils.isSmallerThan(saldkontToClose.getAbsoluteFinalCloseAmount(), NumberUtils.absoluteValue(saldkontCloseAmount))) {
				// never close more than what is left open on the transaction being closed
				saldkontCloseAmount = saldkontToClose.getFinalCloseAmount();
			}
			closeOneSaldkontWithAnother(marinaProxy, paymentData.getIdSaldkontToClose(), saldkont.getIdSaldkont(), saldkontCloseAmount);
		}
	}
	
	private void generateGovermentInputInvoicesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		if(!saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()) {
			return;
		}
		// Both conditions are required, and the setting defaults to false. davek8 holds the same
		// amount as the generated input invoice.
		if(saldkont.doesContainOption(Saldkont.SaldkontOptionsType.NOT_PAYABLE_TAX) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_GOVERNMENT_INPUT_INVOICE, false)) {
			Saldkont inputInvoice = createInputInvoiceForGovernmentTaxesFromInvoice(marinaProxy, saldkont.getIdSaldkont(), 
					paymentData.getGovermentInputInvoiceAmount(), paymentData.getIdSaldkontEdit());
			saldkont.setDavek8(paymentData.getGovermentInputInvoiceAmount());
			em.merge(saldkont);
			generatedSaldkont.add(inputInvoice);
		}
	}
	
	private void generateDepositsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) {
		// Pending changes are written out first so that deposit generation sees the rows inserted
		// above.
		em.flush();
		// A register or deposit invoice is both the invoice and the payment, so its own id is
		// passed for both roles, with the absolute total. Otherwise deposits come from the
		// transaction being closed, for the paid amount.
		if(saldkont.isRegisterInvoiceTransaction() || saldkont.getRecordType().isDepositInvoice()) {
			depositEJB.generateDeposits(marinaProxy, paymentData.getIdSaldkont(), paymentData.getIdSaldkont(), 
					paymentData.getTotalPriceAbsoluteAmount(), paymentData.getDate(), generatedSaldkont);
		} else {
			Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
			if(areInvoiceAndPaymentTransactionsApplicableForDepositCreation(saldkontToClose, saldkont)) {
				depositEJB.generateDeposits(marinaProxy, paymentData.getIdSaldkontToClose(), paymentData.getIdSaldkont(), 
						paymentData.getAmount(), paymentData.getDate(), generatedSaldkont);
			}
		}
	}
	
	private void generateVouchersFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		// A register invoice creates vouchers from its own services. Any other record uses the
		// services of the transaction it closes.
		if(saldkont.isRegisterInvoiceTransaction()) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, paymentData.getIdSaldkont());
			return;
		}
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
		if(areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(saldkontToClose, saldkont)) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, paymentData.getIdSaldkontToClose());
		}
	}
	
	private void generateCommissionsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		if(Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		for(PaymentData paymentDataDetail : paymentData.getPaymentDataDetails()) {
			// Each detail with a non-zero commission and a card, on a payment that is not a
			// preauthorization, gets its own by-post commission invoice. That invoice is closed
			// against this payment for its full amount.
			if(!NumberUtils.isEmptyOrZero(paymentDataDetail.getCommissionAmount()) 
				&& !StringUtils.isBlank(paymentDataDetail.getIdCards())
				&& saldkont.isPaymentAndNotPreauthorizationTransaction()) {
				Saldkont commissionInvoiceByPost = createCommisionInvoiceByPostFromPaymentData(marinaProxy, paymentDataDetail, generatedSaldkont);
				closeOneSaldkontWithAnother(marinaProxy, saldkont.getIdSaldkont(), 
						commissionInvoiceByPost.getIdSaldkont(), commissionInvoiceByPost.getZnesek());
			}
		}
	}
}
