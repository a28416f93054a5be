/*
 * Warehouse closure: the stock (SZaloge) of a warehouse is worked out from its documents,
 * receipts adding and issues taking away the quantities of their traffic lines, from the
 * warehouse's start date on. Documents dated before that start cannot be booked.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WarehouseEJB implements WarehouseEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public void calculateWarehouseAutoClosure(MarinaProxy marinaProxy) {
		// Read once, so every warehouse in the run is closed up to the same day.
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		for(SLokacije lokacija : em.createQuery("SELECT L FROM SLokacije L ORDER BY L.idLokacija", SLokacije.class).getResultList()) {
			// Each warehouse is recalculated from its own start date for all its articles (a null
			// article means no filter). A null start date drops the lower bound.
			calculateWarehouseClosureInPeriod(marinaProxy, getWarehouseStartDate(marinaProxy, lokacija.getIdLokacija()), lokacija.getIdLokacija(), null, today);
		}
	}

	/**
	 * Each article with traffic in the warehouse (or the one given) gets its stock quantity, and
	 * its value at the article's stock price, as of dateTo (no end when null).
	 */
	@Override
	public void calculateWarehouseClosureInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, String idLokacija, Long idArtikel, LocalDate dateTo) {
		// Issues count negative and every other document type positive, so the per-article sum is
		// the stock. For example, receipts of 10 and 4 with an issue of 3 give 11.
		StringBuilder sb = new StringBuilder("SELECT P.idArtikel, SUM(CASE WHEN D.tip = :issue THEN -P.kolicina ELSE P.kolicina END) FROM SPromet P, SDokument D "
				+ "WHERE P.idDokument = D.idDokument AND D.idLokacija = :idLokacija ");
		// Each optional filter is appended here and bound below under the same null check. The
		// text and the bindings must stay in step, because JPA rejects a parameter the query does
		// not name.
		if(Objects.nonNull(dateFrom)) {
			sb.append("AND D.datum >= :dateFrom ");
		}
		if(Objects.nonNull(dateTo)) {
			sb.append("AND D.datum <= :dateTo ");
		}
		if(Objects.nonNull(idArtikel)) {
			sb.append("AND P.idArtikel = :idArtikel ");
		}
		TypedQuery<Object[]> query = em.createQuery(sb.append("GROUP BY P.idArtikel").toString(), Object[].class)
				.setParameter("issue", SDokument.Tip.ISSUE.getCode()).setParameter("idLokacija", idLokacija);
		if(Objects.nonNull(dateFrom)) {
			query.setParameter("dateFrom", dateFrom);
		}
		if(Objects.nonNull(dateTo)) {
			query.setParameter("dateTo", dateTo);
		}
		if(Objects.nonNull(idArtikel)) {
			query.setParameter("idArtikel", idArtikel);
		}
		// Articles with no traffic in the range return no row, so their existing stock rows are
		// left as they were.
		for(Object[] row : query.getResultList()) {
			Long article = (Long) row[0];
			// A null sum is read as zero.
			BigDecimal kolicina = NumberUtils.zeroIfNull((BigDecimal) row[1]);
			// The first stock row for this warehouse and article is updated. When there is none, a
			// new row is built and inserted instead.
			SZaloge zaloga = QueryUtils.getFirstResultOrNull(em.createNamedQuery(SZaloge.QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_AND_ID_ARTIKEL, SZaloge.class)
					.setParameter("idLokacija", idLokacija).setParameter("idArtikel", article));
			boolean insert = Objects.isNull(zaloga);
			if(insert) {
				zaloga = new SZaloge();
				zaloga.setIdLokacija(idLokacija);
				zaloga.setIdArtikel(article);
			}
			SArtikli artikel = em.find(SArtikli.class, article);
			zaloga.setKolicina(kolicina);
			// The stock price is copied from the article on every run. An unknown article leaves
			// the price null and the value zero.
			zaloga.setCenaSkl(Objects.isNull(artikel) ? null : artikel.getCenaSkl());
			// Value is the quantity times the stock price, and the sale value is the quantity
			// times the retail price, with missing prices counted as zero. For example, 11 at 2.50
			// gives 27.50.
			zaloga.setVrednost(NumberUtils.multiply(kolicina, NumberUtils.zeroIfNull(zaloga.getCenaSkl())));
			zaloga.setProdVrednost(NumberUtils.multiply(kolicina, Objects.isNull(artikel) ? BigDecimal.ZERO : NumberUtils.zeroIfNull(artikel.getCenaMp())));
			if(insert) {
				utilsEJB.insertEntity(marinaProxy, zaloga);
			} else {
				utilsEJB.updateEntity(marinaProxy, zaloga);
			}
		}
	}

	/**
	 * The interface declares no checked exception, so the refusal travels as an EJBException
	 * that carries the CheckException with the translated message.
	 */
	@Override
	public void checkWarehouseClosureOnDateForIssuesAndReceiptsByMaterialList(MarinaProxy marinaProxy, LocalDate date, List<Long> idArtikelList) {
		// The start date belongs to the proxy's warehouse, otherwise to the first warehouse by id;
		// marinaProxy must not be null.
		LocalDate startDate = getWarehouseStartDate(marinaProxy, Objects.nonNull(marinaProxy.getWarehouseId()) ? marinaProxy.getWarehouseId() : getDefaultWarehouseId());
		// The check passes when there are no articles, no date or no known start, or when the date
		// is on or after the start. A date one day before the start is refused; the start day
		// itself passes.
		if(Utils.isNullOrEmpty(idArtikelList) || Objects.isNull(date) || Objects.isNull(startDate) || !date.isBefore(startDate)) {
			return;
		}
		throw new EJBException(new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
				marinaProxy.getTranslation("DATE_NS"), utilsEJB.getFormattedDateValueFromUserOrProxy(marinaProxy, startDate))));
	}

	@Override
	public String getDefaultWarehouseId() {
		// The first location id in sort order serves as the default. The result is null when there
		// are no locations.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT L.idLokacija FROM SLokacije L ORDER BY L.idLokacija", String.class));
	}

	/**
	 * The start date from the settings, else the warehouse's first document.
	 */
	@Override
	public LocalDate getWarehouseStartDate(MarinaProxy marinaProxy, String idLokacija) {
		// A configured start date applies to every warehouse alike. Only without it does each
		// warehouse fall back to its earliest document date, which is null when it has no
		// documents.
		Date startDate = settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.WAREHOUSE_START_DATE);
		if(Objects.nonNull(startDate)) {
			return DateUtils.convertDateToLocalDate(startDate);
		}
		return QueryUtils.getSingleResultOrNull(em.createQuery("SELECT MIN(D.datum) FROM SDokument D WHERE D.idLokacija = :idLokacija", LocalDate.class)
				.setParameter("idLokacija", idLokacija));
	}
}
