/*
 * The invoice generator: services for a period made from contract samples (MVzorciPs), each
 * sample charged for the part of the period it runs and has not been charged for, optionally
 * saved and invoiced per owner; and a precheck listing of what would be invoiced.
 */
package si.galsavo.mm.ejb.service;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class InvoiceGeneratorEJB implements InvoiceGeneratorEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;

	/**
	 * InvoiceGeneratorResultData offers no setter, so the generated services are handed back
	 * through this holder.
	 */
	private static class GeneratedServices extends InvoiceGeneratorResultData {
		private static final long serialVersionUID = 1L;
		private final List<MStoritve> generated;

		GeneratedServices(List<MStoritve> generated) {
			this.generated = generated;
		}

		@Override
		public List<MStoritve> getServices() {
			return generated;
		}
	}

	/**
	 * One line per owner, vessel and service to be invoiced, written as semicolon separated text
	 * to the file named by the last parameter.
	 */
	@Override
	public void createPrecheckReportDataFromInvoiceDataGroups(MarinaProxy marinaProxy, List<PaymentData> mainPaymentDataList, boolean persist, String param4) {
		List<String> lines = new ArrayList<>();
		lines.add("owner;boat;service;quantity;amount");
		for(PaymentData group : mainPaymentDataList) {
			for(PaymentData detail : Objects.isNull(group.getToBeInvoicedDataDetails()) ? new ArrayList<PaymentData>() : group.getToBeInvoicedDataDetails()) {
				lines.add(String.join(";", StringUtils.emptyIfNull(detail.getOwner()), StringUtils.emptyIfNull(detail.getBoat()), StringUtils.emptyIfNull(detail.getServiceCode()),
						String.valueOf(detail.getQuantity()), String.valueOf(detail.getAmount())));
			}
		}
		if(StringUtils.isBlank(param4)) {
			lines.forEach(Logger::log);
			return;
		}
		try {
			Files.write(Paths.get(param4), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.log(e);
		}
	}

	/**
	 * Open work orders dated in the period (of one order when given) get their values worked out
	 * again from their services.
	 */
	@Override
	public void generateCalculatingWorkOrderServices(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, Long departmentid, Long numberid) {
		TypedQuery<Long> query = em.createQuery("SELECT M.idDn FROM MDeNa M WHERE M.status = :status AND M.datumDn >= :dateFrom AND M.datumDn <= :dateTo "
				+ (Objects.nonNull(numberid) ? "AND M.idDn = :idDn " : "") + "ORDER BY M.idDn", Long.class).setParameter("status", NnstatdnType.OPEN.getCode())
				.setParameter("dateFrom", dateFrom).setParameter("dateTo", dateTo);
		if(Objects.nonNull(numberid)) {
			query.setParameter("idDn", numberid);
		}
		List<Long> ids = query.getResultList();
		for(Long id : ids) {
			workOrderEJB.recalculateWorkOrderValues(marinaProxy, em.find(MDeNa.class, id));
		}
	}

	@Override
	public void generateServicesFromSampleForPeriod(MarinaProxy marinaProxy, Long idVzorca, LocalDate dateFrom, LocalDate dateTo, Long idDepartment, boolean persistServices) {
		try {
			generateServicesFromSamplesInPeriod(marinaProxy, Arrays.asList(idVzorca), dateFrom, dateTo, persistServices, false, null);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * Each active sample is charged from the later of the period start and its own next date to
	 * the earlier of the period end and its own end; with invoicing, the saved services of each
	 * owner go on one invoice by post.
	 */
	@Override
	public InvoiceGeneratorResultData generateServicesFromSamplesInPeriod(MarinaProxy marinaProxy, List<Long> sampleIds, LocalDate dateFrom, LocalDate dateTo,
			boolean persistServices, boolean invoiceServices, Long idLocation) throws IrmException {
		List<MStoritve> services = new ArrayList<>();
		for(MVzorciPs sample : sampleEJB.getAllSamplesByIdVpsList(sampleIds)) {
			if(!StringUtils.getBoolFromEngStr(sample.getActive())) {
				continue;
			}
			MPogodbe contract = Objects.isNull(sample.getIdPogodbe()) ? null : em.find(MPogodbe.class, sample.getIdPogodbe());
			if(Objects.nonNull(idLocation) && (Objects.isNull(contract) || !idLocation.equals(contract.getNnlocationId()))) {
				continue;
			}
			LocalDate sampleFrom = sampleEJB.getInvoiceGeneratorDateFromForSample(marinaProxy, sample);
			LocalDate sampleTo = sampleEJB.getInvoiceGeneratorDateToForSample(marinaProxy, sample);
			LocalDate from = Objects.nonNull(sampleFrom) && sampleFrom.isAfter(dateFrom) ? sampleFrom : dateFrom;
			LocalDate to = Objects.nonNull(sampleTo) && sampleTo.isBefore(dateTo) ? sampleTo : dateTo;
			if(from.isAfter(to)) {
				continue;
			}
			Plovila boat = Objects.isNull(contract) || Objects.isNull(contract.getIdPlovila()) ? null : em.find(Plovila.class, contract.getIdPlovila());
			Nnprivez berth = Objects.isNull(sample.getIdPrivez()) ? null : em.find(Nnprivez.class, sample.getIdPrivez());
			BigDecimal znesek = sampleEJB.getInvoiceGeneratorZnesekForService(marinaProxy, sample, null, from, to);
			MStoritve service = sampleEJB.genServiceFromSample(marinaProxy, sample, contract, boat, berth, from, to, znesek, utilsEJB.getCurrentDBLocalDateTime());
			if(persistServices) {
				servicesEJB.insertMStoritve(marinaProxy, service);
			}
			services.add(service);
		}
		if(persistServices && invoiceServices) {
			Map<Long, List<MStoritve>> byOwner = services.stream().filter(s -> Objects.nonNull(s.getIdLastnika())).collect(Collectors.groupingBy(MStoritve::getIdLastnika));
			for(Map.Entry<Long, List<MStoritve>> entry : byOwner.entrySet()) {
				PaymentData paymentData = new PaymentData();
				paymentData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
				paymentData.setIdLastnika(entry.getKey());
				paymentData.setDate(utilsEJB.getCurrentDBDate());
				paymentData.setLocationId(idLocation);
				saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, paymentData, entry.getValue(), false);
			}
		}
		return new GeneratedServices(services);
	}
}
