package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnsklopi;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CategorySelectData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceSelectData;

/**
 * Price categories (MNnkateg) in their groups (sifraSklopa). A service type names the group of its
 * category (kat, by the vessel's or berth's length), of its time category (timekat, by the days of
 * the stay, or by season where the categories carry dates) and of its percentage category. A
 * category covers a range of values (rangeFrom to rangeTo, or the text range), has a level
 * (nivo), an order (sort), may link to another category (katLink) and carries a price type (vrsta).
 */
@Stateless
@LocalBean
public class KategorijeEJB implements KategorijeEJBLocal {

	private static final String BY_SKLOP = "SELECT M FROM MNnkateg M WHERE M.sifraSklopa = :sklop";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void checkAndInsertOrUpdateMNnkateg(MarinaProxy marinaProxy, MNnkateg mnnkateg) throws CheckException {
		if (StringUtils.isBlank(mnnkateg.getSifraSklopa()) || StringUtils.isBlank(mnnkateg.getSifra())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CATEGORY_NS")));
		}
		MNnkateg existing = getMNnkategBySifraSklopaAndSifra(mnnkateg.getSifraSklopa(), mnnkateg.getSifra());
		if (Objects.nonNull(existing) && !Objects.equals(existing.getIdKat(), mnnkateg.getIdKat())) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_WITH_ID_ALREADY_EXISTS_IN_DB", marinaProxy.getTranslation("CATEGORY_NS"),
					mnnkateg.getSifra()));
		}
		if (Objects.isNull(mnnkateg.getIdKat())) {
			utilsEJB.insertEntity(marinaProxy, mnnkateg);
		} else {
			utilsEJB.updateEntity(marinaProxy, mnnkateg);
		}
	}

	@Override
	public List<MNnkateg> getMNnkategListByIdKatList(List<Long> idKatList) {
		return Utils.isNullOrEmpty(idKatList) ? new ArrayList<>() : QueryUtils.getFinalQueryResultListForIdList(em, MNnkateg.class, "M", "idKat", idKatList);
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopa(String sifra) {
		return list(BY_SKLOP + " ORDER BY M.sifra", sifra);
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySort(String sifra) {
		return list(BY_SKLOP + " ORDER BY M.sort, M.sifra", sifra);
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySortAndOpis(String sifra) {
		return list(BY_SKLOP + " ORDER BY M.sort, M.opis", sifra);
	}

	/**
	 * With myVesselCategories only the categories offered for the owner's own vessels.
	 */
	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySortAndOpis(String sifra, boolean myVesselCategories) {
		return list(BY_SKLOP + (myVesselCategories ? " AND M.myVessel = 'Y'" : "") + " ORDER BY M.sort, M.opis", sifra);
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaAndSifra(String sifraSklopa, String sifra) {
		return em.createNamedQuery("MNnkateg.getBySifraSklopaAndSifra", MNnkateg.class).setParameter("sifrasklopa", sifraSklopa)
				.setParameter("sifra", sifra).getResultList();
	}

	@Override
	public MNnkateg getMNnkategBySifraSklopaAndSifra(String sifraSklopa, String sifra) {
		return first(getMNnkategListBySifraSklopaAndSifra(sifraSklopa, sifra));
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaAndRange(String sifra, String znesek) {
		return em.createQuery(BY_SKLOP + " AND M.range = :range ORDER BY M.sort, M.sifra", MNnkateg.class).setParameter("sklop", sifra)
				.setParameter("range", znesek).getResultList();
	}

	/**
	 * The range includes its start and excludes its end; an open end covers everything above.
	 */
	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaAndRangeFromTo(String sifra, BigDecimal znesek) {
		if (Objects.isNull(znesek)) {
			return new ArrayList<>();
		}
		return em.createQuery(BY_SKLOP + " AND (M.rangeFrom IS NULL OR M.rangeFrom <= :value) AND (M.rangeTo IS NULL OR M.rangeTo > :value) "
				+ "ORDER BY M.rangeFrom DESC, M.sort", MNnkateg.class).setParameter("sklop", sifra).setParameter("value", znesek).getResultList();
	}

	@Override
	public MNnkateg getMNnkategBySifraSklopaAndRange(String sifraSklopa, String round) {
		return first(getMNnkategListBySifraSklopaAndRange(sifraSklopa, round));
	}

	@Override
	public MNnkateg getMNnkategBySifraSklopaAndRangeFromTo(String sifraSklopa, BigDecimal znesek) {
		return first(getMNnkategListBySifraSklopaAndRangeFromTo(sifraSklopa, znesek));
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaAndNivo(String sifraSklopa, Integer nivo) {
		return em.createQuery(BY_SKLOP + " AND M.nivo = :nivo ORDER BY M.sort, M.sifra", MNnkateg.class).setParameter("sklop", sifraSklopa)
				.setParameter("nivo", nivo).getResultList();
	}

	/**
	 * Active means valid today: no dates, or today within them.
	 */
	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaAndNivoActive(String sifraSklopa, Integer nivo) {
		Date today = utilsEJB.getCurrentDBDateWithoutTime();
		return getMNnkategListBySifraSklopaAndNivo(sifraSklopa, nivo).stream().filter(k -> isValidOn(k, today)).collect(Collectors.toList());
	}

	@Override
	public List<MNnkateg> getMNnkategListBySifraSklopaListAndNivo(List<String> sifraSklopaList, Integer nivo) {
		if (Utils.isNullOrEmpty(sifraSklopaList)) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT M FROM MNnkateg M WHERE M.sifraSklopa IN :sklopi AND M.nivo = :nivo ORDER BY M.sifraSklopa, M.sort, M.sifra", MNnkateg.class)
				.setParameter("sklopi", sifraSklopaList).setParameter("nivo", nivo).getResultList();
	}

	/**
	 * The category of a service: with a category code from the service type's category group,
	 * otherwise the time category from its time category group.
	 */
	@Override
	public MNnkateg getCategoryFromServiceAndKatTimekat(String serviceCode, String sifraCateg, String timekat) {
		MNnstomar mnnstomar = StringUtils.isBlank(serviceCode) ? null : em.find(MNnstomar.class, serviceCode);
		if (Objects.isNull(mnnstomar)) {
			return null;
		}
		if (StringUtils.isNotBlank(sifraCateg)) {
			return getMNnkategBySifraSklopaAndSifra(mnnstomar.getKat(), sifraCateg);
		}
		return StringUtils.isBlank(timekat) ? null : getMNnkategBySifraSklopaAndSifra(mnnstomar.getTimekat(), timekat);
	}

	@Override
	public MNnkateg getCategoryBySifraSklopaAndSifraAndNivo(String sifraSklopa, String sifra, Integer nivo) {
		return QueryUtils.getFirstResultOrNull(em.createQuery(BY_SKLOP + " AND M.sifra = :sifra AND M.nivo = :nivo", MNnkateg.class)
				.setParameter("sklop", sifraSklopa).setParameter("sifra", sifra).setParameter("nivo", nivo));
	}

	@Override
	public Long countMNkategBySifraSklopaAndVrstaWithDateRangeFilled(String sifraSklopa, String vrsta) {
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM MNnkateg M WHERE M.sifraSklopa = :sklop AND M.vrsta = :vrsta "
				+ "AND M.datumOd IS NOT NULL AND M.datumDo IS NOT NULL", Long.class).setParameter("sklop", sifraSklopa).setParameter("vrsta", vrsta));
	}

	/**
	 * The price type of the category that the service's category (of the value's range, when a
	 * value is given) links to.
	 */
	@Override
	public String getPriceTypeLink(String serviceCode, String sifraCategory, String value) {
		String link = getKatLink(serviceCode, sifraCategory, value);
		MNnstomar mnnstomar = StringUtils.isBlank(link) ? null : em.find(MNnstomar.class, serviceCode);
		return Objects.isNull(mnnstomar) ? null : column("M.vrsta", mnnstomar.getKat(), link, null);
	}

	@Override
	public boolean hasPriceTypeLink(String serviceCode, String sifraCategory, String value) {
		return StringUtils.isNotBlank(getPriceTypeLink(serviceCode, sifraCategory, value));
	}

	@Override
	public String getPriceType(PriceSelectData data) {
		return getPriceType(data.getSklopTimekat(), data.getTimekat(), null);
	}

	/**
	 * The price type of category sifra in group vrsta; with round, of the category whose text
	 * range is round.
	 */
	@Override
	public String getPriceType(String vrsta, String sifra, String round) {
		return StringUtils.isBlank(vrsta) ? null : column("M.vrsta", vrsta, sifra, round);
	}

	@Override
	public String getKatLink(String serviceCode, String sifraCategory, String value) {
		MNnstomar mnnstomar = StringUtils.isBlank(serviceCode) ? null : em.find(MNnstomar.class, serviceCode);
		return Objects.isNull(mnnstomar) ? null : column("M.katLink", mnnstomar.getKat(), sifraCategory, value);
	}

	private String column(String column, String sklop, String sifra, String range) {
		TypedQuery<String> query = em.createQuery("SELECT " + column + " FROM MNnkateg M WHERE M.sifraSklopa = :sklop AND M.sifra = :sifra"
				+ (Objects.isNull(range) ? "" : " AND M.range = :range"), String.class).setParameter("sklop", sklop).setParameter("sifra", sifra);
		if (Objects.nonNull(range)) {
			query.setParameter("range", range);
		}
		return first(query.getResultList());
	}

	/**
	 * The category and the ones its links lead to, in order; a date (dd.MM.yyyy) keeps only those
	 * valid on it, and a link back to a category already met ends the chain.
	 */
	@Override
	public List<MNnkateg> getAllChainedCategoriesByKatLink(String serviceCode, String sifraCategory, String date) {
		List<MNnkateg> chain = new ArrayList<>();
		MNnstomar mnnstomar = StringUtils.isBlank(serviceCode) ? null : em.find(MNnstomar.class, serviceCode);
		if (Objects.isNull(mnnstomar)) {
			return chain;
		}
		Date day = StringUtils.getDateFromStr(date);
		Set<String> seen = new HashSet<>();
		String sifra = sifraCategory;
		while (StringUtils.isNotBlank(sifra) && seen.add(sifra)) {
			MNnkateg category = getMNnkategBySifraSklopaAndSifra(mnnstomar.getKat(), sifra);
			if (Objects.isNull(category)) {
				break;
			}
			if (Objects.isNull(day) || isValidOn(category, day)) {
				chain.add(category);
			}
			sifra = column("M.katLink", mnnstomar.getKat(), sifra, null);
		}
		return chain;
	}

	/**
	 * The category group of the service type for the kind asked, then the category whose range
	 * holds the vessel's length (a berth's when there is no vessel) or the days of the stay; a
	 * time group whose categories carry dates is chosen by the season of the stay's start.
	 */
	@Override
	public String selectCategory(CategorySelectData data) {
		MNnstomar mnnstomar = StringUtils.isBlank(data.getStoritev()) ? null : em.find(MNnstomar.class, data.getStoritev());
		if (Objects.isNull(mnnstomar) || Objects.isNull(data.getVrstaSklopa())) {
			return null;
		}
		if (data.getVrstaSklopa() == MNnvrstesklopov.VrstaSklopaType.KAT) {
			Plovila plovila = Objects.nonNull(data.getPlovila()) ? data.getPlovila()
					: Objects.isNull(data.getIdPlovila()) ? null : em.find(Plovila.class, data.getIdPlovila());
			Nnprivez privez = Objects.nonNull(data.getNnprivez()) ? data.getNnprivez()
					: Objects.isNull(data.getIdPriveza()) ? null : em.find(Nnprivez.class, data.getIdPriveza());
			BigDecimal length = Objects.nonNull(plovila) && NumberUtils.isNotEmptyOrZero(plovila.getDolzina()) ? plovila.getDolzina()
					: Objects.isNull(privez) ? null : privez.getDolzina();
			return sifra(getMNnkategBySifraSklopaAndRangeFromTo(mnnstomar.getKat(), length));
		}
		String sklop = mnnstomar.getTimekat();
		if (StringUtils.isBlank(sklop) || Objects.isNull(data.getDateFrom())) {
			return null;
		}
		List<MNnkateg> seasons = list(BY_SKLOP + " AND M.datumOd IS NOT NULL AND M.datumDo IS NOT NULL ORDER BY M.sort, M.sifra", sklop).stream()
				.filter(k -> isValidOn(k, data.getDateFrom())).collect(Collectors.toList());
		if (!seasons.isEmpty()) {
			return seasons.get(0).getSifra();
		}
		Date to = Objects.isNull(data.getDateTo()) ? data.getDateFrom() : data.getDateTo();
		long days = Math.max(1, ChronoUnit.DAYS.between(DateUtils.convertDateToLocalDate(data.getDateFrom()), DateUtils.convertDateToLocalDate(to)));
		return sifra(getMNnkategBySifraSklopaAndRangeFromTo(sklop, BigDecimal.valueOf(days)));
	}

	/**
	 * For the berth's full price: the category of the berth's length in group category, or the
	 * time category of norm days.
	 */
	@Override
	public String selectCategoryForBerthFullPrice(Nnprivez privez, MNnvrstesklopov.VrstaSklopaType berthFullPrice, String category, BigDecimal norm) {
		if (berthFullPrice == MNnvrstesklopov.VrstaSklopaType.KAT) {
			return Objects.isNull(privez) ? null : sifra(getMNnkategBySifraSklopaAndRangeFromTo(category, privez.getDolzina()));
		}
		return sifra(getMNnkategBySifraSklopaAndRangeFromTo(category, norm));
	}

	@Override
	public Long getMNnkategFilterResultsCount(MarinaProxy marinaProxy, MNnkateg filter) {
		return utilsEJB.getCommonFilterResultsCount(filter, MNnkateg.ID_KAT, Long.class);
	}

	@Override
	public List<MNnkateg> getMNnkategFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults, MNnkateg filter,
			LinkedHashMap<String, Boolean> order) {
		return utilsEJB.getCommonFilterResultList(firstResult, maxResults, MNnkateg.class, filter, MNnkateg.ID_KAT, Long.class, order);
	}

	@Override
	public MNnsklopi getFirstSklopiByKategorija(Long idKat) {
		return first(getSklopiByKategorija(idKat));
	}

	@Override
	public List<MNnsklopi> getSklopiByKategorija(Long idKat) {
		return em.createQuery("SELECT S FROM MNnsklopi S WHERE S.idKat = :idKat ORDER BY S.idMNnsklopi", MNnsklopi.class).setParameter("idKat", idKat)
				.getResultList();
	}

	@Override
	public List<NameValueData> getRangeValuesForSifraSklopa(MarinaProxy marinaProxy, String sifraSklopa) {
		return getMNnkategListBySifraSklopaOrderedBySort(sifraSklopa).stream()
				.map(k -> new NameValueData(StringUtils.isNotBlank(k.getOpis()) ? k.getOpis() : k.getSifra(), k.getSifra())).collect(Collectors.toList());
	}

	private List<MNnkateg> list(String query, String sklop) {
		return em.createQuery(query, MNnkateg.class).setParameter("sklop", sklop).getResultList();
	}

	private static boolean isValidOn(MNnkateg category, Date day) {
		Date from = DateParseUtils.parseDate(day, category.getDatumOd());
		Date to = DateParseUtils.parseDate(day, category.getDatumDo());
		return (Objects.isNull(from) || !from.after(day)) && (Objects.isNull(to) || !to.before(day));
	}

	private static String sifra(MNnkateg category) {
		return Objects.isNull(category) ? null : category.getSifra();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
