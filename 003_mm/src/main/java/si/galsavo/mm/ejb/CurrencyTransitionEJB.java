package si.galsavo.mm.ejb;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.ejb.report.CrystalToolsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.enums.SNastavitveNaziv;

/**
 * The change of the home currency. From the transition date on, the home currency is the new one
 * and the foreign currency setting holds the old one; until then the two change places. Amounts
 * are shown in both currencies from the transition date to the end of the two-currency period,
 * converted at the fixed transition rate (units of the old currency for one of the new).
 */
@Stateless
@LocalBean
public class CurrencyTransitionEJB implements CurrencyTransitionEJBLocal {

	private static final int RATE_SCALE = 6;

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private CrystalToolsEJBLocal crToolsEJB;

	@Override
	public LocalDate getTransitionDate() {
		return DateUtils.convertDateToLocalDate(settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.CURRENCY_TRANSITION_DATE_FROM));
	}

	@Override
	public LocalDate getTwoCurrencyPeriodFrom() {
		return getTransitionDate();
	}

	@Override
	public LocalDate getTwoCurrencyPeriodTo() {
		return DateUtils.convertDateToLocalDate(settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.CURRENCY_TRANSITION_DATE_TO));
	}

	@Override
	public boolean isAfterTransition(LocalDate date) {
		LocalDate transitionDate = getTransitionDate();
		return Objects.nonNull(transitionDate) && Objects.nonNull(date) && !date.isBefore(transitionDate);
	}

	@Override
	public boolean isTwoCurrencyPeriodOver(LocalDate date) {
		LocalDate periodTo = getTwoCurrencyPeriodTo();
		return Objects.nonNull(periodTo) && Objects.nonNull(date) && date.isAfter(periodTo);
	}

	private boolean isInTwoCurrencyPeriod(LocalDate date) {
		return isAfterTransition(date) && !isTwoCurrencyPeriodOver(date);
	}

	@Override
	public String getCurrencyOnDate(LocalDate date, String currency) {
		return isAfterTransition(date) || Objects.isNull(getTransitionDate()) ? currency : settingsEJB.getForeignCurrency(false);
	}

	@Override
	public String getSecondaryCurrencyOnDate(LocalDate date, String currency) {
		return isAfterTransition(date) || Objects.isNull(getTransitionDate()) ? currency : settingsEJB.getHomeCurrency(false);
	}

	@Override
	public BigDecimal getTransitionRate() {
		BigDecimal rate = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.CURRENCY_TRANSITION_RATE);
		return Objects.isNull(rate) || rate.signum() == 0 ? BigDecimal.ONE : rate;
	}

	/* Amounts in the new currency are multiplied by the rate, amounts in the old one divided by it. */
	@Override
	public BigDecimal getSecundaryCurrencyRate(LocalDate date) {
		return isAfterTransition(date) ? getTransitionRate() : BigDecimal.ONE.divide(getTransitionRate(), RATE_SCALE, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getCalculationRate() {
		return getSecundaryCurrencyRate(utilsEJB.getCurrentDBLocalDate());
	}

	/* Every document shows both currencies while the two-currency period lasts. */
	private String isShownToday() {
		return crToolsEJB.crystalBoolean(isInTwoCurrencyPeriod(utilsEJB.getCurrentDBLocalDate()));
	}

	@Override
	public String getFPrikazDvovalutnost() {
		return isShownToday();
	}

	@Override
	public String getFPrikazDvovalutnostDom() {
		return isShownToday();
	}

	@Override
	public String getFPrikazDvovalutnostTujina() {
		return isShownToday();
	}

	@Override
	public String getFPrikazDvovalutnostPredracun() {
		return isShownToday();
	}

	@Override
	public String getFPrikazDvovalutnostPredracunTujina() {
		return isShownToday();
	}

	@Override
	public String getFPrikazDvovalutnostProforma() {
		return isShownToday();
	}

	@Override
	public String getFZnesekDvovalutnost() {
		return isShownToday();
	}

	@Override
	public String getFZnesekDvovalutnostPredracun() {
		return isShownToday();
	}
}
