package si.galsavo.mm.ejb.contract;

import java.math.BigDecimal;
import java.time.LocalDate;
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

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.PrintEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontReportEJBLocal;
import si.galsavo.mm.ejb.service.InvoiceGeneratorEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private ReportBatchEJBLocal reportBatchEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoiceGeneratorEJBLocal invoiceGeneratorEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private PrintEJBLocal printEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
		
	/**
	 * Regenerates the contract report wherever it is stored: in its batch print and in the latest
	 * contract owner file. A new owner file is created only when none exists and the marina
	 * setting asks for it.
	 */
	private void rebuildContractReport(MarinaProxy marinaProxy, Long idPogodbe, Long idPrintPrevod) throws InternalException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		
		BatchPrint contractBatchPrint = reportBatchEJB.getBatchPrintByTableNameAndId("M_POGODBE", idPogodbe);
		if(Objects.nonNull(contractBatchPrint)) {
			rebuildBatchPrintContractReport(marinaProxy, contract, contractBatchPrint, idPrintPrevod);
		}
		
		boolean ownerFileReportExists = false;
		DatotekeKupcev contractOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy,
				idPogodbe, NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.CONTRACT.getCode());
		if(Objects.nonNull(contractOwnerFile)) {
			ownerFileReportExists = true;
			rebuildOwnerFileContractReport(marinaProxy, contract, contractOwnerFile, idPrintPrevod);
		}
		
		if(!ownerFileReportExists &&
				settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SAVE_CONTRACT_TO_OWNER_FILES)) {
			//create new file
			FileByteData contractReportData = generateContractReport(marinaProxy, contract, idPrintPrevod);
			if(Objects.nonNull(contractReportData)) {
				DatotekeKupcev ownerFile = ownerFileEJB.insertOwnerFileFromByteData(marinaProxy,
						contract.getNnlocationId(), contract.getIdLastnika(), idPogodbe,
						NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.CONTRACT, contractReportData);
				// The id is set on the inserted owner file after the insert call returns.
				ownerFile.setIdPogodbe(contract.getIdPogodbe()); //we also want to store the idPogodbe
			}
		}
	}
	
	private void rebuildBatchPrintContractReport(MarinaProxy marinaProxy, MPogodbe contract, BatchPrint batchPrint, Long idPrintPrevod)
			throws InternalException {
		FileByteData newContractReportData = generateContractReport(marinaProxy, contract,
				Objects.nonNull(idPrintPrevod) ? idPrintPrevod : batchPrint.getIdPrintPrevod());
		if(Objects.nonNull(newContractReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newContractReportData);
			batchPrint.setReportPdf(newContractReportDataZipped);
			reportBatchEJB.updateBatchPrint(marinaProxy, batchPrint);
		}
	}
	
	private void rebuildOwnerFileContractReport(MarinaProxy marinaProxy, MPogodbe contract, DatotekeKupcev contractFile, Long idPrintPrevod)
			throws InternalException {
		FileByteData newContractReportData = generateContractReport(marinaProxy, contract,
				Objects.nonNull(idPrintPrevod) ? idPrintPrevod : contractFile.getIdPrintPrevod());
		if(Objects.nonNull(newContractReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newContractReportData);
			contractFile.setDatoteka(newContractReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, contractFile);
		}
	}
	
	private FileByteData generateContractReport(MarinaProxy marinaProxy, MPogodbe contract, Long idPrintPrevod)
			throws InternalException {
		LocalDate reportDate = Objects.nonNull(contract) ? contract.getDatumZacetka() : null;
		// With a translation id the report is built from that translation; otherwise the contract
		// print module and filter choose it.
		if(Objects.nonNull(idPrintPrevod)) { //for contract's print translation id we generate report directly from translation
			return crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevod(marinaProxy, idPrintPrevod,
					contract.getIdPogodbe(), reportDate, "M_POGODBE");
		}else {
			return crystalReportsEJB.generateReportForPrintModuleByFilterTypeAndId(marinaProxy, PrintModuli.PrintModuleId.POGODBA, PrintPrevod.FilterType.CONTRACT, contract.getIdPogodbe(), reportDate, "M_POGODBE");
		}
	}
	
	@Override
	@Asynchronous
	public void createInvoiceByPostWithReportForContractAndCreateAdvancePayments(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		// The method runs asynchronously, so it works on its own MarinaProxy built from the
		// caller's rather than sharing the caller's instance; a null proxy stays null.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		Saldkont invoice = createInvoiceByPostForContractAndCreateAdvancePayments(marinaProxy, idPogodbe, recalculateSampleDiscounts);
		if(Objects.nonNull(invoice)) {
			// Flushing writes the new invoice rows before the report for it is generated, so the
			// report sees them.
			em.flush();
			saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, invoice, getReportFileNameForContractInvoiceByPost(marinaProxy));
			// Flushing again before queuing the contract invoice e-mails keeps the saved report
			// ahead of them in the database.
			em.flush();
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.CONTRACT_INVOICE.getCode(), idPogodbe);
		}	
	}
	
	/**
	 * Returns null when the contract yields no services. An advance payment is created only when
	 * the prepayment share setting is present and the owner has a preferred credit card for the
	 * boat.
	 */
	private Saldkont createInvoiceByPostForContractAndCreateAdvancePayments(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		Saldkont invoice = createInvoiceByPostForContract(marinaProxy, contract, recalculateSampleDiscounts);
		if(Objects.isNull(invoice)) {
			return null;
		}
		BigDecimal contractPrepaymentShare = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CONTRACT_PREPAYMENT_SHARE);
		if(Objects.nonNull(contractPrepaymentShare)) {
			VKupciCreditCard ownerCreditCard = ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(
					marinaProxy, contract.getIdLastnika(), contract.getIdPlovila(), true);
			if(Objects.nonNull(ownerCreditCard)) {
				// The share setting is a percentage of the invoice's outstanding amount: 1000
				// outstanding with a share of 30 gives 1000 * (30 / 100) = 300, which is then
				// rounded for the home currency.
				BigDecimal paymentAmount = NumberUtils.multiply(invoice.getOutstandingAmount(), CommonUtils.divide(contractPrepaymentShare, Const.ONE_HUNDRED));
				invoicePaymentEJB.createCreditCardAdvancePayment(marinaProxy, invoice, ownerCreditCard, currencyEJB.roundAmountForHomeCurrency(paymentAmount));
			}
		}
		return invoice;
	}
	
	private Saldkont createInvoiceByPostForContract(MarinaProxy marinaProxy, MPogodbe contract, boolean recalculateSampleDiscounts) throws IrmException {
		// Services are persisted here, before the invoice is created from them.
		List<MStoritve> services = createServicesFromActiveContractSamples(marinaProxy, contract, recalculateSampleDiscounts, true);
		if(Utils.isNotNullOrEmpty(services)) {
			PaymentData invoiceParamData = getInvoiceByPostParamDataFromContract(contract);
			return saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, invoiceParamData, services, true);
		}
		return null;
	}
	
	private List<MStoritve> createServicesFromActiveContractSamples(MarinaProxy marinaProxy, MPogodbe contract,
			boolean recalculateSampleDiscounts, boolean persistServices) throws IrmException {
		List<MVzorciPs> contractSamples = sampleEJB.getAllActiveSamplesByIdPogodbe(contract.getIdPogodbe());
		if(recalculateSampleDiscounts) {
			sampleEJB.recalculateDiscountsOnSamples(marinaProxy, contractSamples);
		}
		// Only samples still flagged active are kept, and this runs after any discount
		// recalculation.
		List<Long> activeSampleIds = contractSamples.stream().filter(s -> StringUtils.getBoolFromEngStr(s.getActive())).
				map(sample -> sample.getIdVps()).collect(Collectors.toList());
		if(Utils.isNotNullOrEmpty(activeSampleIds)) {
			// A contract without an end date is invoiced for a single day, from its start date to
			// its start date.
			LocalDate dateTo = Objects.nonNull(contract.getDatumKonca()) ? contract.getDatumKonca() : contract.getDatumZacetka();
			InvoiceGeneratorResultData data = invoiceGeneratorEJB.generateServicesFromSamplesInPeriod(marinaProxy,
					activeSampleIds, contract.getDatumZacetka(), dateTo, persistServices, false, null);
			return data.getServices();
		}
		// Null means no active samples. Callers treat null and an empty list the same, as nothing
		// to invoice.
		return null;
	}
	
	private PaymentData getInvoiceByPostParamDataFromContract(MPogodbe contract) {
		PaymentData paramData = new PaymentData();
		paramData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		// A zero boat or owner id is passed on as null.
		paramData.setIdPlovila(NumberUtils.nullIfZero(contract.getIdPlovila()));
		paramData.setIdLastnika(NumberUtils.nullIfZero(contract.getIdLastnika()));
		paramData.setIdPogodbe(contract.getIdPogodbe());
		return paramData;
	}
	
	private String getReportFileNameForContractInvoiceByPost(MarinaProxy marinaProxy) {
		VPrintPrevod printPrevodFilterData = new VPrintPrevod();
		printPrevodFilterData.setModuleId(PrintModuli.PrintModuleId.RACUNPOPOSTI.getCode());
		printPrevodFilterData.setNnlocationId(marinaProxy.getLocationId());
		printPrevodFilterData.setLocationCanBeEmpty(true);
		printPrevodFilterData.setFilters(PrintPrevod.FilterType.CONTRACT.getCode());
		// At most two translations are read, and the first one's report file is used. The result
		// is null when none match.
		List<VPrintPrevod> reportTranslations = printEJB.getPrintPrevodFilterResultList(marinaProxy, 0, 2, printPrevodFilterData, null);
		return Utils.isNotNullOrEmpty(reportTranslations) ? reportTranslations.get(0).getCrFile() : null;
	}
	
	@Override
	public void createServicesFromActiveContractSamples(MarinaProxy marinaProxy, Long idPogodbe,
			boolean recalculateSampleDiscounts) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if(Objects.nonNull(contract)) {
			createServicesFromActiveContractSamples(marinaProxy, contract, recalculateSampleDiscounts, true);
		}
	}
	
	@Override
	public Saldkont createAdvancePaymentForContract(MarinaProxy marinaProxy, MPogodbe contract, String idCards,
			BigDecimal amount, BigDecimal commissionAmount, Long idPaymentLink) throws IrmException {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdPogodbe(contract.getIdPogodbe());
		paymentData.setRecordType(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		paymentData.setIdLastnika(contract.getIdLastnika());
		paymentData.setIdPlovila(contract.getIdPlovila());
		paymentData.setDocumentNumber(contract.getNPogodbe());
		paymentData.setWholeAmount(amount);
		paymentData.setCommissionAmount(commissionAmount);
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		// The payment date is the current database date truncated by Utils.truncDate.
		paymentData.setPaymentDate(Utils.truncDate(paymentData.getDate()));
		paymentData.setIdCards(idCards);
		paymentData.setIdPaymentLink(idPaymentLink);
		paymentData.setUsePaymentSystem(false);
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(contract.getIdLastnika());
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		// The invoice detail is a copy of the payment data itself. Payment details are added only
		// when card ids are given.
		paymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(paymentData)));
		if(StringUtils.isNotBlank(paymentData.getIdCards())) {
			paymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(paymentData)));
		}	
		return saldkontEJB.checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}
}
