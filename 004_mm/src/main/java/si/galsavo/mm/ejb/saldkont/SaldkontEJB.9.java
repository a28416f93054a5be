package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.carpark.CarParkEJBLocal;
import si.galsavo.mm.ejb.fb.FbOrderEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.notification.NotificationTemplateEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.FbLocation;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NotificationTemplateType;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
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
	private MoneyEJBLocal moneyEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	@EJB
	private CarParkEJBLocal carParkEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private FbOrderEJBLocal fbOrderEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private NotificationTemplateEJBLocal notificationTemplateEJB;

	/**
	 * Builds an invoice by post for the commission carried in the payment data, then inserts it
	 * through the internal path that also receives the list of generated records.
	 */
	private Saldkont createCommisionInvoiceByPostFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException {
		MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, paymentData);
		PaymentData commissionInvoiceData = getCommissionInvoiceByPostDataFromPaymentDataAndCommissionService(paymentData, commissionService);
		return checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, commissionInvoiceData, generatedSaldkont);
	}

	private PaymentData getCommissionInvoiceByPostDataFromPaymentDataAndCommissionService(PaymentData paymentData, MStoritve commissionService) {
		PaymentData commissionInvoiceData = new PaymentData();
		commissionInvoiceData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		commissionInvoiceData.setDate(paymentData.getDate());
		commissionInvoiceData.setIdLastnika(paymentData.getIdLastnika());
		commissionInvoiceData.setIdPlovila(paymentData.getIdPlovila());
		commissionInvoiceData.setIdDn(paymentData.getIdDn());
		commissionInvoiceData.setNcard(paymentData.getNcard());
		// The commission amount is used unchanged as the whole, domestic and total amount.
		// Currency rates are applied to the invoice only afterwards, from the payment date and the
		// payment currency.
		commissionInvoiceData.setWholeAmount(paymentData.getCommissionAmount());
		commissionInvoiceData.setWholeAmountDomestic(paymentData.getCommissionAmount());
		commissionInvoiceData.setTotalPrice(paymentData.getCommissionAmount());
		commissionInvoiceData.setMaturityDate(getMaturityDateForSaldkontFromDate(paymentData.getDate(), paymentData.getIdLastnika()));
		// Tax is the commission amount minus the service's own amount. For example, a commission
		// of 12.20 on a service of 10.00 gives a tax amount of 2.20.
		commissionInvoiceData.setServiceTaxAmount(NumberUtils.subtract(paymentData.getCommissionAmount(), commissionService.getZnesek()));
		commissionInvoiceData.setSkipNegativeAmountCheck(true);
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), paymentData.getPaymentCurrency());
		commissionInvoiceData.setCurrenciesAndRatesForInvoiceFromCurrencyRateData(currencyRateData);
		commissionInvoiceData.setInvoiceDataDetails(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(commissionInvoiceData, Arrays.asList(commissionService)));
		return commissionInvoiceData;
	}

	private void generateServicesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		// Services are generated only for income transfers that are food and beverage or that
		// belong to a reservation.
		boolean generateService = paymentData.isIncomeTransfer() &&
				(paymentData.isFoodAndBeverage() || Objects.nonNull(paymentData.getIdRezervacije()));
		if(!generateService) {
			return;
		}
		// Food and beverage takes the service from the current location, and a missing location
		// gives no code. A reservation takes the service from the marina setting. A blank code
		// stops the whole insert with a check error.
		String serviceCode = getServiceCodeForInvoiceTransferFromPaymentData(marinaProxy, paymentData);
		if(StringUtils.isBlank(serviceCode)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INCOME_TRANSFER_SERVICE")));
		}
		// One service is created per group of boat, owner, tax rate and discount, each with
		// quantity 1 and linked to the new record.
		List<PaymentData> invoiceDetailsGrupedByTaxRates = invoiceDataEJB.groupPaymentDataDetailsByBoatAndOwnerAndTaxAndDiscount(marinaProxy, paymentData.getInvoiceDataDetails());
		for(PaymentData invoiceDataDetail : invoiceDetailsGrupedByTaxRates) {
			invoiceDataDetail.setIdSaldkontOrg(saldkont.getIdSaldkont());
			invoiceDataDetail.setServiceCode(serviceCode);
			invoiceDataDetail.setQuantity(BigDecimal.ONE);
			// A comment already on a detail is kept. Only food and beverage supplies a default
			// comment, so other details may stay without one.
			if(StringUtils.isBlank(invoiceDataDetail.getComment())) {
				String newComment = getServiceCommentForInvoiceTransferFromPaymentData(marinaProxy, saldkont, paymentData);
				invoiceDataDetail.setComment(newComment);
			}
			servicesEJB.createAndInsertServiceFromPaymentData(marinaProxy, invoiceDataDetail);
		}
	}

	private String getServiceCodeForInvoiceTransferFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		if(paymentData.isFoodAndBeverage()) {
			FbLocation fbLocation = utilsEJB.findEntity(FbLocation.class, marinaProxy.getFbLocationId());
			return Objects.nonNull(fbLocation) ? fbLocation.getIncomeTransferService() : null;
		} else if(Objects.nonNull(paymentData.getIdRezervacije())) {
			return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_INCOME_TRANSFER_SERVICE);
		}
		return null;
	}

	private String getServiceCommentForInvoiceTransferFromPaymentData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		if(paymentData.isFoodAndBeverage()) {
			// The comment has the form "<formatted date>, <invoice number>".
			return new StringBuilder(String.valueOf(FormatUtils.formatDateByLocale(saldkont.getDatum(), marinaProxy.getLocale())))
					.append(", ").append(saldkont.getNRacuna()).toString();
		}
		return null;
	}

	private void usePrepaymentsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		if(Utils.isNullOrEmpty(paymentData.getPrepayments())) {
			return;
		}
		// For invoice-like records the prepayments close the new record itself. For any other
		// record they close the record named in the payment data, and if none is named the
		// prepayments are left unused.
		Long idSaldkontToClose = saldkont.isInvoiceByPostOrRegisterInvoiceOrIncomeTransferTransactionOrDepositInvoice() ?
				saldkont.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		if(Objects.isNull(idSaldkontToClose)) {
			return;
		}
		for(PaymentData prepayment: paymentData.getPrepayments()) {
			usePrepaymentOnSaldkontToClose(marinaProxy, idSaldkontToClose, paymentData, prepayment);
		}
	}

	private SaldkontZap usePrepaymentOnSaldkontToClose(MarinaProxy marinaProxy, Long idSaldkontToClose,
			PaymentData paymentData, PaymentData prepayment) throws IrmException {
		// A preauthorization cannot close a record directly. It is first reversed and then
		// captured as a real payment, while other prepayments close with their own whole amount.
		if(prepayment.isPreauthorization()) {
			return createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, idSaldkontToClose, paymentData, prepayment);
		}
		return makeCloseOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, prepayment.getIdSaldkont(), prepayment.getWholeAmount());
	}

	private SaldkontZap createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(MarinaProxy marinaProxy,
			Long idSaldkontToClose, PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		// The reversal must come before the capture, so the preauthorization is settled by its
		// opposite record before a payment for the same amount is created.
		createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(marinaProxy, paymentData, preauthorizationData);
		return createPaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, idSaldkontToClose, paymentData, preauthorizationData);
	}

	private void createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(MarinaProxy marinaProxy,
			PaymentData paymentData, PaymentData preauthorization) throws IrmException {
		Saldkont oppositePreauthorization = createOppositePreauthorizationFromPreauthorizationData(marinaProxy, paymentData, preauthorization);
		closeOneSaldkontWithAnother(marinaProxy, oppositePreauthorization.getIdSaldkont(), preauthorization.getIdSaldkont(), preauthorization.getWholeAmount());
	}

	private Saldkont createOppositePreauthorizationFromPreauthorizationData(MarinaProxy marinaProxy, PaymentData paymentData,
			PaymentData preauthorizationData) throws IrmException {
		PaymentData oppositePreauthorizationPaymentData = getPaymentDataForOppositePreauthorizationFromPreauthorizationData(paymentData, preauthorizationData);
		Saldkont oppositePreauthorization = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, oppositePreauthorizationPaymentData);
		return oppositePreauthorization;
	}

	private PaymentData getPaymentDataForOppositePreauthorizationFromPreauthorizationData(PaymentData paymentData,
			PaymentData preauthorizationData) {
		Saldkont preauthorization = utilsEJB.findEntity(Saldkont.class, preauthorizationData.getIdSaldkont());
		PaymentData oppositePreauthorizationData = createCommonPaymentDataFromSaldkont(preauthorization);
		oppositePreauthorizationData.setRecordType(Nknjizba.NknjizbaType.PREAUTHORIZATION.getCode());
		oppositePreauthorizationData.setDate(paymentData.getDate());
		// The opposite record is a booking only, so it carries no cards and never goes to the
		// payment system.
		oppositePreauthorizationData.setIdCards(null);
		// The negated amount makes the opposite record cancel the original one exactly. For
		// example, a preauthorization of 150 gets an opposite record of -150, and the two are
		// closed against each other for 150.
		oppositePreauthorizationData.setWholeAmount(NumberUtils.negate(preauthorizationData.getWholeAmount()));
		oppositePreauthorizationData.setUsePaymentSystem(false);
		// The rate is taken for the invoice currency of the preauthorization, on the date of the
		// new payment.
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), preauthorization.getValutaRn());
		oppositePreauthorizationData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		// The header is copied as the single invoice detail and the single payment detail, so the
		// record posts as one line.
		oppositePreauthorizationData.setInvoiceDataDetails(Arrays.asList(new PaymentData(oppositePreauthorizationData)));
		oppositePreauthorizationData.setPaymentDataDetails(Arrays.asList(new PaymentData(oppositePreauthorizationData)));
		return oppositePreauthorizationData;
	}

	private SaldkontZap createPaymentFromPreauthorizationDataAndCloseSaldkont(MarinaProxy marinaProxy, Long idSaldkontToClose,
			PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		Saldkont payment = createPaymentFromPreauthorizationData(marinaProxy, paymentData, preauthorizationData);
		// The target record is closed with the amount payable on the created payment, not with the
		// requested prepayment amount.
		return makeCloseOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, payment.getIdSaldkont(), payment.getZaPlacilo());
	}

	private Saldkont createPaymentFromPreauthorizationData(MarinaProxy marinaProxy, PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		PaymentData preauthPaymentData = getPaymentDataFromPreauthorizationData(paymentData, preauthorizationData);
		Saldkont payment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, preauthPaymentData);
		return payment;
	}

	private PaymentData getPaymentDataFromPreauthorizationData(PaymentData paymentData, PaymentData preauthorizationData) {
		Saldkont preauthorization = utilsEJB.findEntity(Saldkont.class, preauthorizationData.getIdSaldkont());
		PaymentData preauthPaymentData = createCommonPaymentDataFromSaldkont(preauthorization);
		preauthPaymentData.setRecordType(Nknjizba.NknjizbaType.PAYMENT.getCode());
		preauthPaymentData.setDate(paymentData.getDate());
		preauthPaymentData.setWholeAmount(preauthorizationData.getWholeAmount());
		// Links the captured payment back to the preauthorization it comes from.
		preauthPaymentData.setIdSaldkontOrg(preauthorization.getIdSaldkont());
		// only the capture of the already authorized amount is done at the payment system
		preauthPaymentData.setPerformOnlyCapture(true);
		preauthPaymentData.setUsePaymentSystem(true);
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), preauthorization.getValutaRn());
		preauthPaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		preauthPaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(preauthPaymentData)));
		preauthPaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(preauthPaymentData)));
		return preauthPaymentData;
	}

	private void confirmOfferIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Only advance payments and transfers confirm an offer work order. Work orders that are
		// not offers are left unchanged.
		if(!saldkont.isAdvancePaymentOrTransferTransaction()) {
			return;
		}
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, saldkont.getIdDn());
		if(Objects.nonNull(mDeNa) && mDeNa.getWorkOrderType().isOffer()) {
			mDeNa.setConfirmed(MDeNa.ConfirmedType.CONFIRMED.getCode());
			workOrderEJB.updateMDeNa(marinaProxy, mDeNa);
		}
	}

	private void markServicesAndMaterialsAndWorkOrdersAsInvoicedFromPaymentDataIfNeeded(MarinaProxy marinaProxy,
			Saldkont saldkont, PaymentData paymentData) throws CheckException {
		// Services, materials, food and beverage orders and work orders are marked as invoiced
		// only for register invoices, income transfer invoices by post, and standalone credit
		// notes.
		if(!paymentData.isRegisterInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote()) {
			return;
		}
		Set<Long> idStoritveGenList = new HashSet<>();
		for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			if(Objects.nonNull(invoiceDataDetail.getIdFbOrderDetail())) {
				fbOrderEJB.markFbOrderDetailAsInvoiced(marinaProxy, invoiceDataDetail.getIdFbOrderDetail(), saldkont.getIdSaldkont());
			}
			warehouseInvoiceEJB.markMaterialAsInvoiced(marinaProxy, invoiceDataDetail.getIdObracun(), saldkont.getNRacuna());
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
			if(Objects.nonNull(service)) {
				// Generator ids are collected so that work orders tied to the generating service
				// are also found invoiced.
				if(Objects.nonNull(service.getIdStoritveGen())) {
					idStoritveGenList.add(service.getIdStoritveGen());
				}
				servicesEJB.markServiceChainAsInvoiced(marinaProxy, service, saldkont.getIdSaldkont(), saldkont.getNRacuna(), paymentData.getDate());
				reservationCharterEJB.markCharterReservationAsInvoicedFromService(marinaProxy, service);
				carParkEJB.completeCarparksFromService(marinaProxy, service);
			}
		}
		// Details without an id are dropped, and the sets remove duplicate ids before the work
		// order check.
		Set<Long> invoicedServicesIdList = paymentData.getInvoiceDataDetails().stream().filter(detail -> Objects.nonNull(detail.getIdStoritve())).map(detail -> detail.getIdStoritve()).collect(Collectors.toSet());
		invoicedServicesIdList.addAll(idStoritveGenList);
		Set<Long> invoicedMaterialsIdList = paymentData.getInvoiceDataDetails().stream().filter(detail -> Objects.nonNull(detail.getIdObracun())).map(detail -> detail.getIdObracun()).collect(Collectors.toSet());
		workOrderEJB.markWorkOrderAsInvoicedBasedOnInvoicedServicesAndMaterials(marinaProxy, invoicedServicesIdList, invoicedMaterialsIdList, saldkont.getNRacuna(), DateUtils.convertDateToLocalDate(paymentData.getDate()));
		fbOrderEJB.markFbOrderAsInvoicedBasedOnInvoicedProducts(marinaProxy, paymentData.getIdFbOrder());
	}

	private void createSubleasesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		// Every kind of credit note passes this check. Inside, standalone credit notes create
		// sublease invoices per detail, partial credit notes create a reversal, and other credit
		// notes only flush.
		if(!paymentData.isRegisterInvoiceOrInvoiceByPostOrCreditNote()) {
			return;
		}
		// Flushing writes the rows inserted so far to the database, so queries run by the sublease
		// methods can see them.
		em.flush();
		if(paymentData.isRegisterInvoiceOrInvoiceByPostOrStandaloneCreditNote()) {
			for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
				berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, invoiceDataDetail.getIdStoritve(), paymentData.isStandaloneCreditNote(), null);
			}
		} else if(paymentData.isPartialCreditNote()) {
			berthSubleaseEJB.createSubleaseReversalFromPartialCreditNote(marinaProxy, saldkont.getIdSaldkont(), paymentData.getIdSaldkontToClose(), paymentData);
		}
	}

	private void saveSaldkontAdditionalFiles(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws CheckException {
		if(Objects.nonNull(paymentData.getFileByteData())) {
			DocumentFile documentFile = new DocumentFile("SALDKONT", saldkont.getIdSaldkont(), paymentData.getFileByteData());
			documentFileEJB.checkAndInsertOrUpdateDocumentFile(marinaProxy, documentFile);
		}
	}

	private void createSaldkontReportIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		if(paymentData.isCreateReport()) {
			// The report is created and saved in its own transaction, separate from the current
			// one.
			saldkontReportEJB.createAndSaveReportForSaldkontInNewTransaction(marinaProxy, saldkont);
		}
	}

	private void sendSaldkontNotificationsIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont) {
		// A record with no type, or a type whose notification flag is not set, sends no
		// notification.
		Nknjizba recordType = Objects.nonNull(saldkont.getVrstaRacuna()) ?
				knjizbaEJB.getNknjizbaBySaldkont(saldkont.getVrstaRacuna()) : null;
		if(Objects.nonNull(recordType) && StringUtils.getBoolFromEngStr(recordType.getNotification())) {
			notificationTemplateEJB.createAndInsertNotificationsOnUserExecution(marinaProxy, NotificationTemplateType.TemplateType.STATEMENT_OF_ACCOUNT_INSERT.getCode(), saldkont.getIdSaldkont());
		}
	}

	private void createPaymentSystemPaymentsIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		Logger.log("SaldkontEJB.createPaymentSystemPaymentsIfNeeded");
		if(Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		// When every payment detail fits the register path, that path handles them all. Otherwise
		// only the first detail is captured, made or refunded at the payment system.
		if(areAllPaymentDataDetailsApplicableForRegister(paymentData.getPaymentDataDetails())) {
			moneyEJB.createPaymentSystemPaymentsIfNeeded(marinaProxy, paymentData);
		} else {
			paymentSystemEJB.captureOrMakeOrRefundPayment(marinaProxy, paymentData.getFirstPaymentDataDetail());
		}
		// The response id of the first payment detail is stored on the record, and the record is
		// updated only when such an id exists.
		if(Objects.nonNull(paymentData.getFirstPaymentDataDetail().getPaymentResponseId())) {
			saldkont.setPaymentResponseId(paymentData.getFirstPaymentDataDetail().getPaymentResponseId());
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}

}
