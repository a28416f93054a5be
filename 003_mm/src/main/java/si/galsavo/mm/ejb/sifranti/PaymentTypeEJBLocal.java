package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nncard;

@Local
public interface PaymentTypeEJBLocal {

	List<Nncard> getNncardListByVrstaDenarjaForPaymentSystem(String vrstaDenarja);

	List<Nncard> getNncardListByVrstaDenarja(String vrstaDenarja);

	List<Nncard> getNncardListByVrstaDenarjaAnSaldkont(String vrstaDenarja, String vrstaSaldkont);

	String getSaldkontByIdIdCards(String idCards);

	List<Nncard> getNncardListForRefundWithRefundRecordTypes();

	Nncard getNcardByCardIssuerPaymentSystemCode(String cardIssuerPaymentSystemCode);

	Nncard getNncardByMaskedCreditCardNumber(String maskedCreditCardNumber);

	BigDecimal getDefaultCreditCardCommissionPercentage(Long nnlocationId);

	String getIdCardsFromCardIssuer(String cardIssuerCode);

	Nncard getNncardByExtCode(String code);

	boolean isPaymentTypeApplicableForCommissionServiceRecord(Nncard nncard);

	boolean isPaymentTypeApplicableForRegister(String idCards);
}
