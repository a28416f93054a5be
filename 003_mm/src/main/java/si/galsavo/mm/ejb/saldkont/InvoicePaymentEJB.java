/*
 * Charges an invoice's outstanding amount, or a given card amount, through the payment system. The
 * two public entry points that take an invoice run in a new transaction, reload the invoice and
 * choose between the owner's card and direct debit account from settings. Card payments and
 * advance payments can also be started directly with a chosen card. Every path builds one
 * PaymentData with createPaymentData, fills in the card or account and the invoice link, and
 * passes it to store, which attaches its single detail copies and hands it to SaldkontEJB.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Collects an invoice's outstanding amount from the owner's saved credit card or authorized
 * direct debit account; without a saved card or an amount nothing is charged. The payment record
 * is stored through SaldkontEJB with the payment system switched on, so the card or account is
 * charged as the record is made and a refused charge stores nothing.
 */
@Stateless
@LocalBean
public class InvoicePaymentEJB implements InvoicePaymentEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	/**
	 * Used only to find the default card type for card payments.
	 */
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	/**
	 * Supplies the currency rates of the payment date for the invoice currency.
	 */
	@EJB
	private TecajEJBLocal tecajEJB;
	/**
	 * Used only by the batch entry point, to log failed invoices and count processed ones.
	 */
	@EJB
	private LongOperationEJBLocal longOperationEJB;

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		// An invoice that is not found is skipped without error; an IrmException from the payment
		// reaches the caller.
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.nonNull(invoice)) {
			createDirectDebitOrCreditCardPayment(marinaProxy, invoice);
		}
	}

	/**
	 * REQUIRES_NEW lets each invoice of a batch commit or roll back on its own, apart from the
	 * caller's transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, Saldkont saldkont) {
		try {
			// The invoice is reloaded by id, so the charge uses its current open state and
			// outstanding amount.
			createDirectDebitOrCreditCardPayment(marinaProxy, utilsEJB.findEntity(Saldkont.class, saldkont.getIdSaldkont()));
		} catch (IrmException | RuntimeException e) {
			longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(), saldkont.getIdSaldkont(),
					"SALDKONT", LongOperationDetail.Status.ERROR, saldkont.getNRacuna() + ": " + e.getMessage());
		} finally {
			// The execution counter grows on success and on failure alike.
			longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
		}
	}

	/**
	 * The setting UseCCFirstThenDDForPayments says which of the owner's means is tried first; the
	 * other is used only when the owner has no first one.
	 */
	private void createDirectDebitOrCreditCardPayment(MarinaProxy marinaProxy, Saldkont invoice) throws IrmException {
		// Closed invoices and invoices with nothing outstanding, zero or less, are left alone.
		if (!invoice.isOpen() || !NumberUtils.isBiggerThanZero(invoice.getOutstandingAmount())) {
			return;
		}
		// Each means is looked up only when its processing setting is TRUE; a missing setting
		// counts as off.
		boolean cc = isOn(SNastavitveNaziv.PROCESS_CC_PAYMENTS);
		boolean dd = isOn(SNastavitveNaziv.PROCESS_DD_PAYMENTS);
		VKupciCreditCard card = cc ? ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(marinaProxy, invoice.getIdKupca(), invoice.getIdPlovila(), true) : null;
		VRacuniKupcev account = dd ? ownerAccountEJB.getFirstPrefferedAuthorizedDirectDebitAccountForOwner(marinaProxy, invoice.getIdKupca()) : null;
		// With both a card and an account, the card is charged only when the setting is on,
		// otherwise direct debit; a card alone is always charged; with neither, nothing happens.
		if (Objects.nonNull(card) && (isOn(SNastavitveNaziv.USE_CC_FIRST_THEN_DD_FOR_PAYMENTS) || Objects.isNull(account))) {
			createCreditCardPayment(marinaProxy, invoice, card, invoice.getOutstandingAmount());
		} else if (Objects.nonNull(account)) {
			// The payment system id comes from the account, or from the direct debit type setting
			// when the account has none.
			PaymentData payment = createPaymentData(invoice, Nknjizba.NknjizbaType.DIRECT_DEBIT, invoice.getOutstandingAmount(),
					Objects.nonNull(account.getIdCards()) ? account.getIdCards() : settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_SYSTEM_DIRECT_DEBIT_TYPE));
			payment.setIdRacuna(account.getIdRacuna());
			payment.setIdSaldkontToClose(invoice.getIdSaldkont());
			store(marinaProxy, payment);
		}
	}

	@Override
	public void createCreditCardPayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal outstandingAmount)
			throws IrmException {
		// A null card or an amount of zero or less returns without charging.
		if (Objects.isNull(ownerCreditCard) || !NumberUtils.isBiggerThanZero(outstandingAmount)) {
			return;
		}
		PaymentData payment = createCardPaymentData(invoice, Nknjizba.NknjizbaType.PAYMENT, ownerCreditCard, outstandingAmount);
		// The payment closes the invoice only while it is open; for a closed invoice the payment
		// is stored with no invoice to close.
		payment.setIdSaldkontToClose(invoice.isOpen() ? invoice.getIdSaldkont() : null);
		store(marinaProxy, payment);
	}

	/**
	 * An advance payment stays open beside the invoice, to be used when the invoice is closed.
	 */
	@Override
	public void createCreditCardAdvancePayment(MarinaProxy marinaProxy, Saldkont invoice, VKupciCreditCard ownerCreditCard, BigDecimal paymentAmount) {
		if (Objects.isNull(ownerCreditCard) || !NumberUtils.isBiggerThanZero(paymentAmount)) {
			return;
		}
		PaymentData payment = createCardPaymentData(invoice, Nknjizba.NknjizbaType.ADVANCE_PAYMENT, ownerCreditCard, paymentAmount);
		// Linked as the originating invoice instead of the invoice to close, so the invoice stays
		// open.
		payment.setIdSaldkontOrg(invoice.getIdSaldkont());
		try {
			store(marinaProxy, payment);
		} catch (IrmException e) {
			// The method declares no checked exception, so IrmException is rethrown unchecked with
			// its message and cause kept.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private PaymentData createCardPaymentData(Saldkont invoice, Nknjizba.NknjizbaType type, VKupciCreditCard ownerCreditCard, BigDecimal amount) {
		// Without a default card the payment is stored with no payment system id; the owner's card
		// id and token identify what is charged.
		Nncard card = paymentSystemEJB.getDefaultCreditCard();
		PaymentData payment = createPaymentData(invoice, type, amount, Objects.isNull(card) ? null : card.getIdCards());
		payment.setIdKupciCc(ownerCreditCard.getIdKupciCc());
		payment.setCreditCardToken(ownerCreditCard.getCreditCardToken());
		return payment;
	}

	private PaymentData createPaymentData(Saldkont invoice, Nknjizba.NknjizbaType type, BigDecimal amount, String idCards) {
		PaymentData payment = new PaymentData();
		payment.setRecordType(type.getCode());
		payment.setIdLastnika(invoice.getIdKupca());
		payment.setIdPlovila(invoice.getIdPlovila());
		payment.setLocationId(invoice.getNnlocationId());
		payment.setIdCards(idCards);
		// The payment is dated with the database's current date, and the rates are taken for that
		// same date and the invoice currency.
		payment.setDate(utilsEJB.getCurrentDBDate());
		payment.setWholeAmount(amount);
		payment.setUsePaymentSystem(true);
		payment.setCurrenciesAndRatesForPaymentFromCurrencyRateData(tecajEJB.getForeignCurrencyRateDataWithoutException(
				DateUtils.convertDateToLocalDate(payment.getDate()), invoice.getValutaRn()));
		return payment;
	}

	// The single line and payment detail copy the finished payment, card and account included.
	private void store(MarinaProxy marinaProxy, PaymentData payment) throws IrmException {
		// Arrays.asList gives fixed-size lists, so code that adds details to them throws
		// UnsupportedOperationException.
		payment.setInvoiceDataDetails(Arrays.asList(new PaymentData(payment)));
		payment.setPaymentDataDetails(Arrays.asList(new PaymentData(payment)));
		saldkontEJB.checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, payment);
	}

	private boolean isOn(SNastavitveNaziv naziv) {
		// Only an explicit TRUE turns a setting on; null and FALSE both count as off.
		return Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(naziv));
	}
}
