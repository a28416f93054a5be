package si.galsavo.mm.ejb.contract;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.ServiceGroupTemplate;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VServiceTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ContractQuoteAcceptanceData;
import si.galsavo.mm.utils.data.ContractUpgradeData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	
	/**
	 * Only startDate, endDate and idLastnika are always bound. contractIdExclude, idPlovila and
	 * tipPogodbe are bound only when given, so the query string may name them only in those cases;
	 * JPA rejects a parameter name the query does not declare.
	 */
	private <T> TypedQuery<T> setParametersForOpenOrActiveContractsInDateRangeByCriteria(Class<T> targetClass, String queryStr, LocalDate startDate, LocalDate endDate,
			Long contractIdExclude, Long idLastnika, Long idPlovila, String tipPogodbe){
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		query.setParameter("startDate", startDate);
		query.setParameter("endDate", endDate);
		query.setParameter("idLastnika", idLastnika);
		if(contractIdExclude!=null){
			query.setParameter("contractIdExclude", contractIdExclude);
		}
		if(idPlovila!=null){
			query.setParameter("idPlovila", idPlovila);
		}
		if(!StringUtils.isBlank(tipPogodbe)){
			query.setParameter("tipPogodbe", tipPogodbe);
		}
		return query;
	}

	@Override
	public void createUpgradeOrDowngradeForContract(MarinaProxy marinaProxy,
			ContractUpgradeData contractUpgradeData) throws IrmException {
		//create new contract with new boat or berths
		performChecksBeforeContractUpgradeOrDowngrade(marinaProxy, contractUpgradeData);
		// Upgrade and downgrade share this path. The new contract starts on the upgrade date, and
		// the old contract is cancelled and ended on the day before, so the two never overlap.
		MPogodbe existingContract = utilsEJB.findEntity(MPogodbe.class, contractUpgradeData.getIdPogodbe());
		createNewContractForContractUpgradeOrDowngrade(marinaProxy, existingContract, contractUpgradeData);
		//cancel old contract
		cancelContract(marinaProxy, existingContract.getIdPogodbe(), contractUpgradeData.getUpgradeDate().minusDays(1));
		//change dates on old contract
		changeDatesOnOldContractForUpgrade(marinaProxy, existingContract, contractUpgradeData);
	}
	
	/**
	 * The upgrade date and at least one sample are always required. A vessel is required only for
	 * boat upgrades, and at least one berth only for berth upgrades.
	 */
	private void performChecksBeforeContractUpgradeOrDowngrade(MarinaProxy marinaProxy, ContractUpgradeData contractUpgradeData) throws CheckException{
		if(Objects.isNull(contractUpgradeData.getUpgradeDate())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		if(Utils.isNullOrEmpty(contractUpgradeData.getSelectedSamples())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_SELECTED", marinaProxy.getTranslation("SAMPLE_NS")));
		}
		if(contractUpgradeData.getUpgradeType().isBoatUpgrade() && Objects.isNull(contractUpgradeData.getSelectedBoatId())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_SELECTED", marinaProxy.getTranslation("VESSEL_NS")));
		}
		if(contractUpgradeData.getUpgradeType().isBerthUpgrade() && Utils.isNullOrEmpty(contractUpgradeData.getSelectedBerthIds())){
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
	}
	
	private void createNewContractForContractUpgradeOrDowngrade(MarinaProxy marinaProxy, MPogodbe existingContract, ContractUpgradeData contractUpgradeData) throws IrmException{
		MPogodbe newContract = createNewContractFromExistingContract(marinaProxy, existingContract);
		newContract.setDatumZacetka(contractUpgradeData.getUpgradeDate());
		// The contract number is kept and no new one is drawn on insert, so both contracts share
		// the same number.
		newContract.setNPogodbe(existingContract.getNPogodbe()); //purposefully the same
		newContract.setAssignNewNumberOnInsert(false);
		if(contractUpgradeData.getUpgradeType().isBoatUpgrade()){
			newContract.setIdPlovila(contractUpgradeData.getSelectedBoatId());
		}
		if(contractUpgradeData.getUpgradeType().isBerthUpgrade()){
			newContract.setIdPrivezList(contractUpgradeData.getSelectedBerthIds());
			// The first selected berth becomes the main berth. The check above guarantees that the
			// list is not empty for berth upgrades.
			Nnprivez mainBerth = utilsEJB.findEntity(Nnprivez.class, contractUpgradeData.getSelectedBerthIds().get(0));
			setBerthDataToContract(newContract, mainBerth);
		}
		// The contract must be inserted before its samples are copied, because the copies need the
		// new contract id.
		insertOrUpdateContract(marinaProxy, newContract);
		//create new samples
		createNewSamplesForNewContractOnContractUpgrade(marinaProxy, contractUpgradeData, existingContract, newContract);
	}
	
	private void createNewSamplesForNewContractOnContractUpgrade(MarinaProxy marinaProxy, ContractUpgradeData contractUpgradeData, 
			MPogodbe existingContract, MPogodbe newContract){
		sampleEJB.copyContractSamplesFromList(marinaProxy, existingContract.getIdPogodbe(), newContract.getIdPogodbe(), contractUpgradeData.getSelectedSamples());
		List<MVzorciPs> contractSamples = sampleEJB.getAllActiveSamplesByIdPogodbe(newContract.getIdPogodbe());
		for(MVzorciPs sample : contractSamples){
			sample.setDatumZacetka(DateUtils.convertLocalDateToDate(newContract.getDatumZacetka()));
			sample.setNextAutoDate(sample.getDatumZacetka());
			sample.setIdPrivez(newContract.getIdPrivez());
			if(contractUpgradeData.getUpgradeType().isBoatUpgrade()){
				// A new boat can change the category and the quantity, so both are recalculated,
				// and the berth comes from the contract instead of the boat.
				sample.setTakeBerthFromBoat(false);
				sample.setKat(sampleEJB.getNewKatForSample(marinaProxy, sample));
				sample.setKolicinaInstr(sampleEJB.getQuantityForSampleByInstruction(sample));
			}
			// Only the extra cost of the upgrade is charged. The net price is derived from that
			// gross difference and the sample's tax.
			BigDecimal brutoCena = calculateContractSamplePriceUpgrade(marinaProxy, existingContract, newContract, sample);
			BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, sample.getDavek());
			sample.setBrutoCena(brutoCena);
			sample.setSkupaj(netoCena);
			sample.setAuto(YesNoKey.NO.sloVal());
			// Comments are built after prices and dates are set, because they are generated from
			// the sample.
			sample.setKomentar(sampleEJB.createSampleComment(marinaProxy, sample, false));
			sample.setServiceComment(sampleEJB.createSampleComment(marinaProxy, sample, true));
			// A sample is switched on only when it carries a positive price. Otherwise it keeps
			// the state it was copied with.
			if(NumberUtils.isBiggerThanZero(brutoCena)){
				sample.setActive(YesNoKey.YES.engVal());
			}
			sampleEJB.updateSample(marinaProxy, sample);
		}
	}
	
	/**
	 * The result is the price difference for the months remaining after the upgrade. The new price
	 * is valued over the old contract's date range. Example: old 1200, new 2400, 12 full months
	 * and 4 months left give (200 - 100) * 4 = 400.
	 */
	private BigDecimal calculateContractSamplePriceUpgrade(MarinaProxy marinaProxy, MPogodbe oldContract, MPogodbe newContract, MVzorciPs sample){
		BigDecimal priceUpgrade = BigDecimal.ZERO;
		BigDecimal oldPrice = sampleEJB.getBrutoSampleValue(sample);
		BigDecimal newPrice = sampleEJB.getBrutoCenaForSample(marinaProxy, sample, DateUtils.convertLocalDateToDate(oldContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(oldContract.getDatumKonca()));
		LocalDate datumKonca = getDatumKoncaForContractCalculation(DateUtils.convertDateToLocalDate(sample.getDatumKonca()), 
				servicesEJB.isServiceNightsPrice(sample.getStoritev()));
		// A downgrade or an unchanged price is never charged and never refunded.
		if(NumberUtils.isBiggerThanOrEqualTo(oldPrice, newPrice)){
			return priceUpgrade;
		}
		int monthsFull = Utils.getNumOfMonthsBetweenDates(DateUtils.convertLocalDateToDate(oldContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(datumKonca));
		int monthsNew = Utils.getNumOfMonthsBetweenDates(DateUtils.convertLocalDateToDate(newContract.getDatumZacetka()), 
				DateUtils.convertLocalDateToDate(datumKonca));
		// The result stays zero unless the upgrade falls strictly inside the period with at least
		// one month left.
		if(monthsFull > 0 && monthsNew > 0 && monthsFull > monthsNew){
			BigDecimal monthlyOld = NumberUtils.divide(oldPrice, new BigDecimal(monthsFull));
			// Both monthly rates divide by the full month count, so they stay comparable.
			BigDecimal monthlyNew = NumberUtils.divide(newPrice, new BigDecimal(monthsFull));
			priceUpgrade = NumberUtils.multiply(NumberUtils.subtract(monthlyNew, monthlyOld), new BigDecimal(monthsNew));
		}
		return priceUpgrade;
	}
	
	private LocalDate getDatumKoncaForContractCalculation(LocalDate datumKonca, boolean isNightyService){
		if(Objects.isNull(datumKonca)){
			return null;
		}
		// Night-priced services have their end date moved one day later before months are counted.
		if(isNightyService){
			return datumKonca.plusDays(1);
		}
		return datumKonca;
	}
	
	private void changeDatesOnOldContractForUpgrade(MarinaProxy marinaProxy, MPogodbe oldContract, ContractUpgradeData contractUpgradeData){
		// Only the samples chosen for the upgrade get the new end date. Ids that no longer resolve
		// to a sample are skipped.
		oldContract.setDatumKonca(contractUpgradeData.getUpgradeDate().minusDays(1));
		for(VMVzorciPs vsample : contractUpgradeData.getSelectedSamples()){
			MVzorciPs sample = utilsEJB.findEntity(MVzorciPs.class, vsample.getIdVps());
			if(Objects.nonNull(sample)){
				sample.setDatumKonca(DateUtils.convertLocalDateToDate(contractUpgradeData.getUpgradeDate().minusDays(1)));
				utilsEJB.updateEntity(marinaProxy, sample);
			}
		}
		utilsEJB.updateEntity(marinaProxy, oldContract);
	}

	@Override
	public void saveContractQuoteAcceptanceData(MarinaProxy marinaProxy,
			ContractQuoteAcceptanceData contractQuoteAcceptanceData) throws IrmException {
		MPogodbe contract = saveContractDataFromQuoteAcceptanceData(marinaProxy, contractQuoteAcceptanceData);
		saveOwnerAndBoatDataFromQuoteAcceptanceData(marinaProxy, contract, contractQuoteAcceptanceData);
	}
	
	private MPogodbe saveContractDataFromQuoteAcceptanceData(MarinaProxy marinaProxy,
			ContractQuoteAcceptanceData contractQuoteAcceptanceData) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractQuoteAcceptanceData.getIdPogodbe());
		// Blank initials mean this is the first acceptance of the quote.
		boolean insertOperation = StringUtils.isBlank(contract.getInitials());
		contract.setInitials(contractQuoteAcceptanceData.getInitials());
		contract.setIdWebPageTemplate(contractQuoteAcceptanceData.getIdWebPageTemplate());
		// On first acceptance the existing comment is kept and extended. On later acceptances it
		// is rebuilt from scratch. A line separator is added only between non-blank parts.
		String comment = (insertOperation ? contract.getKomentar() : "");
		if(StringUtils.isNotBlank(contractQuoteAcceptanceData.getGeneratedComment())){
			comment = (StringUtils.isBlank(comment) ? "" : comment + Const.LINE_SEPARATOR) + contractQuoteAcceptanceData.getGeneratedComment();
		}
		if(StringUtils.isNotBlank(contractQuoteAcceptanceData.getComment())){
			comment = (StringUtils.isBlank(comment) ? "" : comment + Const.LINE_SEPARATOR) + contractQuoteAcceptanceData.getComment();
		}
		contract.setKomentar(comment);
		// Explicitly unselected samples are reversed before the template sync below.
		if(Utils.isNotNullOrEmpty(contractQuoteAcceptanceData.getUnselectedSampleIds())){
			sampleEJB.doReversalOnSamples(marinaProxy, contractQuoteAcceptanceData.getUnselectedSampleIds());
		}
		updateContractSamplesFromQuoteAcceptanceData(marinaProxy, contractQuoteAcceptanceData, contract, insertOperation);
		updateMPogodbe(marinaProxy, contract);
		return contract;
	}
	
	private void updateContractSamplesFromQuoteAcceptanceData(MarinaProxy marinaProxy, ContractQuoteAcceptanceData contractQuoteAcceptanceData, MPogodbe contract,
			boolean insertOperation) throws IrmException{
		MVzorciPs sampleParam = sampleEJB.getSampleParamForTemplateFromContract(contract);
		// On re-acceptance, only water, power, parking and dock box samples whose template was
		// dropped are reversed; samples of other groups are left untouched. Templates not yet on
		// the contract get new samples, so existing ones are never duplicated.
		if(!insertOperation){
			List<MVzorciPs> samples = sampleEJB.getAllActiveSamplesByIdPogodbe(contract.getIdPogodbe());
			List<Long> sampleServiceTemplateIds = samples.stream().filter(s -> Objects.nonNull(s.getIdServiceTemplate())).map(s -> s.getIdServiceTemplate()).
					collect(Collectors.toList());
			List<VServiceTemplate> sampleServiceTemplates = utilsEJB.getAllEntriesForEntityByIds(VServiceTemplate.class, "id", sampleServiceTemplateIds);
			List<Long> serviceGroupTypesForEdit = Arrays.asList(ServiceGroupTemplate.Type.WATER.getCode(), ServiceGroupTemplate.Type.POWER.getCode(), 
					ServiceGroupTemplate.Type.PARKING.getCode(), ServiceGroupTemplate.Type.DOCK_BOX_RENTAL.getCode());
			List<Long> sampleServiceTemplateIdsForEdit = sampleServiceTemplates.stream().filter(st -> serviceGroupTypesForEdit.contains(st.getGroupType())).
					map(s -> s.getId()).collect(Collectors.toList());
			for(MVzorciPs sample : samples){
				if(Objects.nonNull(sample.getIdServiceTemplate()) && sampleServiceTemplateIdsForEdit.contains(sample.getIdServiceTemplate())
						&& !contractQuoteAcceptanceData.getServiceTemplateIds().contains(sample.getIdServiceTemplate())){
					sampleEJB.doReversalOnSample(marinaProxy, sample);
				}
			}
			for(Long serviceTemplateId : contractQuoteAcceptanceData.getServiceTemplateIds()){
				if(!sampleServiceTemplateIds.contains(serviceTemplateId)){
					sampleEJB.createSampleFromTemplate(marinaProxy, serviceTemplateId, sampleParam, true);
				}
			}
		}else if(Utils.isNotNullOrEmpty(contractQuoteAcceptanceData.getServiceTemplateIds())){
			sampleEJB.createSamplesFromTemplates(marinaProxy, contractQuoteAcceptanceData.getServiceTemplateIds(), 
					sampleEJB.getSampleParamForTemplateFromContract(contract), true);
		}
	}
	
	private void saveOwnerAndBoatDataFromQuoteAcceptanceData(MarinaProxy marinaProxy, MPogodbe contract, ContractQuoteAcceptanceData contractData){
		// Owner, contact and boat are updated only when they carry a non-zero id.
		if(Objects.nonNull(contractData.getOwner()) && NumberUtils.isNotEmptyOrZero(contractData.getOwner().getId_2())){
			kupciEJB.updateKupci(marinaProxy, contractData.getOwner());
		}
		if(Objects.nonNull(contractData.getOwnerContact()) && NumberUtils.isNotEmptyOrZero(contractData.getOwnerContact().getId_2())){
			kupciEJB.updateKupci(marinaProxy, contractData.getOwnerContact());
		}
		if(Objects.nonNull(contractData.getBoat()) && NumberUtils.isNotEmptyOrZero(contractData.getBoat().getId_2())){
			plovilaEJB.updatePlovila(marinaProxy, contractData.getBoat());
		}
		if(Objects.nonNull(contractData.getBoat()) && Objects.nonNull(contractData.getBoat().getBoatInsuranceFileData()) && contractData.getBoat().getBoatInsuranceFileData().isNewEntry()){
			// The insurance file goes to the vessel when the contract has one, and to the owner
			// otherwise. Only the vessel copy records the insurance date.
			if(NumberUtils.isNotEmptyOrZero(contract.getIdPlovila())){
				vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, contract.getNnlocationId(), contract.getIdPlovila(), contract.getIdPogodbe(), Nntippriloge.TipPrilogeType.INSURANCE, 
						contractData.getBoat().getBoatInsuranceFileData(), DateUtils.convertDateToLocalDate(contractData.getBoat().getDatumZavarovanje()));
			}else if(NumberUtils.isNotEmptyOrZero(contract.getIdLastnika())){
				ownerFileEJB.insertOwnerFileFromByteData(marinaProxy, contract.getNnlocationId(), contract.getIdLastnika(), contract.getIdPogodbe(), 
						NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.INSURANCE, contractData.getBoat().getBoatInsuranceFileData());
			}
		}
		// A licence file is stored only when the contract has a vessel, and it has no date.
		if(Objects.nonNull(contractData.getBoat()) && Objects.nonNull(contractData.getBoat().getBoatLicenseFileData()) && contractData.getBoat().getBoatLicenseFileData().isNewEntry() && 
				NumberUtils.isNotEmptyOrZero(contract.getIdPlovila())){
			vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, contract.getNnlocationId(), contract.getIdPlovila(), contract.getIdPogodbe(), Nntippriloge.TipPrilogeType.LICENSE, 
					contractData.getBoat().getBoatLicenseFileData(), null);
		}
	}

	@Override
	public void rebuildContractReport(MarinaProxy marinaProxy, Long idPogodbe) throws InternalException {
		rebuildContractReport(marinaProxy, idPogodbe, null);
	}

}
