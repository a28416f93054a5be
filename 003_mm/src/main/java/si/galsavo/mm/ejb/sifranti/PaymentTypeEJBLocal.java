/*
 * Local EJB view of payment-type (Nncard) lookups: commission percentage per location, and cards
 * by issuer, external code or masked number. It also covers active lists filtered by money kind,
 * saldkont, payment-system or refund use, and checks of a type's saldkont and register flag.
 */
package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nncard;

@Local
public interface PaymentTypeEJBLocal {

	BigDecimal getDefaultCreditCardCommissionPercentage(Long nnlocationId);

	String getIdCardsFromCardIssuer(String cardIssuerCode);

	Nncard getNcardByCardIssuerPaymentSystemCode(String cardIssuerPaymentSystemCode);

	Nncard getNncardByExtCode(String code);

	Nncard getNncardByMaskedCreditCardNumber(String maskedCreditCardNumber);

	List<Nncard> getNncardListByVrstaDenarja(String vrstaDenarja);

	List<Nncard> getNncardListByVrstaDenarjaAnSaldkont(String vrstaDenarja, String vrstaSaldkont);

	List<Nncard> getNncardListByVrstaDenarjaForPaymentSystem(String vrstaDenarja);

	List<Nncard> getNncardListForRefundWithRefundRecordTypes();

	String getSaldkontByIdIdCards(String idCards);

	boolean isPaymentTypeApplicableForCommissionServiceRecord(Nncard nncard);

	boolean isPaymentTypeApplicableForRegister(String idCards);
}
