package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface OwnerCreditCardEJBLocal {

	String getCreditCardStringTokenForCreditCard(Long idKupciCc);

	Long countPreferredCreditCardsForOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila);

	VKupciCreditCard getFirstPreferredCreditCardForOwnerAndBoat(MarinaProxy marinaProxy, Long idKupca, Long idPlovila, boolean flag);

	void deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(MarinaProxy marinaProxy, PaymentData paymentData);

	KupciCreditCard createNewCreditCardWithTokenOrUpdateExisting(MarinaProxy marinaProxy, CreditCardData creditCardData);
}
