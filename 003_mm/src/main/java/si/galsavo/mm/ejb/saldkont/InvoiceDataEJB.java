/*
 * Reads, builds, stores and reverses the invoice lines of a Saldkont record. PaymentData details
 * are built from stored lines, services or invoiced store articles. Each builder uses newDetail
 * for the header fields and setAmounts for quantity, prices and the gross, net and tax amounts.
 * createAndInsertRacunDataFromPaymentData later turns invoiceDataDetails back into numbered lines.
 * Totals, service fees, credit-note limits and grouping all work in place on the same detail
 * lists. Payment-state calls only queue the record for statistics, and cancelRacunData writes
 * mirrored lines that point at their originals through idRdStorno, and back.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.enums.StatisticsBuilderType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Invoice lines (RacunData) and the line details (PaymentData) an invoice is built from. A
 * detail carries the gross line amount (wholeAmount), net and tax amounts, quantity, unit net
 * price, discount and tax rate of a service (idStoritve) or a store article (idObracun).
 */
@Stateless
@LocalBean
public class InvoiceDataEJB implements InvoiceDataEJBLocal {

	/**
	 * Turns the share of a line still open into the percentage that changeAmountsByPercentage
	 * expects.
	 */
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;

	/**
	 * The lines whose service type raises a deposit, in line order.
	 */
	@Override
	public List<RacunData> getRacunDataByIdSaldkontForDeposit(Long idSaldkont) {
		// The query joins line to service to MNnstomar by service code. A line without a service,
		// or whose code has no MNnstomar row with triggerDeposit set, is left out.
		return em.createQuery("SELECT R FROM RacunData R, MStoritve M, MNnstomar N WHERE R.idStoritve = M.idStoritve AND M.storitev = N.sifra "
				+ "AND N.triggerDeposit IS NOT NULL AND R.idSaldkont = :idSaldkont ORDER BY R.zapSt, R.idRacunData", RacunData.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public BigDecimal getDepositAmountByIdSaldkontForDeposit(Long idSaldkont) {
		// Adds the depositAmount of those lines starting from zero, so a record without such lines
		// gives 0.
		return getRacunDataByIdSaldkontForDeposit(idSaldkont).stream().map(RacunData::getDepositAmount).reduce(BigDecimal.ZERO, NumberUtils::sum);
	}

	@Override
	public void insertRacunData(MarinaProxy marinaProxy, RacunData racunData) {
		utilsEJB.insertEntity(marinaProxy, racunData);
	}

	@Override
	public void updateRacunData(MarinaProxy marinaProxy, RacunData racunData) {
		utilsEJB.updateEntity(marinaProxy, racunData);
	}

	@Override
	public BigDecimal getSumZnesekIdSaldkont(Long idSaldkont) {
		return sum("R.znesek", idSaldkont);
	}

	@Override
	public BigDecimal getSumNetoByIdSaldkont(Long idSaldkont) {
		return sum("R.neto", idSaldkont);
	}

	@Override
	public BigDecimal getSumVatByIdSaldkont(Long idSaldkont) {
		return sum("R.znDavka", idSaldkont);
	}

	/**
	 * The column is pasted into the JPQL and must be a path on alias R. JPQL SUM over no rows
	 * yields null, which becomes 0 here.
	 */
	private BigDecimal sum(String column, Long idSaldkont) {
		return NumberUtils.zeroIfNull(em.createQuery("SELECT SUM(" + column + ") FROM RacunData R WHERE R.idSaldkont = :idSaldkont",
				BigDecimal.class).setParameter("idSaldkont", idSaldkont).getSingleResult());
	}

	@Override
	public RacunData getSingleRacunDataByIdSaldkont(Long idSaldkont) {
		// Gives the first line in the named query's order, or null when there is none; any further
		// lines are ignored.
		List<RacunData> list = getRacunDataByIdSaldkont(idSaldkont);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<RacunData> getRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve) {
		// Ordering by line number and then by id keeps lines that share a number in a fixed order.
		return em.createQuery("SELECT R FROM RacunData R WHERE R.idSaldkont = :idSaldkont AND R.idStoritve = :idStoritve ORDER BY R.zapSt, R.idRacunData",
				RacunData.class).setParameter("idSaldkont", idSaldkont).setParameter("idStoritve", idStoritve).getResultList();
	}

	@Override
	public RacunData getSingleRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve) {
		List<RacunData> list = getRacunDataByIdSaldkontAndIdStoritve(idSaldkont, idStoritve);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<VRacunData> getVRacunDataByIdSaldkont(Long idSaldkont) {
		return em.createQuery("SELECT V FROM VRacunData V WHERE V.idSaldkont = :idSaldkont ORDER BY V.idRacunData", VRacunData.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public List<RacunData> getRacunDataByIdSaldkont(Long idSaldkont) {
		return em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public List<RacunData> getRacunDataReceivedByIdStoritve(Long idStoritve) {
		// Only lines on records whose sdkRnTip is the RECEIVED code are returned.
		return em.createQuery("SELECT R FROM RacunData R, Saldkont S WHERE R.idSaldkont = S.idSaldkont AND R.idStoritve = :idStoritve "
				+ "AND S.sdkRnTip = :received ORDER BY R.idRacunData", RacunData.class).setParameter("idStoritve", idStoritve)
				.setParameter("received", SdkRnTipType.RECEIVED.getCode()).getResultList();
	}

	@Override
	public List<RacunData> getSubleaseRacunDataByIdSaldkont(Long idSaldkont) {
		// A line counts here when either its sublease fee or its sublease start is filled.
		return em.createQuery("SELECT R FROM RacunData R WHERE R.idSaldkont = :idSaldkont AND (R.subleaseFee IS NOT NULL OR R.subleaseOd IS NOT NULL) "
				+ "ORDER BY R.zapSt, R.idRacunData", RacunData.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}

	@Override
	public BigDecimal getSubleaseManagementFee(Long idSaldkont) {
		return sum("R.subleaseFee", idSaldkont);
	}

	@Override
	public List<PaymentData> getInvoiceDataDetailsFromRacunDataList(PaymentData paymentData, List<RacunData> racunDataList) {
		List<PaymentData> details = new ArrayList<>();
		for (RacunData racunData : racunDataList) {
			// Each stored line becomes one detail whose id is the line id. The credit-note
			// recalculation uses that id to find earlier credits, and partial credit notes store
			// it as idRdStorno.
			PaymentData detail = newDetail(paymentData);
			detail.setId(racunData.getIdRacunData());
			detail.setIdStoritve(racunData.getIdStoritve());
			detail.setIdObracun(racunData.getIdObracun());
			// A line without its own vessel takes the vessel of the header.
			detail.setIdPlovila(Objects.nonNull(racunData.getIdPlovila()) ? racunData.getIdPlovila() : paymentData.getIdPlovila());
			detail.setIdDavek(racunData.getIdDavek());
			detail.setProfitCenterCode(racunData.getProfitCenter());
			// The stored amounts are copied as they are, not recalculated, and originalAmount
			// keeps the stored gross.
			setAmounts(detail, racunData.getKolicina(), racunData.getCenabd(), racunData.getPopust(), racunData.getDavStopnja(),
					racunData.getZnesek(), racunData.getNeto(), racunData.getZnDavka());
			detail.setOriginalAmount(racunData.getZnesek());
			detail.setComment(racunData.getKomentar());
			detail.setDateFrom(racunData.getDatumOd());
			detail.setDateTo(racunData.getDatumDo());
			details.add(detail);
		}
		return details;
	}

	@Override
	public List<PaymentData> getInvoiceDataDetailsFromServiceList(PaymentData paymentData, List<MStoritve> services) {
		List<PaymentData> details = new ArrayList<>();
		for (MStoritve service : services) {
			PaymentData detail = newDetail(paymentData);
			// For services the detail id is the service id, not a line id.
			detail.setId(service.getIdStoritve());
			detail.setIdStoritve(service.getIdStoritve());
			detail.setServiceCode(service.getStoritev());
			detail.setIdLastnika(Objects.nonNull(service.getIdLastnika()) ? service.getIdLastnika() : paymentData.getIdLastnika());
			detail.setIdPlovila(service.getIdPlovila());
			detail.setIdPrivez(service.getIdPrivez());
			detail.setIdDavek(service.getIdDavek());
			detail.setProfitCenterCode(service.getProfitCenter());
			// Quantity is kolicina times kolicinaInstr, and a missing factor counts as 1. For
			// example, kolicina 3 with kolicinaInstr 2 gives 6, and a null kolicina gives 0.
			BigDecimal quantity = NumberUtils.multiply(NumberUtils.zeroIfNull(service.getKolicina()),
					Objects.isNull(service.getKolicinaInstr()) ? BigDecimal.ONE : service.getKolicinaInstr());
			BigDecimal bruto = servicesEJB.getBrutoServiceValue(service);
			BigDecimal neto = servicesEJB.getNetoServiceValue(service);
			// The unit price is the service's znesek divided by that quantity. Gross and net come
			// from ServicesEJBLocal and tax is their difference, so 122 gross and 100 net give 22.
			setAmounts(detail, quantity, CommonUtils.divide(service.getZnesek(), quantity), service.getPopust(), service.getDavek(),
					bruto, neto, NumberUtils.subtract(bruto, neto));
			// A non-blank service comment wins over the general comment.
			detail.setComment(StringUtils.isNotBlank(service.getServiceComment()) ? service.getServiceComment() : service.getKomentar());
			detail.setDateFrom(service.getDatumOd());
			detail.setDateTo(service.getDatumDo());
			details.add(detail);
		}
		return details;
	}

	@Override
	public List<PaymentData> getInvoiceDataDetailsFromServiceFilterData(MarinaProxy marinaProxy, PaymentData paymentData, MStoritve mStoritve) {
		// Services are selected by ServicesEJBLocal from the filter in mStoritve, then turned into
		// details as for a plain list.
		return getInvoiceDataDetailsFromServiceList(paymentData, servicesEJB.getAllServiceResultList(marinaProxy, mStoritve));
	}

	@Override
	public List<PaymentData> getInvoiceDataDetailsFromInvoicedStoreArticles(MarinaProxy marinaProxy, PaymentData paymentData, List<VSObracun> articles) {
		List<PaymentData> details = new ArrayList<>();
		for (VSObracun article : articles) {
			PaymentData detail = newDetail(paymentData);
			// Article details get no id, so the credit-note recalculation skips them.
			detail.setIdObracun(article.getIdObracun());
			detail.setIdArtikel(article.getIdArtikel());
			detail.setIdLastnika(Objects.nonNull(article.getIdLastnika()) ? article.getIdLastnika() : paymentData.getIdLastnika());
			detail.setIdPlovila(article.getIdPlovila());
			// Quantity, price, rebate, rate and the three amounts come straight from the invoiced
			// store row.
			setAmounts(detail, article.getKolicina(), article.getCena(), article.getRabat(), article.getDavStopnja(), article.getSkupaj(),
					article.getZnBrezDavka(), article.getZnDavka());
			detail.setComment(StringUtils.isNotBlank(article.getMaterialComment()) ? article.getMaterialComment() : article.getSArtikliNaziv());
			details.add(detail);
		}
		return details;
	}

	private PaymentData newDetail(PaymentData paymentData) {
		// Only header fields shared by every line are copied; each builder sets the line fields
		// itself.
		PaymentData detail = new PaymentData();
		detail.setIdLastnika(paymentData.getIdLastnika());
		detail.setIdSaldkont(paymentData.getIdSaldkont());
		detail.setDate(paymentData.getDate());
		detail.setCurrencyRate(paymentData.getCurrencyRate());
		detail.setInvoiceCurrency(paymentData.getInvoiceCurrency());
		detail.setLocationId(paymentData.getLocationId());
		return detail;
	}

	/**
	 * Nothing is derived here: callers pass gross, net and tax already computed, and gross goes
	 * into both wholeAmount and totalPrice.
	 */
	private static void setAmounts(PaymentData detail, BigDecimal quantity, BigDecimal netPrice, BigDecimal discount, BigDecimal taxRate,
			BigDecimal bruto, BigDecimal neto, BigDecimal tax) {
		detail.setQuantity(quantity);
		detail.setNetPrice(netPrice);
		detail.setDiscount(discount);
		detail.setTaxRate(taxRate);
		detail.setWholeAmount(bruto);
		detail.setTotalPrice(bruto);
		detail.setNetAmount(neto);
		detail.setTaxAmount(tax);
	}

	/**
	 * A credit note may give back only what earlier credit notes have not yet given back of each
	 * line, so each detail is cut to that share; a fully credited line drops to zero.
	 */
	@Override
	public void recalculateCreditNoteAvailableAmountsOnInvoiceDataDetails(PaymentData paymentData, List<PaymentData> details) {
		for (PaymentData detail : details) {
			// Details without a line id or with no gross amount keep their amounts.
			if (Objects.isNull(detail.getId()) || NumberUtils.isEmptyOrZero(detail.getWholeAmount())) {
				continue;
			}
			// This sums every line that points at this line as the one it credits. The absolute
			// value is taken, so negative credit-note lines count as amounts already given back.
			BigDecimal credited = NumberUtils.zeroIfNull(em.createQuery("SELECT SUM(R.znesek) FROM RacunData R WHERE R.idRdStorno = :id",
					BigDecimal.class).setParameter("id", detail.getId()).getSingleResult()).abs();
			if (credited.signum() > 0) {
				// For example, a line of 200 with 50 already credited leaves 150, which is
				// 75.000000 percent; with 250 credited the share is floored at 0 percent.
				BigDecimal available = NumberUtils.subtract(detail.getWholeAmount().abs(), credited).max(BigDecimal.ZERO);
				detail.changeAmountsByPercentage(available.multiply(HUNDRED).divide(detail.getWholeAmount().abs(), 6, RoundingMode.HALF_UP));
			}
		}
	}

	@Override
	public void setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(PaymentData paymentData, Predicate<PaymentData> filter) {
		// Only details the filter accepts are added; without a to-be-invoiced list every total
		// becomes zero.
		BigDecimal whole = BigDecimal.ZERO;
		BigDecimal net = BigDecimal.ZERO;
		BigDecimal serviceTax = BigDecimal.ZERO;
		BigDecimal materialTax = BigDecimal.ZERO;
		if (Objects.nonNull(paymentData.getToBeInvoicedDataDetails())) {
			for (PaymentData detail : paymentData.getToBeInvoicedDataDetails()) {
				if (!filter.test(detail)) {
					continue;
				}
				whole = NumberUtils.sum(whole, NumberUtils.zeroIfNull(detail.getWholeAmount()));
				net = NumberUtils.sum(net, NumberUtils.zeroIfNull(detail.getNetAmount()));
				BigDecimal tax = NumberUtils.zeroIfNull(detail.getTaxAmount());
				// Tax of store lines, those with an idObracun or idArtikel, counts as material
				// tax, and all other tax as service tax.
				if (Objects.nonNull(detail.getIdObracun()) || Objects.nonNull(detail.getIdArtikel())) {
					materialTax = materialTax.add(tax);
				} else {
					serviceTax = serviceTax.add(tax);
				}
			}
		}
		paymentData.setWholeAmount(whole);
		paymentData.setTotalPrice(whole);
		paymentData.setNetAmount(net);
		paymentData.setServiceTaxAmount(serviceTax);
		paymentData.setMaterialTaxAmount(materialTax);
		// The domestic amount is the whole amount times the currency rate, so 100 at rate 1.2
		// gives 120; without a rate it equals the whole amount.
		paymentData.setWholeAmountDomestic(Objects.isNull(paymentData.getCurrencyRate()) ? whole : whole.multiply(paymentData.getCurrencyRate()));
	}

	/**
	 * Each service fee charges its percentage of the gross amount of the lines with its service
	 * codes or material groups, as a new line of the fee's service; the service itself is made
	 * from that line when the record is stored.
	 */
	@Override
	public void createAutoCreatedServiceFeeServicesAndAddItToToBeInvoicedPaymentDataIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData,
			boolean recalculateTotals) {
		// The list is changed in place, so callers see the added fee details in their own
		// to-be-invoiced list.
		List<PaymentData> details = paymentData.getToBeInvoicedDataDetails();
		if (Utils.isNullOrEmpty(details)) {
			return;
		}
		List<PaymentData> feeDetails = new ArrayList<>();
		for (ServiceFee fee : utilsEJB.getAllEntriesForEntity(ServiceFee.class)) {
			// A fee is skipped when it has no service code or percentage. It is also skipped when
			// a detail with its service code is already present, so a second run adds no second
			// fee line.
			if (StringUtils.isBlank(fee.getServiceCodeDetail()) || NumberUtils.isEmptyOrZero(fee.getServicePercentage())
					|| details.stream().anyMatch(d -> fee.getServiceCodeDetail().equals(d.getServiceCode()))) {
				continue;
			}
			BigDecimal base = BigDecimal.ZERO;
			for (PaymentData detail : details) {
				// Only the gross amounts of matching details form the fee's base.
				if (isFeeApplicable(fee, detail)) {
					base = base.add(NumberUtils.zeroIfNull(detail.getWholeAmount()));
				}
			}
			// A fee whose base is zero adds no line.
			if (base.signum() == 0) {
				continue;
			}
			PaymentData feeDetail = newDetail(paymentData);
			feeDetail.setServiceCode(fee.getServiceCodeDetail());
			// The fee detail gets the header vessel and quantity 1; only its gross is set here,
			// with no net or tax amount.
			feeDetail.setIdPlovila(paymentData.getIdPlovila());
			feeDetail.setQuantity(BigDecimal.ONE);
			// The fee is taken from the base with getValueByPercentage and rounded half up to
			// cents, so 12.505 becomes 12.51.
			feeDetail.setWholeAmount(NumberUtils.getValueByPercentage(base, fee.getServicePercentage()).setScale(2, RoundingMode.HALF_UP));
			feeDetails.add(feeDetail);
		}
		details.addAll(feeDetails);
		// When invoiceDataDetails is a separate list, it gets the same fee details. When it is the
		// same list, adding them again would list each fee twice.
		if (Objects.nonNull(paymentData.getInvoiceDataDetails()) && paymentData.getInvoiceDataDetails() != details) {
			paymentData.getInvoiceDataDetails().addAll(feeDetails);
		}
		// Totals are recalculated over all details only on request and only when a fee was added.
		if (recalculateTotals && !feeDetails.isEmpty()) {
			setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(paymentData, p -> true);
		}
	}

	private boolean isFeeApplicable(ServiceFee fee, PaymentData detail) {
		// A detail with an article matches through the article's material group, with one entity
		// lookup per detail; all other details match by service code.
		if (Objects.nonNull(detail.getIdArtikel())) {
			SArtikli artikel = utilsEJB.findEntity(SArtikli.class, detail.getIdArtikel());
			return Objects.nonNull(artikel) && fee.getMaterialGroups().stream().anyMatch(g -> Objects.equals(g.getIdGrupa(), artikel.getIdGrupa()));
		}
		return fee.getServiceCodes().stream().anyMatch(s -> Objects.equals(s.getSifra(), detail.getServiceCode()));
	}

	@Override
	public List<RacunData> createAndInsertRacunDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		List<RacunData> racunDataList = new ArrayList<>();
		// Without details nothing is inserted and an empty list is returned.
		if (Objects.isNull(paymentData.getInvoiceDataDetails())) {
			return racunDataList;
		}
		// Line numbers start at 1 and follow the detail order.
		int zapSt = 1;
		for (PaymentData detail : paymentData.getInvoiceDataDetails()) {
			RacunData racunData = new RacunData();
			racunData.setIdSaldkont(paymentData.getIdSaldkont());
			racunData.setNRacuna(paymentData.getDocumentNumber());
			racunData.setZapSt(zapSt++);
			racunData.setIdStoritve(detail.getIdStoritve());
			racunData.setIdObracun(detail.getIdObracun());
			racunData.setIdPlovila(detail.getIdPlovila());
			racunData.setIdDavek(detail.getIdDavek());
			racunData.setKolicina(detail.getQuantity());
			racunData.setCenabd(detail.getNetPrice());
			racunData.setPopust(detail.getDiscount());
			racunData.setDavStopnja(detail.getTaxRate());
			racunData.setZnesek(detail.getWholeAmount());
			racunData.setNeto(detail.getNetAmount());
			// With no tax amount on the detail, tax is gross minus net, so 122 and 100 give 22.
			racunData.setZnDavka(Objects.nonNull(detail.getTaxAmount()) ? detail.getTaxAmount()
					: NumberUtils.subtract(detail.getWholeAmount(), detail.getNetAmount()));
			racunData.setKomentar(detail.getComment());
			racunData.setDatumOd(detail.getDateFrom());
			racunData.setDatumDo(detail.getDateTo());
			racunData.setProfitCenter(detail.getProfitCenterCode());
			// A credit note line points at the line it gives back.
			if (paymentData.isPartialCreditNote()) {
				// For partial credit notes each detail id must be the credited line's id, as the
				// details built from stored lines carry.
				racunData.setIdRdStorno(detail.getId());
			}
			insertRacunData(marinaProxy, racunData);
			racunDataList.add(racunData);
		}
		return racunDataList;
	}

	@Override
	public List<PaymentData> groupPaymentDataDetailsByBoatAndOwnerAndTaxAndDiscount(MarinaProxy marinaProxy, List<PaymentData> details) {
		Map<String, PaymentData> groups = new LinkedHashMap<>();
		for (PaymentData detail : details) {
			// The group key joins vessel, owner, tax rate and discount. Trailing zeros are
			// stripped, so 22.00 and 22 share a group; a null rate or discount becomes an empty
			// part, and a null id prints as "null".
			String key = detail.getIdPlovila() + "|" + detail.getIdLastnika() + "|" + stripped(detail.getTaxRate()) + "|" + stripped(detail.getDiscount());
			PaymentData group = groups.get(key);
			if (Objects.isNull(group)) {
				// The first detail of a group is copied and loses its service, article and
				// comment, since the group stands for several lines.
				group = new PaymentData(detail);
				group.setIdStoritve(null);
				group.setIdObracun(null);
				group.setIdArtikel(null);
				group.setComment(null);
				groups.put(key, group);
			} else {
				// Later details only add their gross, total, net and tax amounts to the group.
				group.setWholeAmount(NumberUtils.sum(group.getWholeAmount(), detail.getWholeAmount()));
				group.setTotalPrice(NumberUtils.sum(group.getTotalPrice(), detail.getTotalPrice()));
				group.setNetAmount(NumberUtils.sum(group.getNetAmount(), detail.getNetAmount()));
				group.setTaxAmount(NumberUtils.sum(group.getTaxAmount(), detail.getTaxAmount()));
			}
		}
		for (PaymentData group : groups.values()) {
			// Each group becomes one unit at its net total, so nets of 40 and 60 give quantity 1
			// at a price of 100.
			group.setQuantity(BigDecimal.ONE);
			group.setNetPrice(group.getNetAmount());
		}
		// LinkedHashMap keeps the groups in the order their keys first appeared.
		return new ArrayList<>(groups.values());
	}

	private static String stripped(BigDecimal value) {
		return Objects.isNull(value) ? "" : value.stripTrailingZeros().toPlainString();
	}

	@Override
	public List<RacunData> createAndInsertRacunDataFromServicesList(MarinaProxy marinaProxy, Long idSaldkont, List<MStoritve> services) {
		// Invoice number and customer come from the target record; if the record is missing, both
		// stay null.
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		PaymentData paymentData = new PaymentData();
		paymentData.setIdSaldkont(idSaldkont);
		paymentData.setDocumentNumber(Objects.isNull(saldkont) ? null : saldkont.getNRacuna());
		paymentData.setIdLastnika(Objects.isNull(saldkont) ? null : saldkont.getIdKupca());
		paymentData.setInvoiceDataDetails(getInvoiceDataDetailsFromServiceList(paymentData, services));
		// Further lines go after those the invoice already has.
		int existing = getRacunDataByIdSaldkont(idSaldkont).size();
		// Lines are numbered from 1 when inserted, then shifted by the number of lines that
		// existed before. With 3 existing lines the new ones become 4, 5 and so on.
		List<RacunData> racunDataList = createAndInsertRacunDataFromPaymentData(marinaProxy, paymentData);
		for (RacunData racunData : racunDataList) {
			racunData.setZapSt(racunData.getZapSt() + existing);
		}
		return racunDataList;
	}

	/**
	 * Invoice lines keep no paid state of their own; what is paid of an invoice changes the
	 * income counted for it, so its income is queued for recalculation.
	 */
	@Override
	public void updateInvoiceDataDetailsAsFullPaid(MarinaProxy marinaProxy, Long idSaldkont) {
		queueIncome(marinaProxy, idSaldkont);
	}

	@Override
	public void updateInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal closeAmount) {
		queueIncome(marinaProxy, idSaldkont);
	}

	@Override
	public void updateInvoiceDataDetailsAsUnPaid(MarinaProxy marinaProxy, Long idSaldkont) {
		queueIncome(marinaProxy, idSaldkont);
	}

	@Override
	public void reverseInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount) {
		queueIncome(marinaProxy, idSaldkont);
	}

	/**
	 * Each payment-state method ends here, adding the record to the SALDKONT statistics builder
	 * queue.
	 */
	private void queueIncome(MarinaProxy marinaProxy, Long idSaldkont) {
		statisticsCallerEJB.addToStatisticsBuilder(marinaProxy, StatisticsBuilderType.SALDKONT.getCode(), idSaldkont);
	}

	/**
	 * The reversal gets a copy of every line with the opposite amounts, and each original line
	 * points at its copy. Reopened services move to the reversal, where a new invoice finds them,
	 * and returned material goes back to stock.
	 */
	@Override
	public void cancelRacunData(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontStorno, boolean dobropis, boolean openServices,
			Boolean materialReturn) {
		// The reversal record gives the copies their invoice number. If it is missing, that number
		// stays null and returned material is dated with the current date from utilsEJB.
		Saldkont storno = utilsEJB.findEntity(Saldkont.class, idSaldkontStorno);
		for (RacunData racunData : getRacunDataByIdSaldkont(idSaldkont)) {
			// Each copy starts from the original line and then gets a cleared id, the reversal
			// record and negated gross, net, tax and quantity. For example, 2 units for 244 become
			// -2 for -244.
			RacunData copy = new RacunData(racunData);
			copy.setIdRacunData(null);
			copy.setIdSaldkont(idSaldkontStorno);
			copy.setNRacuna(Objects.isNull(storno) ? null : storno.getNRacuna());
			copy.setZnesek(NumberUtils.negate(racunData.getZnesek()));
			copy.setNeto(NumberUtils.negate(racunData.getNeto()));
			copy.setZnDavka(NumberUtils.negate(racunData.getZnDavka()));
			copy.setKolicina(NumberUtils.negate(racunData.getKolicina()));
			copy.setDepositAmount(null);
			// The copy is inserted before the original is updated, because the original then
			// stores the copy's new id.
			copy.setIdRdStorno(racunData.getIdRacunData());
			insertRacunData(marinaProxy, copy);
			racunData.setIdRdStorno(copy.getIdRacunData());
			updateRacunData(marinaProxy, racunData);
			// Services are reopened only on a plain reversal, not a credit note. Only a service
			// still attached to this invoice is moved, and one already on another record is left
			// alone.
			if (openServices && !dobropis && Objects.nonNull(racunData.getIdStoritve())) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, racunData.getIdStoritve());
				if (Objects.nonNull(service) && Objects.equals(service.getIdSaldkont(), idSaldkont)) {
					service.setNRacuna(null);
					service.setDatumRacuna(null);
					service.setIdSaldkont(idSaldkontStorno);
					utilsEJB.updateEntity(marinaProxy, service);
				}
			}
			// Only lines tied to a store sale through idObracun go back to stock, dated with the
			// reversal's date.
			if (Boolean.TRUE.equals(materialReturn) && Objects.nonNull(racunData.getIdObracun())) {
				warehouseDocumentEJB.cancelPosSale(marinaProxy, racunData.getIdObracun(),
						Objects.isNull(storno) ? utilsEJB.getCurrentDBLocalDate() : DateUtils.convertDateToLocalDate(storno.getDatum()));
			}
		}
	}
}
