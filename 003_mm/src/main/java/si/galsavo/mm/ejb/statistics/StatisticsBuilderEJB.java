/*
 * Computes per-day, per-berth income rows (MStoritveIncome) from services, samples, invoice lines
 * and reservations. It also keeps a StatisticsBuilder work queue that drives those recalculations,
 * rebuilds berth occupancy (PriveziZasedenost) for a date, and stores daily full berth prices
 * (MStorBerthIncome). Queue entries go through calculateOneIncome to a type-specific calculator.
 * calculateIncomeForPeriod then spreads an amount over days,
 * calculateAndSaveIncomeFromServiceTypeAndBoatOrOwner spreads each day over berths, and saveIncome
 * reconciles the result with stored rows. A caller-supplied list of prefixed ids stops repeat work
 * within one run, while the static StatisticsList tracks pending and repeat ids across calls.
 */
package si.galsavo.mm.ejb.statistics;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthIncomeInstr;
import si.galsavo.mm.entities.BerthOwner;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStorBerthIncome;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MStoritveIncome;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.PriveziZasedenost;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.StatisticsBuilder;
import si.galsavo.mm.entities.StatisticsBuilderPK;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.enums.QuantityInstructionType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.enums.StatisticsBuilderType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CalcPriceData;
import si.galsavo.mm.utils.data.IncomeData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceSelectData;

/**
 * Stateless bean. Methods marked REQUIRES_NEW get their own container transaction when called
 * through the bean's interface, while the others join the caller's transaction. Several methods
 * run bulk JPQL updates or deletes, so they need an active transaction.
 */
@Stateless
@LocalBean
public class StatisticsBuilderEJB implements StatisticsBuilderEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	/**
	 * setEjb is only used to read the statistics start date; settingsEjb, the same interface,
	 * serves every other setting lookup.
	 */
	@EJB
	private SettingsEJBLocal setEjb;
	@EJB
	private UtilsEJBLocal utilsEjb;
	@EJB
	private ServicesEJBLocal srvEjb;
	@EJB
	private KategorijeEJBLocal katEjb;
	@EJB
	private CenikEJBLocal cenikEjb;
	@EJB
	private TecajEJBLocal tecajEjb;
	@EJB
	private SettingsEJBLocal settingsEjb;
	@EJB
	private SampleEJBLocal sampleEjb;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;

	/**
	 * Berth amounts are filled in from the daily berth price table before the row is persisted,
	 * and the same happens on update, so stored berth values follow the current price row.
	 */
	@Override
	public void insertMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income) {
		updateBerthIncome(marinaProxy, income);
		em.persist(income);
	}

	@Override
	public void updateMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income) {
		updateBerthIncome(marinaProxy, income);
		em.merge(income);
	}
	
	/**
	 * Derives brutoBerth and znesekBerth for one income row from the first MStorBerthIncome row of
	 * its date and berth; that lookup also deletes the day's invalid berth rows. With sublease
	 * flag YES and a lastnikLeaseProcent, each amount is scaled by percent/100 and then by
	 * incomeBerthFactor: berth bruto 50, percent 40 and factor 0.5 give 50*40/100=20, then 10. Any
	 * other case sets both to zero. Rows without berth or date, or with no berth price row, keep
	 * their berth values.
	 */
	private void updateBerthIncome(MarinaProxy marinaProxy, MStoritveIncome income) {
		if (Objects.nonNull(income.getIdPrivez()) && Objects.nonNull(income.getDatum())) {
			MStorBerthIncome bincome = getFirstBerthIncome(income.getDatum(), income.getIdPrivez());
			if (bincome != null) {
				if (StringUtils.emptyIfNull(income.getBerthSublease()).equals(YesNoKey.YES.engVal()) //
						&& Objects.nonNull(income.getLastnikLeaseProcent())) {
					BigDecimal bruto = CommonUtils.divide(NumberUtils.multiply(bincome.getBruto(), income.getLastnikLeaseProcent()), Const.ONE_HUNDRED);
					BigDecimal znesek = CommonUtils.divide(NumberUtils.multiply(bincome.getZnesek(), income.getLastnikLeaseProcent()), Const.ONE_HUNDRED);
					income.setBrutoBerth(NumberUtils.multiply(bruto, income.getIncomeBerthFactor()));
					income.setZnesekBerth(NumberUtils.multiply(znesek, income.getIncomeBerthFactor()));
				} else {
					income.setBrutoBerth(BigDecimal.ZERO);
					income.setZnesekBerth(BigDecimal.ZERO);
				}
			}
		}
		// When bruto is negative, brutoFull and both berth amounts are forced negative whatever
		// sign they had, so the row's amounts share one sign; nulls count as zero and stay zero.
		if (NumberUtils.isSmallerThan(NumberUtils.zeroIfNull(income.getBruto()), BigDecimal.ZERO)) {
			income.setBrutoFull(NumberUtils.zeroIfNull(income.getBrutoFull()).abs().negate());
			income.setBrutoBerth(NumberUtils.zeroIfNull(income.getBrutoBerth()).abs().negate());
			income.setZnesekBerth(NumberUtils.zeroIfNull(income.getZnesekBerth()).abs().negate());
		}
	}

	@Override
	public void deleteMStoritveIncome(MarinaProxy marinaProxy, MStoritveIncome income) {
		em.remove(income);		
	}
 	
	/**
	 * Returns bruto of the first berth price row for the day and berth, or zero when none exists;
	 * unlike getBerthIncome it reads without first deleting invalid rows.
	 */
	private BigDecimal getBrutoBerthForADate(Date day, Long idPrivez) {		
		BigDecimal berthIncome = null;
		MStorBerthIncome income = QueryUtils.getFirstResultOrNull(em //
				.createNamedQuery("MStorBerthIncome.findByDateAndBerth", MStorBerthIncome.class) //
				.setParameter("date", day) //
				.setParameter("privez", idPrivez));
		if (income == null) {
			berthIncome = new BigDecimal(0);
		} else {
			berthIncome = income.getBruto();
		}
		return berthIncome;
	}
	
	/**
	 * Builds one berth's share of a day's income: bruto, brutoFull and neto are each divided by
	 * steviloPrivezov (90 over 3 berths gives 30), and the share's znesek holds the divided neto.
	 * Identifiers, davek, RacunData and saldkont come from incomePerDay, but the reservation id is
	 * the one passed in. brutoBerth is looked up only when a berth is known; otherwise it is left
	 * unset.
	 */
	private IncomeData createPriceDataDetailForPrivez( //
			IncomeData incomePerDay, //
			Date day, //
			int steviloPrivezov, //
			Long idPrivez, //
			Long idRezervacije, //
			BigDecimal bruto, //
			BigDecimal neto, //
			BigDecimal brutoFull) {
		IncomeData income = new IncomeData();
		income.setIdPrivez(idPrivez);
		income.setDavek(incomePerDay.getDavek());
		income.setBruto(CommonUtils.divide(bruto, new BigDecimal(steviloPrivezov)));
		income.setBrutoFull(CommonUtils.divide(brutoFull, new BigDecimal(steviloPrivezov)));
		income.setZnesek(CommonUtils.divide(neto, new BigDecimal(steviloPrivezov)));
		income.setDatum(day);
		income.setIdLastnik(incomePerDay.getIdLastnik());
		income.setIdStoritve(incomePerDay.getIdStoritve());
		income.setIdVps(incomePerDay.getIdVps());
		income.setIdPogodbe(incomePerDay.getIdPogodbe());
		income.setIdPlovila(incomePerDay.getIdPlovila());
		income.setIdObracuna(incomePerDay.getIdObracuna());
		income.setIdObracuna(incomePerDay.getIdObracuna());
		income.setIdRacunData(incomePerDay.getIdRacunData());
		income.setIdRezervacije(idRezervacije);
		income.setSubleaseOwnerPercentage(incomePerDay.getSubleaseOwnerPercentage());
		income.setRacunData(incomePerDay.getRacunData());
		income.setSaldkont(incomePerDay.getSaldkont());
		if (idPrivez != null) {
			income.setBrutoBerth(getBrutoBerthForADate(day, idPrivez));
		}
		return income;
	}
	
	/**
	 * Decides whether berths come from reservations. It is true when no default berth is given.
	 * With a non-zero default berth it is true only when the BERTH_INCOME_BERTH_FROM_SERVICE
	 * setting (default true) is off, and a zero berth gives false.
	 */
	private boolean checkUseBerthFromReservation(MarinaProxy marinaProxy, Long idPrivez) {
		boolean useBerthFromReservation = idPrivez == null || !NumberUtils.isEmptyOrZero(idPrivez) && !settingsEjb.getMarinaMarinaBooleanSetting( //
							marinaProxy, SNastavitveNaziv.BERTH_INCOME_BERTH_FROM_SERVICE, true);
		return useBerthFromReservation;
	}
	
	/**
	 * Splits one day's income over the berths that reservations hold on that day and returns the
	 * shares; nothing is written here, since saving happens later in saveIncome. When no
	 * reservation rows apply, a single row on defaultPrivez with zero brutoBerth is returned. A
	 * service whose berthIncome flag is not "Y" yields an empty list.
	 */
	public List<IncomeData> calculateAndSaveIncomeFromServiceTypeAndBoatOrOwner( //
			MarinaProxy marinaProxy, Date day, IncomeData incomePerDay, Long defaultPrivez) {
		List<IncomeData> dohodek = new ArrayList<IncomeData>();
		MNnstomar storitev = null;
		if (incomePerDay.getStoritev() != null) {
			storitev = (MNnstomar) em.find(MNnstomar.class, incomePerDay.getStoritev());
		}
		List<VRezervac> privezi = null;
		// Reservation rows for the day are picked by the most specific key present: reservation
		// id, then a non-zero boat id, then owner id. They are then narrowed to the income's
		// nnlocationId and owner, with null ids on the rows treated as zero.
		if (checkUseBerthFromReservation(marinaProxy, defaultPrivez)) {
			Long idRezervacije = incomePerDay.getIdRezervacije();
			if (idRezervacije != null) {
				privezi = em.createNamedQuery("VRezervac.getAllByIdRezervacOnDate", VRezervac.class) //
						.setParameter("id", idRezervacije) //
						.setParameter("date", day).getResultList();
			} else if (!NumberUtils.isEmptyOrZero(incomePerDay.getIdPlovila())) {
				privezi = em.createNamedQuery("VRezervac.getAllByIdPlovilaOnDate", VRezervac.class) //
						.setParameter("id", incomePerDay.getIdPlovila()) //
						.setParameter("date", day).getResultList();
			} else if (incomePerDay.getIdLastnik() != null) {
				privezi = em.createNamedQuery("VRezervac.getAllByIdLastnikaOnDate", VRezervac.class) //
						.setParameter("id", incomePerDay.getIdLastnik()) //
						.setParameter("date", day).getResultList();
			}
			if (Objects.nonNull(incomePerDay.getNnlocationId())) {
				privezi = privezi.stream() //
						.filter(p -> NumberUtils.zeroIfNull(p.getrIdLocation())
								.equals(incomePerDay.getNnlocationId())) //
						.collect(Collectors.toList());	
			}
			if (Objects.nonNull(incomePerDay.getIdLastnik())) {
				privezi = privezi.stream() //
						.filter(p -> NumberUtils.zeroIfNull(p.getIdLastnika())
								.equals(incomePerDay.getIdLastnik())) //
						.collect(Collectors.toList());
			}
		}
		// Income counts toward berths when there is no service code or the service's berthIncome
		// flag is "Y"; otherwise the list stays empty.
		if (storitev == null || storitev != null && storitev.getBerthIncome() != null && storitev.getBerthIncome().equals("Y")) {
			if (privezi != null && !privezi.isEmpty() && checkUseBerthFromReservation(marinaProxy, defaultPrivez)) {
				int steviloPrivezov = privezi.size();
				if (steviloPrivezov > 0) {
					for (VRezervac privez : privezi) {
						// This branch applies when the row has an idPogodbe and its status equals
						// the REZERVACIJA_TRENUTNI_IZHOD code. The amounts are first divided by
						// the number of reservation rows, and incomeBerthFactor is 1 over that
						// count.
						if (privez.getIdPogodbe() != null && NumberUtils //
								.isEqualTo(privez.getRdStatusRezervac(), //
										Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) { // obracunaj po pogodbenih privezih
							BigDecimal brutoZnesek = CommonUtils.divide(incomePerDay.getBruto(), new BigDecimal(steviloPrivezov));
							BigDecimal incomeBerthFactor = CommonUtils.divide(BigDecimal.ONE, new BigDecimal(steviloPrivezov));
							BigDecimal brutoFullZnesek = CommonUtils.divide(incomePerDay.getBrutoFull(), new BigDecimal(steviloPrivezov));
							BigDecimal netoZnesek = CommonUtils.divide(incomePerDay.getZnesek(), new BigDecimal(steviloPrivezov));
							List<Privezi> pogodbeniPrivezi = em //
									.createNamedQuery("Privezi.getAllByIdPogodbeAndNullIdPlovila", Privezi.class) //
									.setParameter("idPogodbe", privez.getIdPogodbe()) //
									.getResultList();
							// Berths of that idPogodbe without a boat then share this part again:
							// bruto 120 with 2 reservation rows gives 60, and 3 such berths get 20
							// each. Shares are merged by key, so a berth reached twice
							// accumulates.
							int steviloPogodbenihPrivezov = pogodbeniPrivezi.size();
							if (steviloPogodbenihPrivezov > 0) {
								for (Privezi pogodbeniPrivez : pogodbeniPrivezi) {
									IncomeData income = createPriceDataDetailForPrivez( //
											incomePerDay, //
											day, //
											steviloPogodbenihPrivezov, //
											pogodbeniPrivez.getIdPrivez(), //
											privez.getIdRezervac(), //
											brutoZnesek, //
											netoZnesek, //
											brutoFullZnesek);
									income.setIncomeBerthFactor(incomeBerthFactor);
									addIncomePerDay(dohodek, income);
								}
								continue;
							} else {
								// When the idPogodbe lists no boat-free berths, the whole
								// reservation share goes to the reservation row's own berth, hence
								// the divisor of 1.
								IncomeData income = createPriceDataDetailForPrivez( //
										incomePerDay, //
										day, //
										1, // šteje kot en privez
										privez.getRdIdPrivez(), //
										privez.getIdRezervac(), //
										brutoZnesek, //
										netoZnesek, //
										brutoFullZnesek);
								income.setIncomeBerthFactor(incomeBerthFactor);
								addIncomePerDay(dohodek, income);
								continue;
							}
						} else {
							// For other rows, the day's full amounts are divided by the number of
							// reservation rows and booked on the row's berth, each with factor
							// 1/n. Rows on the same berth and reservation are folded back together
							// by addIncomePerDay.
							IncomeData income = createPriceDataDetailForPrivez( //
									incomePerDay, //
									day, //
									steviloPrivezov, //
									privez.getRdIdPrivez(), //
									privez.getIdRezervac(), //
									incomePerDay.getBruto(), //
									incomePerDay.getZnesek(), //
									incomePerDay.getBrutoFull());
							income.setIncomeBerthFactor(CommonUtils.divide(BigDecimal.ONE, new BigDecimal(steviloPrivezov)));
							addIncomePerDay(dohodek, income);
						}
					}
					// Once any reservation row has been processed, the per-berth list is returned
					// and the default-berth fallback below is skipped.
					return dohodek;
				}
			}
			// Fallback when reservations supply no berths: the whole day goes to defaultPrivez,
			// which may be null, and brutoBerth is zeroed, replacing the value looked up while
			// building the row.
			IncomeData income = createPriceDataDetailForPrivez( //
							incomePerDay, //
							day, //
							1, //
							defaultPrivez, //
							incomePerDay.getIdRezervacije(), //
							incomePerDay.getBruto(), //
							incomePerDay.getZnesek(), //
							incomePerDay.getBrutoFull());
			income.setBrutoBerth(BigDecimal.ZERO);
			addIncomePerDay(dohodek, income);
		}

		return dohodek;
	}

	/**
	 * Adds a share to the list, or folds it into an existing entry with the same date, berth,
	 * RacunData id and reservation. Only bruto, znesek, brutoFull and incomeBerthFactor are
	 * summed; other fields keep the first entry's values. Two 0.5 shares on one berth become one
	 * entry with factor 1.
	 */
	private void addIncomePerDay(List<IncomeData> dohodek, IncomeData income) {
		boolean found = false;
		for (IncomeData data : dohodek) {
			if (isDatumEqual(income.getDatum(), data.getDatum()) //
					&& isLongEqual(income.getIdPrivez(), data.getIdPrivez()) //
					&& isLongEqual(income.getIdRacunData(), data.getIdRacunData()) //
					&& isLongEqual(income.getIdRezervacije(), data.getIdRezervacije())) {
				found = true;
				data.setBruto( //
						NumberUtils.sum( //
								data.getBruto(), //
								income.getBruto())); //
				data.setZnesek( //
						NumberUtils.sum( //
								data.getZnesek(), //
								income.getZnesek())); //
				data.setBrutoFull( //
						NumberUtils.sum( //
								data.getBrutoFull(), //
								income.getBrutoFull()));
				data.setIncomeBerthFactor( //
						NumberUtils.sum( //
								data.getIncomeBerthFactor(), //
								income.getIncomeBerthFactor()));
				break;
			}
		}
		if (!found) {
			dohodek.add(income);
		}
	}

	/**
	 * Null-aware equality for matching keys: two nulls match, while a null and a value never do.
	 */
	private boolean isLongEqual(Long id1, Long id2) {
		if (id1 != null && id2 != null) {
			return id1.equals(id2);
		} else if (id1 == null && id2 == null) {
			return true;
		}
		return false;
	}

	/**
	 * Same null rule for dates. Date.equals compares the exact instant, so dates differing only in
	 * time of day do not match.
	 */
	private boolean isDatumEqual(Date datum1, Date datum2) {
		if (datum1 != null && datum2 != null) {
			return datum1.equals(datum2);
		} else if (datum1 == null && datum2 == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sublease status and owner type are only resolved for rows that have both a berth and a date,
	 * since both lookups are keyed by them.
	 */
	private void saveCalculatedValuesOnIncomeDataList(List<IncomeData> incomeDataList) {
		for (IncomeData incomeData : incomeDataList) {
			if (Objects.nonNull(incomeData.getIdPrivez()) && Objects.nonNull(incomeData.getDatum())) {
				assignBerthSubleaseStatusToIncomeData(incomeData);
				assignBerthOwnerTypeToIncomeData(incomeData);
			}
		}
	}
	
	/**
	 * Marks the row as sublease or not for its berth and day. Berth amounts are scaled by
	 * subleaseOwnerPercentage (null counts as zero) only when the berth is subleased and the
	 * saldkont has type "P": brutoBerth 30 at 25 becomes 7.5. In every other case, even a
	 * subleased berth on another saldkont type, the percentage is reset to zero and the flag to
	 * NO.
	 */
	private void assignBerthSubleaseStatusToIncomeData(IncomeData incomeData) {
		boolean ownerSubleaseStatus = berthSubleaseEJB.hasBerthSubleaseStatusOnDate( //
				incomeData.getIdPrivez(), DateUtils.convertDateToLocalDate(incomeData.getDatum()));
		incomeData.setBerthSublease(StringUtils.getStringFromBoolean(ownerSubleaseStatus));
		if (ownerSubleaseStatus && Objects.nonNull(incomeData.getSaldkont()) && incomeData.getSaldkont().getSdkRnTip().equals("P")) {
			incomeData.setBrutoBerth(CommonUtils.divide( //
					NumberUtils.multiply( //
							incomeData.getBrutoBerth(), 
							NumberUtils.zeroIfNull(incomeData.getSubleaseOwnerPercentage())), 
						Const.ONE_HUNDRED));
			incomeData.setZnesekBerth(CommonUtils.divide( //
					NumberUtils.multiply( //
							incomeData.getZnesekBerth(), 
							NumberUtils.zeroIfNull(incomeData.getSubleaseOwnerPercentage())), 
						Const.ONE_HUNDRED));
		} else {
			incomeData.setSubleaseOwnerPercentage(BigDecimal.ZERO);
			incomeData.setBerthSublease(YesNoKey.NO.engVal());
		}
	}
	
	/**
	 * Owner type comes from the highest-priority active owner of the berth on that day, as chosen
	 * by the owner bean; no active owner leaves it null.
	 */
	private void assignBerthOwnerTypeToIncomeData(IncomeData incomeData) {
		List<BerthOwner> berthOwnerList = berthOwnerEJB.getAllActiveBerthOwnersByIdPrivezAndDate(incomeData.getIdPrivez(), 
				DateUtils.convertDateToLocalDate(incomeData.getDatum()));
		BerthOwner firstBerthOwner = berthOwnerEJB.getFirstBerthOwnerFromListByPriority(berthOwnerList);
		incomeData.setIdBerthOwnerType(Objects.nonNull(firstBerthOwner) ? firstBerthOwner.getType() : null);
	}

	/**
	 * Reconciles stored rows with freshly calculated ones by the key date, berth, RacunData id and
	 * reservation. A stored row survives only if a calculated row has its key, no earlier stored
	 * row already claimed that key, and its bruto is not zero after rounding; all others are
	 * collected for deletion. Calculated rows are then inserted or update their matches, and the
	 * collected rows are deleted last. A null calculated list means every stored row is deleted.
	 */
	public void saveIncome(MarinaProxy marinaProxy, //
			List<MStoritveIncome> incomes, //
			List<IncomeData> incomesCalculated) {
		// brisi vse ki jih nimas v obracunu
		List<MStoritveIncome> brisiIncome = new ArrayList<MStoritveIncome>();
		List<MStoritveIncome> foundIncome = new ArrayList<MStoritveIncome>();
		if (incomesCalculated == null) {
			incomesCalculated = new ArrayList<IncomeData>();
		}
		// Sublease and owner data must be set first, because they change the berth amounts that
		// the update and insert steps copy.
		saveCalculatedValuesOnIncomeDataList(incomesCalculated);
		for (MStoritveIncome income : incomes) {
			boolean found = false;
			boolean assigned = false;
			for (IncomeData data : incomesCalculated) {
				if (isDatumEqual(income.getDatum(), data.getDatum()) //
					&& isLongEqual(income.getIdPrivez(), data.getIdPrivez()) //
					&& isLongEqual(income.getIdRacunData(), data.getIdRacunData()) //
					&& isLongEqual(income.getIdRezervacije(), data.getIdRezervacije())) {
					found = true;
					break;
				}
			}
			// When several stored rows share one key, the first is kept and later duplicates go to
			// the delete list; two rows for the same berth and day leave one.
			for (MStoritveIncome data : foundIncome) {
				if (isDatumEqual(income.getDatum(), data.getDatum()) //
					&& isLongEqual(income.getIdPrivez(), data.getIdPrivez()) //
					&& isLongEqual(income.getIdRacunData(), data.getIdRacunData()) //
					&& isLongEqual(income.getIdRezervacije(), data.getIdRezervacije())) {
					assigned = true;
					break;
				}
			}
			if (found && !assigned // obstaja v prihodku in ne v arrayu
				&& (income == null || !NumberUtils.checkZeroAmountWithRounding(income.getBruto()))) {
				foundIncome.add(income);
				continue;
			}
			brisiIncome.add(income);
		}
		insertOrUpdateOrDeleteMStoritveIncomeFromCalculatedIncome(marinaProxy, incomes, incomesCalculated);
		for (MStoritveIncome brisi : brisiIncome) {
			deleteMStoritveIncome(marinaProxy, brisi);
		}
	}

	/**
	 * For each calculated row, every stored row with the same key is deleted when the calculated
	 * bruto rounds to zero, or else overwritten with the calculated values. A new row is inserted
	 * only when no stored row was updated and the bruto is not zero, so zero amounts never create
	 * rows.
	 */
	private void insertOrUpdateOrDeleteMStoritveIncomeFromCalculatedIncome(MarinaProxy marinaProxy, //
			List<MStoritveIncome> incomes, //
			List<IncomeData> incomesCalculated) {
		for (IncomeData data : incomesCalculated) {
			MStoritveIncome found = null;
			if (data.getIdRacunData() != null) {
				found = null;
			}
			for (MStoritveIncome income : incomes) {
				if (isDatumEqual(income.getDatum(), data.getDatum()) //
						&& isLongEqual(income.getIdPrivez(), data.getIdPrivez()) //
						&& isLongEqual(income.getIdRezervacije(), data.getIdRezervacije()) //
						&& isLongEqual(income.getIdRacunData(), data.getIdRacunData())) {
					if (NumberUtils.checkZeroAmountWithRounding(data.getBruto())) {
						deleteMStoritveIncome(marinaProxy, income);
					} else {
						updateMStoritveIncomeFromIncomeData(marinaProxy, income, data);
						found = income;
					}
				}
			}
			if (found == null && !NumberUtils.checkZeroAmountWithRounding(data.getBruto())) {
				insertMStoritveIncomeFromIncomeData(marinaProxy, data);
			}
		}
	}

	/**
	 * Copies calculated values onto a stored row. Amounts go through getIncomeValue, which flips
	 * their sign for a saldkont of type "P". lastnikLeaseProcent is copied only for subleased
	 * rows. The final update call recomputes the berth amounts from the berth price table, so the
	 * berth values set here survive only when no berth price row exists for the date and berth.
	 */
	private void updateMStoritveIncomeFromIncomeData(MarinaProxy marinaProxy, MStoritveIncome storitveIncome,
			IncomeData incomeData) {
		storitveIncome.setBruto(getIncomeValue(incomeData.getSaldkont(), incomeData.getBruto()));
		storitveIncome.setBrutoFull(getIncomeValue(incomeData.getSaldkont(), incomeData.getBrutoFull()));
		storitveIncome.setBrutoBerth(getIncomeValue(incomeData.getSaldkont(), incomeData.getBrutoBerth()));
		storitveIncome.setZnesek(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesek()));
		storitveIncome.setIdLastnik(incomeData.getIdLastnik());
		storitveIncome.setIdObracuna(incomeData.getIdObracuna());
		storitveIncome.setIdRacunData(incomeData.getIdRacunData());
		storitveIncome.setIdPlovila(incomeData.getIdPlovila());
		storitveIncome.setIdPogodbe(incomeData.getIdPogodbe());
		storitveIncome.setIdRezervacije(incomeData.getIdRezervacije());
		storitveIncome.setIdStoritve(incomeData.getIdStoritve());
		storitveIncome.setIdVps(incomeData.getIdVps());
		storitveIncome.setIdBerthOwnerType(incomeData.getIdBerthOwnerType());
		storitveIncome.setBerthSublease(incomeData.getBerthSublease());
		storitveIncome.setZnesekFull(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesekFull()));
		storitveIncome.setZnesekBerth(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesekBerth()));
		storitveIncome.setIncomeBerthFactor(incomeData.getIncomeBerthFactor());
		
		if (StringUtils.emptyIfNull(incomeData.getBerthSublease()).equals(YesNoKey.YES.engVal())) {
			storitveIncome.setLastnikLeaseProcent(incomeData.getSubleaseOwnerPercentage());
		}

		updateMStoritveIncome(marinaProxy, storitveIncome);
	}

	/**
	 * Builds a new row from calculated values, including the key fields date and berth that
	 * updates never change; amount handling matches the update path.
	 */
	private void insertMStoritveIncomeFromIncomeData(MarinaProxy marinaProxy, IncomeData incomeData) {
		MStoritveIncome storitveIncome = new MStoritveIncome();
		storitveIncome.setDatum(incomeData.getDatum());
		storitveIncome.setIdPrivez(incomeData.getIdPrivez());
		storitveIncome.setBruto(getIncomeValue(incomeData.getSaldkont(), incomeData.getBruto()));
		storitveIncome.setBrutoFull(getIncomeValue(incomeData.getSaldkont(), incomeData.getBrutoFull()));
		storitveIncome.setBrutoBerth(getIncomeValue(incomeData.getSaldkont(), incomeData.getBrutoBerth()));
		storitveIncome.setZnesek(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesek()));
		storitveIncome.setIdLastnik(incomeData.getIdLastnik());
		storitveIncome.setIdObracuna(incomeData.getIdObracuna());
		storitveIncome.setIdRacunData(incomeData.getIdRacunData());
		storitveIncome.setIdPlovila(incomeData.getIdPlovila());
		storitveIncome.setIdPogodbe(incomeData.getIdPogodbe());
		storitveIncome.setIdRezervacije(incomeData.getIdRezervacije());
		storitveIncome.setIdStoritve(incomeData.getIdStoritve());
		storitveIncome.setIdVps(incomeData.getIdVps());
		storitveIncome.setIdBerthOwnerType(incomeData.getIdBerthOwnerType());
		storitveIncome.setBerthSublease(incomeData.getBerthSublease());
		storitveIncome.setZnesekFull(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesekFull()));
		storitveIncome.setZnesekBerth(getIncomeValue(incomeData.getSaldkont(), incomeData.getZnesekBerth()));
		storitveIncome.setIncomeBerthFactor(incomeData.getIncomeBerthFactor());
		
		if (StringUtils.emptyIfNull(incomeData.getBerthSublease()).equals(YesNoKey.YES.engVal())) {
			storitveIncome.setLastnikLeaseProcent(incomeData.getSubleaseOwnerPercentage());
		}
		
		insertMStoritveIncome(marinaProxy, storitveIncome);
	}
	
	/**
	 * Spreads one income amount over the days of a period and appends the daily, per-berth shares
	 * to existingIncome, which is modified and returned when given. Dates lose their time part
	 * first. startDate is the first day that receives rows, while fromDate and toDate define the
	 * divisor. If startDate or toDate lies outside the accepted range, the whole amount is booked
	 * on the single day createDate.
	 */
	public List<IncomeData> calculateIncomeForPeriod(MarinaProxy marinaProxy, IncomeData data, //
			Date startDate, Date fromDate, Date toDate, //
			Date createDate, Long defaultPrivez, boolean includeLastDay, //
			List<IncomeData> existingIncome) {
		List<IncomeData> income = existingIncome;
		if (income == null) {
			income = new ArrayList<IncomeData>();
		}
		fromDate = DateUtils.getDateWithoutTime(fromDate);
		toDate = DateUtils.getDateWithoutTime(toDate);
		if (!checkDatesForCalculation(startDate, toDate)) {
			// vzemi kot da se ni period
			startDate = DateUtils.getDateWithoutTime(createDate);
			toDate = DateUtils.getDateWithoutTime(createDate);
		}
		Logger.log(new StringBuilder("calculateIncomeForPeriod sample: ") //
				.append(NumberUtils.zeroIfNull(data.getIdVps())) //
				.append(" service: ") //
				.append(NumberUtils.zeroIfNull(data.getIdStoritve())) //
				.append(" idRacunData: ") //
				.append(NumberUtils.zeroIfNull(data.getIdRacunData())) //
				.append(" idRezervac: ") //
				.append(NumberUtils.zeroIfNull(data.getIdRezervacije())) //
				.append(" period: ") //
				.append(startDate) //
				.append("-") //
				.append(toDate) //
				.toString());
		// Single-day case: when startDate and toDate fall on the same day, the whole amount is
		// booked on fromDate.
		if (Utils.isEqualWithoutTimeInstance(startDate, toDate)) {
			List<IncomeData> incomePerDay = calculateAndSaveIncomeFromServiceTypeAndBoatOrOwner(marinaProxy, fromDate, data, defaultPrivez);
			
			for (IncomeData temp : incomePerDay) {
				income.add(temp);
			}
			
			return income;
		} else if (toDate != null && !(fromDate == toDate)) {
			// The divisor is the helper's day count between fromDate and toDate, plus one when the
			// last day is included; bruto 100 over a count of 4 gives 25 per day.
			int numberOfDays = Utils.getNumOfDaysBetweenDates(fromDate, toDate);
			if (includeLastDay) {
				numberOfDays++;
			}
			if (fromDate == toDate) {
				numberOfDays = 1;
			}

			// Rows start at startDate, which can be later than fromDate, while the divisor still
			// covers the whole span, so days before startDate get no share. For samples, startDate
			// is the latest date among the services generated from them.
			Date dan = startDate;
			Date compareDate = toDate;
			if (includeLastDay) {
				compareDate = Utils.addDaysToCurrentDateAndReturnNewDate(toDate, 1);
			}
			BigDecimal divideDays = new BigDecimal(numberOfDays);
			IncomeData daysIncome = new IncomeData(data);
			daysIncome.setBruto(CommonUtils.divide(data.getBruto(), divideDays));
			daysIncome.setZnesek(CommonUtils.divide(data.getZnesek(), divideDays));
			daysIncome.setBrutoFull(CommonUtils.divide(data.getBrutoFull(), divideDays));
			daysIncome.setRacunData(data.getRacunData());
			daysIncome.setSaldkont(data.getSaldkont());
			daysIncome.setSubleaseOwnerPercentage(data.getSubleaseOwnerPercentage());
			int year = Utils.getYearFromDate(dan);
			Logger.log(new StringBuilder("calculateIncomeForPeriod year ") //
					.append(year) //
					.toString());
			// compareDate is exclusive; with includeLastDay it is moved one day past toDate, so
			// toDate itself is booked.
			while (dan.before(compareDate)) {
				List<IncomeData> incomePerDay = calculateAndSaveIncomeFromServiceTypeAndBoatOrOwner(marinaProxy, dan, daysIncome, defaultPrivez);
				for (IncomeData temp : incomePerDay) {
					income.add(temp);
				}
				// pojdi en dan naprej
				dan = Utils.addDaysToCurrentDateAndReturnNewDate(dan, 1);
				// The year is logged again only when the loop crosses into a new year.
				if (year != Utils.getYearFromDate(dan)) {
					year = Utils.getYearFromDate(dan);
					Logger.log(new StringBuilder("calculateIncomeForPeriod year ") //
							.append(year) //
							.toString());
				}
			}
			return income;
		} else {
			// This branch returns the day's list itself rather than appending it to
			// existingIncome.
			income = calculateAndSaveIncomeFromServiceTypeAndBoatOrOwner(marinaProxy, fromDate, data, defaultPrivez);
			return income;
		}
	}

	/**
	 * Both dates must pass the range check; otherwise the caller falls back to a single day.
	 */
	private boolean checkDatesForCalculation(Date fromDate, Date toDate) {
		if (checkDateIfItIsRegularDateForCalculation(DateUtils.convertDateToLocalDate(fromDate)) //
				&& checkDateIfItIsRegularDateForCalculation(DateUtils.convertDateToLocalDate(toDate))) {
			return true;
		}
		return false;
	}
	
	private boolean checkDateIfItIsRegularDateForCalculation(LocalDate date) {
		// Accepted dates lie between the fixed lower bound here and ten years after the database's
		// current date, with both ends accepted.
		if (date.isBefore(LocalDate.of(2010, 1, 1)) || date.isAfter(utilsEjb.getCurrentDBLocalDate().plusYears(10))) {
			return false;
		}
		return true;
	}

	/**
	 * Creates the base income record. A null brutoFull is stored as zero, while bruto, neto and
	 * davek are kept as given, nulls included.
	 */
	public IncomeData createIncomeData( //
			Date datum, //
			BigDecimal bruto, // 
			BigDecimal neto, //
			BigDecimal brutoFull, //
			BigDecimal davek, //
			Long nnlocationId //
			) {
		IncomeData data = new IncomeData();
		data.setDatum(datum);
		data.setDavek(davek);
		data.setBruto(bruto);
		if (brutoFull == null) {
			data.setBrutoFull(new BigDecimal(0));
		} else {
			data.setBrutoFull(brutoFull);
		}
		data.setZnesek(neto);
		return data;
	}

	/**
	 * The service bean first computes the bruto and neto values on the entity, so the getters
	 * below read those computed values. The RacunData id is attached as passed (null for an
	 * unbilled calculation), and the berth is set only when the service has one.
	 */
	public IncomeData createIncomeDataFromService(MarinaProxy marinaProxy, MStoritve storitev, Long idRacunData) {
		srvEjb.calculateBrutoAndNetoServiceValue(marinaProxy, storitev);
		IncomeData data = createIncomeData(storitev.getDatum(), //
				storitev.getBrutoDomacaVrednost(), //
				storitev.getNetoDomacaVrednost(), //
				storitev.getFullAmount(), //
				storitev.getDavek(), //
				storitev.getNnlocationId() //
				);
		data.setIdStoritve(storitev.getIdStoritve());
		data.setIdRezervacije(storitev.getIdRezervacije());
		data.setIdPogodbe(storitev.getIdPogodbe());
		data.setIdVps(storitev.getIdVps());
		data.setIdLastnik(storitev.getIdLastnika());
		data.setIdPlovila(storitev.getIdPlovila());
		data.setStoritev(storitev.getStoritev());
		data.setIdRacunData(idRacunData);
		data.setSubleaseOwnerPercentage(storitev.getLastnikLeaseProcent());
		if (storitev.getIdPrivez() != null) {
			data.setIdPrivez(storitev.getIdPrivez());
		}
		return data;
	}

	/**
	 * Builds income from a sample: neto comes from the sample bean, and bruto is derived from it
	 * with the sample's davek. Location, owner and boat come from the sample's MPogodbe, so the
	 * sample must reference an existing one. brutoFull is taken from the sample's full amount
	 * unchanged, even for storno samples.
	 */
	public IncomeData createIncomeDataFromSample(MarinaProxy marinaProxy, MVzorciPs vzorec) {
		MPogodbe pogodba = em.find(MPogodbe.class, vzorec.getIdPogodbe());
		// izračunaj ceno iz vzorca
		BigDecimal neto = sampleEjb.getNetoSampleValue(vzorec);
		BigDecimal bruto = CommonUtils.getGrossPriceFromNetPrice(neto, vzorec.getDavek());
		if (vzorec.getStorno() != null && !vzorec.getStorno().equals("")) {
			// pri storniranih vzorcih je bruto/neto 0
			bruto = bruto.multiply(BigDecimal.ZERO);
			neto = neto.multiply(BigDecimal.ZERO);
		}
		IncomeData data = createIncomeData(vzorec.getDatumZacetka(), //
				bruto, //
				neto, //
				vzorec.getFullAmount(), //
				vzorec.getDavek(), //
				pogodba.getNnlocationId() //
				); 
		data.setIdPogodbe(vzorec.getIdPogodbe());
		data.setIdVps(vzorec.getIdVps());
		data.setIdLastnik(pogodba.getIdLastnika());
		data.setIdPlovila(pogodba.getIdPlovila());
		data.setStoritev(vzorec.getStoritev());
		if (vzorec.getIdPrivez() != null) {
			data.setIdPrivez(vzorec.getIdPrivez());
		}
		return data;
	}

	/**
	 * Decides whether toDate counts as a charged day. It returns false for no service code and for
	 * services whose nights-price flag is "Y", and true otherwise; the code must name an existing
	 * service.
	 */
	public boolean includeLastDay(MarinaProxy marinaProxy, String storitev) {
		if (storitev == null) {
			return false;
		}
		MNnstomar nnstomar = em.find(MNnstomar.class, storitev);
		if (nnstomar.getNightsPrice() != null && nnstomar.getNightsPrice().equals("Y")) {
			// Če je cena po nočeh je zadnji dan v datumDo
			return false;
		}
		return true;
	}
	
	/**
	 * Transactional entry point. The internal variant below runs in whatever transaction is
	 * current, which is how invoice-line calculation reaches it.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean calculateIncomeForService(MarinaProxy marinaProxy, Long idStoritve, List<String> calculated) {
		return calculateIncomeForServiceInternal(marinaProxy, idStoritve, calculated);
	}
	
	/**
	 * Recalculates all income rows for one service. The key "ST" plus the id in calculated stops a
	 * second run of the same service within one pass. Billed services are computed once per
	 * RacunData with that line's amounts and dates, and unbilled ones use the service's own
	 * amounts and period. The result is reconciled with stored rows in saveIncome. Returns false
	 * on error or when already done in this pass.
	 */
	public boolean calculateIncomeForServiceInternal(MarinaProxy marinaProxy, Long idStoritve, List<String> calculated) {
		String id = new StringBuilder("ST")
				.append(idStoritve)
				.toString();
		if (idStoritve != null && !calculated.contains(id)) {
			try {
				calculated.add(id);
				Logger.log(new StringBuilder("Calculate income for service ").append(idStoritve).toString());
				MStoritve storitev = em.find(MStoritve.class, idStoritve);
				RacunData obstajaRacunData = QueryUtils.getFirstResultOrNull(em //
						.createNamedQuery("RacunData.GetByIdStoritve", RacunData.class) //
						.setParameter("id", idStoritve));
				// A missing service counts as done.
				if (storitev == null) {
					return true;
				}
				List<MStoritveIncome> existingIncome = em.createNamedQuery("MStoritveIncome.findByIdStoritve", MStoritveIncome.class).setParameter("id", idStoritve).getResultList();
				List<IncomeData> income = null;
				// A storno service without RacunData keeps only income rows tied to a RacunData;
				// the rest are removed and nothing is recalculated.
				if (storitev.getNRacuna() != null && storitev.getNRacuna().equals("STORNO") && obstajaRacunData == null) {
					// storno storitev: brisi prihodke, ki niso povezani na postavko racuna
					for(MStoritveIncome msi : existingIncome) {
						if (msi.getIdRacunData() == null) {
							em.remove(msi);
						}
					}
					return true;
				}
				Date danOd = storitev.getDatumOd();
				Date danDo = storitev.getDatumDo();
				// A missing end date, or one earlier than the start, collapses the period to the
				// start day.
				if (danDo == null || danDo.before(danOd)) {
					danDo = danOd;
				}
				// Each RacunData contributes its own amounts. The period comes from the line's
				// dates, or from its sublease dates when both are set. Dates carry over from the
				// previous line when a line lacks them, and results accumulate in income across
				// lines.
				if (storitev.getNRacuna() != null && !storitev.getNRacuna().equals("") && obstajaRacunData != null) { // storitev pripada delnem obracunu oz. delni fakturi
					List<RacunData> obracunano = em //
							.createNamedQuery("RacunData.GetByIdStoritve", RacunData.class) // ima delne obracune s to storitvijo
							.setParameter("id", storitev.getIdStoritve()) //
							.getResultList();
					if (!obracunano.isEmpty()) {
						for (RacunData rd : obracunano) {
							IncomeData data = createIncomeDataFromService(marinaProxy, storitev, rd.getIdRacunData());
							data.setRacunData(rd);
							Saldkont saldkont = utilsEjb.findEntity(Saldkont.class, rd.getIdSaldkont());
							data.setSaldkont(saldkont);
							data.setBruto(rd.getZnesek());
							data.setZnesek(rd.getNeto());
							if (Objects.nonNull(rd.getBrutoFull())) {
								data.setBrutoFull(rd.getBrutoFull());
							}
							// A negative line amount forces brutoFull negative too.
							if (data.getBruto().doubleValue() < 0) {
								data.setBrutoFull(data.getBrutoFull().abs().negate());
							}
							if (rd.getDatumOd() != null) {
								danOd = rd.getDatumOd();
							}
							if (rd.getDatumDo() != null) {
								danDo = rd.getDatumDo();
							}
							if (Objects.nonNull(rd.getSubleaseOd()) && Objects.nonNull(rd.getSubleaseDo())) {
								danOd = DateUtils.convertLocalDateToDate(rd.getSubleaseOd());
								danDo = DateUtils.convertLocalDateToDate(rd.getSubleaseDo());
							}
							// The saldkont date is the fallback day when the period fails the
							// range check.
							income = calculateIncomeForPeriod(marinaProxy, data, danOd, //
									danOd, danDo, // od, do
									saldkont.getDatum(), // datum racuna
									storitev.getIdPrivez(), includeLastDay(marinaProxy, storitev.getStoritev()), //
									income);
						}
					}
				} else {
					IncomeData data = createIncomeDataFromService(marinaProxy, storitev, null);
					income = calculateIncomeForPeriod(marinaProxy, data, danOd, // first account date
							danOd, danDo, // od, do
							// record created date
							storitev.getDatumKreiranja(), 
							// default berth
							storitev.getIdPrivez(),
							// include last day for price per night charges
							includeLastDay(marinaProxy, storitev.getStoritev()),
							income);
				}
				Logger.log(new StringBuilder("Save income for service ").append(idStoritve).toString());
				saveIncome(marinaProxy, existingIncome, income);
			} catch (Exception e) {
				Logger.log(new StringBuilder("Error calculating service ") //
						.append(idStoritve) //
						.append("message: ") //
						.append(e.getMessage()) //
						.toString());
				return false;
			} finally {
				Logger.log(new StringBuilder("Calculate income for service ").append(idStoritve).append(" completed.").toString());
				StatisticsList.removeServiceId(idStoritve);
			}
			return true;
		} else { // already calculated in this run -> mark for repeat
			// The repeat mark is set only while the service is still pending in StatisticsList;
			// calculateOneIncome then keeps its queue entry instead of deleting it.
			if (idStoritve != null && StatisticsList.containsServiceId(idStoritve)) {
				StatisticsList.addServiceRepeatId(idStoritve);
			}
			return false;
		}
	}
	
	/**
	 * Recalculates income rows for one sample, keyed "VP" plus the id in calculated. The sample
	 * entity is managed, so an end date corrected because it was earlier than the start is written
	 * back with the transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean calculateIncomeForSample(MarinaProxy marinaProxy, Long idVps, List<String> calculated) {
		String id = new StringBuilder("VP")
				.append(idVps).toString();
		if (idVps != null && !calculated.contains(id)) {
			try {
				calculated.add(id);
				Logger.log(new StringBuilder("Calculate income for sample ").append(idVps).toString());
				MVzorciPs vzorec = (MVzorciPs) em.find(MVzorciPs.class, idVps);
				if (vzorec == null) {
					return true;
				}
				Date danOd = vzorec.getDatumZacetka();
				Date danDo = vzorec.getDatumKonca();
				if (danDo == null) {
					danDo = vzorec.getDatumZacetka();
				}
				if (danDo.before(danOd)) {
					vzorec.setDatumKonca(danOd);
					danDo = danOd;
				}
				IncomeData data = createIncomeDataFromSample(marinaProxy, vzorec);
				List<MStoritve> genStoritve = em //
						.createNamedQuery("MStoritve.getByIdVps", MStoritve.class) //
						.setParameter("id", vzorec.getIdVps()) //
						.getResultList();
				// maxDan is the latest end date (or start date, when there is no end) among
				// non-storno services generated from this sample, and never earlier than the
				// sample start. It becomes the first day that gets rows, while the divisor still
				// spans the sample's whole period.
				Date maxDan = vzorec.getDatumZacetka();
				for (MStoritve storitev : genStoritve) {
					if (storitev.getNRacuna() != null && storitev.getNRacuna().equals("STORNO")) {
						continue;
					}
					Date compareDate = null;
					if (storitev.getDatumDo() == null) {
						compareDate = storitev.getDatumOd();
					} else {
						compareDate = storitev.getDatumDo();
					}
					if (compareDate != null && maxDan.before(compareDate)) {
						maxDan = compareDate;
					}
				}
				List<IncomeData> income = calculateIncomeForPeriod(marinaProxy, data, //
						maxDan, // first account date
						danOd, danDo, // od, do
						vzorec.getDatumKreiranja(), // datum kreiranja vzorca
						vzorec.getIdPrivez(), // default berth
						includeLastDay(marinaProxy, vzorec.getStoritev()), // include last day for price per night charges
						null);
				List<MStoritveIncome> existingIncome = em.createNamedQuery("MStoritveIncome.findByIdVps", MStoritveIncome.class).setParameter("id", vzorec.getIdVps()).getResultList();
				saveIncome(marinaProxy, existingIncome, income);
			} catch (Exception e) {
				Logger.log(new StringBuilder("Error calculating sample ") //
						.append(idVps) //
						.append("message: ") //
						.append(e.getMessage()) //
						.toString());
				return false;
			} finally {
				Logger.log(new StringBuilder("Calculate income for sample ").append(idVps).append(" complete.").toString());
				StatisticsList.removeSampleId(idVps);
			}
			return true;
		}
		return false;
	}

	/**
	 * Flips the sign of an amount when its saldkont has type "P"; without a saldkont the amount is
	 * returned unchanged.
	 */
	private BigDecimal getIncomeValue(Saldkont saldkont, BigDecimal amount) {
		if (!Objects.isNull(saldkont) && saldkont.getSdkRnTip().equals("P")) {
			return NumberUtils.negate(amount);
		}
		return amount;
	}
	
	/**
	 * Recalculates one RacunData, keyed "RD" plus the id, in the caller's transaction. Lines with
	 * an idObracun, or without a service, become a single income row on the saldkont date, with
	 * bruto and brutoFull both set to the line's znesek. Lines of a service delegate to the
	 * internal service calculation, which recomputes every line of that service.
	 */
	public boolean calculateIncomeForRacunData(MarinaProxy marinaProxy, Long idRacunData, List<String> calculated) {
		String id = new StringBuilder("RD")
				.append(idRacunData)
				.toString();
		if (idRacunData != null && !calculated.contains(id)) {
			Logger.log(new StringBuilder("Calculate income for rd ").append(idRacunData).toString());
			try {
				calculated.add(id);
				RacunData racunData = (RacunData) em.find(RacunData.class, idRacunData);
				Saldkont racun = (Saldkont) em.find(Saldkont.class, racunData.getIdSaldkont());
				if (racun == null) {
					return true;
				}
				MStoritve storitev = null;
				if (racunData.getIdStoritve() != null) {
					storitev = (MStoritve) em.find(MStoritve.class, racunData.getIdStoritve());
				}
				if (racunData.getIdObracun() != null || storitev == null) {
					IncomeData data = createIncomeData(racun.getDatum(), //
							racunData.getZnesek(), // bruto
							racunData.getNeto(), // znesek
							racunData.getZnesek(), // fullBruto
							racunData.getDavStopnja(),
							racun.getNnlocationId());
					data.setIdLastnik(racun.getIdKupca());
					data.setIdPlovila(racun.getIdPlovila());
					data.setIdObracuna(racunData.getIdObracun());
					data.setIdRacunData(idRacunData);
					data.setRacunData(racunData);
					data.setSaldkont(racun);
					List<IncomeData> income = new ArrayList<IncomeData>();
					income.add(data);
					List<MStoritveIncome> existingIncome = em.createNamedQuery("MStoritveIncome.findByIdRacunData", MStoritveIncome.class).setParameter("id", racunData.getIdRacunData()).getResultList();				
					saveIncome(marinaProxy, existingIncome, income);
				} else {
					if (racunData.getIdStoritve() != null) {
						calculateIncomeForServiceInternal(marinaProxy, racunData.getIdStoritve(), calculated);
					}
				}
			} catch (Exception e) {
				Logger.log(new StringBuilder("Error calculating racunData ") //
						.append(idRacunData) //
						.append("message: ") //
						.append(e.getMessage()) //
						.toString());
				return false;
			} finally {
				Logger.log(new StringBuilder("Calculate income for rd ").append(idRacunData).append(" complete.").toString());
				StatisticsList.removeRacunDataId(idRacunData);
			}
			return true;
		}
		return false;
	}

	/**
	 * Recalculates every RacunData of one saldkont, keyed "SA" plus the id. A missing saldkont, or
	 * one whose record type the saldkont bean does not accept as an invoice, returns true without
	 * touching the pending set.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean calculateIncomeForInvoice(MarinaProxy marinaProxy, Long idSaldkont, List<String> calculated) {
		String id = new StringBuilder("SA")
				.append(idSaldkont)
				.toString();
		if (idSaldkont != null && !calculated.contains(id)) {
			Saldkont saldkont = utilsEjb.findEntity(Saldkont.class, idSaldkont);
			if (saldkont == null) {
				return true;
			}
			if (!saldkontEJB.isSaldkontInvoiceFromRecordType( //
					Nknjizba.NknjizbaType.fromCode(saldkont.getVrstaRacuna()))) {
				return true;
			}
			boolean isOk = true;
			try {
				calculated.add(id);
				Logger.log(new StringBuilder("Calculate income for invoice ").append(idSaldkont).toString());
				List<RacunData> list = em //
						.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class) //
						.setParameter("idSaldkont", idSaldkont) //
						.getResultList();
				for (RacunData rd : list) {
					// isOk && ... short-circuits, so after the first failing line the remaining
					// lines are skipped rather than only reported.
					isOk = isOk && calculateIncomeForRacunData(marinaProxy, rd.getIdRacunData(), calculated);
				}
				return isOk;
			} catch (Exception e) {
				Logger.log(new StringBuilder("Error calculating invoice ") //
						.append(idSaldkont) //
						.append("message: ") //
						.append(e.getMessage()) //
						.toString());
				return false;
			} finally {
				StatisticsList.removeInvoiceId(idSaldkont);
			}
		}
		return false;
	}

	/**
	 * Recalculates the sources of stored income rows that overlap the reservation's period. Rows
	 * are matched by boat when the reservation has a non-zero boat id, and otherwise by owner. The
	 * shared calculated list stops the same source being redone for several rows, and the method
	 * returns true even when some source fails.
	 */
	@Override
	public boolean calculateIncomeForReservation(MarinaProxy marinaProxy, Long idRezervac, List<String> calculated) {
		if (idRezervac == null) {
			return false;
		}
		Rezervac rezervac = (Rezervac) em.find(Rezervac.class, idRezervac);
		if (rezervac == null) {
			return true; // ne schedulaj ponovno
		}
		List<IncomeData> calculateList;
		if (rezervac.getIdPlovila() != null && rezervac.getIdPlovila() != 0) {
			// The named query builds IncomeData objects directly; only their ids are used here to
			// reach the source records.
			calculateList = em.createNamedQuery("MStoritveIncome.findByIdPlovilaAndPeriod", IncomeData.class) //
					.setParameter("id", rezervac.getIdPlovila()) //
					.setParameter("dateFrom", rezervac.getDatumRezervacije()) //
					.setParameter("dateTo", rezervac.getDatumDo()) //
					.getResultList();
		} else if (rezervac.getIdLastnika() != null && rezervac.getIdLastnika() != 0) {
			calculateList = em.createNamedQuery("MStoritveIncome.findByIdLastnikAndPeriod", IncomeData.class) //
					.setParameter("id", rezervac.getIdLastnika()) //
					.setParameter("dateFrom", rezervac.getDatumRezervacije()) //
					.setParameter("dateTo", rezervac.getDatumDo()) //
					.getResultList();
		} else {
			return true; // ne schedulaj ponovno
		}
		// Each row is dispatched by the first id present: service, then sample, then RacunData,
		// whose whole saldkont is recalculated.
		for (IncomeData income : calculateList) {
			if (income.getIdStoritve() != null) {
				calculateIncomeForService(marinaProxy, income.getIdStoritve(), calculated);
			} else if (income.getIdVps() != null) {
				calculateIncomeForSample(marinaProxy, income.getIdVps(), calculated);
			} else if (income.getIdRacunData() != null) {
				RacunData rd = (RacunData) em.find(RacunData.class, income.getIdRacunData());
				if (Objects.nonNull(rd)) {
					calculateIncomeForInvoice(marinaProxy, rd.getIdSaldkont(), calculated);
				}
			}
		}
		return true;
	}

	/**
	 * Processes one queue entry. It must still exist, its type code selects the calculator, and
	 * the entry is read again afterwards. If it is still there, a service marked for repeat keeps
	 * its entry (only the mark is cleared), and any other entry is removed. The calculator's
	 * result does not affect the return value, which is true unless an exception is caught here.
	 */
	public boolean calculateOneIncome(MarinaProxy marinaProxy, String type, Long id, List<String> calculated) {
		try {
			StatisticsBuilder sb = QueryUtils.getFirstResultOrNull(em //
					.createNamedQuery("StatisticsBuilder.getByIdAndType", StatisticsBuilder.class) //
					.setParameter("type", type) //
					.setParameter("id", id));
			if (sb == null) {
				return false;
			}
			boolean isOk = true;
			Logger.log(new StringBuilder("calulateOneIncome for ") //
					.append(sb.getId().getBuilderType()) //
					.append(": ") //
					.append(sb.getId().getBuilderId().toString()).toString());
			if (sb.getId().getBuilderType().equals(StatisticsBuilderType.M_STORITVE.getCode())) {
				isOk = calculateIncomeForService(marinaProxy, sb.getId().getBuilderId(), calculated);
			}
			if (sb.getId().getBuilderType().equals(StatisticsBuilderType.M_VZORCI_PS.getCode())) {
				isOk = calculateIncomeForSample(marinaProxy, sb.getId().getBuilderId(), calculated);
			}
			if (sb.getId().getBuilderType().equals(StatisticsBuilderType.SALDKONT.getCode())) {
				isOk = calculateIncomeForInvoice(marinaProxy, sb.getId().getBuilderId(), calculated);
			}
			if (sb.getId().getBuilderType().equals(StatisticsBuilderType.RACUN_DATA.getCode())) {
				isOk = calculateIncomeForRacunData(marinaProxy, sb.getId().getBuilderId(), calculated);
			}
			if (sb.getId().getBuilderType().equals(StatisticsBuilderType.REZERVAC.getCode())) {
				isOk = calculateIncomeForReservation(marinaProxy, sb.getId().getBuilderId(), calculated);
			}
			StatisticsBuilder sb1 = QueryUtils.getFirstResultOrNull(em //
					.createNamedQuery("StatisticsBuilder.getByIdAndType", StatisticsBuilder.class) //
					.setParameter("type", type) //
					.setParameter("id", id));
			if (sb1 != null) {
				if (sb1.getId().getBuilderType().equals(StatisticsBuilderType.M_STORITVE.getCode()) //
						&& StatisticsList.containsServiceRepeatId(sb1.getId().getBuilderId())) {
					StatisticsList.removeServiceRepeatId(sb1.getId().getBuilderId());
				} else {
					em.remove(sb);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean calculateByTypeAndId(MarinaProxy marinaProxy, String type, Long id) {
		// Each call starts a fresh calculated list, so nothing done in earlier calls counts as
		// already calculated.
		List<String> calculated = new ArrayList<String>();
		return calculateOneIncome(marinaProxy, type, id, calculated);
	}

	/**
	 * Works through queued entries, either all of them or only one user's. With onlyOne, the first
	 * entry is processed and true returned. Otherwise the result reflects only the last entry, and
	 * an empty queue gives false.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean calculateBySchedule(MarinaProxy marinaProxy, String username, boolean onlyOne, List<String> calculated) {
		try {
			boolean foundSomethingToCalculate = false;
			marinaProxy = checkAndInitMarinaProxyIfNeeded(marinaProxy);
			List<StatisticsBuilder> list = getAllStatisticsBuildersOrOnlyThoseByUsername(username);
			for (StatisticsBuilder sb : list) {
				boolean isOk = calculateOneIncome(marinaProxy, sb.getId().getBuilderType(), sb.getId().getBuilderId(), calculated);
				foundSomethingToCalculate = isOk;
				if (onlyOne) {
					return true;
				}
			}
			return foundSomethingToCalculate;
		} catch (Exception e) {
			Logger.log(e);
			return false;
		}
	}
	
	/**
	 * Scheduled runs may come without a proxy, so a default one is built from the default user and
	 * application code with the en_GB locale.
	 */
	private MarinaProxy checkAndInitMarinaProxyIfNeeded(MarinaProxy marinaProxy) {
		if (marinaProxy == null) {
			return new MarinaProxy(CommonUtils.getUserFromProxyOrDefault(null), 
					BaseLocaleID.en_GB.getLocale(),
					CommonUtils.getApplicationCodeFromProxyOrDefault(null), 
					AppVersion.PC);
		}
		return marinaProxy;
	}

	private List<StatisticsBuilder> getAllStatisticsBuildersOrOnlyThoseByUsername(String username) {
		if (username == null) {
			return em //
				.createNamedQuery("StatisticsBuilder.getAll", StatisticsBuilder.class) //
				.getResultList();
		} else {
			return em //
				.createNamedQuery("StatisticsBuilder.getByUsername", StatisticsBuilder.class) //
				.setParameter("username", username) //
				.getResultList();
		}
	}
	
	/**
	 * The start date comes from the STATISTICS_START_DATE setting; when it is unset, it falls back
	 * to the first date of the previous year as given by the date helper.
	 */
	private Date getStatisticsStartDate() {
		Date startDate = setEjb.getCustomNastavitevDate("MARINA", //
				SNastavitveSekcija.MARINA.getName(), //
				SNastavitveNaziv.STATISTICS_START_DATE.getName(), //
				null);
		if (Objects.isNull(startDate)) {
			startDate = DateUtils.convertLocalDateToDate(DateUtils.getFirstDatePreviousYear(null));
		}
		return startDate;
	}

	/**
	 * Queues statistics entries for records from the start date, which is pushed forward to the
	 * bookkeeping conclusion date when that is later. The named queries return ready-built
	 * entries. Service and sample entries are added only when their berth-income settings are on;
	 * saldkont entries are always added, plus those from the mismatch query. Each entry is
	 * persisted and flushed on its own, so a failure is logged with its type and id and the loop
	 * goes on.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void insertMissingStatisticsData() {
		Date startDate = getStatisticsStartDate();
		LocalDate bookkeepingDate = knjizbaEJB.getBookeepingConclusionDate();
		// ne pred datumom zaključka knjiženja
		if (Objects.nonNull(startDate) && Objects.nonNull(bookkeepingDate) && bookkeepingDate.isAfter(DateUtils.convertDateToLocalDate(startDate))) {
			startDate = DateUtils.convertLocalDateToDate(bookkeepingDate);
		}
		if (settingsEjb.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SERVICES)) {
			List<StatisticsBuilder> sbList = em.createNamedQuery("StatisticsBuilder.getMStoritve", StatisticsBuilder.class) //
				.setParameter("date", startDate) //
				.getResultList();
			for (StatisticsBuilder sb : sbList) {
				String name = new StringBuilder("StatisticsBuilder insert ") //
						.append(sb.getId().getBuilderType()) //
						.append(" ") //
						.append(sb.getId().getBuilderId().toString()) //
						.append(" error") //
						.toString();
				try {
					em.persist(sb);
					em.flush();
				} catch (Exception e) {
					Logger.log(name);
				}
			}
		}
		if (settingsEjb.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_INCOME_SAMPLES)) {
			List<StatisticsBuilder> sbList = em.createNamedQuery("StatisticsBuilder.getMVzorciPs", StatisticsBuilder.class) //
				.setParameter("date", startDate) //
				.getResultList();
			for (StatisticsBuilder sb : sbList) {
				String name = new StringBuilder("StatisticsBuilder insert ") //
						.append(sb.getId().getBuilderType()) //
						.append(" ") //
						.append(sb.getId().getBuilderId().toString()) //
						.append(" error") //
						.toString();
				try {
					em.persist(sb);
					em.flush();
				} catch (Exception e) {
					Logger.log(name);
				}
			}
		}
		List<StatisticsBuilder> sbList = em //
				.createNamedQuery("StatisticsBuilder.getSaldkont", StatisticsBuilder.class) //
				.setParameter("date", startDate) //
				.getResultList();
		for (StatisticsBuilder sb : sbList) {
			String name = new StringBuilder("StatisticsBuilder insert ") //
					.append(sb.getId().getBuilderType()) //
					.append(" ") //
					.append(sb.getId().getBuilderId().toString()) //
					.append(" error") //
					.toString();
			try {
				em.persist(sb);
				em.flush();
			} catch (Exception e) {
				Logger.log(name);
			}
		}
		List<StatisticsBuilder> sbList1 = em //
				.createNamedQuery("StatisticsBuilder.getSaldkontMismatch", StatisticsBuilder.class) //
				.setParameter("date", startDate) //
				.getResultList();
		for (StatisticsBuilder sb : sbList1) {
			String name = new StringBuilder("StatisticsBuilder insert ") //
					.append(sb.getId().getBuilderType()) //
					.append(" ") //
					.append(sb.getId().getBuilderId().toString()) //
					.append(" error") //
					.toString();
			try {
				em.persist(sb);
				em.flush();
			} catch (Exception e) {
				Logger.log(name);
			}
		}
	}

	/**
	 * Adds a berth to the occupied list unless one with the same id is already there; a null berth
	 * is ignored.
	 */
	private List<Nnprivez> insertOccupiedPrivez(List<Nnprivez> occupied, Nnprivez privez) {
		if (privez == null) {
			return occupied;
		}
		boolean found = false;
		for (Nnprivez data: occupied) {
			if (data.getIdPrivez().equals(privez.getIdPrivez())) {
				found = true;
			}
		}
		if (!found) {
			occupied.add(privez);
		}
		return occupied;
	}
	
	/**
	 * Linear search by berth id. It returns null when the berth is not in the list, for example
	 * after it was already removed as occupied.
	 */
	private Nnprivez getPrivezById(List<Nnprivez> privezi, Long idPrivez) {
		for (Nnprivez privez : privezi) {
			if (privez.getIdPrivez().equals(idPrivez)) {
				return privez;
			}
		}
		return null;
	}
	
	/**
	 * Finds a stored occupancy record for the same day (time ignored), berth, boat and idPogodbe,
	 * with nulls matching nulls, so it can be reused rather than recreated.
	 */
	private PriveziZasedenost getPriveziZasedenostFromList(List<PriveziZasedenost> zasedeni, //
			Date datum, Long idPrivez, Long idPlovila, Long idPogodbe) {
		for (PriveziZasedenost pz : zasedeni) {
			if (Utils.isEqualWithoutTimeInstance(datum, DateUtils.convertLocalDateToDate(pz.getDatum())) //
				&& idPrivez.equals(pz.getIdPrivez()) //
				&& NumberUtils.isEqualToWithNull(idPlovila, pz.getIdPlovila()) //
				&& NumberUtils.isEqualToWithNull(idPogodbe, pz.getIdPogodbe())) {
				return pz;
			}
		}
		return null;
	}
	
	@Override
	public void insertPriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost) {
		em.persist(zasedenost);
	}

	@Override
	public void updatePriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost) {
		em.merge(zasedenost);
	}

	@Override
	public void deletePriveziZasedenost(MarinaProxy marinaProxy, PriveziZasedenost zasedenost) {
		em.remove(zasedenost);		
	}
	
	/**
	 * Rebuilds the occupancy records of one date. A reservation row present that day occupies its
	 * berth if the berth is non-zero and the row is completed, or is not completed but the date is
	 * after now, or has status -10. Each such row reuses a matching stored record or creates one.
	 * Berths with no such row get an empty record without boat or idPogodbe. Records are inserted
	 * or merged, and stored records not reused are deleted last.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void calculateMarinaBerthPresentBoatsForDate(MarinaProxy marinaProxy,
			Date date) {
		Logger.log(new StringBuilder( //
				"calculateMarinaBerthPresentBoatsForDate: ") //
				.append(date) //
				.toString());

		List<VRezervac> presentList = em //
			.createNamedQuery("VRezervac.getAllPresentByDateRange", VRezervac.class) //
			.setParameter("dateTo", date) //
			.setParameter("dateFrom", date) //
			.getResultList();
		
		List<Nnprivez> priveziList = em //
			.createNamedQuery("Nnprivez.getAll", Nnprivez.class) //
			.getResultList();
		List<Nnprivez> occupiedList = new ArrayList<Nnprivez>();
		
		List<PriveziZasedenost> zasedeniList = em //
			.createNamedQuery("PriveziZasedenost.findAllByDate", PriveziZasedenost.class) //
			.setParameter("date", DateUtils.convertDateToLocalDate(date)) //
			.getResultList();
		List<PriveziZasedenost> zasedeniNewList = new ArrayList<PriveziZasedenost>();
		
		for (VRezervac rezervac : presentList) {
			if (rezervac.getRdIdPrivez() != null && rezervac.getRdIdPrivez() != 0 //
					&& ( rezervac.getRdComplete() == null && Utils.isAfter(date, new Date()) //
							|| rezervac.getRdComplete() != null //
							|| rezervac.getRdStatusRezervac().equals(-10L))) { // postavka zaprta -> privez se še vedno zaseden
				// vsak privez zseden po datumih
				Nnprivez tmpPrivez = getPrivezById(priveziList, rezervac.getRdIdPrivez());
				occupiedList = insertOccupiedPrivez(occupiedList, tmpPrivez);
				if (tmpPrivez != null) {
					// Removing the berth from priveziList keeps occupied berths out of the
					// empty-record loop below; a second reservation on the same berth then finds
					// nothing to remove.
					priveziList.remove(tmpPrivez);
				}
				PriveziZasedenost pz = getPriveziZasedenostFromList(zasedeniList, date, //
						rezervac.getRdIdPrivez(), rezervac.getIdPlovila(), rezervac.getIdPogodbe());
				if (pz != null) {
					zasedeniNewList.add(pz);
					// Removing a reused record from zasedeniList keeps it out of the final
					// deletion and stops a second reservation row from claiming it.
					zasedeniList.remove(pz);
				} else {
					pz = new PriveziZasedenost();
					pz.setDatum(DateUtils.convertDateToLocalDate(date));
					pz.setIdPrivez(rezervac.getRdIdPrivez());
					// New records leave the boat empty for rows with status 2.
					if (!rezervac.getRdStatusRezervac().equals(2L)) {
						pz.setIdPlovila(rezervac.getIdPlovila());
					}
					pz.setIdPogodbe(rezervac.getIdPogodbe());
					zasedeniNewList.add(pz);
				}
			}
		}
		
		// Every berth not claimed above gets a fresh empty record. Stored empty records for that
		// day are never matched here, so they remain in zasedeniList and are deleted.
		for(Nnprivez privez: priveziList) {
			PriveziZasedenost pz = new PriveziZasedenost();
			pz.setDatum(DateUtils.convertDateToLocalDate(date));
			pz.setIdPrivez(privez.getIdPrivez());
			zasedeniNewList.add(pz);
		}
		
		for (PriveziZasedenost pz : zasedeniNewList) {
			// A null id means the record was created in this call.
			if (pz.getIdPriveziZasedenost() == null) {
				insertPriveziZasedenost(marinaProxy, pz);
			} else {
				updatePriveziZasedenost(marinaProxy, pz);
			}
		}
		for (PriveziZasedenost pz : zasedeniList) {
			deletePriveziZasedenost(marinaProxy, pz);
		}
	}


	/**
	 * Returns the first berth price row for the day and berth, or null when none exists or the
	 * lookup failed. Because getBerthIncome deletes invalid rows first, this read also writes.
	 */
	public MStorBerthIncome getFirstBerthIncome(Date datum, Long idprivez) {
		List<MStorBerthIncome> incomes = getBerthIncome(datum, idprivez);
		MStorBerthIncome income = null;
		if(Utils.isNotNullOrEmpty(incomes)) {
			income = incomes.get(0);
		}
		return income;	
	}
	
	/**
	 * Deletes the invalid berth price rows for the date and berth with a bulk update, then returns
	 * the remaining ones. Both run in the current transaction, which a bulk update requires.
	 * Errors are logged and give null, which callers must treat like an empty result.
	 */
	public List<MStorBerthIncome> getBerthIncome(Date datum, Long idprivez) {
		try {
			em.createNamedQuery("MStorBerthIncome.deleteInvalidByDateAndBerth") //
				.setParameter("date", datum) //
				.setParameter("privez", idprivez) //
				.executeUpdate();
			List<MStorBerthIncome> income = em.createNamedQuery("MStorBerthIncome.findByDateAndBerth", MStorBerthIncome.class) //
				.setParameter("date", datum) //
				.setParameter("privez", idprivez) //
				.getResultList();
			return income;
		} catch (Exception e) {
			Logger.log(new StringBuilder("Internal error ") //
					.append(datum.toString()) //
					.append(",") //
					.append(idprivez.toString()) //
					.append(": ") //
					.append(e.getMessage()) //
					.toString());
		}
		return null;
	}

	/**
	 * Pushes the new berth price onto stored income rows of the same date and berth through two
	 * bulk updates, the second with negated amounts for the storno rows, then persists the price
	 * row. Bulk updates bypass the persistence context, so income entities already loaded keep
	 * their old values.
	 */
	@Override
	public void insertBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income) {
		em.createNamedQuery("MStoritveIncome.updateBerthIncome") //
			.setParameter("znesek", income.getBruto()) //
			.setParameter("neto", income.getZnesek()) //
			.setParameter("datum", income.getDatum()) //
			.setParameter("idprivez", income.getIdPrivez()) //
			.executeUpdate();
		em.createNamedQuery("MStoritveIncome.updateBerthIncomeStorno") //
			.setParameter("znesek", income.getBruto().negate()) //
			.setParameter("neto", income.getZnesek().negate()) //
			.setParameter("datum", income.getDatum()) //
			.setParameter("idprivez", income.getIdPrivez()) //
			.executeUpdate();
		em.persist(income);
	}

	/**
	 * Works like insertBerthIncome, but also runs the sublease bulk update for the date and berth,
	 * and merges instead of persisting.
	 */
	@Override
	public void updateBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income) {
		em.createNamedQuery("MStoritveIncome.updateBerthIncome") //
			.setParameter("znesek", income.getBruto()) //
			.setParameter("neto", income.getZnesek()) //
			.setParameter("datum", income.getDatum()) //
			.setParameter("idprivez", income.getIdPrivez()) //
			.executeUpdate();
		em.createNamedQuery("MStoritveIncome.updateBerthIncomeStorno")
			.setParameter("znesek", income.getBruto().negate()) //
			.setParameter("neto", income.getZnesek().negate()) //
			.setParameter("datum", income.getDatum()) //
			.setParameter("idprivez", income.getIdPrivez()) //
			.executeUpdate();
		em.createNamedQuery("MStoritveIncome.updateBerthIncomeSublease") //
				.setParameter("datum", income.getDatum()) //
				.setParameter("idprivez", income.getIdPrivez()) //
				.executeUpdate();
		em.merge(income);
	}

	@Override
	public void deleteBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income) {
		em.remove(income);
	}

	private CalcPriceData setPriceData(String storitev, String timekat, String kat, //
			BigDecimal dolzina, Date datumOd, Date datumDo, BigDecimal price, //
			BigDecimal daysprice) {
		CalcPriceData priceData = new CalcPriceData();
		priceData.setStoritev(storitev);
		priceData.setTimeKat(timekat);
		priceData.setKat(kat);
		priceData.setDolzina(dolzina);
		priceData.setDatumOd(datumOd);
		priceData.setDatumDo(datumDo);
		priceData.setPrice(price);
		priceData.setPriceForADay(daysprice);
		return priceData;
	}
	
	/**
	 * Zero test with the precision rule of CommonUtils, so tiny rounding leftovers count as zero.
	 */
	private boolean checkBrutoZero(BigDecimal bruto) {
		return CommonUtils.isEqualToWithPrecision(bruto, BigDecimal.ZERO);
	}
	
	/**
	 * A non-zero daily price creates a berth price row, with znesek derived from bruto and davek,
	 * and propagates it to income rows. A zero price creates no row, but the same two bulk updates
	 * still write zero into the income rows of that date and berth; their errors are only logged.
	 */
	private void createMStorBerthIncome(MarinaProxy marinaProxy, Date date, Long idPrivez, BigDecimal bruto, BigDecimal davek) {
		if (!checkBrutoZero(bruto)) {
			MStorBerthIncome income = new MStorBerthIncome();
			income.setDatum(date);
			income.setIdPrivez(idPrivez);
			income.setBruto(bruto);
			income.setZnesek(CommonUtils.getNetPriceFromGrossPrice(bruto, davek));
			em.persist(income);
			insertBerthIncome(marinaProxy, income);
		} else {
			try {
				em.createNamedQuery("MStoritveIncome.updateBerthIncome") //
					.setParameter("znesek", bruto) //
					.setParameter("neto", CommonUtils.getNetPriceFromGrossPrice(bruto, davek)) //
					.setParameter("datum", date) //
					.setParameter("idprivez", idPrivez) //
					.executeUpdate();
				em.createNamedQuery("MStoritveIncome.updateBerthIncomeStorno") //
					.setParameter("znesek", bruto.negate()) //
					.setParameter("neto", CommonUtils.getNetPriceFromGrossPrice(bruto, davek).negate())
					.setParameter("datum", date) //
					.setParameter("idprivez", idPrivez) //
					.executeUpdate();
			} catch (Exception e) {
				Logger.log(new StringBuilder("internal error ") //
						.append(date.toString()) //
						.append(",") //
						.append(idPrivez.toString()) //
						.append(",") //
						.append(bruto.toString()) //
						.append(",") //
						.append(davek.toString()) //
						.append(": ") //
						.append(e.getMessage()) //
						.toString());
			}
		}
	}
	
	/**
	 * Updates an existing price row and propagates it. When the new price is zero, the row is
	 * removed after propagation, so the income rows already carry zero.
	 */
	private void updateMStorBerthIncome(MarinaProxy marinaProxy, MStorBerthIncome income, BigDecimal bruto, BigDecimal davek, Date date) {		
		if (income != null) {
			income.setDatum(date);
			income.setBruto(bruto);
			income.setZnesek(CommonUtils.getNetPriceFromGrossPrice(bruto, davek));
			updateBerthIncome(marinaProxy, income);
			if (checkBrutoZero(bruto)) {
				em.remove(income);
			}
		}
	}
	
	/**
	 * Entry point for one berth and day; nothing happens without a service code.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void calculateBerthFullIncomeForADayAndPrivez(MarinaProxy marinaProxy, Date date, //
			CalcPriceData calcPriceData, //
			String storitev, String timekat, Nnprivez privez, Nnlocation location, //
			Date datumOd, Date datumDo, int days) {
		if (storitev == null) {
			return;
		}
		calculatePriceForPrivez(marinaProxy,
				date, calcPriceData, storitev, timekat, privez, location, //
				datumOd, datumDo, days);
	}

	/**
	 * Computes one berth's full price for the period and stores its daily share as the berth price
	 * row for date. Service and timekat come from the berth income instruction for the berth's
	 * location and object, which may also replace the period. Failing that they come from the
	 * berth's location when the locations module is on, and failing that from the passed values.
	 * cenikEjb then gives the full price, which is divided by days.
	 */
	private void calculatePriceForPrivez(MarinaProxy marinaProxy, Date date, //
			CalcPriceData calcPriceData, String storitev, String timekat, //
			Nnprivez privez, Nnlocation location, Date datumOd, Date datumDo, int days) {
		String vrsta = null;
		String storitevCalc = null;
		String timekatCalc = null;
		String katCalc = null;
		String objectCalc = null;
		if (Objects.nonNull(privez) && privez.getIdPrivez().equals(427L)) {
			Logger.log("Privez 1");
		}
		// privez must not be null, since its location, object and category fields are read
		// unconditionally.
		Long nnLocationId = privez.getIdLocation();
		if (settingsEjb.isMarinaLocationsModule(false) && location != null) {
			storitevCalc = location.getServiceCode();
			timekatCalc = location.getTimekatCode();
		}
		
		BerthIncomeInstr instr = getBerthIncomeInstr(nnLocationId, privez.getObjekt(), calcPriceData.getBerthIncomeInstrList());
		if (Objects.nonNull(instr)) {
			storitevCalc = instr.getService();
			timekatCalc = instr.getTimekat();
			katCalc = instr.getKat();
			
			// A DAILY or YEARLY instruction replaces the period and day count used for pricing.
			CalcPriceData instrData = getCalcPriceDataForIncomeCalculationType(date, instr, datumOd, datumDo, days);
			datumOd = instrData.getDatumOd();
			datumDo = instrData.getDatumDo();
			days = instrData.getDni().intValue();
			
		}
		if (StringUtils.isBlank(storitevCalc)) {
			storitevCalc = storitev;
			timekatCalc = timekat;
		}
		if (storitevCalc != null) {
			BigDecimal brutoFull = BigDecimal.ZERO;
			// Services are looked up in the preloaded list first and only then in the database; an
			// unknown service ends the calculation with no change.
			MNnstomar stomar = getMNnstomar(calcPriceData.getServiceCodes(), storitevCalc);
			if (Objects.isNull(stomar)) {
				stomar = utilsEjb.findEntity(MNnstomar.class, storitevCalc);
			}
			if (stomar == null) {
				return;
			}

			Date datumDoCalc = datumDo;
			// For services whose nights-price flag reads as true, the price period is extended one
			// day past datumDo.
			if (StringUtils.getBoolFromStr(stomar.getNightsPrice(), true)) {
				datumDoCalc = Utils.addDaysToCurrentDateAndReturnNewDate(datumDo, 1);
			}
			CalcPriceData price = null;
			if (price == null) {
				// izračunaj celotno ceno
				if(Objects.isNull(privez.getCalculationKat())) {
					if (Objects.nonNull(stomar.getKat())
							&& Objects.isNull(katCalc)) {
						katCalc = katEjb.selectCategoryForBerthFullPrice(privez, MNnvrstesklopov.VrstaSklopaType.KAT, storitevCalc, privez.getDolzina());
					}
					MNnkateg category = getMNnkateg(calcPriceData.getCategoriesList(), stomar.getTimekat(), timekatCalc);
					if (Objects.nonNull(category)) {
						vrsta = category.getVrsta();
					} else {
						List<MNnkateg> klist = em //
								.createNamedQuery("MNnkateg.getBySifraSklopaAndSifra", MNnkateg.class) //
								.setParameter("sifrasklopa", stomar.getTimekat()) //
								.setParameter("sifra", timekatCalc) //
								.getResultList();
						if (klist.size() > 0) {
							MNnkateg kateg = klist.get(0);
							vrsta = kateg.getVrsta();
						}
					}
					privez.setCalculationKat(katCalc);
					privez.setCalculationVrsta(vrsta);
				} else {
					katCalc = privez.getCalculationKat();
					vrsta = privez.getCalculationVrsta();
				}
				PriceSelectData priceSelectData = getPriceSelectDataForIncome(stomar, storitevCalc, katCalc, timekatCalc, vrsta, 
					datumOd, datumDoCalc, privez);
				try {
					if (!Objects.isNull(nnLocationId)) {
						priceSelectData.setLocationId(nnLocationId);
					}
					// Price lookup errors are logged and treated as a zero price.
					brutoFull = cenikEjb.getGrossHomePriceWithoutException(marinaProxy, priceSelectData);
				} catch (Exception e) {
					Logger.log(new StringBuilder("ERROR: ").append(e.getMessage()).toString());
				}
				if (brutoFull == null) {
					brutoFull = BigDecimal.ZERO;
				}
				BigDecimal brutoNaDan = null;
				// With days of zero the whole price is booked on the day; otherwise 730 over 365
				// days gives 2 per day.
				if (days == 0) {
					brutoNaDan = brutoFull;
				} else {
					brutoNaDan = CommonUtils.divide(brutoFull, new BigDecimal(days));
				}
				price = setPriceData(storitevCalc, timekat, katCalc, privez.getDolzina(), datumOd, datumDoCalc, brutoFull, brutoNaDan);
				if (!Objects.isNull(nnLocationId)) {
					price.setLocation(nnLocationId);
				}
				if (Objects.nonNull(objectCalc)) {
					price.setObject(objectCalc);
				}
			}
			// preveri če je že v MStorBerthIncome
			// posodobi ali ga vstavi v MStorBerthIncome 
			List<MStorBerthIncome> incomes = getBerthIncome(date, privez.getIdPrivez());
			// The first stored row is updated when its amount differs, and BigDecimal.equals also
			// compares scale, so 2.0 and 2.00 count as different. Further rows for the same day
			// and berth are deleted, and when none is stored a row is created.
			if(!Utils.isNullOrEmpty(incomes)){
				int i = 0;
				for(MStorBerthIncome income: incomes) {
					if (i==0) {
						if(!income.getBruto().equals(price.getPriceForADay())) {
							updateMStorBerthIncome(marinaProxy, income, price.getPriceForADay(), //
									NumberUtils.zeroIfNull(stomar.getDavek()), date);
						}
					} else {
						MStorBerthIncome incomeDelete = utilsEjb.findEntity(MStorBerthIncome.class, income.getIdMsbi());
						if (Objects.nonNull(incomeDelete)) {
							em.remove(incomeDelete);
						}
					}
					i++;
				}
			} else {
				createMStorBerthIncome(marinaProxy, date, privez.getIdPrivez(), price.getPriceForADay(), //
						NumberUtils.zeroIfNull(stomar.getDavek()));
			}
		}
	}

	/**
	 * Builds the price query for one unit over the period. When the service's quantity instruction
	 * is by length, kolicinaInstr becomes the berth's dolzina, for example 12.5 for a berth with
	 * dolzina 12.5.
	 */
	private PriceSelectData getPriceSelectDataForIncome(MNnstomar mnnstomar, String storitev, String kat, String timekat, //
			String vrsta, Date datumOd, Date datumDo, Nnprivez privez) {
		PriceSelectData priceSelectData = new PriceSelectData();
		priceSelectData.setStoritev(storitev);
		priceSelectData.setKat(kat);
		priceSelectData.setTimekat(timekat);
		priceSelectData.setSklopTimekat(mnnstomar.getTimekat());
		priceSelectData.setZacetnaCena(mnnstomar.getZacetnaCena());
		priceSelectData.setVrsta(vrsta);
		priceSelectData.setDatumOd(DateUtils.convertDateToLocalDate(datumOd));
		priceSelectData.setDatumDo(DateUtils.convertDateToLocalDate(datumDo));
		priceSelectData.setKolicina(BigDecimal.ONE);
		priceSelectData.setKolicinaInstr(BigDecimal.ONE);
		priceSelectData.setIdPrivez(privez.getIdPrivez());
		if(Objects.nonNull(privez.getIdPrivez())) {
			QuantityInstructionType quantityInstruction = QuantityInstructionType //
					.fromString(StringUtils.emptyIfNull(mnnstomar.getQuantityInstr()));
			if (Objects.nonNull(privez) && Objects.nonNull(mnnstomar) 
					&& quantityInstruction.isLength()) {
				priceSelectData.setKolicinaInstr(privez.getDolzina());
			}
		}
		return priceSelectData;
	}
	
	/**
	 * Picks the instruction most specific to the berth: location and object, then object with no
	 * location, then location with no object, then neither; the first match of the earliest step
	 * wins. A null object matches only instructions without an object, since the string comparison
	 * never equals null.
	 */
	private BerthIncomeInstr getBerthIncomeInstr(Long locationId, String object, List<BerthIncomeInstr> berthInstrList) {
		List<BerthIncomeInstr> instrList = null;
		if (Objects.nonNull(locationId)) {
			instrList = berthInstrList
					.stream() //
					.filter(bi -> NumberUtils.isEqualTo(bi.getNnlocationId(), locationId)) //
					.filter(bi -> StringUtils.emptyIfNull(bi.getObject()).equals(object)) //
					.collect(Collectors.toList());	
		}
		if (Objects.isNull(instrList) || instrList.size() == 0) {
			instrList = berthInstrList
					.stream() //
					.filter(bi -> Objects.isNull(bi.getNnlocationId())) //
					.filter(bi -> StringUtils.emptyIfNull(bi.getObject()).equals(object)) //
					.collect(Collectors.toList());	
		}
		if (Objects.isNull(instrList) || instrList.size() == 0) {
			instrList = berthInstrList
					.stream() //
					.filter(bi -> NumberUtils.isEqualTo(bi.getNnlocationId(), locationId)) //
					.filter(bi -> Objects.isNull(bi.getObject())) //
					.collect(Collectors.toList());	
		}
		if (Objects.isNull(instrList) || instrList.size() == 0) {
			instrList = berthInstrList
					.stream() //
					.filter(bi -> Objects.isNull(bi.getNnlocationId())) //
					.filter(bi -> Objects.isNull(bi.getObject())) //
					.collect(Collectors.toList());	
		}
		if (Objects.nonNull(instrList) && instrList.size() > 0) {
			return instrList.get(0);
		}
		return null;
	}
	
	/**
	 * Returns the first service with the given code, or null.
	 */
	private MNnstomar getMNnstomar(List<MNnstomar> services, String serviceCode) {
		Optional<MNnstomar> selectedService = services.stream().filter(s -> s.getSifra().equals(serviceCode)).findFirst();
		return selectedService.isPresent() ? selectedService.get() : null;
	}
	
	/**
	 * Returns the first category with the given group code and code, or null.
	 */
	private MNnkateg getMNnkateg(List<MNnkateg> categories, String sifraSklopa, String sifra) {
		Optional<MNnkateg> category = categories.stream() //
				.filter(c -> c.getSifraSklopa().equals(sifraSklopa)) //
				.filter(c -> c.getSifra().equals(sifra)).findFirst();
		return category.isPresent() ? category.get() : null;
	}
	
	/**
	 * Returns the period and day count to price with. DAILY narrows to the single date with one
	 * day, and YEARLY widens to the date's calendar year, giving 366 days in a leap year and 365
	 * otherwise. Any other or missing calculation type keeps the inputs.
	 */
	private CalcPriceData getCalcPriceDataForIncomeCalculationType(Date datum, BerthIncomeInstr instr, //
			Date datumOd, Date datumDo, long dni) {
		CalcPriceData priceData = new CalcPriceData();
		priceData.setDatumOd(datumOd);
		priceData.setDatumDo(datumDo);
		priceData.setDni(dni);
		
		if (Objects.nonNull(instr) && Objects.nonNull(instr.getCalculation())) {
			
			BerthIncomeInstr.BerthIncomeCalcType type = BerthIncomeInstr.BerthIncomeCalcType.fromCode(instr.getCalculation());
			
			switch(type) {
				case DAILY:
					priceData.setDatumOd(datum);
					priceData.setDatumDo(datum);
					priceData.setDni(1L);
					break;
					
				case YEARLY:
					LocalDate currentDate = DateUtils.convertDateToLocalDate(datum);
					LocalDate firstDate = currentDate.with(TemporalAdjusters.firstDayOfYear());
					LocalDate lastDate = currentDate.with(TemporalAdjusters.lastDayOfYear());
					long dnevi = ChronoUnit.DAYS.between(firstDate, lastDate) + 1;
					priceData.setDatumOd(DateUtils.convertLocalDateToDate(firstDate));
					priceData.setDatumDo(DateUtils.convertLocalDateToDate(lastDate));
					priceData.setDni(dnevi);
					break;
					
				default:
					break;
			}
		}
		return priceData;
	}
	
	/**
	 * Queues a record for recalculation when income statistics are enabled. An existing entry for
	 * the same type and id is left alone, so queuing twice has no extra effect. The entry records
	 * the proxy's user, which calculateBySchedule can filter by.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void addToStatisticsBuilder(MarinaProxy marinaProxy, String command, Long id) {
		if (!settingsEjb.isStatisticsIncomeEnabled()) {
			return;
		}
		List<StatisticsBuilder> list = getStatisticsBuilderListByTypeAndId(command, id);
		if (Utils.isNullOrEmpty(list)) {
			createAndInsertStatisticsBuilderByTypeAndId(marinaProxy, command, id);
		}
	}

	private List<StatisticsBuilder> getStatisticsBuilderListByTypeAndId(String type, Long id) {
		TypedQuery<StatisticsBuilder> query = em.createNamedQuery("StatisticsBuilder.getByIdAndType", StatisticsBuilder.class);
		query.setParameter("type", type);
		query.setParameter("id", id);
		return query.getResultList();
	}
	
	/**
	 * The key is the pair of type and id, and the proxy must not be null because its user is
	 * stored.
	 */
	private void createAndInsertStatisticsBuilderByTypeAndId(MarinaProxy marinaProxy, String type, Long id) {
		StatisticsBuilder sb = new StatisticsBuilder();
		StatisticsBuilderPK pk = new StatisticsBuilderPK();
		pk.setBuilderType(type);
		pk.setBuilderId(id);
		sb.setId(pk);
		sb.setUsername(marinaProxy.getUser());
		em.persist(sb);
	}
}
