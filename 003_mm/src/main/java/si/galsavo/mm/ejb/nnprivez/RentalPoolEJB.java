/*
 * The rental pool: berths whose owners put them in the pool (berth owner types marked rental pool)
 * are let by the marina, and each owner is paid what the invoiced services on the berth earned in
 * the period, less the marina's fee (RentalPoolFee percent) and its tax (RentalPoolTaxId). The
 * payment is booked as the owner's received invoice, with its report.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.RentalPoolCalc;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VRentalPoolCalc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SKljuciCounter;

/**
 * The steps run in a fixed order: createRentalPoolCalculationForDate builds unsaved rows,
 * saveRentalPoolCalculations stores them and, when confirmed, creates one received invoice for
 * each stored row, and only after all invoices exist runs createRentalPoolReports. That method
 * reaches the report step through the container, so each report commits or fails on its own.
 */
@Stateless
@LocalBean
public class RentalPoolEJB implements RentalPoolEJBLocal {

	// Reports run through the container, so that each gets its own transaction.
	@Resource
	private SessionContext context;
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	/**
	 * Used only to link each new received invoice to the owner's id.
	 */
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;

	@Override
	public Long getRentalPoolFilterResultsCount(MarinaProxy marinaProxy, VRentalPoolCalc filterEntity) {
		// Counts rows of the VRentalPoolCalc view that match the filter entity, keyed on its id
		// column; marinaProxy is not used. It must get the same filter as the list call so that
		// the pages and the total agree.
		return utilsEJB.getCommonFilterResultsCount(filterEntity, "id", Long.class);
	}

	@Override
	public List<VRentalPoolCalc> getRentalPoolFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VRentalPoolCalc filterEntity,
			LinkedHashMap<String, Boolean> sortFields) {
		// Pages through the same view from startPosition with at most maxResult rows; the
		// LinkedHashMap keeps the sort fields in the order they were put in.
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VRentalPoolCalc.class, filterEntity, "id", Long.class, sortFields);
	}

	// Without dates the previous month is taken; the end is the first day after the period.
	@Override
	public void setRentalPoolDefaultDates(VRentalPoolCalc filterEntity, LocalDate dateFrom, LocalDate dateTo) {
		// The 15th of a month gives the 1st of that month and then the 1st of the month before, so
		// the default end is the 1st of the current month. With only dateFrom given, the end is
		// one month after it.
		LocalDate from = Objects.nonNull(dateFrom) ? dateFrom : utilsEJB.getCurrentDBLocalDate().withDayOfMonth(1).minusMonths(1);
		filterEntity.setDateFrom(from);
		filterEntity.setDateTo(Objects.nonNull(dateTo) ? dateTo : from.plusMonths(1));
	}

	/**
	 * One row for each pool berth of an owner (of the partner only, when given) in the period of
	 * the marina's location: the net of the invoiced services on the berth that start while the
	 * owner has it, the fee and the fee's tax, and what is left to the owner. Nothing is saved.
	 */
	@Override
	public List<VRentalPoolCalc> createRentalPoolCalculationForDate(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, Long idPartner) {
		// A missing fee setting counts as zero, so every fee and fee tax is then zero.
		BigDecimal feePercent = NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.RENTAL_POOL_FEE));
		// Without a tax id feeTax stays null, and each row's fee tax is zero.
		Long idFeeTax = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.RENTAL_POOL_TAX_ID);
		SDavek feeTax = Objects.isNull(idFeeTax) ? null : utilsEJB.findEntity(SDavek.class, idFeeTax);
		// The setting is a list of owner ids, with spaces removed and split on commas or
		// semicolons: "12; 40" gives "12" and "40". They are compared as strings with
		// String.valueOf of each owner id.
		List<String> noFeeOwners = Arrays.asList(StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RENTAL_POOL_NO_FEE_OWNERS)).replace(" ", "").split("[,;]"));
		List<VRentalPoolCalc> calculations = new ArrayList<>();
		// One row per pool berth and owner active in the range at the marina's location; the
		// partner filter is applied afterwards in the loop.
		List<VBerthOwner> berthOwners = em.createNamedQuery(VBerthOwner.QUERY_NAME_GET_ALL_ACTIVE_BY_DATE_RANGE_FOR_RENTAL_POOL, VBerthOwner.class)
				.setParameter("dateFrom", dateFrom).setParameter("dateTo", dateTo).setParameter("nnlocationId", marinaProxy.getLocationId()).getResultList();
		for (VBerthOwner berthOwner : berthOwners) {
			// With no idPartner given, every owner is kept.
			if (Objects.nonNull(idPartner) && !idPartner.equals(berthOwner.getIdLastnika())) {
				continue;
			}
			// The owner's own dates hold both ends; the period's end is exclusive.
			LocalDate from = Objects.nonNull(berthOwner.getDateFrom()) && berthOwner.getDateFrom().isAfter(dateFrom) ? berthOwner.getDateFrom() : dateFrom;
			// If the owner holds the berth up to the 10th and the period ends on the 1st of the
			// next month, to becomes the 11th, so the 10th is still counted by the exclusive bound
			// below.
			LocalDate to = Objects.nonNull(berthOwner.getDateTo()) && berthOwner.getDateTo().plusDays(1).isBefore(dateTo) ? berthOwner.getDateTo().plusDays(1) : dateTo;
			// Sums the home-currency net of services on this berth that already have an invoice
			// (idSaldkont set) and start within from inclusive to to exclusive. SUM over no rows
			// is null and becomes zero.
			BigDecimal income = currencyEJB.roundAmountForHomeCurrency(NumberUtils.zeroIfNull(em.createQuery("SELECT SUM(S.netoDomacaVrednost) FROM MStoritve S"
					+ " WHERE S.idPrivez = :idPrivez AND S.idSaldkont IS NOT NULL AND S.datumOd >= :dateFrom AND S.datumOd < :dateTo", BigDecimal.class)
					.setParameter("idPrivez", berthOwner.getIdPrivez()).setParameter("dateFrom", DateUtils.convertLocalDateToDate(from))
					.setParameter("dateTo", DateUtils.convertLocalDateToDate(to)).getSingleResult()));
			// Owners on the no-fee list pay no fee and, because the tax is taken from the fee, no
			// fee tax either.
			BigDecimal fee = noFeeOwners.contains(String.valueOf(berthOwner.getIdLastnika())) ? BigDecimal.ZERO
					: currencyEJB.roundAmountForHomeCurrency(NumberUtils.getValueByPercentage(income, feePercent));
			// The tax is taken on the fee, not on the income: income 1000 at a 20 percent fee
			// gives 200, a 22 percent tax on it gives 44, and the owner is left with 756.
			BigDecimal taxFee = Objects.isNull(feeTax) ? BigDecimal.ZERO : currencyEJB.roundAmountForHomeCurrency(NumberUtils.getValueByPercentage(fee, feeTax.getStopnja()));
			VRentalPoolCalc calculation = new VRentalPoolCalc();
			calculation.setIdLastnika(berthOwner.getIdLastnika());
			calculation.setOwner(berthOwner.getOwner());
			calculation.setIdPrivez(berthOwner.getIdPrivez());
			calculation.setNnprivezNPriveza(berthOwner.getNnprivezNPriveza());
			calculation.setNnlocationId(marinaProxy.getLocationId());
			calculation.setDateFrom(from);
			calculation.setDateTo(to);
			calculation.setIncome(income);
			calculation.setAmountFee(fee);
			calculation.setAmountTaxFee(taxFee);
			// What is left to the owner: income less the fee less the fee's tax, each already
			// rounded.
			calculation.setAmount(NumberUtils.subtract(NumberUtils.subtract(income, fee), taxFee));
			calculations.add(calculation);
		}
		return calculations;
	}

	/**
	 * A berth's period is calculated once. With greenRow (the calculation confirmed) the saved
	 * calculations are paid at once: the owners' received invoices and their reports are made.
	 */
	@Override
	public void saveRentalPoolCalculations(MarinaProxy marinaProxy, List<VRentalPoolCalc> rentalPoolCalcDataList, boolean greenRow) throws IrmException {
		// Only rows inserted by this call are paid below, not earlier calculations.
		List<RentalPoolCalc> saved = new ArrayList<>();
		// A null or empty list saves nothing, and then no invoice or report is made.
		for (VRentalPoolCalc calculation : Utils.isNullOrEmpty(rentalPoolCalcDataList) ? new ArrayList<VRentalPoolCalc>() : rentalPoolCalcDataList) {
			// Half-open periods overlap when each starts before the other ends; a saved period
			// ending on the 1st does not clash with a new one starting on the 1st, but one ending
			// on the 2nd does.
			Long existing = em.createQuery("SELECT COUNT(R) FROM RentalPoolCalc R WHERE R.idLastnika = :idLastnika AND R.idPrivez = :idPrivez"
					+ " AND R.dateFrom < :dateTo AND R.dateTo > :dateFrom", Long.class)
					.setParameter("idLastnika", calculation.getIdLastnika()).setParameter("idPrivez", calculation.getIdPrivez())
					.setParameter("dateFrom", calculation.getDateFrom()).setParameter("dateTo", calculation.getDateTo()).getSingleResult();
			if (existing > 0) {
				// The message names the owner and the berth that already have a calculation.
				throw new IrmException(new StringBuilder(marinaProxy.getTranslation("RENTAL_POOL_ALREADY_CALCULATED")).append(": ")
						.append(calculation.getOwner()).append(", ").append(calculation.getNnprivezNPriveza()).toString());
			}
			RentalPoolCalc rentalPoolCalc = new RentalPoolCalc();
			rentalPoolCalc.setIdLastnika(calculation.getIdLastnika());
			rentalPoolCalc.setIdPrivez(calculation.getIdPrivez());
			rentalPoolCalc.setNnlocationId(calculation.getNnlocationId());
			rentalPoolCalc.setDateFrom(calculation.getDateFrom());
			rentalPoolCalc.setDateTo(calculation.getDateTo());
			rentalPoolCalc.setIncome(calculation.getIncome());
			rentalPoolCalc.setAmountFee(calculation.getAmountFee());
			rentalPoolCalc.setAmountTaxFee(calculation.getAmountTaxFee());
			rentalPoolCalc.setAmount(calculation.getAmount());
			// Inserted before the invoices so that each invoice can be linked back to its
			// calculation row.
			utilsEJB.insertEntity(marinaProxy, rentalPoolCalc);
			saved.add(rentalPoolCalc);
		}
		if (greenRow) {
			List<Saldkont> invoices = new ArrayList<>();
			for (RentalPoolCalc rentalPoolCalc : saved) {
				invoices.add(createRentalPoolOwnerReceivedInvoice(marinaProxy, rentalPoolCalc));
			}
			// Reports are made only after every invoice of the batch has been created.
			createRentalPoolReports(marinaProxy, invoices);
		}
	}

	/**
	 * The owner's open received invoice (record type RPO) for the amount left to the owner, dated
	 * on the last day of the period, with one line without tax; the fee is booked from the
	 * calculation when the invoice is booked.
	 */
	@Override
	public Saldkont createRentalPoolOwnerReceivedInvoice(MarinaProxy marinaProxy, RentalPoolCalc rentalPoolCalc) {
		// The same code is the invoice type, the counter type and the key that finds the booking
		// setup below.
		String vrstaRacuna = Nknjizba.NknjizbaType.RENTAL_POOL.getCode();
		// dateTo is exclusive, so the day before it is the last day of the period.
		Date date = DateUtils.convertLocalDateToDate(rentalPoolCalc.getDateTo().minusDays(1));
		String currency = settingsEJB.getHomeCurrency(true);
		BigDecimal amount = NumberUtils.zeroIfNull(rentalPoolCalc.getAmount());
		Saldkont saldkont = new Saldkont();
		// The counter gives both the formatted invoice number and its plain count, and it depends
		// on the type and the invoice date.
		SKljuciCounter counter = saldkontEJB.getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, null);
		saldkont.setNRacuna(counter.getCounterFormattedValue());
		saldkont.setCounter(counter.getCounter());
		saldkont.setVrstaRacuna(vrstaRacuna);
		saldkont.setSdkRnTip(SdkRnTipType.RECEIVED.getCode());
		saldkont.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		saldkont.setIdKupca(rentalPoolCalc.getIdLastnika());
		saldkont.setNnlocationId(rentalPoolCalc.getNnlocationId());
		saldkont.setDatum(date);
		saldkont.setDatumOrg(date);
		saldkont.setZnesek(amount);
		saldkont.setZaPlacilo(amount);
		// Amounts are already in the home currency, so both rates are 1 and the counter-value
		// equals the amount.
		saldkont.setProtivrednost(amount);
		saldkont.setPorabljeno(BigDecimal.ZERO);
		saldkont.setDavekNaStoritve(BigDecimal.ZERO);
		saldkont.setDavekNaMaterial(BigDecimal.ZERO);
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		saldkont.setValutaRn(currency);
		saldkont.setValutaPl(currency);
		saldkont.setTecajValute(BigDecimal.ONE);
		saldkont.setTecajPreracun(BigDecimal.ONE);
		saldkont.setKomentar(new StringBuilder(marinaProxy.getTranslation("RENTAL_POOL")).append(' ').append(rentalPoolCalc.getDateFrom())
				.append(" - ").append(rentalPoolCalc.getDateTo().minusDays(1)).toString());
		// Must come before the customer link and the line, which both need the id this insert
		// assigns.
		saldkontEJB.insertSaldkont(marinaProxy, saldkont);
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());

		RacunData racunData = new RacunData();
		racunData.setIdSaldkont(saldkont.getIdSaldkont());
		racunData.setNRacuna(saldkont.getNRacuna());
		racunData.setKolicina(BigDecimal.ONE);
		racunData.setZnDavka(BigDecimal.ZERO);
		racunData.setCenabd(amount);
		racunData.setZnesek(amount);
		racunData.setNeto(amount);
		racunData.setPopust(BigDecimal.ZERO);
		racunData.setDavStopnja(BigDecimal.ZERO);
		// The line carries a zero tax rate and amount and takes its tax id from a separate
		// setting.
		racunData.setIdDavek(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.RENTAL_POOL_ZERO_TAX_ID));
		racunData.setZapSt(1);
		racunData.setTip(SdkRnTipType.RECEIVED.getCode());
		racunData.setKomentar(saldkont.getKomentar());
		invoiceDataEJB.insertRacunData(marinaProxy, racunData);

		// This link lets getRentalPoolCalcByIdSaldkont find the calculation again from the
		// invoice.
		rentalPoolCalc.setIdSaldkont(saldkont.getIdSaldkont());
		utilsEJB.updateEntity(marinaProxy, rentalPoolCalc);
		// The booking reads the invoice and its calculation from the database.
		em.flush();
		// The booking setup is the Nknjizba row whose saldkont column holds the invoice type code;
		// when there is none, the invoice stays unbooked.
		Nknjizba recordType = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nknjizba N WHERE N.saldkont = :saldkont", Nknjizba.class)
				.setParameter("saldkont", vrstaRacuna));
		if (Objects.nonNull(recordType)) {
			// Booked against that setup's home account, pkontoDom.
			knjizbaEJB.insertSaldkontKnjizbaForInvoice(marinaProxy, saldkont.getIdSaldkont(), recordType.getPkontoDom(), null);
		}
		return saldkont;
	}

	@Override
	public void createRentalPoolReports(MarinaProxy marinaProxy, List<Saldkont> rentalPoolOwnerReceivedInvoiceList) {
		// A plain this-call would skip the container, and REQUIRES_NEW would then not apply.
		RentalPoolEJBLocal self = context.getBusinessObject(RentalPoolEJBLocal.class);
		for (Saldkont invoice : rentalPoolOwnerReceivedInvoiceList) {
			// Reports are made in list order, each in its own transaction.
			self.createRentalPoolReportInNewTransaction(marinaProxy, invoice);
		}
	}

	// A report that fails is logged and leaves the invoice and the other reports as they are.
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createRentalPoolReportInNewTransaction(MarinaProxy marinaProxy, Saldkont rpOwnerReceivedInvoice) {
		try {
			// The invoice print module renders the invoice by its id and the current database
			// date, and saves the result.
			crystalReportsEJB.generateAndSaveReportForPrintModuleById(marinaProxy, PrintModuli.PrintModuleId.RACUN, PrintPrevod.FilterType.INVOICE,
					rpOwnerReceivedInvoice.getIdSaldkont(), utilsEJB.getCurrentDBLocalDate(), PrintModuli.PrintModuleId.RACUN.getTableName());
		} catch (InternalException e) {
			Logger.log(e);
		}
	}

	@Override
	public RentalPoolCalc getRentalPoolCalcByIdSaldkont(MarinaProxy marinaProxy, Long idSaldkont) {
		// If several calculations share the invoice id, the first one the query returns is given;
		// with none, null.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT R FROM RentalPoolCalc R WHERE R.idSaldkont = :idSaldkont", RentalPoolCalc.class)
				.setParameter("idSaldkont", idSaldkont));
	}
}
