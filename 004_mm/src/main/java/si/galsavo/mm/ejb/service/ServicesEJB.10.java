package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.data.MonthYearData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.worker.WorkerTaskEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.VServiceTemplate;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.CategorySelectData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KategorijeEJBLocal kategorijeEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	@EJB
	private WorkerTaskEJBLocal serviceWorkerEJB;

	private List<VStoritve> getOpenServicesByDateRange(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, String storitev, Date dateFrom, Date dateTo) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setStoritevList(Arrays.asList(storitev));
		storitveFilterData.setmStoritveInvoiced(false);
		// The lower bound of the filter is one day before dateFrom.
		storitveFilterData.setDatumOdFromFilter(DateUtils.convertDateToLocalDate(Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, -1)));
		storitveFilterData.setDatumOdToFilter(DateUtils.convertDateToLocalDate(dateTo));
		storitveFilterData.setMinFee(YesNoKey.NO.engVal());
		List<VStoritve> openServices = getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
		return openServices;
	}

	private BigDecimal getSumZnesekFromServiceList(List<VStoritve> serviceList) {
		// An empty list sums to zero.
		BigDecimal sum = BigDecimal.ZERO;
		for (VStoritve service : serviceList) {
			sum = sum.add(service.getZnesek());
		}
		return sum;
	}

	private MStoritve getMinimumFeeService(MarinaProxy marinaProxy, String storitev, Long idPlovila, Long idLastnika, Date dateFrom, Date dateTo) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setStoritevList(Arrays.asList(storitev));
		storitveFilterData.setDatumOd(DateUtils.convertDateToLocalDate(dateFrom));
		storitveFilterData.setDatumDo(DateUtils.convertDateToLocalDate(dateTo));
		storitveFilterData.setMinFee(YesNoKey.YES.engVal());

		List<VStoritve> minFeeServices = getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
		if (Utils.isNullOrEmpty(minFeeServices)) {
			return null;
		}
		// Only the first matching minimum fee service is used.
		return utilsEJB.findEntity(MStoritve.class, minFeeServices.get(0).getIdStoritve());
	}

	private void createMinimumFeeService(MarinaProxy marinaProxy, MNnstomar minFeeServiceType, Long idPlovila, Long idLastnika,
			Date dateFrom, Date dateTo, BigDecimal znesek, Long idDavek, BigDecimal davek, String commentBuild) {
		MStoritve minFeeService = new MStoritve();
		minFeeService.setStoritev(minFeeServiceType.getSifra());
		minFeeService.setIdPlovila(idPlovila);
		minFeeService.setIdLastnikaOrg(idLastnika);
		minFeeService.setDatumOd(dateFrom);
		minFeeService.setDatumDo(dateTo);
		minFeeService.setKolicina(BigDecimal.ONE);
		minFeeService.setZnesek(znesek);
		minFeeService.setIdDavek(idDavek);
		minFeeService.setDavek(davek);
		minFeeService.setAuto(YesNoKey.NO.engVal());
		minFeeService.setMinFee(YesNoKey.YES.engVal());
		
		setDefaultMStoritveValues(marinaProxy, minFeeService);
		// The comments are built after the defaults are applied. The free comment is set only when
		// commentBuild is not blank, while the service comment is always set.
		minFeeService.setKomentar(StringUtils.isBlank(commentBuild) ? null : createServiceComment(marinaProxy, minFeeService, null, commentBuild, false));
		minFeeService.setServiceComment(createServiceComment(marinaProxy, minFeeService, null, null, true));
		
		insertMStoritve(marinaProxy, minFeeService);
	}

	@Override
	public MStoritve refundService(MarinaProxy marinaProxy, Long idStoritve, Date refundDate) {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (mStoritve == null || mStoritve.getDatumOd() == null || mStoritve.getDatumDo() == null) {
			return null;
		}
		// Returns null when refundDate is outside the service's date range.
		if (Utils.isBetweenDatesWithoutTimeInstance(refundDate, mStoritve.getDatumOd(), mStoritve.getDatumDo(), true, false)) {
			// The new service runs from refundDate to the original end. For a non-sublease
			// service, manualZnesek is null, so the amount is recalculated.
			BigDecimal manualZnesek = getManualZnesekFromService(mStoritve, refundDate, mStoritve.getDatumDo());
			return createOpenServiceFromExistingService(marinaProxy, mStoritve, refundDate, mStoritve.getDatumDo(), null, manualZnesek, false);
		}
		return null;
	}

	private BigDecimal getManualZnesekFromService(MStoritve originalService, Date dateFrom, Date dateTo) {
		MNnstomar nnstomar = utilsEJB.findEntity(MNnstomar.class, originalService.getStoritev());
		if (nnstomar != null && StringUtils.getBoolFromEngStr(nnstomar.getSublease())) {
			return getManualZnesekFromSubleaseService(originalService, dateFrom);
		}
		return null;
	}

	/**
	 * Sublease refund amount is the daily rate times the days left, negated. For example, if the
	 * ranges count 30 and 10 days and the amount is 300, that gives 10 per day and a refund of
	 * -100.
	 */
	private BigDecimal getManualZnesekFromSubleaseService(MStoritve subleaseService, Date refundDate) {
		int numDaysBetweenOriginalServiceDates = getNumDaysBetweenDateRangeForSubleaseService(subleaseService.getDatumOd(),
				subleaseService.getDatumDo());
		int numDaysBetweenRefundDateAndDateTo = getNumDaysBetweenDateRangeForSubleaseService(refundDate, subleaseService.getDatumDo());

		BigDecimal znesekOnDay = CommonUtils.divide(subleaseService.getZnesek(), new BigDecimal(numDaysBetweenOriginalServiceDates));
		BigDecimal proportionalZnesek = NumberUtils.multiply(znesekOnDay, new BigDecimal(numDaysBetweenRefundDateAndDateTo));
		return proportionalZnesek.negate();
	}

	private int getNumDaysBetweenDateRangeForSubleaseService(Date dateFrom, Date dateTo) {
		// The end date is exclusive, so one day is taken off before the days are counted.
		Date serviceDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1);
		List<MonthYearData> monthYearDataList = Utils.getMonthYearAndNumberOfDaysListFromDateRange(dateFrom, serviceDateTo);
		int numDaysBetweenDates = Utils.getSumNumberOfDaysFromMonthYearDataList(monthYearDataList);
		return numDaysBetweenDates;
	}

	@Override
	public MStoritve createOpenServiceFromExistingService(
			MarinaProxy marinaProxy, MStoritve originalMStoritve, Date newDatumOd,
			Date newDatumDo, Long idPrivez, BigDecimal manualZnesek, boolean resetLeaseValues) {
		MStoritve mStoritve = new MStoritve(originalMStoritve);
		// Clears the invoice link and the change stamps so the copy starts as an open, uninvoiced
		// service.
		mStoritve.setIdSaldkont(null);
		mStoritve.setNRacuna(null);
		mStoritve.setDatumRacuna(null);
		mStoritve.setDatumSpremembe(null);
		mStoritve.setUserSpremembe(null);
		mStoritve.setZakljucen(BigDecimal.ZERO);
		mStoritve.setComplete(Const.ONE_HUNDRED);
		if (Objects.nonNull(idPrivez)) {
			mStoritve.setIdPrivez(idPrivez);
		}
		if (resetLeaseValues) {
			mStoritve.setIdLastnikLease(null);
			mStoritve.setLastnikLeaseProcent(null);
			mStoritve.setSubleasePayment(null);
		}
		mStoritve.setDatumOd(newDatumOd);
		mStoritve.setDatumDo(newDatumDo);
		
		// The amount is recalculated automatically only when no manual amount is given. The manual
		// amount is applied after that, so the recalculation cannot overwrite it.
		setServiceValuesAfterDateChange(marinaProxy, mStoritve, Objects.isNull(manualZnesek));
		if (Objects.nonNull(manualZnesek)) {
			mStoritve.setAuto(YesNoKey.NO.engVal());
			mStoritve.setZnesek(manualZnesek);
		}
		
		setDefaultMStoritveValues(marinaProxy, mStoritve);
		insertMStoritve(marinaProxy, mStoritve);
		return mStoritve;
	}

	@Override
	public MStoritve createDividedOpenServiceFromExistingService(MarinaProxy marinaProxy, Long idStoritve, BigDecimal divideAmount) throws CheckException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (Objects.isNull(service)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("SERVICE_NS")));
		}
		BigDecimal fullAmount = service.getBrutoServiceValue();
		// The split amount must be strictly smaller than the gross value; an equal amount is
		// rejected too. For example, 100 split by 30 leaves 70 on the original and 30 on the new
		// service.
		if (CommonUtils.isBiggerThanOrEqualToWithPrecision(divideAmount, fullAmount)) {
			throw new CheckException(marinaProxy.getTranslation("DIVIDED_AMOUNT_IS_BIGGER_THEN_DIVIDING_AMOUNT"));
		}
		
		MStoritve newService = new MStoritve(service);
		newService.setBrutoServiceValue(divideAmount);
		newService.setAuto(YesNoKey.NO.sloVal());
		
		service.setBrutoServiceValue(NumberUtils.subtract(service.getBrutoServiceValue(), divideAmount));
		service.setAuto(YesNoKey.NO.sloVal());
		
		// The new part is inserted before the reduced original is updated.
		insertMStoritve(marinaProxy, newService);
		updateMStoritve(marinaProxy, service);
		
		return newService;
	}

	@Override
	public String getNewKatForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForService(marinaProxy, service, MNnvrstesklopov.VrstaSklopaType.KAT);
		String kat = kategorijeEJB.selectCategory(selectData);
		// The first level-1 category of the service code table is used only when nothing was
		// selected and the service has no category yet. Otherwise the selection wins over the
		// existing value.
		if (StringUtils.isBlank(kat) && Objects.isNull(service.getKat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getKat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		}
		return Objects.nonNull(kat) ? kat : service.getKat();
	}

	@Override
	public String getNewTimekatForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForService(marinaProxy, service, MNnvrstesklopov.VrstaSklopaType.TIMEKAT);
		String timeKat = kategorijeEJB.selectCategory(selectData);
		if (StringUtils.isBlank(timeKat) && Objects.isNull(service.getTimekat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getTimekat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		}
		return Objects.nonNull(timeKat) ? timeKat : service.getTimekat();
	}

	private CategorySelectData getCategorySelectDataForService(MarinaProxy marinaProxy, MStoritve service, MNnvrstesklopov.VrstaSklopaType vrstaSklopa) {
		CategorySelectData categorySelectData = new CategorySelectData(service.getStoritev(), vrstaSklopa);
		categorySelectData.setIdPlovila(service.getIdPlovila());
		categorySelectData.setIdLastnika(service.getIdLastnika());
		categorySelectData.setIdPriveza(getIdPrivezForCategorySelectForService(marinaProxy, service));
		categorySelectData.setIdRezervacije(service.getIdRezervacije());
		categorySelectData.setDateFrom(DateUtils.convertLocalDateTimeToDate(service.getDatumCasOd()));
		categorySelectData.setDateTo(DateUtils.convertLocalDateTimeToDate(service.getDatumCasDo()));
		categorySelectData.setPlovila(service.getPlovila());
		categorySelectData.setKupci(service.getKupci());
		categorySelectData.setNnprivez(service.getNnprivez());
		categorySelectData.setRezervac(service.getRezervac());
		
		switch (vrstaSklopa) {
		case KAT:
			categorySelectData.setSelectedValue(service.getKat());
			break;
		case TIMEKAT:
			categorySelectData.setSelectedValue(service.getTimekat());
			break;
		case PROCKAT:
			categorySelectData.setSelectedValue(service.getProckat());
			break;
		default:
			break;
		}
		return categorySelectData;
	}

	private Long getIdPrivezForCategorySelectForService(MarinaProxy marinaProxy, MStoritve service) {
		// Berth order for category selection is the boat's main temporary berth, then its main
		// contract berth, then the service's own berth.
		if (service.isTakeBerthFromBoat() && Objects.nonNull(service.getIdPlovila())) {
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(service.getIdPlovila());
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(service.getIdPlovila());
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
		}
		return service.getIdPrivez();
	}

	@Override
	public BigDecimal getPopustBrutoDomacaValutaValueFromService(MStoritve service) {
		// Discounts compound rather than add: bruto times (1 - p) for each of the three
		// percentages. For example, 100 with 10 and 10 gives 81, so the discount value is 19, not
		// 20.
		BigDecimal popustBrutoDomacaValutaSubtractVal = NumberUtils.multiply(service.getBrutoCena(),
				CommonUtils.getOneMinusPercentageValue(service.getPopust()),
				CommonUtils.getOneMinusPercentageValue(service.getPopust1()),
				CommonUtils.getOneMinusPercentageValue(service.getPopust2()));
		BigDecimal popustBrutoDomacaValutaValue = NumberUtils.zeroIfNull(service.getBrutoCena()).subtract(popustBrutoDomacaValutaSubtractVal);
		return popustBrutoDomacaValutaValue;
	}

	@Override
	public List<MStoritve> copyServices(List<MStoritve> serviceListToCopy, boolean withoutStorno) {
		List<MStoritve> copiedServices = new ArrayList<>(serviceListToCopy.size());
		for (MStoritve serviceToCopy : serviceListToCopy) {
			// Rows whose invoice number is "STORNO" are left out when withoutStorno is set.
			if (withoutStorno && StringUtils.emptyIfNull(serviceToCopy.getNRacuna()).equals("STORNO")) {
				continue;
			}
			MStoritve serviceCopy = new MStoritve(serviceToCopy);
			// The id is cleared so the copy is stored as a new row. The source id is kept in
			// idStoritveGen.
			serviceCopy.setIdStoritve(null);
			serviceCopy.setIdStoritveGen(serviceToCopy.getIdStoritve());
			copiedServices.add(serviceCopy);
		}
		return copiedServices;
	}

	@Override
	public List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MStoritve serviceParam,
			List<VServiceTemplate> quantityList) throws IrmException {
		// Inserts by default.
		return createServicesFromServiceGroupTemplate(marinaProxy, idServiceGroupTemplate, serviceParam, true, quantityList);
	}
	
	@Override
	public List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MStoritve serviceParam,
			boolean insert, List<VServiceTemplate> quantityList) throws IrmException {
		List<ServiceTemplate> serviceTemplates = serviceTemplateEJB.getAllActiveServiceTemplatesByIdServiceGroupTemplate(idServiceGroupTemplate);
		List<MStoritve> mStoritveList = new ArrayList<>(serviceTemplates.size());
		int count = 0;
		for (ServiceTemplate serviceTemplate : serviceTemplates) {
			// Templates that have both an instruction and a link are skipped here. They are only
			// reached by following the link chain when quantity is distributed.
			if (Objects.nonNull(serviceTemplate.getGenerateInstruction()) && Objects.nonNull(serviceTemplate.getIdServiceTemplateLink())) {
				continue;
			}
			
			List<MStoritve> mStoritveListBuild = null;
			if (Objects.nonNull(serviceTemplate.getIdServiceTemplateBuild())
					&& Objects.nonNull(serviceParam.getIdLastnika())) {
				// The flag is true only for the first service created in this call.
				mStoritveListBuild = createServicesFromTemplateBuild(marinaProxy, serviceTemplate, serviceParam, count == 0, insert);
				if (Objects.nonNull(mStoritveListBuild)) {
					for (MStoritve service : mStoritveListBuild) {
						serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, serviceTemplate.getId_2(), service.getIdStoritve(), insert);
						mStoritveList.add(service);
					}
				}
			}
			
			// Falls back to the template itself only when the build step created nothing, or was
			// not tried.
			if (Utils.isNullOrEmpty(mStoritveListBuild)
					&& serviceTemplateEJB.shouldServiceBeGeneratedFromServiceTemplate(serviceTemplate, serviceParam.getIdPlovila())) {
				if (ServiceTemplate.InstructionType.fromCode(serviceTemplate.getGenerateInstruction()).isDistributeQuantity()) {
					count = createDistributedQuantityServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, insert, quantityList, mStoritveList, count);
					continue;
				}
				
				MStoritve mStoritve = createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, count == 0, insert);
				serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, serviceTemplate.getId_2(), mStoritve.getIdStoritve(), insert);
				mStoritveList.add(mStoritve);
				count++;
			}
		}
		return mStoritveList;
	}
	
	private int createDistributedQuantityServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate,
			MStoritve serviceParam, boolean insert, List<VServiceTemplate> quantityList, List<MStoritve> mStoritveList,
			int count) throws IrmException {
		BigDecimal serviceParamKolicina = serviceParam.getKolicina();
		BigDecimal quantityTotal = getQuantityForTemplate(quantityList, serviceTemplate.getId_2());
		int steps = 0;
		// Starts at the given template and follows each template's link to the next one in the
		// same group. The walk stops once the quantity is used up or no linked template is found.
		for (ServiceTemplate createTemplate = serviceTemplate; NumberUtils.isBiggerThanZero(quantityTotal) && Objects.nonNull(createTemplate);
				createTemplate = serviceTemplateEJB.getActiveServiceTemplateByIdServiceGroupTemplateAndIdLink(serviceTemplate.getIdServiceGroupTemplate(), createTemplate.getId_2())) {
			// Each template in the chain takes at most its maximum quantity, and takes everything
			// left if it has no maximum. For example, 25 split over maximums 10, 10 and none gives
			// 10, 10 and 5. Whatever is still left when the chain ends gets no service.
			BigDecimal serviceQuantity = (!Objects.isNull(createTemplate.getMaxQuantity())
					&& !NumberUtils.isBiggerThan(createTemplate.getMaxQuantity(), quantityTotal)) ? createTemplate.getMaxQuantity() : quantityTotal;
			// A maximum of zero creates nothing here; the loop simply moves on to the linked
			// template.
			if (NumberUtils.isBiggerThanZero(serviceQuantity)) {
				// Borrows the caller's serviceParam to pass each chunk's quantity. The original
				// quantity is put back after the loop.
				serviceParam.setKolicina(serviceQuantity);
				MStoritve mStoritve = createServiceFromTemplate(marinaProxy, createTemplate, serviceParam, count == 0, insert);
				serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, createTemplate.getId_2(), mStoritve.getIdStoritve(), insert);
				mStoritveList.add(mStoritve);
				count++;
				quantityTotal = NumberUtils.subtract(quantityTotal, serviceQuantity);
			}
			// Caps the walk along the linked templates at 21 passes. Without it, a link chain that
			// loops back, or a run of templates whose maximum is zero, would never end because the
			// remaining quantity would never drop.
			if (++steps > 20 ) {
				break;
			}
		}
		serviceParam.setKolicina(serviceParamKolicina);
		return count;
	}
	
	private BigDecimal getQuantityForTemplate(List<VServiceTemplate> quantityList, Long idServiceTemplate) {
		for (VServiceTemplate template : quantityList) {
			if (template.getId().equals(idServiceTemplate)) {
				return template.getQuantity();
			}
		}
		// A template that has no entry in the quantity list counts as a quantity of one.
		return BigDecimal.ONE;
	}

	@Override
	public MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam) throws IrmException {
		// Treats the service as the first one and inserts it.
		return createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, true, true);
	}
	
	@Override
	public MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean insert) throws IrmException {
		return createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, true, insert);
	}
	
}
