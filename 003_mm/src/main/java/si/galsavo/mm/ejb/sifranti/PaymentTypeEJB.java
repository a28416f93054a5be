/*
 * Queries payment types (Nncard rows) and answers questions about them. Active rows are those with
 * akt = 'Y'. The list queries extend the shared ACTIVE_CARDS base and order by description. Single
 * lookups order by id and take the first hit. Card issuers are resolved through CardIssuerEJB, and
 * settings supply the general commission and the commission-service switch.
 */
package si.galsavo.mm.ejb.sifranti;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class PaymentTypeEJB implements PaymentTypeEJBLocal {

	/**
	 * Base JPQL that the list methods extend with extra conditions and an ORDER BY; vrstaDenarja
	 * must always be bound.
	 */
	private static final String ACTIVE_CARDS = "SELECT N FROM Nncard N WHERE N.akt = 'Y' AND N.vrstaDenarja = :vrstaDenarja";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CardIssuerEJBLocal cardIssuerEJB;

	@Override
	public BigDecimal getDefaultCreditCardCommissionPercentage(Long nnlocationId) {
		// A location's own commission overrides the general one.
		Nnlocation location = Objects.nonNull(nnlocationId) ? utilsEJB.findEntity(Nnlocation.class, nnlocationId) : null;
		if (Objects.nonNull(location) && Objects.nonNull(location.getCreditCardCommission())) {
			return location.getCreditCardCommission();
		}
		BigDecimal commission = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GENERAL_CREDIT_CARDS_COMMISION);
		// With no location value and no setting, the commission is zero rather than null.
		return Objects.nonNull(commission) ? commission : BigDecimal.ZERO;
	}

	@Override
	public String getIdCardsFromCardIssuer(String cardIssuerCode) {
		Nncard nncard = getFirstActiveCardByIssuer(cardIssuerCode);
		return Objects.nonNull(nncard) ? nncard.getIdCards() : null;
	}

	@Override
	public Nncard getNcardByCardIssuerPaymentSystemCode(String cardIssuerPaymentSystemCode) {
		// Two steps: the payment system's issuer code is mapped to the internal issuer code, then
		// the first active card of that issuer is taken. A blank mapping result gives null.
		return getFirstActiveCardByIssuer(cardIssuerEJB.getCardIssuerCodeByPaymentSystemCode(cardIssuerPaymentSystemCode));
	}

	@Override
	public Nncard getNncardByExtCode(String code) {
		// Unlike the issuer lookups, this query has no akt filter, so inactive types are found
		// too.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nncard N WHERE N.extCode = :code ORDER BY N.idCards", Nncard.class)
			.setParameter("code", code));
	}

	@Override
	public Nncard getNncardByMaskedCreditCardNumber(String maskedCreditCardNumber) {
		// The issuer is told by the card number's leading digits, which masking leaves visible.
		String digits = StringUtils.isBlank(maskedCreditCardNumber) ? "" : maskedCreditCardNumber.replaceAll("[^0-9*]", "");
		// Separators are stripped while '*' is kept, e.g. "4111 **** **** 1111" becomes
		// "4111********1111", giving VISA. The issuer name is then used as the payment-system
		// code.
		String issuer = getIssuerNameFromCardNumberPrefix(digits);
		return Objects.nonNull(issuer) ? getNcardByCardIssuerPaymentSystemCode(issuer) : null;
	}

	private String getIssuerNameFromCardNumberPrefix(String number) {
		// -1 marks a prefix that is too short or masked to parse, so no range test below can match
		// it.
		int two = number.length() >= 2 && Character.isDigit(number.charAt(0)) && Character.isDigit(number.charAt(1)) ? Integer.parseInt(number.substring(0, 2)) : -1;
		// Four leading digits are required, so "51**" leaves four at -1 while two is still 51.
		int four = number.matches("^[0-9]{4}.*") ? Integer.parseInt(number.substring(0, 4)) : -1;
		// The checks run top to bottom and the first match wins: 6011 or 65 gives DISCOVER even
		// though 65 also lies in the MAESTRO range 56 to 69.
		if (number.startsWith("4")) {
			return "VISA";
		} else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return "MASTERCARD";
		} else if (two == 34 || two == 37) {
			return "AMEX";
		} else if (two == 36 || two == 38 || (four >= 3000 && four <= 3059)) {
			return "DINERS";
		} else if (two == 35) {
			return "JCB";
		} else if (four == 6011 || two == 65) {
			return "DISCOVER";
		} else if (two == 50 || (two >= 56 && two <= 69)) {
			return "MAESTRO";
		}
		return null;
	}

	@Override
	public List<Nncard> getNncardListByVrstaDenarja(String vrstaDenarja) {
		return em.createQuery(ACTIVE_CARDS + " ORDER BY N.opis", Nncard.class).setParameter("vrstaDenarja", vrstaDenarja).getResultList();
	}

	@Override
	public List<Nncard> getNncardListByVrstaDenarjaAnSaldkont(String vrstaDenarja, String vrstaSaldkont) {
		return em.createQuery(ACTIVE_CARDS + " AND N.saldkont = :saldkont ORDER BY N.opis", Nncard.class)
			.setParameter("vrstaDenarja", vrstaDenarja).setParameter("saldkont", vrstaSaldkont).getResultList();
	}

	@Override
	public List<Nncard> getNncardListByVrstaDenarjaForPaymentSystem(String vrstaDenarja) {
		return em.createQuery(ACTIVE_CARDS + " AND N.usePaymentSystem = :yes ORDER BY N.opis", Nncard.class)
			.setParameter("vrstaDenarja", vrstaDenarja).setParameter("yes", YesNoKey.YES.engVal()).getResultList();
	}

	@Override
	public List<Nncard> getNncardListForRefundWithRefundRecordTypes() {
		// Refund types need both the akt and refund flags set and a saldkont value present.
		return em.createQuery("SELECT N FROM Nncard N WHERE N.akt = 'Y' AND N.refund = :yes AND N.saldkont IS NOT NULL ORDER BY N.opis", Nncard.class)
			.setParameter("yes", YesNoKey.YES.engVal()).getResultList();
	}

	@Override
	public String getSaldkontByIdIdCards(String idCards) {
		// A blank id skips the lookup, and an unknown id gives null.
		Nncard nncard = StringUtils.isBlank(idCards) ? null : utilsEJB.findEntity(Nncard.class, idCards);
		return Objects.nonNull(nncard) ? nncard.getSaldkont() : null;
	}

	@Override
	public boolean isPaymentTypeApplicableForCommissionServiceRecord(Nncard nncard) {
		// The commission is recorded as a service only where the payment type names that service.
		return Objects.nonNull(nncard) && StringUtils.isNotBlank(nncard.getStoritev())
			&& Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_COMMISSION_SERVICE));
	}

	@Override
	public boolean isPaymentTypeApplicableForRegister(String idCards) {
		Nncard nncard = StringUtils.isBlank(idCards) ? null : utilsEJB.findEntity(Nncard.class, idCards);
		// A missing card counts as not applicable; otherwise YesNoKey.isEngYes decides on the
		// register flag.
		return Objects.nonNull(nncard) && YesNoKey.isEngYes(nncard.getRegister());
	}

	private Nncard getFirstActiveCardByIssuer(String cardIssuerCode) {
		if (StringUtils.isBlank(cardIssuerCode)) {
			return null;
		}
		// Ordering by idCards makes the lowest id win when an issuer has several active types.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nncard N WHERE N.akt = 'Y' AND N.cardIssuer = :cardIssuer ORDER BY N.idCards", Nncard.class)
			.setParameter("cardIssuer", cardIssuerCode));
	}
}
