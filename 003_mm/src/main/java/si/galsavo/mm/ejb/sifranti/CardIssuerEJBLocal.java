/*
 * Local view of the card issuer bean.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.Local;

@Local
public interface CardIssuerEJBLocal {

	String getCardIssuerCodeByPaymentSystemCode(String cardIssuer);

	Integer getMinAuthDuration();
}
