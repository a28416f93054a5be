package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.InterfaceServices;
import si.galsavo.mm.entities.InterfaceServicesTax;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MStoritveDavek;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TimerDataEJBLocal timerDataEJB;
	@EJB
	private TimerEJBLocal timerEJB;
	@EJB
	private ReportBatchEJBLocal reportBatchEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
    
	/**
	 * Runs asynchronously. With a null idLastnika it handles unlinked interface rows for every
	 * owner; otherwise only that owner's.
	 */
	@Override
	@Asynchronous
	public void generateServicesFromInterfaceServices(Long idLastnika) {
		Logger.log("generateServicesFromInterfaceServices start");
		List<InterfaceServices> services = null;
		if (Objects.isNull(idLastnika)) {
			services = em.createNamedQuery("InterfaceServices.getByNullIdStoritve", InterfaceServices.class).getResultList();
		} else {
			services = em.createNamedQuery("InterfaceServices.getByNullIdStoritveAndOwner", InterfaceServices.class)
				.setParameter("idOwner", idLastnika).getResultList();
		}
		for (InterfaceServices service : services) {
			try {
				// Each interface row is handled on its own; an exception is printed and the loop
				// moves on, so one bad row does not stop the rest of the batch.
				generateMStoritveFromInterfaceServices(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void generateMStoritveFromInterfaceServices(InterfaceServices service) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, service.getIdOwner());
		if (Objects.isNull(kupec)) {
			Logger.log(new StringBuilder("Internal error: owner not found ").append(service.getIdOwner())
					.append(" interface id = ").append(service.getIdInterfaceServices()).toString());
		}
		
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale(), 
				ActSfapp.MARINA_MASTER, AppVersion.PC);  
		List<InterfaceServicesTax> taxes = em.createNamedQuery("InterfaceServicesTax.getByIdInterfaceServices", InterfaceServicesTax.class)
			.setParameter("id", service.getIdInterfaceServices()).getResultList();
		
		MStoritve storitev = new MStoritve();
		storitev.setIdLastnika(service.getIdOwner());
		storitev.setIdPlovila(service.getIdYacht());
		storitev.setDatumOd(service.getDateofservice());
		storitev.setVrsta(MStoritve.Vrsta.SERVICE.getCode());
		storitev.setStoritev(service.getService());
		storitev.setDatumDo(service.getDateofservice());
		storitev.setKolicina(BigDecimal.ONE);
		storitev.setPopust(BigDecimal.ZERO);
		storitev.setPopust1(BigDecimal.ZERO);
		storitev.setPopust2(BigDecimal.ZERO);
		storitev.setProvizija(BigDecimal.ZERO);
		storitev.setZnesek(CommonUtils.getNetPriceFromGrossPrice(service.getAmount(), service.getTaxRate()));
		storitev.setDavek(service.getTaxRate());
		// Other interfaces append the surname straight after the description with no separator.
		storitev.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getDescription()))
				.append(kupec.getPriimek()).append(" ").append(StringUtils.emptyIfNull(kupec.getIme())).toString());
		// FBMASTER comments put a comma right after the description, then the service date and the
		// owner name. updateServicesCommentWithDatePeriod keeps the text up to the first comma, so
		// for these rows the description survives and the date and name get replaced.
		if (service.getIdInterface().equals("FBMASTER")) {
			storitev.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getDescription())).append(", ")
				.append(DateUtils.formatDateByPattern(DateUtils.convertDateToLocalDate(service.getDateofservice()), "dd/MM/yyyy")).append(" ")
				.append(kupec.getPriimek()).append(" ").append(StringUtils.emptyIfNull(kupec.getIme())).toString());
		}
		
		storitev.setZakljucen(BigDecimal.ZERO);
		storitev.setAuto(YesNoKey.NO.sloVal());
		storitev.setDomacaValuta(YesNoKey.YES.sloVal());
		storitev.setTecajp(BigDecimal.ONE);
		storitev.setServiceCost(BigDecimal.ZERO);
		storitev.setComplete(BigDecimal.valueOf(100));
		storitev.setCprovizija(BigDecimal.ZERO);
		// The location is copied only when the locations module is enabled.
		if (settingsEJB.isMarinaLocationsModule(false)) {
			storitev.setNnlocationId(service.getNnlocationId());
		}
		
		// The service is inserted before the tax rows because each MStoritveDavek takes the new
		// service id.
		insertMStoritve(marinaProxy, storitev);
		for (InterfaceServicesTax tax : taxes) {
			MStoritveDavek davek = new MStoritveDavek();
			davek.setIdStoritve(storitev.getIdStoritve());
			davek.setVrsta(tax.getTaxType());
			davek.setStopnja(tax.getTaxRate());
			davek.setZnesekOsnove(tax.getTaxNeto());
			davek.setZnesekDavka(tax.getTaxAmount());
			davek.setIdDavek(getIdDavekByStopnjaAndVrsta(tax.getTaxRate(), tax.getTaxType()));
			em.persist(davek);
		}
		
		// Linking the interface row to the created service takes it out of the null-id-storitve
		// queries, so the next run will not build a second service from it.
		service.setIdStoritve(storitev.getIdStoritve());
		service.setActive(YesNoKey.NO.engVal());
		em.merge(service);
	}
	
	/**
	 * Looks for a tax by rate and type first, then by rate alone. Returns null when neither query
	 * finds one, and the tax row is then stored without a tax id.
	 */
	private Long getIdDavekByStopnjaAndVrsta(BigDecimal stopnja, String vrsta) {
		SDavek davek = QueryUtils.getSingleResultOrNull(em.createNamedQuery("SDavek.findByPercentageAndType", SDavek.class)
			.setParameter("stopnja", stopnja).setParameter("vrsta", vrsta));
		if (Objects.isNull(davek)) {
			davek = QueryUtils.getSingleResultOrNull(em.createNamedQuery("SDavek.findByPercentage", SDavek.class)
				.setParameter("stopnja", stopnja));
		}
		if (Objects.nonNull(davek)) {
			return davek.getIdDavek();
		}
		return null;
	}
	
	@Override
	public void createFirstLevelTimerForInterfaceServices() {
		// Stores the timer data first, then starts the interval timer from it.
		TimerData timerData = timerDataEJB.insertFirstLevelTimerDataForInterfaces();
		timerEJB.createIntervalTimerFromTimerData(timerData);
	}

	/**
	 * Regenerates the service report in two places: the batch print entry and the owner's latest
	 * service document. Each is touched only if it exists.
	 */
	@Override
	public void rebuildServiceReport(MarinaProxy marinaProxy, Long idStoritve) throws InternalException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		BatchPrint serviceBatchPrint = reportBatchEJB.getBatchPrintByTableNameAndId("M_STORITVE", idStoritve);
		if (Objects.nonNull(serviceBatchPrint)) {
			rebuildBatchPrintServiceReport(marinaProxy, service, serviceBatchPrint);
		}
		DatotekeKupcev serviceOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdStoritveAndVrsta(marinaProxy, idStoritve, 
				NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SERVICE_DOCUMENT.getCode());
		if (Objects.nonNull(serviceOwnerFile)) {
			rebuildOwnerFileServiceReport(marinaProxy, service, serviceOwnerFile);
		}
	}
	
	private void rebuildBatchPrintServiceReport(MarinaProxy marinaProxy, MStoritve service, BatchPrint batchPrint) throws InternalException {
		FileByteData newServiceReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevodAndId(marinaProxy, PrintModuli.PrintModuleId.SERVICE, 
				batchPrint.getIdPrintPrevod(), service.getIdStoritve(), 
				Objects.nonNull(service) ? service.getDatumOdDate() : null, "M_STORITVE");
		if (Objects.nonNull(newServiceReportData)) {
			// Reports are stored zipped in both the batch print and the owner file. If the
			// generator returns null, the stored copy is left as it is.
			byte[] newServiceReportDataZipped = FileUtils.zipFileByteData(newServiceReportData);
			batchPrint.setReportPdf(newServiceReportDataZipped);
			reportBatchEJB.updateBatchPrint(marinaProxy, batchPrint);
		}
	}
	
	private void rebuildOwnerFileServiceReport(MarinaProxy marinaProxy, MStoritve service, DatotekeKupcev serviceFile) throws InternalException {
		FileByteData newServiceReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevodAndId(marinaProxy, PrintModuli.PrintModuleId.SERVICE, 
				serviceFile.getIdPrintPrevod(), service.getIdStoritve(), 
				Objects.nonNull(service) ? service.getDatumOdDate() : null, "M_STORITVE");
		if (Objects.nonNull(newServiceReportData)) {
			byte[] newServiceReportDataZipped = FileUtils.zipFileByteData(newServiceReportData);
			serviceFile.setDatoteka(newServiceReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, serviceFile);
		}
	}
	
	@Override
	public PaymentData getDepositPaymentDataFromService(MarinaProxy marinaProxy, Long idStoritve) throws IrmException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		VStoritve storitve = utilsEJB.findEntity(VStoritve.class, idStoritve);
		List<MStoritve> serviceList = Arrays.asList(service);
		
		Long nKnjizba = knjizbaEJB.getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode());
		// This fails when no record type is set up for the deposit invoice code.
		if (Objects.isNull(nKnjizba)) {
			throw new IrmException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("RECORD_TYPE_IS_NOT_DEFINED")))
				.append(" (").append(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode()).append(")").toString());
		}
		
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(service.getIdLastnika());
		paymentData.setIdPlovila(service.getIdPlovila());
		paymentData.setNknjizba(nKnjizba);
		paymentData.setPaymentDate(utilsEJB.getCurrentDBDateWithoutTime());
		paymentData.setWholeAmount(storitve.getBruto());
		paymentData.setTotalPrice(storitve.getBruto());
		paymentData.setToBeInvoicedDataDetails(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(paymentData, serviceList));
		paymentData.setInvoiceDataDetails(paymentData.getToBeInvoicedDataDetails());
		paymentData.setClosed(false);
		paymentData.setPaymentDate(utilsEJB.getCurrentDBDate());
		
		return paymentData;
	}
	
	@Override
	public boolean isDepositService(Long idStoritve) {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		return Objects.nonNull(mnnstomar.getTriggerDeposit());
	}
	
	@Override
	public void updateServicesCommentWithDatePeriod(MarinaProxy marinaProxy, List<VStoritve> servicesList, LocalDate dateFrom, 
			LocalDate dateTo) throws CheckException {
		if (Objects.isNull(dateFrom)) {
			throw new CheckException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("MISSING_DATA")))
				.append(": ").append(marinaProxy.getTranslation("DATE_FROM")).toString());
		}
		if (Objects.isNull(dateTo)) {
			throw new CheckException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("MISSING_DATA")))
				.append(": ").append(marinaProxy.getTranslation("DATE_TO")).toString());
		}
		
		String stringDateFrom = DateUtils.formatDateByPattern(dateFrom, getServicesDateFormat());
		String stringDateTo = DateUtils.formatDateByPattern(dateTo, getServicesDateFormat());
		String newComment = new StringBuilder(String.valueOf(stringDateFrom)).append(" - ").append(stringDateTo).toString();
		for(VStoritve storitev: servicesList) {
			MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, storitev.getIdStoritve());
		    String komentar = mstoritve.getKomentar();
		    
		    // keep the part up to the first comma and replace the rest with the period
		    int vejica = Objects.isNull(komentar) ? -1 : komentar.indexOf(",");
		    if (vejica >= 0) {
		    	komentar = new StringBuilder(komentar.substring(0, vejica+1)).append(" ").append(newComment).toString();
		    } else {
		    	komentar = newComment;
		    }
		        
		    mstoritve.setKomentar(komentar);
		    utilsEJB.updateEntity(marinaProxy, mstoritve);
		}
	}
	
	/**
	 * The format is read from settings on every call, so a change takes effect without a restart.
	 */
	private String getServicesDateFormat() {
		return settingsEJB.getServiceCommentDateFormat(false);
	}
	
}
