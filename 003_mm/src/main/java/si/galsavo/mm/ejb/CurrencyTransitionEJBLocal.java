package si.galsavo.mm.ejb;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

import javax.ejb.Local;

@Local
public interface CurrencyTransitionEJBLocal {

	boolean isAfterTransition(LocalDate currentDBLocalDate);

	Date getTransitionDate();

	Date getTwoCurrencyPeriodFrom();

	Date getTwoCurrencyPeriodTo();

	String getCurrencyOnDate(LocalDate date, String currency);

	String getSecondaryCurrencyOnDate(LocalDate date, String currency);

	boolean isTwoCurrencyPeriodOver(LocalDate currentDBLocalDate);

	BigDecimal getTransitionRate();

	BigDecimal getCalculationRate();

	BigDecimal getSecundaryCurrencyRate(LocalDate date);

	String getFPrikazDvovalutnost();

	String getFPrikazDvovalutnostDom();

	String getFPrikazDvovalutnostTujina();

	String getFPrikazDvovalutnostPredracun();

	String getFPrikazDvovalutnostPredracunTujina();

	String getFPrikazDvovalutnostProforma();

	String getFZnesekDvovalutnost();

	String getFZnesekDvovalutnostPredracun();
}
