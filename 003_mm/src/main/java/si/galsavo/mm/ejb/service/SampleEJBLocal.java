/*
 * Local contract for contract samples (MVzorciPs). It covers paged search, saving and validation
 * of samples and their MVzorciInvoice rows, reversal and activation, and copying between
 * contracts. It also covers price, quantity and discount calculation, price-list changes, template
 * creation, and the date, amount and service helpers the invoice generator calls in turn.
 * Validation failures come back as CheckException; the contract-extension copies, template
 * creations and service generation declare IrmException.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.ContractExtensionRule;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciInvoice;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.PriceListPlan;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.SampleInvoicingType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SampleEJBLocal {

	/**
	 * Gives the total for the same filter that getMVzorciPsResultList pages through.
	 */
	Long getMVzorciPsFilterResultsCount(MarinaProxy marinaProxy, VMVzorciPs sampleFilterData);

	/**
	 * startIndex and count pick the page; the LinkedHashMap keeps sort entries in the order they
	 * were added.
	 */
	List<VMVzorciPs> getMVzorciPsResultList(MarinaProxy marinaProxy, int startIndex, int count, VMVzorciPs sampleFilterData, LinkedHashMap<String, Boolean> propSortStates);

	Long insertSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	void updateSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	/**
	 * Declares CheckException, so a failed check reaches the caller as a checked exception.
	 */
	void checkAndInsertOrUpdateMVzorciPs(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) throws CheckException;

	void setDefaultMVzorciPsValues(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	String getAdditionalServiceForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs mVzorciPs);

	void setCommonSampleValues(MarinaProxy marinaProxy, MVzorciPs sample);

	void insertSampleInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice);

	void updateSampleInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice);

	/**
	 * Handles a whole MVzorciInvoice list for one sample and declares no checked exception.
	 */
	void checkAndInsertOrUpdateMVzorciInvoice(MarinaProxy marinaProxy, MVzorciPs sample, List<MVzorciInvoice> mVzorciInvoiceList);

	void checkMVzorciInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice) throws CheckException;

	void deleteMVzorciInvoice(MarinaProxy marinaProxy, Long idVzorciInvoice);

	/**
	 * The invoice generator passes its sample ids here and then skips every sample whose active
	 * flag is not true itself, so it does not rely on this lookup to filter by activity.
	 */
	List<MVzorciPs> getAllSamplesByIdVpsList(List<Long> idVpsList);

	List<MVzorciPs> getAllActiveSamplesForPriceUpdateByDate(LocalDate date);

	List<MVzorciPs> getAllActiveSamplesByIdPogodbe(Long idPogodbe);

	List<MVzorciPs> getAllActiveSamplesByIdPogodbeForContractExtension(Long idPogodbe);

	List<VMVzorciPs> getAllActiveSamplesByIdPogodbeListForContractExtension(List<Long> idPogodbeList);

	List<MVzorciPs> getAllSamplesWithNullAndAutoPrice();

	Long countAllActiveSamplesByIdPogodbe(Long idPogodbe);

	Long countAllActiveBerthSamplesByIdPogodbe(Long idPogodbe);

	LocalDate getMaximumEndDateFromAllActiveSamplesOnContract(Long idPogodbe);

	/**
	 * List form of doReversalOnSample, taking ids rather than entities.
	 */
	void doReversalOnSamples(MarinaProxy marinaProxy, List<Long> idVpsList);

	void doReversalOnSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	void setSampleActiveInactive(MarinaProxy marinaProxy, Long idVps);

	void copyWorkOrderServicesToContractSamples(MarinaProxy marinaProxy, Long idDn, Long idPogodbe, boolean copyAlsoClosedServices);

	void copyContractSamples(MarinaProxy marinaProxy, Long idPogodbeFrom, Long idPogodbeTo);

	void copyContractSamplesFromList(MarinaProxy marinaProxy, Long idPogodbeFrom, Long idPogodbeTo, List<VMVzorciPs> samplesToCopyList);

	/**
	 * Takes the original contract's samples as views, while the rule-based variant below takes
	 * ContractExtensionRule rows instead.
	 */
	void copyContractSamplesOnContractExtension(MarinaProxy marinaProxy, VPogodbe contractExtensionData, MPogodbe originalContract, MPogodbe copyContract, List<VMVzorciPs> originalContractSamples) throws IrmException;

	void copyContractSamplesOnContractExtensionWithRules(MarinaProxy marinaProxy, VPogodbe contractExtensionData, MPogodbe originalContract, MPogodbe copyContract, List<ContractExtensionRule> contractExtensionRules) throws IrmException;

	/**
	 * Works with java.util.Date, like the overload taking MNnstomar and MNnkateg, while the
	 * invoice-generator helpers use LocalDate.
	 */
	BigDecimal getBrutoCenaForSample(MarinaProxy marinaProxy, MVzorciPs sample, Date dateFrom, Date dateTo);

	String getNewKatForSample(MarinaProxy marinaProxy, MVzorciPs sample);

	String getNewTimekatForSample(MarinaProxy marinaProxy, MVzorciPs sample);

	String getSampleAutoCreateMethod(MVzorciPs mVzorciPs);

	String createSampleComment(MarinaProxy marinaProxy, MVzorciPs sample, boolean serviceComment);

	void calculateAutoInvoicePrices(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	void calculateBrutoAndNetoSampleValue(MarinaProxy marinaProxy, MVzorciPs mVzorciPs);

	BrutoNetoTaxValue getRoundedSampleBrutoNetoAndTaxValue(MVzorciPs sample, LocalDate date, boolean useSavedCurrencyRate);

	BigDecimal getBrutoSampleValue(MVzorciPs mVzorciPs);

	BigDecimal getNetoSampleValue(MVzorciPs mVzorciPs);

	BigDecimal getBrutoCenaForSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs, MNnstomar mnnstomar, MNnkateg timekat, Date dateFrom, Date dateTo);

	BigDecimal getBrutoCenaForSampleInCustomPeriod(MarinaProxy marinaProxy, MVzorciPs mVzorciPs, MNnstomar mnnstomar, MNnkateg timekat, Date dateFrom, Date dateTo);

	BigDecimal getBrutoUnitFinalPriceForSample(MVzorciPs mVzorciPs);

	BigDecimal getNetoUnitFinalPriceForSample(MVzorciPs mVzorciPs);

	/**
	 * Overloaded; the second form also takes the MNnstomar service code.
	 */
	BigDecimal getQuantityForSampleByInstruction(MVzorciPs mVzorciPs);

	BigDecimal getQuantityForSampleByInstruction(MVzorciPs mVzorciPs, MNnstomar mnnstomar);

	void updateBerthOnActiveContractSamples(MarinaProxy marinaProxy, Long idPogodbe, Long idPrivez, boolean setManualPrice, boolean refreshComment);

	void updatePricesOnAllSamples(MarinaProxy marinaProxy);

	void updateSampleValuesOnBillingChange(MarinaProxy marinaProxy, Long idVps);

	void updateSampleNextInvoiceDateForCustomPlanType(MVzorciPs sample);

	void recalculateDiscountsOnSamples(MarinaProxy marinaProxy, List<MVzorciPs> samples);

	void createOrUpdateSamplesFromListBeforePriceListChange(MarinaProxy marinaProxy, PriceListPlan priceListPlan, List<MVzorciPs> samples, LocalDate priceListChangeDate);

	void createOrUpdateSamplesFromListAfterPriceListChange(MarinaProxy marinaProxy, PriceListPlan priceListPlan, List<MVzorciPs> samples, LocalDate priceListChangeDate);

	void reverseSampleListOnPriceListChange(MarinaProxy marinaProxy, List<MVzorciPs> samples);

	/**
	 * The generator calls this once per sample with dates already cut to the period, the amount
	 * from getInvoiceGeneratorZnesekForService and the database's current time. It saves the
	 * returned service only when persisting, and when invoicing it groups services by owner id,
	 * leaving out those without one.
	 */
	MStoritve genServiceFromSample(MarinaProxy marinaProxy, MVzorciPs sample, MPogodbe contract, Plovila boat, Nnprivez berth, LocalDate fromDate, LocalDate toDate, BigDecimal znesek, LocalDateTime currentDateTime) throws IrmException;

	MVzorciPs createAndInsertSampleFromService(MarinaProxy marinaProxy, Long idPogodbe, MStoritve service);

	List<MVzorciPs> createSamplesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MVzorciPs sampleParam) throws IrmException;

	List<MVzorciPs> createSamplesFromTemplates(MarinaProxy marinaProxy, List<Long> idServiceTemplateList, MVzorciPs sampleParam, boolean insert) throws IrmException;

	MVzorciPs createSampleFromTemplate(MarinaProxy marinaProxy, Long idServiceTemplate, MVzorciPs sampleParam, boolean insert) throws IrmException;

	MVzorciPs createSampleFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MVzorciPs sampleParam, boolean insert) throws IrmException;

	MVzorciPs getSampleParamForTemplateFromContract(MPogodbe contract);

	/**
	 * The generator passes null for the MVzorciInvoice, along with the already clamped from and to
	 * dates.
	 */
	BigDecimal getInvoiceGeneratorZnesekForService(MarinaProxy marinaProxy, MVzorciPs sample, MVzorciInvoice sampleInvoice, LocalDate dateFrom, LocalDate dateTo);

	/**
	 * The generator reads null as no own start and otherwise takes the later of this and the
	 * period start: a period of 1 to 31 March with 10 March here gives 10 March.
	 */
	LocalDate getInvoiceGeneratorDateFromForSample(MarinaProxy marinaProxy, MVzorciPs sample);

	/**
	 * Overload taking the invoicing type and dates rather than the sample.
	 */
	LocalDate getInvoiceGeneratorDateFromForSample(MarinaProxy marinaProxy, SampleInvoicingType invoicingType, LocalDate datumZacetka, LocalDate nextAutoDate);

	/**
	 * Null means no own end; the earlier of this and the period end is used. A sample whose start
	 * then falls after its end, say 10 March against 5 March, is skipped.
	 */
	LocalDate getInvoiceGeneratorDateToForSample(MarinaProxy marinaProxy, MVzorciPs sample);

	LocalDate getDateToComparedToDatumPrekinitve(LocalDate dateTo, LocalDate datumPrekinitve);

	/**
	 * Overload taking the service code string, invoicing type and dates rather than the sample.
	 */
	LocalDate getInvoiceGeneratorDateToForSample(MarinaProxy marinaProxy,String storitev, SampleInvoicingType invoicingType, LocalDate datumZacetka, LocalDate datumKonca, LocalDate datumPrekinitve, LocalDate nextAutoDate);

	List<MVzorciInvoice> getMVzorciInvoiceForSample(Long idVps);
}
