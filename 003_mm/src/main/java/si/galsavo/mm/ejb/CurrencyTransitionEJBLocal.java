/*
 * Local view of CurrencyTransitionEJB: the transition and two-currency period dates, the currency
 * to show on a date, the conversion rates, and the flags reports read.
 */
package si.galsavo.mm.ejb;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.ejb.Local;

@Local
public interface CurrencyTransitionEJBLocal {

	/**
	 * Rate for today's database date, as getSecundaryCurrencyRate works it out for that date.
	 */
	BigDecimal getCalculationRate();

	String getCurrencyOnDate(LocalDate date, String currency);

	/**
	 * Every getF flag below returns the same crystalBoolean text, telling whether today lies in
	 * the two-currency period.
	 */
	String getFPrikazDvovalutnost();

	String getFPrikazDvovalutnostDom();

	String getFPrikazDvovalutnostPredracun();

	String getFPrikazDvovalutnostPredracunTujina();

	String getFPrikazDvovalutnostProforma();

	String getFPrikazDvovalutnostTujina();

	String getFZnesekDvovalutnost();

	String getFZnesekDvovalutnostPredracun();

	String getSecondaryCurrencyOnDate(LocalDate date, String currency);

	BigDecimal getSecundaryCurrencyRate(LocalDate date);

	LocalDate getTransitionDate();

	BigDecimal getTransitionRate();

	LocalDate getTwoCurrencyPeriodFrom();

	LocalDate getTwoCurrencyPeriodTo();

	/**
	 * Any date may be passed. The answer is false when the date or the transition date is null.
	 */
	boolean isAfterTransition(LocalDate currentDBLocalDate);

	boolean isTwoCurrencyPeriodOver(LocalDate currentDBLocalDate);
}
