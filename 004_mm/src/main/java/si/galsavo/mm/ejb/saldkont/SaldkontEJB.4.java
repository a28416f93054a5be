package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;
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
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private KupciEJBLocal kupciEJB;

	@Override
	public Money getFirstMoneyByIdSaldkont(Long idSaldkont) {
		// Returns null when the saldkont has no exchange; the money lookup then never runs.
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if (firstExchange == null) {
			return null;
		}
		return moneyEJB.getFirstMoneyByIdMenjave(firstExchange.getId());
	}

	@Override
	public NncardIssuer getFirstCardIssuerByIdSaldkont(Long idSaldkont) {
		Money firstMoney = getFirstMoneyByIdSaldkont(idSaldkont);
		if (Objects.isNull(firstMoney)) {
			return null;
		}

		// Returns null at any missing link: no money, no card, or no issuer.
		Nncard nncard = utilsEJB.findEntity(Nncard.class, firstMoney.getIdCards());
		if (Objects.isNull(nncard)) {
			return null;
		}

		return utilsEJB.findEntity(NncardIssuer.class, nncard.getCardIssuer());
	}

	@Override
	public Saldkont getSaldkontByNRacuna(String nRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByNRacuna", Saldkont.class);
		query.setParameter("nRacuna", nRacuna);

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Saldkont getSaldkontBySklic(String sklic) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllBySklic", Saldkont.class);
		query.setParameter("sklic", sklic);

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Saldkont getSaldkontByIdHash(String idHash) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdHash", Saldkont.class);
		// A null idHash is passed as an empty string, so the query never gets a null parameter.
		query.setParameter("idHash", StringUtils.emptyIfNull(idHash));

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Saldkont getUnreversedSaldkontByIdStoritve(Long idStoritve) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdStoritve", Saldkont.class);
		query.setParameter("idStoritve", idStoritve);

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<Saldkont> getUnreversedSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdSaldkontGenAndVrstaRacuna", Saldkont.class);
		query.setParameter("idSaldkontGen", idSaldkontGen);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}

	@Override
	public List<Saldkont> getSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdSaldkontGenAndVrstaRacuna", Saldkont.class);
		query.setParameter("idSaldkontGen", idSaldkontGen);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}

	@Override
	public Saldkont getOriginalPaymentForCreditNote(Long creditNoteIdSaldkont) {
		Saldkont creditNote = utilsEJB.findEntity(Saldkont.class, creditNoteIdSaldkont);
		if (Objects.isNull(creditNote)) {
			return null;
		}

		// A credit note issued from a deposit links to it through idSaldkontGen, and the deposit
		// links the same way to its payment. Without a deposit, the reversed invoice from stornonr
		// is used and its last register payment returned.
		Saldkont deposit = utilsEJB.findEntity(Saldkont.class, creditNote.getIdSaldkontGen());
		if (Objects.nonNull(deposit)) {
			return utilsEJB.findEntity(Saldkont.class, deposit.getIdSaldkontGen());
		}

		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, creditNote.getStornonr());
		if (Objects.nonNull(originalInvoice)) {
			return getLastRegisterPaymentForInvoice(originalInvoice.getIdSaldkont());
		}

		return null;
	}

	@Override
	public void setCalculatedValuesToPaymentData(PaymentData paymentData) {
		setIdsOnToBeInvoicedDataDetailsIfNeeded(paymentData);
		setWorkOrderNumbersOnPaymentDataDetailsIfNeeded(paymentData.getToBeInvoicedDataDetails());
	}

	private void setIdsOnToBeInvoicedDataDetailsIfNeeded(PaymentData paymentData) {
		for (PaymentData invoiceDataDetail : paymentData.getToBeInvoicedDataDetails()) {
			if (Objects.isNull(invoiceDataDetail.getId())) {
				// The maximum is read again on every pass, so each new id builds on the ids
				// present at that moment; a null maximum counts as zero, so the first detail with
				// no id gets 1.
				invoiceDataDetail.setId(NumberUtils.zeroIfNull(paymentData.getMaxIdFromToBeInvoicedDataDetails()) + 1);
			}
		}
	}

	private void setWorkOrderNumbersOnPaymentDataDetailsIfNeeded(List<PaymentData> paymentDataDetails) {
		List<Long> idDnList = paymentDataDetails.stream()
				.filter(p -> StringUtils.isBlank(p.getWorkOrderNumber()))
				.filter(p -> Objects.nonNull(p.getIdDn()))
				.map(p -> p.getIdDn())
				.collect(Collectors.toList());

		// No detail lacks a number while having a work order id, so the work order lookup is
		// skipped.
		if (Utils.isNullOrEmpty(idDnList)) {
			return;
		}

		List<MDeNa> workOrders = workOrderEJB.getWorkOrdersByIdList(idDnList);
		for (MDeNa workOrder : workOrders) {
			for (PaymentData invoiceDataDetail : paymentDataDetails) {
				// The blank check makes the first matching work order win; numbers already on a
				// detail, or set by an earlier work order in this loop, are never overwritten.
				if (StringUtils.isBlank(invoiceDataDetail.getWorkOrderNumber()) && NumberUtils.isEqualTo(workOrder.getIdDn(), invoiceDataDetail.getIdDn())) {
					invoiceDataDetail.setWorkOrderNumber(workOrder.getStevilka());
				}
			}
		}
	}

	@Override
	public PaymentData getPaymentDataForRegisterInvoice(MarinaProxy marinaProxy, PaymentData paramData) {
		return getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.REGISTER, paramData);
	}

	@Override
	public PaymentData getPaymentDataForForInvoice(MarinaProxy marinaProxy, Nknjizba.NknjizbaType recordType, PaymentData paramData) {
		PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(recordType.getCode());
		paymentData.setNknjizba(knjizbaEJB.getNknjizbaIdBySaldkont(recordType.getCode()));
		paymentData.setIdPlovila(paramData.getIdPlovila());
		paymentData.setIdLastnika(paramData.getIdLastnika());
		paymentData.setIdPogodbe(paramData.getIdPogodbe());
		paymentData.setIdDn(paramData.getIdDn());
		paymentData.setIdRezervac(paramData.getIdRezervac());
		paymentData.setIdRezervacije(paramData.getIdRezervacije());
		paymentData.setNcard(paramData.getNcard());
		paymentData.setIdFbOrder(paramData.getIdFbOrder());
		paymentData.setFoodAndBeverage(paramData.isFoodAndBeverage());
		paymentData.setReferenceNumber(getReferenceNumberForSaldkont(paramData.getNcard()));
		paymentData.setIdSaldkontToClose(paramData.getIdSaldkontToClose());
		paymentData.setCreateReport(paramData.isCreateReport());
		paymentData.setProfitCenterCode(paramData.getProfitCenterCode());
		if (paymentData.isPartialCreditNote()) {
			paymentData.setReversalNumber(paramData.getReversalNumber());
			paymentData.setReversalCode(paramData.getReversalCode());
			paymentData.setWholeAmount(paramData.getWholeAmount());
			paymentData.setOutstandingAmount(paramData.getOutstandingAmount());
		}
		// A credit note always takes the credit note counter; when it closes a given invoice, the
		// currency rate saved on that invoice is used instead of a new one.
		if (recordType.isRecordCredit()) {
			paymentData.setCounterId(getDocumentCounter(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), SKljuciIdkljuc.DOBROPIS.getCode()));
			if (Objects.nonNull(paymentData.getIdSaldkontToClose())) {
				paymentData.setUseSavedCurrencyRate(true);
			}
		}

		//set dates
		Date dateNow = utilsEJB.getCurrentDBDateWithoutTime();
		paymentData.setDate(dateNow);
		paymentData.setOriginalDate(dateNow);
		// Register invoices and income transfers are paid on the spot, so they are closed with
		// today's payment date. Other types get a maturity date and the company's default bank
		// account instead.
		if (recordType.isRegisterInvoiceOrIncomeTransfer()) {
			setPaymentDataValuesForRegisterInvoice(paymentData, dateNow);
		} else {
			setPaymentDataValuesForInvoiceByPostOrCreditNote(marinaProxy, paymentData, dateNow);
		}

		// Details are built only on request; otherwise the list on the returned object is left as
		// the constructor set it.
		if (paramData.isAddServiceToBeInvoicedDataDetails()) {
			paymentData.setToBeInvoicedDataDetails(getInvoiceDataDetailsForInvoice(marinaProxy, paymentData));
		}

		return paymentData;
	}

	private String getReferenceNumberForSaldkont(Long ncardId) {
		if (Objects.nonNull(ncardId)) {
			Ncard ncard = utilsEJB.findEntity(Ncard.class, ncardId);
			// Returns null when no card id is given or the card is not found.
			return Objects.nonNull(ncard) ? ncard.getSerialnumber() : null;
		} else {
			return null;
		}
	}

	private void setPaymentDataValuesForRegisterInvoice(PaymentData paymentData, Date dateNow) {
		paymentData.setClosed(true);
		paymentData.setPaymentDate(dateNow);
	}

	private void setPaymentDataValuesForInvoiceByPostOrCreditNote(MarinaProxy marinaProxy, PaymentData paymentData, Date dateNow) {
		Date maturityDate = getMaturityDateForSaldkontFromDate(dateNow, paymentData.getIdLastnika());
		paymentData.setMaturityDate(maturityDate);

		VRacuniKupcev companyDefaultBankAccount = ownerAccountEJB.getCompanyDefaultBankAccount(marinaProxy);
		paymentData.setIdRacuna(Objects.nonNull(companyDefaultBankAccount) ? companyDefaultBankAccount.getIdRacuna() : null);
	}

	private List<PaymentData> getInvoiceDataDetailsForInvoice(MarinaProxy marinaProxy, PaymentData paymentData) {
		List<PaymentData> serviceInvoiceDetails = null;
		// A credit note against a known invoice takes its lines from that invoice and recalculates
		// how much of each can still be credited. Everything else lists the open services that
		// match the filter.
		if (paymentData.getNknjizbaType().isRecordCredit() && Objects.nonNull(paymentData.getIdSaldkontToClose())) {
			List<RacunData> racunDataList = invoiceDataEJB.getRacunDataByIdSaldkont(paymentData.getIdSaldkontToClose());
			serviceInvoiceDetails = invoiceDataEJB.getInvoiceDataDetailsFromRacunDataList(paymentData, racunDataList);
			invoiceDataEJB.recalculateCreditNoteAvailableAmountsOnInvoiceDataDetails(paymentData, serviceInvoiceDetails);
		} else {
			serviceInvoiceDetails = invoiceDataEJB.getInvoiceDataDetailsFromServiceFilterData(marinaProxy, paymentData, getServiceFilterDataForInvoiceDataDetails(marinaProxy, paymentData));
		}

		return serviceInvoiceDetails;
	}

	private MStoritve getServiceFilterDataForInvoiceDataDetails(MarinaProxy marinaProxy, PaymentData paymentData) {
		MStoritve serviceFilterData = new MStoritve();
		serviceFilterData.setOpen(true);
		serviceFilterData.setVrstaList(Arrays.asList(MStoritve.Vrsta.SERVICE.getCode(), MStoritve.Vrsta.CONTRACT.getCode()));
		// The boat filter wins over the owner filter; the owner is used only when no boat is
		// given.
		if (Objects.nonNull(paymentData.getIdPlovila())) {
			serviceFilterData.setIdPlovila(paymentData.getIdPlovila());
		} else {
			serviceFilterData.setIdLastnika(paymentData.getIdLastnika());
		}
		// The location filter applies only when the locations module is on.
		if (settingsEJB.isMarinaLocationsModule(false)) {
			serviceFilterData.setNnlocationId(marinaProxy.getLocationId());
		}
		return serviceFilterData;
	}

	@Override
	public PaymentData getPaymentDataForReinvoiceOnReversal(MarinaProxy marinaProxy, Long reversedSaldkontId) {
		Saldkont reversedInvoice = utilsEJB.findEntity(Saldkont.class, reversedSaldkontId);
		if (Objects.isNull(reversedInvoice)) {
			return null;
		}

		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, reversedInvoice.getStornonr());
		if (Objects.isNull(originalInvoice)) {
			return null;
		}

		PaymentData reinvoiceParamData = createCommonPaymentDataFromSaldkont(originalInvoice);
		// The re-invoice keeps the record type of the original invoice, not that of the reversal.
		PaymentData reinvoiceData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalInvoice.getVrstaRacuna()), reinvoiceParamData);

		// Services come from the reversal, because that is where they were reopened. Store
		// articles come from the original invoice. Services are listed before articles.
		List<MStoritve> openServicesOnReversal = servicesEJB.getAllOpenServicesFromReversedSaldkont(reversedInvoice.getIdSaldkont());
		List<VSObracun> invoicedStoreArticles = warehouseInvoiceEJB.getSObracunViewListForSaldkont(originalInvoice.getIdSaldkont());

		List<PaymentData> invoiceDataDetails = new ArrayList<>();
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(reinvoiceData, openServicesOnReversal));
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromInvoicedStoreArticles(marinaProxy, reinvoiceData, invoicedStoreArticles));
		reinvoiceData.setToBeInvoicedDataDetails(invoiceDataDetails);

		return reinvoiceData;
	}

	@Override
	public PaymentData getPaymentDataForEditInvoice(MarinaProxy marinaProxy, Long saldkontId) {
		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, saldkontId);
		if (Objects.isNull(originalInvoice)) {
			return null;
		}

		PaymentData editInvoiceParamData = createCommonPaymentDataFromSaldkont(originalInvoice);
		PaymentData editInvoiceData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalInvoice.getVrstaRacuna()), editInvoiceParamData);

		List<MStoritve> openServices = servicesEJB.getAllServicesForSaldkont(saldkontId);
		List<VSObracun> invoicedStoreArticles = warehouseInvoiceEJB.getSObracunViewListForSaldkont(saldkontId);

		List<PaymentData> invoiceDataDetails = new ArrayList<>();
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(editInvoiceData, openServices));
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromInvoicedStoreArticles(marinaProxy, editInvoiceData, invoicedStoreArticles));
		editInvoiceData.setToBeInvoicedDataDetails(invoiceDataDetails);

		return editInvoiceData;
	}

	@Override
	public PaymentData getPaymentDataForEditPayment(MarinaProxy marinaProxy, Long saldkontId) {
		Saldkont originalPayment = utilsEJB.findEntity(Saldkont.class, saldkontId);
		if (Objects.isNull(originalPayment)) {
			return null;
		}

		PaymentData editPaymentParamData = createCommonPaymentDataFromSaldkont(originalPayment);
		PaymentData editPaymentData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalPayment.getVrstaRacuna()), editPaymentParamData);
		editPaymentData.setIdSaldkont(saldkontId);
		editPaymentData.setEditPayment(true);
		// An edited payment keeps its own id and has no maturity date.
		editPaymentData.setMaturityDate(null);
		return editPaymentData;
	}

	@Override
	public PaymentData createCommonPaymentDataFromSaldkont(Saldkont saldkont) {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(saldkont.getIdKupca());
		paymentData.setIdPlovila(saldkont.getIdPlovila());
		paymentData.setIdDn(saldkont.getIdDn());
		paymentData.setNcard(saldkont.getNcard());

		// The first money row of the first exchange supplies the original money id and card. If
		// there is none, both stay unset.
		Money firstMoneyForPayment = getFirstMoneyByIdSaldkont(saldkont.getIdSaldkont());
		if (Objects.nonNull(firstMoneyForPayment)) {
			paymentData.setIdMoneyOrg(firstMoneyForPayment.getIdMoney());
			paymentData.setIdCards(firstMoneyForPayment.getIdCards());
		}
		return paymentData;
	}

	@Override
	public PaymentData createCommonPaymentDataFromMainPaymentData(PaymentData mainPaymentData) {
		PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(mainPaymentData.getRecordType());
		paymentData.setNknjizba(mainPaymentData.getNknjizba());
		paymentData.setIdLastnika(mainPaymentData.getIdLastnika());
		paymentData.setOwner(mainPaymentData.getOwner());
		paymentData.setIdPlovila(mainPaymentData.getIdPlovila());
		paymentData.setBoat(mainPaymentData.getBoat());
		paymentData.setIdDn(mainPaymentData.getIdDn());
		paymentData.setNcard(mainPaymentData.getNcard());
		return paymentData;
	}

	@Override
	public List<PaymentData> getInvoiceDataGroupsFromInvoiceDataDetailsForInvoiceGenerator(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails) {
		List<PaymentData> invoiceDataGroups = getInvoiceDataGroupsFromInvoiceDataDetails(marinaProxy, invoiceDataDetails);
		BigDecimal minInvoiceAmount = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.INVOICE_GENERATOR_MIN_INVOICE_AMOUNT, false);
		if (Objects.nonNull(minInvoiceAmount)) {
			// A null setting means no minimum. Otherwise groups whose whole amount is below it are
			// dropped. This relies on the totals computed when the groups were built.
			invoiceDataGroups.removeIf(idg -> NumberUtils.isSmallerThan(idg.getWholeAmount(), minInvoiceAmount));
		}
		return invoiceDataGroups;
	}

	private List<PaymentData> getInvoiceDataGroupsFromInvoiceDataDetails(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails) {
		Date currentDate = utilsEJB.getCurrentDBDate();
		List<PaymentData> invoiceDataGroups = new ArrayList<>();

		// Group ids are local to this call and start at 0, so three groups get 0, 1 and 2.
		long idCounter = 0;
		for (PaymentData invoiceDataDetail : invoiceDataDetails) {
			// Each detail joins the first existing group its owner, boat and berth match, else it
			// starts a new group. The search is linear over the groups built so far.
			Predicate<PaymentData> invoiceDataGroupPredicate = getInvoiceDataGroupPredicateForOwnerAndBoat(invoiceDataDetail.getIdLastnika(), invoiceDataDetail.getIdPlovila(), invoiceDataDetail.getIdPrivez());
			PaymentData invoiceDataGroup = invoiceDataGroups.stream()
					.filter(invoiceDataGroupPredicate)
					.findFirst()
					.orElse(null);

			if (Objects.isNull(invoiceDataGroup)) {
				invoiceDataGroup = new PaymentData();
				invoiceDataGroup.setId(idCounter++);
				invoiceDataGroup.setIdLastnika(invoiceDataDetail.getIdLastnika());
				// Owners invoiced by berth are grouped by berth. Otherwise the boat is set unless
				// the owner-only setting is on, in which case only the owner keys the group.
				if (kupciEJB.isInvoiceByBerth(invoiceDataDetail.getIdLastnika())) {
					invoiceDataGroup.setIdPrivez(invoiceDataDetail.getIdPrivez());
				} else if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_INVOICE_ONLY_BY_OWNER)) {
					invoiceDataGroup.setIdPlovila(invoiceDataDetail.getIdPlovila());
				}
				invoiceDataGroup.setDate(currentDate);
				invoiceDataGroups.add(invoiceDataGroup);
			}

			if (Objects.isNull(invoiceDataGroup.getToBeInvoicedDataDetails())) {
				invoiceDataGroup.setToBeInvoicedDataDetails(new LinkedList<>());
			}
			// Every grouped detail is marked selected, so all of it is invoiced.
			invoiceDataDetail.setSelected(true);
			invoiceDataGroup.getToBeInvoicedDataDetails().add(invoiceDataDetail);
		}

		// Group totals are calculated only after all details are attached, so each sum covers the
		// whole group.
		setCalculatedValuesToInvoiceDataGroups(invoiceDataGroups);
		return invoiceDataGroups;
	}

}
