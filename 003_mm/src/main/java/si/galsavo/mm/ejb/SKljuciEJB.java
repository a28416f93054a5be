package si.galsavo.mm.ejb;

import java.time.LocalDate;
import java.util.Date;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.SKljuciLeto;
import si.galsavo.mm.utils.data.SKljuciCounter;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Document counters. S_KLJUCI_LETO.STEVEC holds the next number of a counter in a year: taking a
 * number hands out STEVEC and raises it by one, so the last number given is STEVEC - 1. Counters
 * that do not run by year (codebook ids) are kept under year 0.
 */
@Stateless
@LocalBean
public class SKljuciEJB implements SKljuciEJBLocal {

	private static final int NO_YEAR = 0;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/* The row is locked, so that two documents never take the same number. */
	private SKljuciLeto getCounterRow(MarinaProxy marinaProxy, String idKljuc, int year) {
		SKljuciLeto row = em.createQuery("SELECT S FROM SKljuciLeto S WHERE S.idkljuc = :idkljuc AND S.leto = :leto", SKljuciLeto.class)
				.setParameter("idkljuc", idKljuc).setParameter("leto", year).setLockMode(LockModeType.PESSIMISTIC_WRITE)
				.getResultList().stream().findFirst().orElse(null);
		if (Objects.isNull(row)) {
			row = new SKljuciLeto();
			row.setIdkljuc(idKljuc);
			row.setLeto(year);
			row.setStevec(1L);
			utilsEJB.insertEntity(marinaProxy, row, false);
		}
		return row;
	}

	private Long takeValue(MarinaProxy marinaProxy, String idKljuc, int year, long step, boolean update) {
		SKljuciLeto row = getCounterRow(marinaProxy, idKljuc, year);
		Long value = row.getStevec();
		if (update) {
			row.setStevec(value + step);
			utilsEJB.updateEntity(marinaProxy, row, false);
		}
		return value;
	}

	private static int getYear(Date date) {
		return Objects.isNull(date) ? LocalDate.now().getYear() : DateUtils.convertDateToLocalDate(date).getYear();
	}

	@Override
	public Long getCounter(MarinaProxy marinaProxy, String idKljuc, int step, boolean update) {
		return takeValue(marinaProxy, idKljuc, NO_YEAR, step, update);
	}

	@Override
	public SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter) {
		return getCounterOnDate(marinaProxy, idKljuc, date, updateCounter, null, null, null);
	}

	@Override
	public SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series) {
		return getCounterOnDate(marinaProxy, idKljuc, date, updateCounter, series, null, null);
	}

	/**
	 * The number is written as prefix, then the format (whose own tags the caller replaces) or,
	 * without one, the series and the year, and last the counter value: "R" and 2024 give
	 * "R2024-15", the format "%LOCATION%%CASHIERNR%" gives "%LOCATION%%CASHIERNR%15".
	 */
	@Override
	public SKljuciCounter getCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean updateCounter, String series, String format, String prefix) {
		int year = getYear(date);
		Long value = takeValue(marinaProxy, idKljuc, year, 1, updateCounter);
		if (Objects.isNull(series)) {
			SKljuci kljuc = em.find(SKljuci.class, idKljuc);
			series = Objects.isNull(kljuc) ? null : kljuc.getSeries();
		}
		String body = Objects.nonNull(format) ? format : StringUtils.emptyIfNull(series) + year + "-";
		SKljuciCounter counter = new SKljuciCounter();
		counter.setCounter(idKljuc);
		counter.setCounterValue(value);
		counter.setCounterFormattedValue(StringUtils.emptyIfNull(prefix) + body + value);
		return counter;
	}

	/* With numbering by location each location keeps its own counter under the key followed by its id. */
	private String getLocationKey(MarinaProxy marinaProxy, String idKljuc) {
		return settingsEJB.getLocationNumbering(false) && Objects.nonNull(marinaProxy) && marinaProxy.isLocationKnown()
				? idKljuc + marinaProxy.getLocationId() : idKljuc;
	}

	@Override
	public SKljuciCounter getLocationCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, boolean incrementCounter, String series) {
		return getCounterOnDate(marinaProxy, getLocationKey(marinaProxy, idKljuc), date, incrementCounter, series);
	}

	@Override
	public SKljuciCounter getAndIncrementLocationCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, String series) {
		return getLocationCounterOnDate(marinaProxy, idKljuc, date, true, series);
	}

	@Override
	public void getDecrementCounterOnDate(MarinaProxy marinaProxy, String idKljuc, Date date, String series) {
		SKljuciLeto row = getCounterRow(marinaProxy, idKljuc, getYear(date));
		if (row.getStevec() > 1L) {
			row.setStevec(row.getStevec() - 1L);
			utilsEJB.updateEntity(marinaProxy, row, false);
		}
	}
}
