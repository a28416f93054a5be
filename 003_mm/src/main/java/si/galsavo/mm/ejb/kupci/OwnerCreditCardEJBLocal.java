/*
 * Local EJB interface of the owner card bean: counting and picking preferred cards, storing
 * gateway tokens, and settling temporary cards after a payment.
 */
package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface OwnerCreditCardEJBLocal {

	Long countPreferredCreditCardsForOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila);

	KupciCreditCard createNewCreditCardWithTokenOrUpdateExisting(MarinaProxy marinaProxy, CreditCardData creditCardData);

	void deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(MarinaProxy marinaProxy, PaymentData paymentData);

	String getCreditCardStringTokenForCreditCard(Long idKupciCc);

	/**
	 * When flag is true, the implementation leaves out cards without a gateway token.
	 */
	VKupciCreditCard getFirstPreferredCreditCardForOwnerAndBoat(MarinaProxy marinaProxy, Long idKupca, Long idPlovila, boolean flag);
}
