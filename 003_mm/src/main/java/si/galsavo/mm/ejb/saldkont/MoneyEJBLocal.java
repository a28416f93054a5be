/*
 * Declares the local EJB view for Money records. It offers two insertMoney overloads, an update,
 * and a checked insert-or-update. It also has a count and list pair filtered by a VMoney example,
 * and lookups and counts keyed by idMenjave, idSaldkont or idVoucher. Last come Nncard lookups and
 * operations that start from PaymentData or a single Money.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface MoneyEJBLocal {
	
	/**
	 * This overload takes an already built Money and returns a Long. The field-by-field overload
	 * below returns a Money instead.
	 */
	Long insertMoney(MarinaProxy marinaProxy, Money money);

	void updateMoney(MarinaProxy marinaProxy, Money money);

	Money insertMoney(MarinaProxy marinaProxy, Long idKupec, Long idSaldkont, String paymentType, String currency, String description,
			String reference, String note, BigDecimal amount, BigDecimal amountBase, BigDecimal amountTax, BigDecimal amountDiscount,
			BigDecimal amountRounding, BigDecimal amountCommission, BigDecimal amountPaid, Long idMenjave);
	
	/**
	 * This is the only write method here that declares CheckException, so callers must handle a
	 * rejected record on this path but not on the plain insert or update.
	 */
	void checkAndInsertOrUpdateMoney(MarinaProxy marinaProxy, Money money) throws CheckException;
	
	Long getMoneyFilterResultsCount(MarinaProxy marinaProxy, VMoney vmoneyfilter);

	/**
	 * This takes the same VMoney filter type as the count method above, so a pager can size itself
	 * first and then fetch maxResult rows from startPosition. sortFields is a LinkedHashMap, so
	 * its entries keep the order in which they were put.
	 */
	List<VMoney> getMoneyFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMoney vmoneyfilter,
			LinkedHashMap<String, Boolean> sortFields);

	void createAndInsertMoneysFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	void createPaymentSystemPaymentsIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	void createPaymentSystemPaymentForMoney(MarinaProxy marinaProxy, Money money) throws IrmException;

	void reverseRegisterTransaction(MarinaProxy marinaProxy, Long idMoney) throws IrmException;
	
	void increaseMoneyValueByCommissionAmount(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amountCommission) throws IrmException;

	/**
	 * From here on the lookups take no MarinaProxy, unlike the write, filter and payment methods
	 * above.
	 */
	Money getMoneyByPaymentResponseId(Long idPaymentResponse);

	Money getFirstMoneyByIdMenjave(Long idMenjave);

	List<Money> getMoneyByIdMenjave(Long idMenjave);

	List<VMoney> getVMoneyByIdMenjave(Long idMenjave);

	List<VMoney> getViewMoneyByIdSaldkont(Long idSaldkont);

	List<VMoney> getViewMoneyByIdSaldkontList(List<Long> idSaldkontList);
	
	List<VMoney> getViewMoneyByIdVoucher(Long idVoucher);
	
	Long countMoneyByIdMenjave(Long idMenjave);

	Long countMoneyWithFilledPaymentResponseIdByIdMenjave(Long idMenjave);

	Long countMoneyWithCashPaymentsByIdSaldkont(Long idSaldkont);
	
	Long countMoneyWithPaymentsWithRoundingByIdSaldkont(Long idSaldkont);

	Nncard getNncardByExtCode(String code);

	Nncard getNncardByExtDescription(String description);

	boolean wasPaymentOnPaymentSystemPerformed(Money money);

	boolean isPaymentApplicableForAsyncPosOperation(Money money, Long idPaymentSystem);


	
}
