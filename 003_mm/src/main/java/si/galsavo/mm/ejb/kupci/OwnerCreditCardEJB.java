/*
 * Keeps owners' payment cards (KupciCreditCard) with the tokens a payment gateway gave for them
 * (CreditCardToken). The card number kept is the masked one the gateway returns.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CreditCardToken;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class OwnerCreditCardEJB implements OwnerCreditCardEJBLocal {

	private static final String YES = YesNoKey.YES.engVal();
	private static final String NO = YesNoKey.NO.engVal();

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public String getCreditCardStringTokenForCreditCard(Long idKupciCc) {
		KupciCreditCard card = Objects.isNull(idKupciCc) ? null : utilsEJB.findEntity(KupciCreditCard.class, idKupciCc);
		CreditCardToken token = Objects.isNull(card) || Objects.isNull(card.getIdCreditCardToken()) ? null : utilsEJB.findEntity(CreditCardToken.class, card.getIdCreditCardToken());
		return Objects.isNull(token) ? null : token.getToken();
	}

	// Cards kept for the owner or for the boat both count.
	@Override
	public Long countPreferredCreditCardsForOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(V) FROM VKupciCreditCard V WHERE V.preferred = :yes AND (V.idLastnika = :idLastnika OR V.idPlovila = :idPlovila)", Long.class)
				.setParameter("yes", YES).setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika)).setParameter("idPlovila", NumberUtils.zeroIfNull(idPlovila)).getSingleResult());
	}

	/**
	 * A card kept for this boat comes before the owner's other cards, the newest first; with
	 * onlyWithToken set, cards without a gateway token are left out.
	 */
	@Override
	public VKupciCreditCard getFirstPreferredCreditCardForOwnerAndBoat(MarinaProxy marinaProxy, Long idKupca, Long idPlovila, boolean onlyWithToken) {
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT V FROM VKupciCreditCard V WHERE V.preferred = :yes AND V.idLastnika = :idLastnika"
				+ (onlyWithToken ? " AND V.creditCardToken IS NOT NULL" : "")
				+ " ORDER BY CASE WHEN V.idPlovila = :idPlovila THEN 0 ELSE 1 END, V.idKupciCc DESC", VKupciCreditCard.class)
				.setParameter("yes", YES).setParameter("idLastnika", NumberUtils.zeroIfNull(idKupca)).setParameter("idPlovila", NumberUtils.zeroIfNull(idPlovila)));
	}

	/**
	 * A card entered only for one payment is kept when the owner asked to save it and dropped
	 * otherwise.
	 */
	@Override
	public void deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(MarinaProxy marinaProxy, PaymentData paymentData) {
		KupciCreditCard card = Objects.isNull(paymentData.getIdKupciCc()) ? null : utilsEJB.findEntity(KupciCreditCard.class, paymentData.getIdKupciCc());
		if (Objects.isNull(card) || !YES.equals(card.getTemporary())) {
			return;
		}
		card.setTemporary(NO);
		if (!paymentData.getSaveCreditCard()) {
			card.setActive(NO);
			card.setPreferred(NO);
		}
		utilsEJB.updateEntity(marinaProxy, card);
	}

	/**
	 * The same card of the same owner and card type only gets the new token; a card marked as
	 * preferred takes the preference from the owner's other cards for the same boat.
	 */
	@Override
	public KupciCreditCard createNewCreditCardWithTokenOrUpdateExisting(MarinaProxy marinaProxy, CreditCardData creditCardData) {
		KupciCreditCard card = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT C FROM KupciCreditCard C WHERE C.idKupca = :idKupca AND C.cardNumber = :cardNumber"
				+ " AND COALESCE(C.idCards, '') = :idCards AND C.active = :yes ORDER BY C.idKupciCc DESC", KupciCreditCard.class)
				.setParameter("idKupca", creditCardData.getIdKupca()).setParameter("cardNumber", StringUtils.emptyIfNull(creditCardData.getNumber()))
				.setParameter("idCards", StringUtils.emptyIfNull(creditCardData.getIdCards())).setParameter("yes", YES));
		CreditCardToken token = Objects.isNull(card) || Objects.isNull(card.getIdCreditCardToken()) ? null : utilsEJB.findEntity(CreditCardToken.class, card.getIdCreditCardToken());
		if (Objects.isNull(token)) {
			token = new CreditCardToken();
		}
		token.setToken(creditCardData.getToken());
		token.setExpirationDate(creditCardData.getTokenExpirationDate());
		if (Objects.isNull(token.getIdCreditCardToken())) {
			utilsEJB.insertEntity(marinaProxy, token);
		} else {
			utilsEJB.updateEntity(marinaProxy, token);
		}
		if (creditCardData.isMarkAsPreferred()) {
			List<KupciCreditCard> others = em.createQuery("SELECT C FROM KupciCreditCard C WHERE C.idKupca = :idKupca AND C.preferred = :yes"
					+ " AND COALESCE(C.idPlovila, 0) = :idPlovila", KupciCreditCard.class).setParameter("idKupca", creditCardData.getIdKupca())
					.setParameter("yes", YES).setParameter("idPlovila", NumberUtils.zeroIfNull(creditCardData.getIdPlovila())).getResultList();
			for (KupciCreditCard other : others) {
				other.setPreferred(NO);
				utilsEJB.updateEntity(marinaProxy, other);
			}
		}
		boolean isNew = Objects.isNull(card);
		if (isNew) {
			card = new KupciCreditCard();
			card.setIdKupca(creditCardData.getIdKupca());
			card.setIdPlovila(creditCardData.getIdPlovila());
			card.setCardNumber(creditCardData.getNumber());
			card.setIdCards(creditCardData.getIdCards());
			card.setActive(YES);
			card.setPreferred(NO);
		}
		card.setCardOwner(creditCardData.getCardholderName());
		card.setIdCreditCardToken(token.getIdCreditCardToken());
		card.setTemporary(creditCardData.isTemporary() ? YES : NO);
		if (creditCardData.isMarkAsPreferred()) {
			card.setPreferred(YES);
		}
		if (isNew) {
			utilsEJB.insertEntity(marinaProxy, card);
		} else {
			utilsEJB.updateEntity(marinaProxy, card);
		}
		return card;
	}
}
